/*
 * Response type whose data payload is a list of BankAccount beans, each holding three strings with
 * plain getters and setters.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.module.mine.bean.DataResponse;
import java.util.List;

public class BankAccountListResponse extends DataResponse<List<BankAccountListResponse.BankAccount>> {

    public static class BankAccount {

        private String bankName;
        private String accountName;
        /**
         * A string rather than a number, so leading zeros and long digit runs survive unchanged.
         */
        private String accountNumber;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }
    }
}
