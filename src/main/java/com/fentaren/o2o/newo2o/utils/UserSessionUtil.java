/*
 * Keeps the logged-in user's auth and profile records through DbHelper; a user counts as logged in
 * exactly when an AuthModel record can be read. loginOut deletes that record and posts a sticky
 * LOGOUT event.
 */
package com.fentaren.o2o.newo2o.utils;

import com.fentaren.o2o.newo2o.db.DbHelper;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.model.act.AuthModel;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;

import org.greenrobot.eventbus.EventBus;

public class UserSessionUtil {

    public static AuthModel getAuth() {
        return DbHelper.getInstance().queryJsonDbModel(AuthModel.class, true);
    }
    public static boolean saveAuth(AuthModel model)
    {
        return DbHelper.getInstance().insertOrUpdateJsonDbModel(model,true);
    }

    public static UserInfoModel getUserInfo()
    {
        return DbHelper.getInstance().queryJsonDbModel(UserInfoModel.class,true);
    }

    public static boolean saveUserInfo(UserInfoModel model)
    {
        return DbHelper.getInstance().insertOrUpdateJsonDbModel(model, true);
    }

    public static boolean checkLoginState() {
        AuthModel model = getAuth();
        if (model!=null)
            return true;
        else return false;
    }

    public static void loginOut()
    {
        DbHelper.getInstance().deleteJsonDbModel(AuthModel.class);
        // Posting it sticky keeps the event for subscribers that register after logout, not only
        // for those registered now.
        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
    }

}
