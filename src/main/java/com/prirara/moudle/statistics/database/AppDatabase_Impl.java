/*
 * Implements AppDatabase on Room's open-helper machinery. The delegate creates the logs table at
 * schema version 1 with 24 NOT NULL columns: an autoincrement _id, text columns r0 to r19, sid, ts
 * and ver. It also records the schema identity in room_master_table. After a migration it rebuilds
 * the expected table description and throws if the table on disk differs. It keeps mDatabase,
 * starts the invalidation tracker on open, forwards create and open events to registered
 * callbacks, wipes the table on request and lazily creates one shared DAO.
 */
package com.prirara.moudle.statistics.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
	/**
	 * volatile supports the double-checked creation in statisticsDao.
	 */
	private volatile Statistics3Dao _statistics3Dao;
	
	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration0) {
		// 1 is the schema version; the two hash strings passed after the delegate are what
		// RoomOpenHelper checks the stored identity against, and the first equals the one written
		// below.
		final RoomOpenHelper openHelper = new RoomOpenHelper(configuration0, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// Every column is NOT NULL, so an insert that leaves any field null fails.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `logs` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `r0` TEXT NOT NULL, `r1` TEXT NOT NULL, `r2` TEXT NOT NULL, `r3` TEXT NOT NULL, `r4` TEXT NOT NULL, `r5` TEXT NOT NULL, `r6` TEXT NOT NULL, `r7` TEXT NOT NULL, `r8` TEXT NOT NULL, `r9` TEXT NOT NULL, `r10` TEXT NOT NULL, `r11` TEXT NOT NULL, `r12` TEXT NOT NULL, `r13` TEXT NOT NULL, `r14` TEXT NOT NULL, `r15` TEXT NOT NULL, `r16` TEXT NOT NULL, `r17` TEXT NOT NULL, `r18` TEXT NOT NULL, `r19` TEXT NOT NULL, `sid` TEXT NOT NULL, `ts` INTEGER NOT NULL, `ver` TEXT NOT NULL)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// INSERT OR REPLACE on the fixed id keeps room_master_table at a single row.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9bc0f79d98491e3737e85679793d7e8d\")");
			}
			
			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Only logs is dropped; room_master_table is left in place.
				_db.execSQL("DROP TABLE IF EXISTS `logs`");
			}
			
			@Override
			protected void onCreate(SupportSQLiteDatabase _db) {
				// mCallbacks includes the LoggingCallback added in AppDatabase.buildDatabase.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}
			
			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// mDatabase is set before the tracker and callbacks run, so both see the open
				// database.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}
			
			@Override
			protected void validateMigration(SupportSQLiteDatabase _db) {
				// Sized for the 24 columns; the last Column argument is the primary-key position,
				// 1 for _id and 0 for all others.
				final HashMap<String, TableInfo.Column> _columnsLogs = new HashMap<String, TableInfo.Column>(24);
				_columnsLogs.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
				_columnsLogs.put("r0", new TableInfo.Column("r0", "TEXT", true, 0));
				_columnsLogs.put("r1", new TableInfo.Column("r1", "TEXT", true, 0));
				_columnsLogs.put("r2", new TableInfo.Column("r2", "TEXT", true, 0));
				_columnsLogs.put("r3", new TableInfo.Column("r3", "TEXT", true, 0));
				_columnsLogs.put("r4", new TableInfo.Column("r4", "TEXT", true, 0));
				_columnsLogs.put("r5", new TableInfo.Column("r5", "TEXT", true, 0));
				_columnsLogs.put("r6", new TableInfo.Column("r6", "TEXT", true, 0));
				_columnsLogs.put("r7", new TableInfo.Column("r7", "TEXT", true, 0));
				_columnsLogs.put("r8", new TableInfo.Column("r8", "TEXT", true, 0));
				_columnsLogs.put("r9", new TableInfo.Column("r9", "TEXT", true, 0));
				_columnsLogs.put("r10", new TableInfo.Column("r10", "TEXT", true, 0));
				_columnsLogs.put("r11", new TableInfo.Column("r11", "TEXT", true, 0));
				_columnsLogs.put("r12", new TableInfo.Column("r12", "TEXT", true, 0));
				_columnsLogs.put("r13", new TableInfo.Column("r13", "TEXT", true, 0));
				_columnsLogs.put("r14", new TableInfo.Column("r14", "TEXT", true, 0));
				_columnsLogs.put("r15", new TableInfo.Column("r15", "TEXT", true, 0));
				_columnsLogs.put("r16", new TableInfo.Column("r16", "TEXT", true, 0));
				_columnsLogs.put("r17", new TableInfo.Column("r17", "TEXT", true, 0));
				_columnsLogs.put("r18", new TableInfo.Column("r18", "TEXT", true, 0));
				_columnsLogs.put("r19", new TableInfo.Column("r19", "TEXT", true, 0));
				_columnsLogs.put("sid", new TableInfo.Column("sid", "TEXT", true, 0));
				_columnsLogs.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
				_columnsLogs.put("ver", new TableInfo.Column("ver", "TEXT", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysLogs = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesLogs = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoLogs = new TableInfo("logs", _columnsLogs, _foreignKeysLogs, _indicesLogs);
				// Any difference in columns, types, nullability, keys or indices makes the
				// comparison fail and throws with both descriptions.
				final TableInfo _existingLogs = TableInfo.read(_db, "logs");
				if (! _infoLogs.equals(_existingLogs)) {
					throw new IllegalStateException("Migration didn't properly handle logs(com.prirara.moudle.statistics.model.LogBean).\n"
						+ " Expected:\n" + _infoLogs + "\n"
						+ " Found:\n" + _existingLogs);
				}
			}
		}, "9bc0f79d98491e3737e85679793d7e8d", "4095437cfb9543a1b10436518e8c02da");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration0.context)
			.name(configuration0.name)
			.callback(openHelper)
			.build();
		// The helper comes from the factory in the configuration, with openHelper as its callback,
		// so the delegate above drives create, open and migration.
		final SupportSQLiteOpenHelper _helper = configuration0.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}
	
	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// Tracks logs so observable queries on that table are notified of changes.
		return new InvalidationTracker(this, "logs");
	}
	
	@Override
	public void clearAllTables() {
		// Throws when called on the main thread.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			_db.execSQL("DELETE FROM `logs`");
			super.setTransactionSuccessful();
		} finally {
			// The transaction is ended even if the delete fails; the WAL checkpoint and VACUUM run
			// after it because VACUUM cannot run inside a transaction, and VACUUM runs only when
			// write-ahead logging is off.
			super.endTransaction();
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.isWriteAheadLoggingEnabled()) {
				_db.execSQL("VACUUM");
			}
		}
	}
	
	@Override
	public Statistics3Dao statisticsDao() {
		// Double-checked creation so every caller shares one Statistics3Dao_Impl bound to this
		// database.
		if (_statistics3Dao != null) {
			return _statistics3Dao;
		} else {
			synchronized(this) {
				if(_statistics3Dao == null) {
					_statistics3Dao = new Statistics3Dao_Impl(this);
				}
				return _statistics3Dao;
			}
		}
	}
}
