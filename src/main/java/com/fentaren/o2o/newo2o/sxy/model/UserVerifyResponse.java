/*
 * Holds a numeric result code and one user verification record. Its getters are null-tolerant:
 * getData creates an empty record on first access, and every string getter of the record returns
 * "" in place of null. Callers can chain reads such as getData().getMobile() without null checks.
 */
package com.fentaren.o2o.newo2o.sxy.model;

public class UserVerifyResponse {
    private UserVerifyInfo data;
    private int code;

    /**
     * Lazily creates and stores an empty UserVerifyInfo, so this never returns null; a later
     * setData(null) resets it to be recreated on the next call.
     */
    public UserVerifyInfo getData() {
        if (data == null) {
            data = new UserVerifyInfo();
        }
        return data;
    }

    public void setData(UserVerifyInfo data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The snake_case accessor names define bean properties user_id, user_name, id_name and
     * id_number, which differ from the camelCase field names.
     */
    public static class UserVerifyInfo {
        private String id;
        private String userId;
        private String userName;
        private String idName;
        private String idNumber;
        private String mobile;

        public String getId() {
            return id==null?"":id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return userId==null?"":userId;
        }

        public void setUser_id(String userId) {
            this.userId = userId;
        }

        public String getUser_name() {
            return userName==null?"":userName;
        }

        public void setUser_name(String userName) {
            this.userName = userName;
        }

        public String getId_name() {
            return idName==null?"":idName;
        }

        public void setId_name(String idName) {
            this.idName = idName;
        }

        public String getId_number() {
            return idNumber==null?"":idNumber;
        }

        public void setId_number(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getMobile() {
            return mobile==null?"":mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
