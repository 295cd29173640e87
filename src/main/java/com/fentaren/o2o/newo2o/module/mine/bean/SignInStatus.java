/*
 * Bean for the user's sign-in state: today's and reminder flags, card and repair counts, total,
 * running and fill-in day tallies, and a remark. Every field is a String, including the flags and
 * tallies, so callers compare or parse each value themselves.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 签到状态
 */
public class SignInStatus {

    /**
     * Flag held as a String, so check it with equals against the expected text, not as a boolean.
     */
    private String isSignToday;
    /**
     * Reminder flag, a String like the one above.
     */
    private String isSignRemind;
    /**
     * Card and repair values are strings; Integer.parseInt throws on null or non-numeric text, so
     * guard before parsing.
     */
    private String signCard;
    private String repairCount;
    /**
     * Total, running and fill-in day values are separate strings; nothing here checks how they
     * relate to one another.
     */
    private String totalDays;
    private String runningDays;
    private String fillSignDays;
    /**
     * Free text remark; it stays null until set.
     */
    private String remark;

    public String getIsSignToday() {
        return isSignToday;
    }

    public void setIsSignToday(String isSignToday) {
        this.isSignToday = isSignToday;
    }

    public String getIsSignRemind() {
        return isSignRemind;
    }

    public void setIsSignRemind(String isSignRemind) {
        this.isSignRemind = isSignRemind;
    }

    public String getSignCard() {
        return signCard;
    }

    public void setSignCard(String signCard) {
        this.signCard = signCard;
    }

    public String getRepairCount() {
        return repairCount;
    }

    public void setRepairCount(String repairCount) {
        this.repairCount = repairCount;
    }

    public String getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(String totalDays) {
        this.totalDays = totalDays;
    }

    public String getRunningDays() {
        return runningDays;
    }

    public void setRunningDays(String runningDays) {
        this.runningDays = runningDays;
    }

    public String getFillSignDays() {
        return fillSignDays;
    }

    public void setFillSignDays(String fillSignDays) {
        this.fillSignDays = fillSignDays;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
