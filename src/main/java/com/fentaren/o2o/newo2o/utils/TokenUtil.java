/*
 * Builds a request token: the MD5 of the current Unix time in seconds, a user id and the salt
 * constant, with the same seconds value appended in plain text.
 */
package com.fentaren.o2o.newo2o.utils;
import com.fanwe.library.utils.MD5Util;

public class TokenUtil {

    private static String SECRET_SALT = "YOUR_TOKEN_SALT";


    public static String token(){
        String time = String.valueOf(System.currentTimeMillis()/1000);
        // id stays "#" when no auth record exists or when its userId is "0".
        String id = "#";
        if (UserSessionUtil.checkLoginState()){
            if (!UserSessionUtil.getAuth().getUserId().equals("0"))
                id = "" + UserSessionUtil.getAuth().getUserId();

        }
        String token = MD5Util.MD5(time+id+SECRET_SALT) + time;

        return token;
    }


}
