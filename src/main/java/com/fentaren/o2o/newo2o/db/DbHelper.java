/*
 * Keeps one JSON copy of an object per class, in a JsonDbModel row whose key is the class's full
 * name. Save, read and delete all find that row through findRow. All three are synchronized on the
 * single instance, so through it they run one at a time. Database errors are printed and returned
 * as false, null or nothing, never thrown.
 */
package com.fentaren.o2o.newo2o.db;

import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.utils.Base642;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 按类保存一份对象：每个类一行JSON，存在DbManager的数据库里
 */
public class DbHelper {

    private static final DbHelper instance = new DbHelper();

    private DbHelper() {
    }

    public static DbHelper getInstance() {
        return instance;
    }

    /**
     * 保存或替换该类的对象，encrypt为true时以Base64保存
     */
    public synchronized boolean insertOrUpdateJsonDbModel(Object model, boolean encrypt) {
        if (model == null) {
            return false;
        }
        String json = JsonUtil.object2Json(model);
        try {
            // Reusing the found row keeps its id and key, so saveOrUpdate writes to the row
            // already stored for the class.
            JsonDbModel row = findRow(model.getClass());
            if (row == null) {
                row = new JsonDbModel();
                row.setKey(model.getClass().getName());
            }
            // A value saved with encrypt true must also be queried with true, or the Base642 text
            // reaches the JSON parser undecoded.
            row.setValue(encrypt ? Base642.encode(json.getBytes(StandardCharsets.UTF_8)) : json);
            DbManager.getDbUtils().saveOrUpdate(row);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读出该类保存的对象，没有时返回null
     */
    public synchronized <T> T queryJsonDbModel(Class<T> clazz, boolean encrypt) {
        try {
            JsonDbModel row = findRow(clazz);
            if (row == null || row.getValue() == null) {
                return null;
            }
            String json = encrypt ? new String(Base642.decode(row.getValue()), StandardCharsets.UTF_8) : row.getValue();
            return JsonUtil.json2Object(json, clazz);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void deleteJsonDbModel(Class<?> clazz) {
        try {
            JsonDbModel row = findRow(clazz);
            if (row != null) {
                DbManager.getDbUtils().delete(row);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private JsonDbModel findRow(Class<?> clazz) throws DbException {
        // Loads every row and returns the first whose key equals the class name, or null if none
        // does.
        List<JsonDbModel> rows = DbManager.getDbUtils().findAll(JsonDbModel.class);
        if (rows != null) {
            for (JsonDbModel row : rows) {
                if (clazz.getName().equals(row.getKey())) {
                    return row;
                }
            }
        }
        return null;
    }
}
