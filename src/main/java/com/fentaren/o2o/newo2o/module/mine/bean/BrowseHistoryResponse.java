/*
 * Models a browsing-history response as nested beans: DataResponse carries a BrowseHistoryData
 * page, whose ListPage list holds BrowseDay entries, each BrowseDay holds a list of BrowseGoods,
 * and each BrowseGoods may hold a list of BrowseSku. The nesting is purely structural, and no
 * method here reads one level from another. To reach a SKU, call getData, then getList, then
 * getListGoods, then getSku in that order. None of these fields is initialised, so check each
 * level for null. Goods and room entries share the one BrowseGoods class and are told apart by
 * roomId.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

/**
 * 浏览足迹
 */
public class BrowseHistoryResponse extends DataResponse<BrowseHistoryResponse.BrowseHistoryData> {

    /**
     * Adds nothing to ListPage; as a named subclass it fixes the element type to BrowseDay, so the
     * type argument is recorded in its generic superclass and can be read by reflection.
     */
    public static class BrowseHistoryData extends ListPage<BrowseHistoryData.BrowseDay> {

        /**
         * 一天的足迹
         */
        public static class BrowseDay {

            /**
             * Starts null and changes only through setListGoods, so readers must allow for null as
             * well as an empty list.
             */
            private List<BrowseGoods> listGoods;

            public List<BrowseGoods> getListGoods() {
                return listGoods;
            }

            public void setListGoods(List<BrowseGoods> listGoods) {
                this.listGoods = listGoods;
            }

            /**
             * roomId不为0时是康养房间，否则是商品
             */
            public static class BrowseGoods {

                /**
                 * Identifier and price fields are Strings, so any numeric comparison or arithmetic
                 * needs parsing first.
                 */
                private String id;
                private String name;
                private String img;
                private String currentPrice;
                /**
                 * saleType and isHealth are kept as raw Strings; no code here interprets their
                 * values.
                 */
                private String saleType;
                private String isHealth;
                private String firstGoodsTypeId;
                /**
                 * virtualType is a primitive int, so it reads 0 when never set; this class gives
                 * its values no meaning.
                 */
                private int virtualType;
                /**
                 * sku starts null; each BrowseSku carries its own prices and inventory, kept apart
                 * from this entry's currentPrice.
                 */
                private List<BrowseSku> sku;
                /**
                 * roomId is a primitive int, so an entry built without it reads as 0 and falls on
                 * the goods side of the room/goods split.
                 */
                private int roomId;
                /**
                 * roomPic, roomType and commonPrice are separate fields from img, name and
                 * currentPrice; nothing here copies one set into the other.
                 */
                private String roomPic;
                private String roomType;
                private String commonPrice;
                /**
                 * browseTime is an unparsed String.
                 */
                private String browseTime;
                /**
                 * checked is the only boolean field; it starts false and changes only through
                 * setChecked, with isChecked as its getter under the boolean bean naming form.
                 */
                private boolean checked;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getCurrentPrice() {
                    return currentPrice;
                }

                public void setCurrentPrice(String currentPrice) {
                    this.currentPrice = currentPrice;
                }

                public String getSaleType() {
                    return saleType;
                }

                public void setSaleType(String saleType) {
                    this.saleType = saleType;
                }

                public String getIsHealth() {
                    return isHealth;
                }

                public void setIsHealth(String isHealth) {
                    this.isHealth = isHealth;
                }

                public String getFirstGoodsTypeId() {
                    return firstGoodsTypeId;
                }

                public void setFirstGoodsTypeId(String firstGoodsTypeId) {
                    this.firstGoodsTypeId = firstGoodsTypeId;
                }

                public int getVirtualType() {
                    return virtualType;
                }

                public void setVirtualType(int virtualType) {
                    this.virtualType = virtualType;
                }

                public List<BrowseSku> getSku() {
                    return sku;
                }

                public void setSku(List<BrowseSku> sku) {
                    this.sku = sku;
                }

                public int getRoomId() {
                    return roomId;
                }

                public void setRoomId(int roomId) {
                    this.roomId = roomId;
                }

                public String getRoomPic() {
                    return roomPic;
                }

                public void setRoomPic(String roomPic) {
                    this.roomPic = roomPic;
                }

                public String getRoomType() {
                    return roomType;
                }

                public void setRoomType(String roomType) {
                    this.roomType = roomType;
                }

                public String getCommonPrice() {
                    return commonPrice;
                }

                public void setCommonPrice(String commonPrice) {
                    this.commonPrice = commonPrice;
                }

                public String getBrowseTime() {
                    return browseTime;
                }

                public void setBrowseTime(String browseTime) {
                    this.browseTime = browseTime;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                /**
                 * BrowseSku is nested in BrowseGoods but static, so its instances exist on their
                 * own and are linked to an entry only through the sku list.
                 */
                public static class BrowseSku {

                    private String currentPrice;
                    private String salePrice;
                    /**
                     * saleInventory is an int count that defaults to 0, while the price fields and
                     * bought stay Strings.
                     */
                    private int saleInventory;
                    private String bought;

                    public String getCurrentPrice() {
                        return currentPrice;
                    }

                    public void setCurrentPrice(String currentPrice) {
                        this.currentPrice = currentPrice;
                    }

                    public String getSalePrice() {
                        return salePrice;
                    }

                    public void setSalePrice(String salePrice) {
                        this.salePrice = salePrice;
                    }

                    public int getSaleInventory() {
                        return saleInventory;
                    }

                    public void setSaleInventory(int saleInventory) {
                        this.saleInventory = saleInventory;
                    }

                    public String getBought() {
                        return bought;
                    }

                    public void setBought(String bought) {
                        this.bought = bought;
                    }
                }
            }
        }
    }
}
