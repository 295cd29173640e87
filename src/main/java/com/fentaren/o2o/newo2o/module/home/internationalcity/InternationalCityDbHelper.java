/*
 * Stores InternationalChildCityModel rows in a database table through DbManager.getDbUtils() and
 * reads them back as grouped lists, with one lazily created helper shared through getInstance.
 * deleteOldAndSaveNew clears the table and then saves each group's city list from a given
 * InternationalCityModel. getList reads all stored rows, groups them by each row's groupName into
 * a heading group followed by A to Z, and returns only the non-empty groups. The table is the only
 * state the two paths share, so getList returns whatever the last save left behind.
 */
package com.fentaren.o2o.newo2o.module.home.internationalcity;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.db.DbManager;
import com.fentaren.o2o.newo2o.module.home.model.InternationalChildCityModel;
import com.fentaren.o2o.newo2o.module.home.model.InternationalCityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 国际城市数据的数据库相关操作
 */

public class InternationalCityDbHelper {

    /**
     * Private so that instances come only from getInstance.
     */
    private InternationalCityDbHelper() {
    }

    /**
     * Null until the first getInstance call; after that, every call returns this one object.
     */
    private static InternationalCityDbHelper instance = null;

    /**
     * Checks without locking on the fast path and enters the synchronized createInstance only
     * while no instance exists yet.
     */
    public static InternationalCityDbHelper getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * The re-check under the class lock keeps two threads that both saw null from each
     * constructing a helper.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new InternationalCityDbHelper();
        }
    }

    /**
     * 删除数据表中所有数据（但数据表还在）
     */
    public boolean deleteAllData() {
        // Clears the rows of the child-city table but keeps its schema; a DbException becomes a
        // false return and is not printed here.
        try {
            DbManager.getDbUtils().deleteAll(InternationalChildCityModel.class);
            return true;
        } catch (DbException e) {
            return false;
        }
    }


    /**
     * 删除数据表（数据表不在了，等于删除数据+数据表+框架）
     */
    public boolean dropTable() {
        // Removes the child-city table itself; the exception is printed and the method returns
        // false.
        try {
            DbManager.getDbUtils().dropTable(InternationalChildCityModel.class);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除旧数据，添加新数据
     */
    public void deleteOldAndSaveNew(InternationalCityModel internationalCityModel) {
        // Does nothing when the model or its data list is null. An empty data list still clears
        // the table and leaves it empty.
        if (internationalCityModel != null) {
            List<InternationalCityModel.DataBean> data = internationalCityModel.getData();
            if (data != null) {
                // When clearing fails, the old rows stay and nothing new is saved, so old and new
                // cities are never mixed in the table.
                if (!deleteAllData()) return;

                // Each group is saved in its own saveAll call; a failure is printed and the loop
                // moves on, so the table can end up holding only the groups that saved.
                for (InternationalCityModel.DataBean bean : data) {
                    List<InternationalChildCityModel> listCode = bean.getListCode();
                    // Null or empty city lists are skipped, since they have nothing to write.
                    if (listCode != null && listCode.size() > 0) {
                        try {
                            DbManager.getDbUtils().saveAll(listCode);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }


    /**
     * 装换标准格式数据集合
     */
    public InternationalCityModel getList() {
        // The returned model's data list is never null; at worst it is empty.
        InternationalCityModel internationalCityModel = new InternationalCityModel();
        // 27 buckets: the heading group at index 0 plus one for each letter from A to Z.
        List<InternationalCityModel.DataBean> list = new ArrayList<>(27);
        for (int i = 0; i < 27; i++) {
            InternationalCityModel.DataBean dataBean = new InternationalCityModel.DataBean();
            ArrayList<InternationalChildCityModel> list2 = new ArrayList<>();

            // Index 0 gets the literal heading name, and each index i from 1 to 26 gets the letter
            // at alphabet position i, so i = 1 gives "A", i = 3 gives "C" and i = 26 gives "Z".
            // Each bucket is given its own new empty list.
            switch (i) {
                case 0:
                    dataBean.setGroupName("热门地区");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 1:
                    dataBean.setGroupName("A");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 2:
                    dataBean.setGroupName("B");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 3:
                    dataBean.setGroupName("C");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 4:
                    dataBean.setGroupName("D");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 5:
                    dataBean.setGroupName("E");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 6:
                    dataBean.setGroupName("F");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 7:
                    dataBean.setGroupName("G");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 8:
                    dataBean.setGroupName("H");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 9:
                    dataBean.setGroupName("I");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 10:
                    dataBean.setGroupName("J");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 11:
                    dataBean.setGroupName("K");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 12:
                    dataBean.setGroupName("L");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 13:
                    dataBean.setGroupName("M");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 14:
                    dataBean.setGroupName("N");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 15:
                    dataBean.setGroupName("O");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 16:
                    dataBean.setGroupName("P");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 17:
                    dataBean.setGroupName("Q");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 18:
                    dataBean.setGroupName("R");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 19:
                    dataBean.setGroupName("S");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 20:
                    dataBean.setGroupName("T");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 21:
                    dataBean.setGroupName("U");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 22:
                    dataBean.setGroupName("V");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 23:
                    dataBean.setGroupName("W");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 24:
                    dataBean.setGroupName("X");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 25:
                    dataBean.setGroupName("Y");
                    dataBean.setListCode(list2);
                    list.add(dataBean);
                    break;
                case 26:
                    dataBean.setGroupName("Z");
                    dataBean.setListCode(list2);
                    list.add(dataBean);

                    break;
            }

        }
        try {
            // Loads every stored child city and places each one by comparing its groupName with
            // the bucket names, which the code above always sets to non-null values.
            List<InternationalChildCityModel> listAll = DbManager.getDbUtils().findAll(Selector.from(InternationalChildCityModel.class));
            for (InternationalChildCityModel model : listAll) {
                String groupName = model.getGroupName();
                // Names must match exactly and case-sensitively, so a row whose groupName is "c",
                // null or any other value matches no bucket and is left out of the result.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getGroupName().equals(groupName)) {
                        list.get(i).getListCode().add(model);
                        // Stops at the first matching bucket, so a row joins at most one group.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during loading or grouping is printed, and the buckets filled so far
            // are still used.
            e.printStackTrace();
        }

        //移除空数据
        List<InternationalCityModel.DataBean> saveList = new ArrayList<>();
        // Keeps the buckets in their built order and skips empty ones. For example, stored rows
        // only in groups "B" and "S" yield exactly two groups, B then S, and an empty table yields
        // an empty data list.
        for (InternationalCityModel.DataBean bean : list) {
            if (bean.getListCode().size() > 0) {
                saveList.add(bean);
            }
        }

        internationalCityModel.setData(saveList);
        return internationalCityModel;

    }

}
