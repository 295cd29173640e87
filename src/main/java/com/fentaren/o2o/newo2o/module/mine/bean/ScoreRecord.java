/*
 * Bean for one score record: an int type code, the score as text, the account and its phone code,
 * and the creation date string.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 转赠记录
 */
public class ScoreRecord {

    /**
     * Type code as an int; left unset, it is 0.
     */
    private int type;
    /**
     * Score kept as a String; parse it before summing records.
     */
    private String score;
    /**
     * Account and phone code are kept in separate fields; joining them for display is left to
     * callers.
     */
    private String account;
    private String telephoneCode;
    /**
     * Creation date stays an unparsed string.
     */
    private String createDate;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTelephoneCode() {
        return telephoneCode;
    }

    public void setTelephoneCode(String telephoneCode) {
        this.telephoneCode = telephoneCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
