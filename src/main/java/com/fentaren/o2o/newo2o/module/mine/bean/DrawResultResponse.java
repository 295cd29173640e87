/*
 * Fixes DataResponse's data to a DrawResult, a flat bean with no logic that reports the outcome of
 * one draw.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 抽奖结果
 */
public class DrawResultResponse extends DataResponse<DrawResultResponse.DrawResult> {

    public static class DrawResult {

        /**
         * The ids are primitive ints, so a missing value reads as 0 rather than null and cannot be
         * told apart from a real 0.
         */
        private int drawRecordId;
        private int prizeItemId;
        private String prizeName;
        /**
         * type is 0 when never set, which is not the value 1 that blocks further draws.
         */
        private int type;//1为不能再抽

        public int getDrawRecordId() {
            return drawRecordId;
        }

        public void setDrawRecordId(int drawRecordId) {
            this.drawRecordId = drawRecordId;
        }

        public int getPrizeItemId() {
            return prizeItemId;
        }

        public void setPrizeItemId(int prizeItemId) {
            this.prizeItemId = prizeItemId;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
