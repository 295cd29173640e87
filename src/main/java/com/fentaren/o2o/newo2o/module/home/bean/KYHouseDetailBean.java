/*
 * Holds one room: its description texts, location, bed and capacity figures, a base price and bean
 * amount, the weekend price text, start and end times, an isCollection flag and three nested
 * lists. PicsBean gives image URLs, PricesBean gives prices tied to time spans, and StockBean
 * gives booked against total rooms for each day. KYHuseBean extends this class unchanged, so a
 * list entry and a detail share the same fields.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.util.List;

/**
 * 康养房: a room of the list and its details.
 */
public class KYHouseDetailBean {

    private int id;
    private String roomType;
    private String roomPic;
    private String supplierName;
    private String introduction;
    private String description;
    private String installation;
    private String address;
    /**
     * Latitude and longitude are strings, so a map or distance call must parse them to double
     * first, and null means no position.
     */
    private String latitude;
    private String longitude;
    /**
     * An unset count reads as 0, the same as a real zero.
     */
    private int bedAmount;
    /** 1 标准单人床, 2 加大单人床, 3 标准双人床, else 加大双人床. */
    private int bedType;
    private int peopleNumber;
    /**
     * commonPrice and commonBean are doubles, while weekendPrice and weekendBean are strings, so
     * code choosing between them parses the weekend pair first.
     */
    private double commonPrice;
    private double commonBean;
    private String weekendPrice;
    private String weekendBean;
    /**
     * These outer times are strings, whereas PricesBean keeps its span as long milliseconds, so
     * convert one form to the other before comparing them.
     */
    private String startTime;
    private String endTime;
    /**
     * isCollection is an int flag, and 0 is also what an unset field reads as.
     */
    private int isCollection;
    private String h5GoodsUrl;
    private List<PicsBean> pics;
    private List<PricesBean> prices;
    private List<StockBean> stocks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getRoomPic() {
        return roomPic;
    }

    public void setRoomPic(String roomPic) {
        this.roomPic = roomPic;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstallation() {
        return installation;
    }

    public void setInstallation(String installation) {
        this.installation = installation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getBedAmount() {
        return bedAmount;
    }

    public void setBedAmount(int bedAmount) {
        this.bedAmount = bedAmount;
    }

    public int getBedType() {
        return bedType;
    }

    public void setBedType(int bedType) {
        this.bedType = bedType;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public double getCommonPrice() {
        return commonPrice;
    }

    public void setCommonPrice(double commonPrice) {
        this.commonPrice = commonPrice;
    }

    public double getCommonBean() {
        return commonBean;
    }

    public void setCommonBean(double commonBean) {
        this.commonBean = commonBean;
    }

    public String getWeekendPrice() {
        return weekendPrice;
    }

    public void setWeekendPrice(String weekendPrice) {
        this.weekendPrice = weekendPrice;
    }

    public String getWeekendBean() {
        return weekendBean;
    }

    public void setWeekendBean(String weekendBean) {
        this.weekendBean = weekendBean;
    }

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

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public String getH5GoodsUrl() {
        return h5GoodsUrl;
    }

    public void setH5GoodsUrl(String h5GoodsUrl) {
        this.h5GoodsUrl = h5GoodsUrl;
    }

    /**
     * All three list getters return null, not an empty list, when never set.
     */
    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
        this.pics = pics;
    }

    public List<PricesBean> getPrices() {
        return prices;
    }

    public void setPrices(List<PricesBean> prices) {
        this.prices = prices;
    }

    public List<StockBean> getStocks() {
        return stocks;
    }

    public void setStocks(List<StockBean> stocks) {
        this.stocks = stocks;
    }

    /**
     * Each picture is a bare url string, kept in the order the list holds it.
     */
    public static class PicsBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A price that holds from startTime to endTime (epoch milliseconds).
     */
    public static class PricesBean {
        /**
         * To find the price for a moment t, a caller compares t with startTime and endTime; for
         * example, a span from 1000 to 2000 covers t = 1500. This class neither fixes whether the
         * bounds are inclusive nor resolves overlapping spans.
         */
        private long startTime;
        private long endTime;
        private double price;
        /**
         * bean pairs with price the same way commonBean pairs with commonPrice.
         */
        private double bean;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getBean() {
            return bean;
        }

        public void setBean(double bean) {
            this.bean = bean;
        }
    }

    /**
     * Rooms of one day: the day is full when reserved reaches totalStock.
     */
    public static class StockBean {
        /**
         * time is the day as text with no format fixed here, so matching a calendar day requires
         * formatting that day the same way.
         */
        private String time;
        /**
         * Free rooms are totalStock minus reserved, so 10 minus 7 leaves 3; the two are
         * independent ints with no bounds check in this class.
         */
        private int reserved;
        private int totalStock;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getReserved() {
            return reserved;
        }

        public void setReserved(int reserved) {
            this.reserved = reserved;
        }

        public int getTotalStock() {
            return totalStock;
        }

        public void setTotalStock(int totalStock) {
            this.totalStock = totalStock;
        }
    }
}
