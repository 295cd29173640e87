/*
 * Holds one invited member's mobile, member code and the float share amount for that member, with
 * plain accessors; MemberList keeps these in a list.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class InvitedMember {
    private String mobile;
    private String memberCode;
    private float perShareBalance;//给关系者带来的预存款分享

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public float getPerShareBalance() {
        return perShareBalance;
    }

    public void setPerShareBalance(float perShareBalance) {
        this.perShareBalance = perShareBalance;
    }
}
