// Stand-in for xUtils 2 TableUtils: the table name DbUtils gives a bean class.
package com.lidroid.xutils.db.table;

public class TableUtils {

    public static String getTableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }
}
