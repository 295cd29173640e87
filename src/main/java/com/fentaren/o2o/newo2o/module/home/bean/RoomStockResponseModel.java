/*
 * A response for a room stock query: its data holds the start and end as text, a count of rooms
 * available and a list of stock entries that reuses KYHouseDetailBean.StockBean. It has only
 * fields with getters and setters, and nothing checks that available agrees with the entries.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * Rooms left between two days.
 */
public class RoomStockResponseModel extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String startTime;
        private String endTime;
        /**
         * An int count that reads 0 both when unset and when no rooms are left, so the two cases
         * look the same.
         */
        private int available;
        private List<KYHouseDetailBean.StockBean> stocks;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getAvailable() {
            return available;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        public List<KYHouseDetailBean.StockBean> getStocks() {
            return stocks;
        }

        public void setStocks(List<KYHouseDetailBean.StockBean> stocks) {
            this.stocks = stocks;
        }
    }
}
