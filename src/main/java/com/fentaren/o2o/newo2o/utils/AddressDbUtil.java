/*
 * Persists and clears the locally stored address list through xUtils DbUtils, working on the table
 * for AddressModel.
 */
package com.fentaren.o2o.newo2o.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;

import java.util.List;

/**
 * @Description:地址数据库操作类
 */
public class AddressDbUtil {
    public static void saveAddress(Context context, List<AddressModel> data) {
        try {
            // saveAll inserts every item of the list in one call; a DbException is printed and
            // swallowed, so callers get no sign that the save failed.
            DbUtils.create(context).saveAll(data);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public static void deletAddress(Context context) {
        try {
            DbUtils.create(context).deleteAll(AddressModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
