package com.fentaren.o2o.newo2o.module.home.internationalcity;

import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.db.DbManager;
import com.fentaren.o2o.newo2o.module.home.model.Region_confModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址的地区数据在本地数据库中的读写
 */
public class RegionDatabase {

    private static final RegionDatabase instance = new RegionDatabase();

    private RegionDatabase() {
    }

    public static RegionDatabase getInstance() {
        return instance;
    }

    /**
     * 上级为pid的地区，出错或没有时为空列表
     */
    public List<Region_confModel> getListByPid(String pid) {
        List<Region_confModel> result = new ArrayList<>();
        try {
            List<Region_confModel> all = DbManager.getDbUtils().findAll(Region_confModel.class);
            for (int i = 0; all != null && i < all.size(); i++) {
                if (pid != null && pid.equals(all.get(i).getPid())) {
                    result.add(all.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void dropTable() {
        try {
            DbManager.getDbUtils().dropTable(Region_confModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空旧数据后保存新数据，成功返回true；list为null时不动旧数据并返回false
     */
    public boolean deleteOldAndSaveNew(List<Region_confModel> list) {
        if (list == null) {
            return false;
        }
        try {
            DbManager.getDbUtils().deleteAll(Region_confModel.class);
            DbManager.getDbUtils().saveAll(list);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
