/*
 * Wraps an InviteInfo in data: an invite state flag, an invite count, codes, share amounts and two
 * URL strings. InviteInfo is a non-static inner class, so creating it with new requires an
 * enclosing InviteInfoResponse instance. Apart from the two URL fields, which start from fixed
 * default strings, every field starts at 0 or null and is only copied in and out through
 * accessors.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class InviteInfoResponse extends ResponseModel {

    private InviteInfo data;

    public InviteInfo getData() {
        return data;
    }

    public void setData(InviteInfo data) {
        this.data = data;
    }

    public class InviteInfo {
        /**
         * Any int is stored; values outside the three listed are not rejected.
         */
        private int memberCodeFlag;//memberCodeFlag: 0–没有邀请码，1-邀请码需要点亮 2-成功点亮

        public int getMemberCodeFlag() {
            return memberCodeFlag;
        }

        public void setMemberCodeFlag(int memberCodeFlag) {
            this.memberCodeFlag = memberCodeFlag;
        }

        /**
         * When the object is built by its constructor both URLs start non-null, so a caller that
         * never sets them gets these defaults; calling a setter with null replaces the default
         * with null.
         */
        private String rqCodeUrl ="http://www.invite.example/index?code=" ;
        private String shareUrl="http://www.invite.example";

        public String getRqCodeUrl() {
            return rqCodeUrl;
        }

        public void setRqCodeUrl(String rqCodeUrl) {
            this.rqCodeUrl = rqCodeUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        /**
         * InviteNum is a plain int with no check against the number of members held anywhere else.
         */
        private int inviteNum;
        private String recommendCode;
        //    allShareBalance	所邀请会员购买产品后的预存款分享总额
        private float allShareBalance;
        /**
         * Mobile, memberCode and perShareBalance mirror the fields of InvitedMember, but this
         * class has no link to that type and no conversion between them.
         */
        private String mobile ;
        private String memberCode ;
        private float perShareBalance;

        public int getInviteNum() {
            return inviteNum;
        }

        public void setInviteNum(int inviteNum) {
            this.inviteNum = inviteNum;
        }

        public String getRecommendCode() {
            return recommendCode;
        }

        public void setRecommendCode(String recommendCode) {
            this.recommendCode = recommendCode;
        }

        public float getAllShareBalance() {
            return allShareBalance;
        }

        public void setAllShareBalance(float allShareBalance) {
            this.allShareBalance = allShareBalance;
        }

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
}
