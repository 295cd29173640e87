/*
 * Plain holder of the signed-in member's identifiers, account, token and VIP discount, with one
 * getter and setter per field and no other logic. Being Serializable lets ThirdLoginBean, which
 * holds one as memberInfoResponse, be serialized whole, since Java serialization needs every
 * non-transient field to be serializable too. userId and uid are separate fields, each with its
 * own accessors.
 */
package com.fentaren.o2o.newo2o.model.act;

import java.io.Serializable;

/**
 * The signed-in member: what every request carries (token, loginid, userId).
 */
public class AuthModel implements Serializable {

    private String userId;
    private String loginId;
    private String loginAccount;
    private String token;
    private String uid;
    /** The member's VIP discount; 0 for none. */
    private int vipDiscount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(int vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
