/*
 * Lazily opens a single xUtils DbUtils for "wufu.db", using App.dbVersion as the schema version
 * and enabling transactions. The upgrade listener discards stored data instead of migrating it.
 */
package com.fentaren.o2o.newo2o.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;

public class DbManager {
	private static final String dbPath = null;
	private static final String DB_NAME = "wufu.db";
	/**
	 * The version is copied once, when this class is first loaded, so later changes to
	 * App.dbVersion do not affect it.
	 */
	private static final int DB_VERSION = App.dbVersion;
	private static DbUtils dbUtils = null;

	private DbManager() {
	}

	public static DbUtils getDbUtils() {
		if (dbUtils == null) {
			dbUtils = DbUtils
					.create(App.getApplication(), dbPath, DB_NAME, DB_VERSION,
							new DbUpgradeListener());
			configDb();
		}
		return dbUtils;
	}

	private static void configDb() {
		dbUtils.configAllowTransaction(true);
	}

	static class DbUpgradeListener implements DbUtils.DbUpgradeListener {
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			// When the version rises, the whole database is dropped. The ProductBean table is then
			// dropped on every upgrade callback. Errors are printed, not rethrown.
			if (newVersion > oldVersion) {
				try {
					db.dropDb();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			try {
				db.dropTable(ProductBean.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}
