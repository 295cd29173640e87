/*
 * Carries a short product summary of id, name, image, buy count, source and two prices, with plain
 * accessors and no logic; the prices and platformSource are strings while buyCount and id are
 * ints.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

    public class GoodsSummary {
        private int buyCount;
        private String currentPrice;
        private int id;
        private String img;
        private String name;
        private String platformSource;
        /**
         * SalePrice and currentPrice are separate text fields; nothing here compares them or turns
         * them into numbers.
         */
        private String salePrice;

        public int getBuyCount() {
            return buyCount;
        }

        public void setBuyCount(int buyCount) {
            this.buyCount = buyCount;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPlatformSource() {
            return platformSource;
        }

        public void setPlatformSource(String platformSource) {
            this.platformSource = platformSource;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }
    }
