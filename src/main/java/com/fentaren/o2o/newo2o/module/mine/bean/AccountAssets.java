/*
 * Holds one set of account balances as plain fields with getters and setters; nothing is computed
 * or validated, so every value reaches callers exactly as it was set. Most amounts are float, but
 * balance is a String, so code that does arithmetic on it must parse it first and handle null or
 * non-numeric text. The six-argument constructor fills only score, retirementScore, giftCard,
 * balance, shareBalance and registerScore; every other float starts at 0 until its setter is
 * called.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 资产账户信息
 */

public class AccountAssets {

    /**
     * Every float here defaults to 0 when never set, so a stored 0 cannot be told apart from a
     * value that was never filled in.
     */
    private float score;//五福分
    private float retirementScore;//逗比分
    private float giftCard;//十次礼品卡
    /**
     * Unlike the neighbouring amounts this one is text, and no conversion to a number happens
     * anywhere in this class.
     */
    private String balance;//分享收益
    /**
     * A separate float from balance; setting one never changes the other.
     */
    private float shareBalance;
    private float wufuCorn;//五福玉米
    private float hscore;//壕分
    private float registerScore;//注册分享分
    private float disabledScore;//不可用五福分
    private float disabledRetirementScore;//不可用逗比分
    /**
     * The six CommissionPer fields are independent floats with no range check, and nothing here
     * relates them to each other or to the balances they sit beside.
     */
    private float rbeanCommissionPer;//抢购分享
    private float okBeanCommissionPer;//OK豆分享
    private float balanceCommissionPer;//预存款分享
    private float blessBeanCommissionPer;//祝福豆分享
    private float hbeanCommissionPer;//壕享购分享
    private float studyBeanCommissionPer;//学习套餐分享
    private float okBean;//OK豆数量
    /**
     * Leaves every float at 0 and balance null.
     */
    public AccountAssets() {
    }
    /**
     * OkBean, wufuCorn, hscore, the disabled scores and all CommissionPer values are not
     * parameters here, so they stay 0 after this constructor.
     */
    public AccountAssets(float score, float retirementScore, float giftCard, String balance, float shareBalance, float registerScore) {
        this.score = score;
        this.retirementScore = retirementScore;
        this.giftCard = giftCard;
        this.balance = balance;
        this.shareBalance = shareBalance;
        this.registerScore = registerScore;
    }

    public float getOkBean() {
        return okBean;
    }

    public void setOkBean(float okBean) {
        this.okBean = okBean;
    }

    public float getOkBeanCommissionPer() {
        return okBeanCommissionPer;
    }

    public void setOkBeanCommissionPer(float okBeanCommissionPer) {
        this.okBeanCommissionPer = okBeanCommissionPer;
    }

    public float getBalanceCommissionPer() {
        return balanceCommissionPer;
    }

    public void setBalanceCommissionPer(float balanceCommissionPer) {
        this.balanceCommissionPer = balanceCommissionPer;
    }

    public float getBlessBeanCommissionPer() {
        return blessBeanCommissionPer;
    }

    public void setBlessBeanCommissionPer(float blessBeanCommissionPer) {
        this.blessBeanCommissionPer = blessBeanCommissionPer;
    }

    public float getHbeanCommissionPer() {
        return hbeanCommissionPer;
    }

    public void setHbeanCommissionPer(float hbeanCommissionPer) {
        this.hbeanCommissionPer = hbeanCommissionPer;
    }

    public float getRbeanCommissionPer() {
        return rbeanCommissionPer;
    }

    public void setRbeanCommissionPer(float rbeanCommissionPer) {
        this.rbeanCommissionPer = rbeanCommissionPer;
    }

    public float getStudyBeanCommissionPer() {
        return studyBeanCommissionPer;
    }

    public void setStudyBeanCommissionPer(float studyBeanCommissionPer) {
        this.studyBeanCommissionPer = studyBeanCommissionPer;
    }
    public float getDisabledScore() {
        return disabledScore;
    }

    public void setDisabledScore(float disabledScore) {
        this.disabledScore = disabledScore;
    }

    public float getDisabledRetirementScore() {
        return disabledRetirementScore;
    }

    public void setDisabledRetirementScore(float disabledRetirementScore) {
        this.disabledRetirementScore = disabledRetirementScore;
    }

    public float getRegisterScore() {
        return registerScore;
    }

    public void setRegisterScore(float registerScore) {
        this.registerScore = registerScore;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getRetirementScore() {
        return retirementScore;
    }

    public void setRetirementScore(float retirementScore) {
        this.retirementScore = retirementScore;
    }

    public float getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(float giftCard) {
        this.giftCard = giftCard;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public float getShareBalance() {
        return shareBalance;
    }

    public void setShareBalance(float shareBalance) {
        this.shareBalance = shareBalance;
    }

    public float getWufuCorn() {
        return wufuCorn;
    }

    public void setWufuCorn(float wufuCorn) {
        this.wufuCorn = wufuCorn;
    }

    public float getHscore() {
        return hscore;
    }

    public void setHscore(float hscore) {
        this.hscore = hscore;
    }
}
