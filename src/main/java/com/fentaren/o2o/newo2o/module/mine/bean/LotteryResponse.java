/*
 * Fixes DataResponse's data to a LotteryInfo that combines an int draw count with two lists, one
 * of PrizeItem and one of DrawUser. All three nested classes are static, so they can be created
 * and used without a LotteryResponse instance.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

/**
 * 抽奖页信息
 */
public class LotteryResponse extends DataResponse<LotteryResponse.LotteryInfo> {

    public static class LotteryInfo {

        /**
         * drawNum is 0 when unset; nothing here changes it after a draw, so it holds only the
         * value last stored.
         */
        private int drawNum;
        /**
         * Both lists start null and are replaced as a whole by their setters.
         */
        private List<PrizeItem> prizeItems;
        private List<DrawUser> drawUserList;

        public int getDrawNum() {
            return drawNum;
        }

        public void setDrawNum(int drawNum) {
            this.drawNum = drawNum;
        }

        public List<PrizeItem> getPrizeItems() {
            return prizeItems;
        }

        public void setPrizeItems(List<PrizeItem> prizeItems) {
            this.prizeItems = prizeItems;
        }

        public List<DrawUser> getDrawUserList() {
            return drawUserList;
        }

        public void setDrawUserList(List<DrawUser> drawUserList) {
            this.drawUserList = drawUserList;
        }
    }

    /**
     * PrizeItem carries separate prizeName and itemName Strings; neither is derived from the
     * other.
     */
    public static class PrizeItem {

        private int id;
        private String prizeName;
        private String itemName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }
    }

    /**
     * DrawUser wraps a single content String and has no other fields.
     */
    public static class DrawUser {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
