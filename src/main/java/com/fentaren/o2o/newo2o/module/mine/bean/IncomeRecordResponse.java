/*
 * Fixes DataResponse's data to an IncomeRecordPage, a ListPage of IncomeRecord entries. The paging
 * counts come from ListPage, and each entry is a flat bean of Strings.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 收益记录
 */
public class IncomeRecordResponse extends DataResponse<IncomeRecordResponse.IncomeRecordPage> {

    public static class IncomeRecordPage extends ListPage<IncomeRecordPage.IncomeRecord> {

        public static class IncomeRecord {

            /**
             * amount is a String, so totals need parsing before summing.
             */
            private String amount;
            /**
             * incomeType and incomeTypeName are set independently; nothing here derives one from
             * the other.
             */
            private String incomeType;
            private String incomeTypeName;
            /**
             * createTime is an unparsed String.
             */
            private String createTime;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getIncomeType() {
                return incomeType;
            }

            public void setIncomeType(String incomeType) {
                this.incomeType = incomeType;
            }

            public String getIncomeTypeName() {
                return incomeTypeName;
            }

            public void setIncomeTypeName(String incomeTypeName) {
                this.incomeTypeName = incomeTypeName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
