// Stand-in for xUtils 2 DbUtils: stores beans in Android SQLite, one table per class (TableUtils.getTableName), one
// column per field of a simple type; the key is the field "id" (or "_id"), generated unless it is @NoAutoIncrement.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, String> SQL_TYPES = new HashMap<>();

    static {
        for (Class<?> type : new Class<?>[]{int.class, Integer.class, long.class, Long.class, short.class, Short.class,
                byte.class, Byte.class, boolean.class, Boolean.class, Date.class}) {
            SQL_TYPES.put(type, "INTEGER");
        }
        for (Class<?> type : new Class<?>[]{double.class, Double.class, float.class, Float.class}) {
            SQL_TYPES.put(type, "REAL");
        }
        for (Class<?> type : new Class<?>[]{String.class, char.class, Character.class}) {
            SQL_TYPES.put(type, "TEXT");
        }
        SQL_TYPES.put(byte[].class, "BLOB");
    }

    private final SQLiteDatabase database;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return create(context, null, "xUtils.db", 1, null);
    }

    /** dbDir null puts the database in the app's database folder; a new version calls the listener. */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        File file = dbDir == null ? context.getDatabasePath(dbName) : new File(dbDir, dbName);
        DbUtils db = INSTANCES.get(file.getPath());
        if (db == null) {
            file.getParentFile().mkdirs();
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            INSTANCES.put(file.getPath(), db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // Without a listener, a version change here keeps every table, whereas xUtils drops
            // the whole database in that case.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    /** When allowed, each write runs in a transaction of its own, so saveAll stores all or nothing. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** Null when the class has no table yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Table table = new Table(selector.getEntityType());
        if (!tableExists(table)) {
            return null;
        }
        List<T> list = new ArrayList<>();
        // Only the selector's entity type is used; its conditions, order and limit are not
        // applied, unlike xUtils, which runs the selector's own SQL.
        try (Cursor cursor = database.rawQuery("SELECT * FROM " + table.sqlName, null)) {
            while (cursor.moveToNext()) {
                list.add((T) table.read(cursor));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return list;
    }

    public long count(Class<?> entityType) throws DbException {
        Table table = new Table(entityType);
        return tableExists(table) ? DatabaseUtils.queryNumEntries(database, table.sqlName) : 0;
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities != null && !entities.isEmpty()) {
            write(() -> {
                for (Object entity : entities) {
                    save(entity, false);
                }
            });
        }
    }

    /** Inserts the bean, or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        write(() -> save(entity, true));
    }

    public void delete(Object entity) throws DbException {
        Table table = new Table(entity.getClass());
        if (tableExists(table)) {
            write(() -> database.delete(table.sqlName, quote(table.id.getName()) + "=?",
                    new String[]{String.valueOf(table.id.get(entity))}));
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        Table table = new Table(entityType);
        if (tableExists(table)) {
            write(() -> database.delete(table.sqlName, null, null));
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        String sqlName = new Table(entityType).sqlName;
        write(() -> database.execSQL("DROP TABLE IF EXISTS " + sqlName));
    }

    /** Drops every table of the database. */
    public void dropDb() throws DbException {
        write(() -> {
            List<String> names = new ArrayList<>();
            try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                    + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            }
            for (String name : names) {
                database.execSQL("DROP TABLE IF EXISTS " + quote(name));
            }
        });
    }

    public void execNonQuery(String sql) throws DbException {
        write(() -> database.execSQL(sql));
    }

    private interface Work {
        void run() throws Exception;
    }

    private void write(Work work) throws DbException {
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            work.run();
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    private void save(Object entity, boolean replace) throws Exception {
        Table table = new Table(entity.getClass());
        database.execSQL(table.createSql());
        ContentValues values = table.values(entity);
        long rowId = replace ? database.replaceOrThrow(table.sqlName, null, values)
                : database.insertOrThrow(table.sqlName, null, values);
        // Generated ids are written back into the bean here for saveAll as well as saveOrUpdate,
        // whereas xUtils's saveAll leaves them unset and only its binding save methods fill them
        // in.
        if (table.autoId && !values.containsKey(table.id.getName())) {
            Class<?> type = table.id.getType();
            table.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
    }

    private boolean tableExists(Table table) {
        return DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table.name}) > 0;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The columns of one bean class: its own and inherited fields of a simple type, neither static nor transient. */
    private static final class Table {

        final Class<?> type;
        final String name;
        final String sqlName;
        final Map<String, Field> columns = new LinkedHashMap<>();
        final Field id;
        final boolean autoId;

        Table(Class<?> type) throws DbException {
            this.type = type;
            name = TableUtils.getTableName(type);
            sqlName = quote(name);
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                            && SQL_TYPES.containsKey(field.getType()) && !columns.containsKey(field.getName())) {
                        field.setAccessible(true);
                        columns.put(field.getName(), field);
                    }
                }
            }
            // The key is found only by the field name here; an @Id annotation is not consulted,
            // unlike xUtils, which takes an annotated field first.
            id = columns.containsKey("id") ? columns.get("id") : columns.get("_id");
            if (id == null) {
                throw new DbException(type.getName() + " has no id field");
            }
            Class<?> idType = id.getType();
            autoId = (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class)
                    && !id.isAnnotationPresent(NoAutoIncrement.class);
        }

        String createSql() {
            StringJoiner definitions = new StringJoiner(", ", "CREATE TABLE IF NOT EXISTS " + sqlName + " (", ")");
            for (Field field : columns.values()) {
                definitions.add(quote(field.getName()) + " " + SQL_TYPES.get(field.getType())
                        + (field != id ? "" : autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY"));
            }
            return definitions.toString();
        }

        /** A generated id that is not set yet (null or 0) is left out, so SQLite assigns it. */
        ContentValues values(Object entity) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (Field field : columns.values()) {
                String column = field.getName();
                Object value = field.get(entity);
                if (value == null) {
                    if (field != id) {
                        values.putNull(column);
                    }
                } else if (field == id && autoId && ((Number) value).longValue() == 0) {
                    continue;
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Character || value instanceof String) {
                    values.put(column, value.toString());
                } else if (value instanceof byte[]) {
                    values.put(column, (byte[]) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
            return values;
        }

        Object read(Cursor cursor) throws ReflectiveOperationException {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (Field field : columns.values()) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                Object value;
                if (t == String.class) {
                    value = cursor.getString(index);
                } else if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == short.class || t == Short.class) {
                    value = cursor.getShort(index);
                } else if (t == byte.class || t == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == char.class || t == Character.class) {
                    value = cursor.getString(index).charAt(0);
                } else if (t == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else {
                    value = cursor.getBlob(index);
                }
                field.set(entity, value);
            }
            return entity;
        }
    }
}
