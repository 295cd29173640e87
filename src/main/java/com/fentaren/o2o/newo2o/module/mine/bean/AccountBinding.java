/*
 * Records which sign-in and contact methods an account has set up, as int flags plus the bound
 * email and mobile strings, with plain accessors and no checks.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class AccountBinding {

    /**
     * The flags are ints, not booleans, so any integer is accepted; this class does not define
     * which values mean set or unset.
     */
    private int password;           //是否设置密码
    private int alipay;             //是否绑定支付宝
    private int qq;                 //是否绑定QQ
    private int wechat;             //是否绑定微信
    /**
     * Email and mobile sit beside their own int flags emailCode and mobileCode, and nothing here
     * ties a non-null string to any particular flag value.
     */
    private String email;              //绑定邮箱
    private int emailCode;          //是否绑定邮箱
    private String mobile;           //绑定手机
    private int mobileCode;         //是否绑定手机

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }


    public int getAlipay() {
        return alipay;
    }

    public void setAlipay(int alipay) {
        this.alipay = alipay;
    }

    public int getQq() {
        return qq;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public int getWechat() {
        return wechat;
    }

    public void setWechat(int wechat) {
        this.wechat = wechat;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmailCode() {
        return emailCode;
    }

    public void setEmailCode(int emailCode) {
        this.emailCode = emailCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(int mobileCode) {
        this.mobileCode = mobileCode;
    }
}
