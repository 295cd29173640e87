/*
 * Wraps an InviteSharePage: paging numbers, a MemberList holding the invited members, an invite
 * count and two share totals kept as strings. InviteSharePage is a non-static inner class, so new
 * needs an enclosing response instance. Nothing is computed; every field comes back exactly as
 * set, and data, list and the string totals may be null.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

/**
 * 邀请分享
 */

public class InviteSharePageResponse extends ResponseModel {
    private InviteSharePage data;

    public InviteSharePage getData() {
        return data;
    }

    public void setData(InviteSharePage data) {
        this.data = data;
    }
    public class InviteSharePage {

        /**
         * PageCount, total, pageSize and page are stored without any check that page lies within
         * pageCount or that total matches the members held.
         */
        private int pageCount;
        private int total;
        private int pageSize;
        private int page;
        /**
         * The members sit one level further down, behind MemberList.getDataResult, so both list
         * and its contents need null checks.
         */
        private MemberList list;
        //inviteNum: 3, //所邀请的人数
        //allShareBalance 所邀请会员购买产品后的预存款分享总额
        //    abledBalance 可提现预存款分享总额
        private int inviteNum;
        /**
         * AbledBalance and allShareBalance are strings here, while InviteInfo keeps
         * allShareBalance as a float; parse before comparing or adding the two.
         */
        private String abledBalance;
        private String allShareBalance;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public MemberList getList() {
            return list;
        }

        public void setList(MemberList list) {
            this.list = list;
        }

        public int getInviteNum() {
            return inviteNum;
        }

        public void setInviteNum(int inviteNum) {
            this.inviteNum = inviteNum;
        }

        public String getAllShareBalance() {
            return allShareBalance;
        }

        public void setAllShareBalance(String allShareBalance) {
            this.allShareBalance = allShareBalance;
        }

        public String getAbledBalance() {
            return abledBalance;
        }

        public void setAbledBalance(String abledBalance) {
            this.abledBalance = abledBalance;
        }
    }
}
