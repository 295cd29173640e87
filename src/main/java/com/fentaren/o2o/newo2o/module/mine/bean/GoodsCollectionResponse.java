/*
 * Describes one page of saved goods: the response wraps a GoodsCollectionPage, which holds paging
 * numbers and a list of CollectedGoods entries. Values pass through unchanged; no page arithmetic,
 * defaults or null handling happen here, so getData and getList can both return null. Each entry
 * mixes ids and int flags with prices kept as strings, plus a boolean checked field that, unlike
 * the rest, has an is-prefixed getter.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class GoodsCollectionResponse extends ResponseModel {

    private GoodsCollectionPage data;

    public GoodsCollectionPage getData() {
        return data;
    }

    public void setData(GoodsCollectionPage data) {
        this.data = data;
    }

    public static class GoodsCollectionPage {
        /**
         * Page, pageSize, pageCount and listCount are stored as given; nothing checks that page
         * stays within pageCount or that the list size matches pageSize or listCount.
         */
        private int page;
        private int pageSize;
        private int pageCount;
        private int listCount;
        private List<CollectedGoods> list;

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

        /**
         * No empty-list fallback here, unlike CouponResult, so check for null before iterating.
         */
        public List<CollectedGoods> getList() {
            return list;
        }

        public void setList(List<CollectedGoods> list) {
            this.list = list;
        }
        
        /**
         * Static nested, so an entry can be created without any page or response instance.
         */
        public static class CollectedGoods {
            private int goodsId;
            private String name;
            /**
             * CurrentPrice and salePrice are strings, so comparing or summing prices needs parsing
             * first, and a null or non-numeric value is not caught in this class.
             */
            private String currentPrice;
            private String img;
            /**
             * The only boolean in an entry; it starts false and changes only through setChecked.
             */
            private boolean checked;        //选中
            /**
             * These int flags accept any integer; values other than 0 and 1 are stored without
             * complaint.
             */
            private int isOnlive; //是否可以看直播 0-不能；1-能
            private int isHealth; //是否是健康务实 0-不是 1-是

            /**
             * The roomId accessors come before the field they use; Java allows fields to be
             * declared anywhere in the class body, so this order has no effect.
             */
            public int getRoomId() {
                return roomId;
            }

            public void setRoomId(int roomId) {
                this.roomId = roomId;
            }

            private int roomId;
            private int firstGoodsTypeId;
            private String salePrice;
            private int saleType;

            /**
             * Any int is stored here, and values other than the one noted below get no meaning
             * from this class.
             */
            public int getVirtualType() {
                return virtualType;
            }

            public void setVirtualType(int virtualType) {
                this.virtualType = virtualType;
            }

            //3表示虚拟商品
            private int virtualType;

            public String getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(String salePrice) {
                this.salePrice = salePrice;
            }

            public int getSaleType() {
                return saleType;
            }

            public void setSaleType(int saleType) {
                this.saleType = saleType;
            }

            public int getIsHealth() {
                return isHealth;
            }

            public void setIsHealth(int isHealth) {
                this.isHealth = isHealth;
            }

            public int getFirstGoodsTypeId() {
                return firstGoodsTypeId;
            }

            public void setFirstGoodsTypeId(int firstGoodsTypeId) {
                this.firstGoodsTypeId = firstGoodsTypeId;
            }

            public int getIsOnlive() {
                return isOnlive;
            }

            public void setIsOnlive(int isOnlive) {
                this.isOnlive = isOnlive;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(String currentPrice) {
                this.currentPrice = currentPrice;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
