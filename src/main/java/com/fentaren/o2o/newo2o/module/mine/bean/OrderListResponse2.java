/*
 * Wraps one page of orders: OrderListPage holds paging numbers, two evaluation counters and a list
 * of OrderInfo. Every value is stored as given, with no page arithmetic and no null defaults, so
 * data and list can be null. The evaluation counters are separate ints, and nothing checks that
 * evaluatedNum plus noneEvaluationNum equals listCount or the list size.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 分页形式的订单列表
 */

public class OrderListResponse2 extends ResponseModel {

    private OrderListPage data;

    public OrderListPage getData() {
        return data;
    }

    public void setData(OrderListPage data) {
        this.data = data;
    }

    public static class OrderListPage {
        private int page;
        private int pageSize;
        private int pageCount;
        private int listCount;

        /**
         * These accessors, like those for list, appear before their fields; Java does not depend
         * on declaration order.
         */
        public int getEvaluatedNum() {
            return evaluatedNum;
        }

        public void setEvaluatedNum(int evaluatedNum) {
            this.evaluatedNum = evaluatedNum;
        }

        public int getNoneEvaluationNum() {
            return noneEvaluationNum;
        }

        public void setNoneEvaluationNum(int noneEvaluationNum) {
            this.noneEvaluationNum = noneEvaluationNum;
        }

        private int evaluatedNum;
        private int noneEvaluationNum;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getListCount() {
            return listCount;
        }

        public void setListCount(int listCount) {
            this.listCount = listCount;
        }

        public List<OrderInfo> getList() {
            return list;
        }

        public void setList(List<OrderInfo> list) {
            this.list = list;
        }

        /**
         * Each element is a full OrderInfo with its own OrderItem list, so a page carries two
         * levels of lists that may each be null.
         */
        private List<OrderInfo> list;
    }
}
