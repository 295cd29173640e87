/*
 * Holds one product as plain data: the top-level fields describe the goods, its seller, its limits
 * and flags, and the nested static classes carry the flash-sale window, the freight template, the
 * SKUs, the SKU model groups and the promotion lines. Apart from getItemType, each method only
 * gets or sets one field, and none of them checks or converts a value, so whatever is set comes
 * back unchanged. Until a setter fills them, object and list fields stay null and number fields
 * stay 0. getItemType answers the constant PRODUCT inherited from MultiItemEntity, whatever the
 * fields hold.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.util.List;

/**
 * 商品: a list entry, and the whole of the product details.
 */
public class ProductBean implements MultiItemEntity {

    /**
     * Primitive, so an absent id reads as 0 and cannot be told apart from a real id 0.
     */
    private int id;
    private String name;
    /**
     * A single image as text; the per-SKU pictures live in SkuBean.picData instead.
     */
    private String img;
    /**
     * A double, so sums pick up binary rounding (0.1 + 0.2 gives 0.30000000000000004) and the
     * value should be formatted before display. SkuBean keeps its prices as Strings, so comparing
     * the two needs a parse first.
     */
    private double currentPrice;
    /**
     * goodsTypeId and firstGoodsTypeId are set independently, and nothing here keeps them in step.
     */
    private int goodsTypeId;
    private int firstGoodsTypeId;
    /**
     * supplierId and supplierName are likewise independent values; setting one leaves the other as
     * it was.
     */
    private int supplierId;
    private String supplierName;
    private String tagName;
    private String tagUrl;
    /**
     * A list kept beside the single tagName and tagUrl. setTag keeps the caller's list itself, so
     * later changes to that list show through getTag, and it stays null until set.
     */
    private List<String> tag;
    /**
     * isOwn, isHealth, isCollection and isDelivery are ints, not booleans: when unset they read 0,
     * and any test on them compares numbers.
     */
    private int isOwn;
    private int isHealth;
    /** 3: a third party's goods. */
    private int platformSource;
    /**
     * An int here but a String in RecommandProductBean, so the same sale check is == on this bean
     * and equals on that one.
     */
    private int saleType;
    /**
     * buyCountMax, maxBuyCount and each SkuBean's maxBuyCount are three separate values. Nothing
     * ties them together, and userBuyCount is not checked against any of them.
     */
    private int buyCountMax;
    private int maxBuyCount;
    private int userBuyCount;
    private int isCollection;
    private int isDelivery;
    /**
     * isOnlive and virtualType are Strings, unlike the int flags above, so they need equals.
     * Calling a method on one that was never set throws NullPointerException.
     */
    private String isOnlive;
    private String virtualType;
    private String adsMessage;
    private String giftDrawName;
    private String description;
    private String h5GoodsUrl;
    /**
     * SkuBean has its own integralUseHratio; the two are set separately and may differ.
     */
    private double integralUseHratio;
    /** When the product was cached. */
    private long dbTimeStamp;
    /**
     * Null when no flash sale was set, so reads of its fields need a null check first.
     */
    private AppGoodsSaleBean sale;
    /**
     * Also null until set; its four numbers are read as they are.
     */
    private FreightTemplateDetail freightTemplateDetail;
    /**
     * Variants with their own prices, stock and limits; the list is stored and returned by
     * reference.
     */
    private List<SkuBean> sku;
    /**
     * SkuModelListBean groups, each with its own childList; stored by reference and null until
     * set.
     */
    private List<SkuModelListBean> skuModelList;
    /**
     * Both null and an empty list are possible here, so a check for each is needed before the
     * lines are shown.
     */
    private List<GoodsDiscountInfosVo> discountInfos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(int goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public int getFirstGoodsTypeId() {
        return firstGoodsTypeId;
    }

    public void setFirstGoodsTypeId(int firstGoodsTypeId) {
        this.firstGoodsTypeId = firstGoodsTypeId;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public int getIsOwn() {
        return isOwn;
    }

    public void setIsOwn(int isOwn) {
        this.isOwn = isOwn;
    }

    public int getIsHealth() {
        return isHealth;
    }

    public void setIsHealth(int isHealth) {
        this.isHealth = isHealth;
    }

    public int getPlatformSource() {
        return platformSource;
    }

    public void setPlatformSource(int platformSource) {
        this.platformSource = platformSource;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public int getBuyCountMax() {
        return buyCountMax;
    }

    public void setBuyCountMax(int buyCountMax) {
        this.buyCountMax = buyCountMax;
    }

    public int getMaxBuyCount() {
        return maxBuyCount;
    }

    public void setMaxBuyCount(int maxBuyCount) {
        this.maxBuyCount = maxBuyCount;
    }

    public int getUserBuyCount() {
        return userBuyCount;
    }

    public void setUserBuyCount(int userBuyCount) {
        this.userBuyCount = userBuyCount;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(int isDelivery) {
        this.isDelivery = isDelivery;
    }

    public String getIsOnlive() {
        return isOnlive;
    }

    public void setIsOnlive(String isOnlive) {
        this.isOnlive = isOnlive;
    }

    public String getVirtualType() {
        return virtualType;
    }

    public void setVirtualType(String virtualType) {
        this.virtualType = virtualType;
    }

    public String getAdsMessage() {
        return adsMessage;
    }

    public void setAdsMessage(String adsMessage) {
        this.adsMessage = adsMessage;
    }

    public String getGiftDrawName() {
        return giftDrawName;
    }

    public void setGiftDrawName(String giftDrawName) {
        this.giftDrawName = giftDrawName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getH5GoodsUrl() {
        return h5GoodsUrl;
    }

    public void setH5GoodsUrl(String h5GoodsUrl) {
        this.h5GoodsUrl = h5GoodsUrl;
    }

    public double getIntegralUseHratio() {
        return integralUseHratio;
    }

    public void setIntegralUseHratio(double integralUseHratio) {
        this.integralUseHratio = integralUseHratio;
    }

    public long getDbTimeStamp() {
        return dbTimeStamp;
    }

    public void setDbTimeStamp(long dbTimeStamp) {
        this.dbTimeStamp = dbTimeStamp;
    }

    public AppGoodsSaleBean getSale() {
        return sale;
    }

    public void setSale(AppGoodsSaleBean sale) {
        this.sale = sale;
    }

    public FreightTemplateDetail getFreightTemplateDetail() {
        return freightTemplateDetail;
    }

    public void setFreightTemplateDetail(FreightTemplateDetail freightTemplateDetail) {
        this.freightTemplateDetail = freightTemplateDetail;
    }

    public List<SkuBean> getSku() {
        return sku;
    }

    /**
     * Keeps the list it is given, not a copy, so a later add or clear on that list changes this
     * product.
     */
    public void setSku(List<SkuBean> sku) {
        this.sku = sku;
    }

    public List<SkuModelListBean> getSkuModelList() {
        return skuModelList;
    }

    public void setSkuModelList(List<SkuModelListBean> skuModelList) {
        this.skuModelList = skuModelList;
    }

    public List<GoodsDiscountInfosVo> getDiscountInfos() {
        return discountInfos;
    }

    public void setDiscountInfos(List<GoodsDiscountInfosVo> discountInfos) {
        this.discountInfos = discountInfos;
    }

    /**
     * Reads no field, so every ProductBean reports the same type whatever it holds.
     */
    @Override
    public int getItemType() {
        return PRODUCT;
    }

    /**
     * 秒杀: beginTime and endTime are epoch milliseconds as text.
     */
    public static class AppGoodsSaleBean {
        /**
         * This class's own id, kept apart from the product's id.
         */
        private int id;
        /**
         * status and isReminded are ints that read 0 until set; this class does not name their
         * values.
         */
        private int status;
        private int isReminded;
        /**
         * Reading beginTime or endTime as a number needs a parse such as Long.parseLong, which
         * throws NumberFormatException on null, empty or non-digit text.
         */
        private String beginTime;
        private String endTime;
        /**
         * Already a long, unlike the two times above; nothing here keeps it equal to endTime minus
         * beginTime or to any other difference.
         */
        private long interval;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsReminded() {
            return isReminded;
        }

        public void setIsReminded(int isReminded) {
            this.isReminded = isReminded;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public long getInterval() {
            return interval;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }
    }

    /**
     * Piece counts are ints and fees are doubles. This class computes no freight from them, and
     * all four read 0 until set.
     */
    public static class FreightTemplateDetail {
        private int firstPiece;
        private double firstFee;
        private int renewPiece;
        private double renewFee;

        public int getFirstPiece() {
            return firstPiece;
        }

        public void setFirstPiece(int firstPiece) {
            this.firstPiece = firstPiece;
        }

        public double getFirstFee() {
            return firstFee;
        }

        public void setFirstFee(double firstFee) {
            this.firstFee = firstFee;
        }

        public int getRenewPiece() {
            return renewPiece;
        }

        public void setRenewPiece(int renewPiece) {
            this.renewPiece = renewPiece;
        }

        public double getRenewFee() {
            return renewFee;
        }

        public void setRenewFee(double renewFee) {
            this.renewFee = renewFee;
        }
    }

    /**
     * 促销: discountMode "1" 满减.
     */
    public static class GoodsDiscountInfosVo {
        /**
         * A String, so "1" is matched with equals, and a null mode matches nothing.
         */
        private String discountMode;
        private String content;

        public String getDiscountMode() {
            return discountMode;
        }

        public void setDiscountMode(String discountMode) {
            this.discountMode = discountMode;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * salePrice, currentPrice and vipDiscountPrice are Strings, while factoryGuidePrice and
     * privilegeReferencePrice are doubles. Comparing across them needs Double.parseDouble or
     * similar, which throws on null or non-numeric text.
     */
    public static class SkuBean {
        /**
         * skuNumber is text, so two SKUs are matched with equals, not ==.
         */
        private String skuNumber;
        private String skuTitle;
        /** The model keys of this SKU, joined. */
        private String modelNumber;
        private String salePrice;
        private String currentPrice;
        /**
         * Kept as text beside the vipDiscount factor, and nothing derives one from the other. A
         * price of 100 at a factor of 0.95 shows 95 here only if the data says so.
         */
        private String vipDiscountPrice;
        /** 0 for none, else the factor (0.95 shows 9.5折). */
        private double vipDiscount;
        private double integralUseHratio;
        private double integralSaleRatio;
        /**
         * An int while the two ratios above are doubles, so a value such as 0.5 cannot be stored
         * in it.
         */
        private int integralUseRatio;
        private int useScore;
        private int saleInventory;
        private int bought;
        /**
         * Nothing checks minBuyCount against maxBuyCount, or either of them against saleInventory:
         * with min 1, max 5 and stock 3, all three come back unchanged.
         */
        private int minBuyCount;
        private int maxBuyCount;
        private double factoryGuidePrice;
        private double privilegeReferencePrice;
        /**
         * Per-SKU images, stored by reference and null until set.
         */
        private List<String> picData;

        public String getSkuNumber() {
            return skuNumber;
        }

        public void setSkuNumber(String skuNumber) {
            this.skuNumber = skuNumber;
        }

        public String getSkuTitle() {
            return skuTitle;
        }

        public void setSkuTitle(String skuTitle) {
            this.skuTitle = skuTitle;
        }

        public String getModelNumber() {
            return modelNumber;
        }

        public void setModelNumber(String modelNumber) {
            this.modelNumber = modelNumber;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getVipDiscountPrice() {
            return vipDiscountPrice;
        }

        public void setVipDiscountPrice(String vipDiscountPrice) {
            this.vipDiscountPrice = vipDiscountPrice;
        }

        public double getVipDiscount() {
            return vipDiscount;
        }

        public void setVipDiscount(double vipDiscount) {
            this.vipDiscount = vipDiscount;
        }

        public double getIntegralUseHratio() {
            return integralUseHratio;
        }

        public void setIntegralUseHratio(double integralUseHratio) {
            this.integralUseHratio = integralUseHratio;
        }

        public double getIntegralSaleRatio() {
            return integralSaleRatio;
        }

        public void setIntegralSaleRatio(double integralSaleRatio) {
            this.integralSaleRatio = integralSaleRatio;
        }

        public int getIntegralUseRatio() {
            return integralUseRatio;
        }

        public void setIntegralUseRatio(int integralUseRatio) {
            this.integralUseRatio = integralUseRatio;
        }

        public int getUseScore() {
            return useScore;
        }

        public void setUseScore(int useScore) {
            this.useScore = useScore;
        }

        public int getSaleInventory() {
            return saleInventory;
        }

        public void setSaleInventory(int saleInventory) {
            this.saleInventory = saleInventory;
        }

        public int getBought() {
            return bought;
        }

        public void setBought(int bought) {
            this.bought = bought;
        }

        public int getMinBuyCount() {
            return minBuyCount;
        }

        public void setMinBuyCount(int minBuyCount) {
            this.minBuyCount = minBuyCount;
        }

        public int getMaxBuyCount() {
            return maxBuyCount;
        }

        public void setMaxBuyCount(int maxBuyCount) {
            this.maxBuyCount = maxBuyCount;
        }

        public double getFactoryGuidePrice() {
            return factoryGuidePrice;
        }

        public void setFactoryGuidePrice(double factoryGuidePrice) {
            this.factoryGuidePrice = factoryGuidePrice;
        }

        public double getPrivilegeReferencePrice() {
            return privilegeReferencePrice;
        }

        public void setPrivilegeReferencePrice(double privilegeReferencePrice) {
            this.privilegeReferencePrice = privilegeReferencePrice;
        }

        public List<String> getPicData() {
            return picData;
        }

        public void setPicData(List<String> picData) {
            this.picData = picData;
        }
    }

    /**
     * One option group, holding its id, its name and the choices in childList.
     */
    public static class SkuModelListBean {
        private int id;
        private String name;
        private List<ChildListBean> childList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildListBean> getChildList() {
            return childList;
        }

        public void setChildList(List<ChildListBean> childList) {
            this.childList = childList;
        }

        /**
         * One choice within a group; pid, name and modelNumberKey are each returned just as they
         * were set.
         */
        public static class ChildListBean {
            private int pid;
            private String name;
            private String modelNumberKey;

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getModelNumberKey() {
                return modelNumberKey;
            }

            public void setModelNumberKey(String modelNumberKey) {
                this.modelNumberKey = modelNumberKey;
            }
        }
    }
}
