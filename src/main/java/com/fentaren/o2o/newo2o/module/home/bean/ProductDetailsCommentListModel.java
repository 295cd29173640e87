/*
 * Carries a product evaluation response. Its data holds a summary of counts in
 * EvaluationCountVOBean and a list of CommmentBean entries; each comment has its own list of
 * evaluation texts, and each text has its own pictures or videos. Every class here has only fields
 * with getters and setters, so nothing computes a total, a ratio or an order. The class extends
 * ResponseModel and adds only the data field, which stays null until set.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 商品评价
 */
public class ProductDetailsCommentListModel extends ResponseModel {

    /**
     * Null until set, so a chained read such as getData().getList() throws NullPointerException
     * when no data was stored.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * evaluationCountVO and list are set independently, so an empty list can sit beside
         * non-zero counts.
         */
        private EvaluationCountVOBean evaluationCountVO;
        private List<CommmentBean> list;

        public EvaluationCountVOBean getEvaluationCountVO() {
            return evaluationCountVO;
        }

        public void setEvaluationCountVO(EvaluationCountVOBean evaluationCountVO) {
            this.evaluationCountVO = evaluationCountVO;
        }

        public List<CommmentBean> getList() {
            return list;
        }

        public void setList(List<CommmentBean> list) {
            this.list = list;
        }

        /**
         * Holds per-level counts beside a total and a ratio kept as text. Nothing checks that the
         * five level counts add up to totalEvaluationNumber: 10 great and 3 general with a total
         * of 12 are stored just as given.
         */
        public static class EvaluationCountVOBean {
            /**
             * A String, so showing it as a number or comparing it needs a parse, which throws on
             * null or badly formed text.
             */
            private String feedbackRatio;
            private int totalEvaluationNumber;
            private int greatSatisfactionNumber;
            private int satisfactionNumber;
            private int generalNumber;
            private int disSatisfactedNumber;
            /**
             * greateUnsatisfactionNumber and disSatisfactedNumber are separate counts, each
             * reading 0 until set.
             */
            private int greateUnsatisfactionNumber;

            public String getFeedbackRatio() {
                return feedbackRatio;
            }

            public void setFeedbackRatio(String feedbackRatio) {
                this.feedbackRatio = feedbackRatio;
            }

            public int getTotalEvaluationNumber() {
                return totalEvaluationNumber;
            }

            public void setTotalEvaluationNumber(int totalEvaluationNumber) {
                this.totalEvaluationNumber = totalEvaluationNumber;
            }

            public int getGreatSatisfactionNumber() {
                return greatSatisfactionNumber;
            }

            public void setGreatSatisfactionNumber(int greatSatisfactionNumber) {
                this.greatSatisfactionNumber = greatSatisfactionNumber;
            }

            public int getSatisfactionNumber() {
                return satisfactionNumber;
            }

            public void setSatisfactionNumber(int satisfactionNumber) {
                this.satisfactionNumber = satisfactionNumber;
            }

            public int getGeneralNumber() {
                return generalNumber;
            }

            public void setGeneralNumber(int generalNumber) {
                this.generalNumber = generalNumber;
            }

            public int getDisSatisfactedNumber() {
                return disSatisfactedNumber;
            }

            public void setDisSatisfactedNumber(int disSatisfactedNumber) {
                this.disSatisfactedNumber = disSatisfactedNumber;
            }

            public int getGreateUnsatisfactionNumber() {
                return greateUnsatisfactionNumber;
            }

            public void setGreateUnsatisfactionNumber(int greateUnsatisfactionNumber) {
                this.greateUnsatisfactionNumber = greateUnsatisfactionNumber;
            }
        }

        /**
         * One comment, holding an account name and head image, a level as text, two times as longs
         * and the evaluation texts that belong to it.
         */
        public static class CommmentBean {
            private String headImage;
            private String userAccount;
            private String pdtDest;
            private String level;
            /**
             * createTime and orderTime are longs that stay 0 when unset, and a 0 turned into a
             * Date shows the start of the epoch.
             */
            private long createTime;
            private long orderTime;
            /**
             * Can hold several texts for one comment, told apart by userType; stored by reference
             * and null until set.
             */
            private List<GoodsEvaluateListDetailBean> goodsEvaluateListDetail;

            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }

            public String getUserAccount() {
                return userAccount;
            }

            public void setUserAccount(String userAccount) {
                this.userAccount = userAccount;
            }

            public String getPdtDest() {
                return pdtDest;
            }

            public void setPdtDest(String pdtDest) {
                this.pdtDest = pdtDest;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(long orderTime) {
                this.orderTime = orderTime;
            }

            public List<GoodsEvaluateListDetailBean> getGoodsEvaluateListDetail() {
                return goodsEvaluateListDetail;
            }

            public void setGoodsEvaluateListDetail(List<GoodsEvaluateListDetailBean> goodsEvaluateListDetail) {
                this.goodsEvaluateListDetail = goodsEvaluateListDetail;
            }

            /**
             * One evaluation text; userType tells the buyer's from the shop's answer.
             */
            public static class GoodsEvaluateListDetailBean {
                private String evaluateName;
                private String context;
                /**
                 * Text, so it is compared with equals; this class does not name its values.
                 */
                private String userType;
                /**
                 * Each text keeps its own media list, which is null until set.
                 */
                private List<OrderItemEvaluateDetailImgBean> orderItemEvaluateDetailImg;

                public String getEvaluateName() {
                    return evaluateName;
                }

                public void setEvaluateName(String evaluateName) {
                    this.evaluateName = evaluateName;
                }

                public String getContext() {
                    return context;
                }

                public void setContext(String context) {
                    this.context = context;
                }

                public String getUserType() {
                    return userType;
                }

                public void setUserType(String userType) {
                    this.userType = userType;
                }

                public List<OrderItemEvaluateDetailImgBean> getOrderItemEvaluateDetailImg() {
                    return orderItemEvaluateDetailImg;
                }

                public void setOrderItemEvaluateDetailImg(List<OrderItemEvaluateDetailImgBean> orderItemEvaluateDetailImg) {
                    this.orderItemEvaluateDetailImg = orderItemEvaluateDetailImg;
                }

                /**
                 * type "0" a picture, else a video.
                 */
                public static class OrderItemEvaluateDetailImgBean {
                    /**
                     * A String, so "0" is matched with equals. Under the rule above, a null type
                     * is not "0" and so counts as a video when tested with "0".equals(type).
                     */
                    private String type;
                    private String url;

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }
        }
    }
}
