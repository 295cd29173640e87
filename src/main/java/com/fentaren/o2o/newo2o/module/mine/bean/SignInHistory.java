/*
 * Bean for one sign-in record: its time, sign-in type, draw type and score, all held as strings.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 签到记录
 */
public class SignInHistory {

    /**
     * Time is an unparsed string.
     */
    private String signInTime;
    /**
     * Both type codes are strings, so compare them with equals, not ==.
     */
    private String signInType;
    private String drawType;
    /**
     * Score as text; parse it before summing.
     */
    private String score;

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignInType() {
        return signInType;
    }

    public void setSignInType(String signInType) {
        this.signInType = signInType;
    }

    public String getDrawType() {
        return drawType;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
