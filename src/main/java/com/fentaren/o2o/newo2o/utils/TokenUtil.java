package com.fentaren.o2o.newo2o.utils;

public class TokenUtil {

    private static String SECRET_SALT = "YOUR_TOKEN_SALT";


    public static String token(){
        String time = String.valueOf(System.currentTimeMillis()/1000);
        String id = "#";
        if (UserSessionUtil.checkLoginState()){
            if (!UserSessionUtil.getAuth().getUserId().equals("0"))
                id = "" + UserSessionUtil.getAuth().getUserId();

        }
        String token = com.fanwe.library.h.f.MD5(time+id+SECRET_SALT) + time;

        return token;
    }


}
