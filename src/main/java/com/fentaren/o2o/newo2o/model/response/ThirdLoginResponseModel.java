/*
 * Reply of a third-party sign-in: ResponseModel's code and msg plus one ThirdLoginBean in data.
 * The bean carries loginState as a plain string, the member as an AuthModel, and the profile
 * fields openId, nickName, headImgUrl and sex. All have plain accessors and no checks, and which
 * of them are filled depends on the reply.
 */
package com.fentaren.o2o.newo2o.model.response;

import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.model.act.AuthModel;

import java.io.Serializable;

/**
 * 第三方登录: the member when the account is bound, else the third party's profile for binding a phone.
 */
public class ThirdLoginResponseModel extends ResponseModel {

    private ThirdLoginBean data;

    public ThirdLoginBean getData() {
        return data;
    }

    public void setData(ThirdLoginBean data) {
        this.data = data;
    }

    /**
     * Serializable so the bean can be serialized whole. That works because its fields are Strings
     * and an AuthModel, which is Serializable too, while the outer reply class is not.
     */
    public static class ThirdLoginBean implements Serializable {
        private String loginState;
        private AuthModel memberInfoResponse;
        private String openId;
        private String nickName;
        private String headImgUrl;
        private String sex;

        public String getLoginState() {
            return loginState;
        }

        public void setLoginState(String loginState) {
            this.loginState = loginState;
        }

        public AuthModel getMemberInfoResponse() {
            return memberInfoResponse;
        }

        public void setMemberInfoResponse(AuthModel memberInfoResponse) {
            this.memberInfoResponse = memberInfoResponse;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
