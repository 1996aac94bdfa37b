/*
 * Stores, deletes and reads rows of the SQLite table logs through Room, and maps each row to and
 * from LogBean. Writes go through prepared statements built once in the constructor, and each
 * write runs in its own transaction on the shared RoomDatabase. The list queries return LiveData
 * that registers an observer on logs and reruns its query after any write to that table.
 * queryStatFunc instead returns a plain Cursor, read once with no observer.
 */
package com.prirara.moudle.statistics.database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.prirara.moudle.statistics.model.LogBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Statistics3Dao_Impl implements Statistics3Dao {
  /**
   * Every statement, transaction and invalidation observer in this class goes through this one
   * database, so writes here reach the LiveData queries below through its invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT for LogBean and binds a bean's fields into its 24 parameters.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLogBean;

  /**
   * Holds the compiled DELETE by primary key, used only by deleteLogs.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLogBean;

  /**
   * Holds one compiled statement that deleteStat borrows and returns on each call, so it is not
   * prepared again every time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStat;

  public Statistics3Dao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogBean = new EntityInsertionAdapter<LogBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a bean that still has id 0 lets SQLite
        // choose the key when _id is the integer primary key. A nonzero id is inserted as given,
        // and OR ABORT makes a clash with an existing row throw and undo the statement.
        return "INSERT OR ABORT INTO `logs`(`_id`,`r0`,`r1`,`r2`,`r3`,`r4`,`r5`,`r6`,`r7`,`r8`,`r9`,`r10`,`r11`,`r12`,`r13`,`r14`,`r15`,`r16`,`r17`,`r18`,`r19`,`sid`,`ts`,`ver`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBean value) {
        // Parameter positions follow the column list: _id is 1, r0 to r19 are 2 to 21, sid is 22,
        // ts is 23 and ver is 24. Changing the column order in the query means changing every
        // index here.
        stmt.bindLong(1, value.getId());
        // Each nullable string is bound as NULL explicitly because Android's bindString rejects a
        // null value.
        if (value.getR0() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getR0());
        }
        if (value.getR1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getR1());
        }
        if (value.getR2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getR2());
        }
        if (value.getR3() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getR3());
        }
        if (value.getR4() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getR4());
        }
        if (value.getR5() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getR5());
        }
        if (value.getR6() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getR6());
        }
        if (value.getR7() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getR7());
        }
        if (value.getR8() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getR8());
        }
        if (value.getR9() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getR9());
        }
        if (value.getR10() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getR10());
        }
        if (value.getR11() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getR11());
        }
        if (value.getR12() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getR12());
        }
        if (value.getR13() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getR13());
        }
        if (value.getR14() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getR14());
        }
        if (value.getR15() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getR15());
        }
        if (value.getR16() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getR16());
        }
        if (value.getR17() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getR17());
        }
        if (value.getR18() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getR18());
        }
        if (value.getR19() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getR19());
        }
        if (value.getSid() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSid());
        }
        // The timestamp is a primitive long, so it has no null branch and always binds a number.
        stmt.bindLong(23, value.getTimestamp());
        if (value.getPkgVersion() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPkgVersion());
        }
      }
    };
    this.__deletionAdapterOfLogBean = new EntityDeletionOrUpdateAdapter<LogBean>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key takes part in the match. The other fields of the bean are ignored,
        // and an id with no row deletes nothing.
        return "DELETE FROM `logs` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteStat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose r4 equals 1 in a single statement, whatever its other columns
        // hold.
        final String _query = "DELETE FROM logs WHERE r4=1 ";
        return _query;
      }
    };
  }

  @Override
  public long insertLogs(LogBean bean) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls back. On success, endTransaction commits.
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row, which the caller can store back into the bean as its id.
      long _result = __insertionAdapterOfLogBean.insertAndReturnId(bean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLogs(List<LogBean> logBeans) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the DELETE once per bean and adds up the changed row counts. An empty
      // list gives 0, and beans whose ids have no row add nothing. All the deletes commit or roll
      // back together.
      _total += __deletionAdapterOfLogBean.handleMultiple(logBeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteStat() {
    // The statement is taken before the transaction and released in finally, after endTransaction,
    // so the next caller can reuse it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStat.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, for example 0 when no row has r4 equal to 1.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStat.release(_stmt);
    }
  }

  @Override
  public LiveData<List<LogBean>> queryLogs() {
    // The LIMIT caps the result at 2000 rows. With no ORDER BY, SQLite decides which rows those
    // are when more match.
    final String _sql = "SELECT * FROM logs WHERE r4=2 LIMIT 2000 ";
    // The query object is kept for as long as the LiveData lives, because compute may run it many
    // times. It is handed back only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on a background executor when the LiveData first becomes
    // active, and again after each invalidate().
    return new ComputableLiveData<List<LogBean>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LogBean> compute() {
        // The observer is created and registered only on the first compute. After that, any
        // committed write to logs calls invalidate(), which schedules a new compute and posts a
        // fresh list.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("logs") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addObserver(_observer);
        }
        // The cursor is closed in finally, so a failed column lookup or read still frees it.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if a column is missing from the result, so a table
          // without any of these columns makes compute fail instead of returning partial beans.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfExtra0 = _cursor.getColumnIndexOrThrow("r0");
          final int _cursorIndexOfExtra1 = _cursor.getColumnIndexOrThrow("r1");
          final int _cursorIndexOfExtra2 = _cursor.getColumnIndexOrThrow("r2");
          final int _cursorIndexOfExtra3 = _cursor.getColumnIndexOrThrow("r3");
          final int _cursorIndexOfExtra4 = _cursor.getColumnIndexOrThrow("r4");
          final int _cursorIndexOfExtra5 = _cursor.getColumnIndexOrThrow("r5");
          final int _cursorIndexOfExtra6 = _cursor.getColumnIndexOrThrow("r6");
          final int _cursorIndexOfExtra7 = _cursor.getColumnIndexOrThrow("r7");
          final int _cursorIndexOfExtra8 = _cursor.getColumnIndexOrThrow("r8");
          final int _cursorIndexOfExtra9 = _cursor.getColumnIndexOrThrow("r9");
          final int _cursorIndexOfExtra10 = _cursor.getColumnIndexOrThrow("r10");
          final int _cursorIndexOfExtra11 = _cursor.getColumnIndexOrThrow("r11");
          final int _cursorIndexOfExtra12 = _cursor.getColumnIndexOrThrow("r12");
          final int _cursorIndexOfExtra13 = _cursor.getColumnIndexOrThrow("r13");
          final int _cursorIndexOfExtra14 = _cursor.getColumnIndexOrThrow("r14");
          final int _cursorIndexOfExtra15 = _cursor.getColumnIndexOrThrow("r15");
          final int _cursorIndexOfExtra16 = _cursor.getColumnIndexOrThrow("r16");
          final int _cursorIndexOfExtra17 = _cursor.getColumnIndexOrThrow("r17");
          final int _cursorIndexOfExtra18 = _cursor.getColumnIndexOrThrow("r18");
          final int _cursorIndexOfExtra19 = _cursor.getColumnIndexOrThrow("r19");
          final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("ts");
          final int _cursorIndexOfPkgVersion = _cursor.getColumnIndexOrThrow("ver");
          // The list is sized from the row count up front. A table with no matching rows yields an
          // empty list, never null.
          final List<LogBean> _result = new ArrayList<LogBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpSid;
            _tmpSid = _cursor.getString(_cursorIndexOfSid);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpPkgVersion;
            _tmpPkgVersion = _cursor.getString(_cursorIndexOfPkgVersion);
            final LogBean _item;
            // sid, ts and ver are passed through the constructor, while _id and r0 to r19 are set
            // afterwards through setters.
            _item = new LogBean(_tmpSid,_tmpTimestamp,_tmpPkgVersion);
            final long _tmpId;
            // The stored id is copied into the bean, so a bean from this list can be passed to
            // deleteLogs to remove its row.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpExtra0;
            // A NULL column comes back from getString as null, so the matching bean field is null.
            _tmpExtra0 = _cursor.getString(_cursorIndexOfExtra0);
            _item.setR0(_tmpExtra0);
            final String _tmpExtra1;
            _tmpExtra1 = _cursor.getString(_cursorIndexOfExtra1);
            _item.setR1(_tmpExtra1);
            final String _tmpExtra2;
            _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra2);
            _item.setR2(_tmpExtra2);
            final String _tmpExtra3;
            _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
            _item.setR3(_tmpExtra3);
            final String _tmpExtra4;
            _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
            _item.setR4(_tmpExtra4);
            final String _tmpExtra5;
            _tmpExtra5 = _cursor.getString(_cursorIndexOfExtra5);
            _item.setR5(_tmpExtra5);
            final String _tmpExtra6;
            _tmpExtra6 = _cursor.getString(_cursorIndexOfExtra6);
            _item.setR6(_tmpExtra6);
            final String _tmpExtra7;
            _tmpExtra7 = _cursor.getString(_cursorIndexOfExtra7);
            _item.setR7(_tmpExtra7);
            final String _tmpExtra8;
            _tmpExtra8 = _cursor.getString(_cursorIndexOfExtra8);
            _item.setR8(_tmpExtra8);
            final String _tmpExtra9;
            _tmpExtra9 = _cursor.getString(_cursorIndexOfExtra9);
            _item.setR9(_tmpExtra9);
            final String _tmpExtra10;
            _tmpExtra10 = _cursor.getString(_cursorIndexOfExtra10);
            _item.setR10(_tmpExtra10);
            final String _tmpExtra11;
            _tmpExtra11 = _cursor.getString(_cursorIndexOfExtra11);
            _item.setR11(_tmpExtra11);
            final String _tmpExtra12;
            _tmpExtra12 = _cursor.getString(_cursorIndexOfExtra12);
            _item.setR12(_tmpExtra12);
            final String _tmpExtra13;
            _tmpExtra13 = _cursor.getString(_cursorIndexOfExtra13);
            _item.setR13(_tmpExtra13);
            final String _tmpExtra14;
            _tmpExtra14 = _cursor.getString(_cursorIndexOfExtra14);
            _item.setR14(_tmpExtra14);
            final String _tmpExtra15;
            _tmpExtra15 = _cursor.getString(_cursorIndexOfExtra15);
            _item.setR15(_tmpExtra15);
            final String _tmpExtra16;
            _tmpExtra16 = _cursor.getString(_cursorIndexOfExtra16);
            _item.setR16(_tmpExtra16);
            final String _tmpExtra17;
            _tmpExtra17 = _cursor.getString(_cursorIndexOfExtra17);
            _item.setR17(_tmpExtra17);
            final String _tmpExtra18;
            _tmpExtra18 = _cursor.getString(_cursorIndexOfExtra18);
            _item.setR18(_tmpExtra18);
            final String _tmpExtra19;
            _tmpExtra19 = _cursor.getString(_cursorIndexOfExtra19);
            _item.setR19(_tmpExtra19);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this object is garbage collected, since compute
        // needs it for every rerun.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Cursor queryStatFunc() {
    // The caller owns the returned cursor and must close it. count(r0) counts only non-null r0
    // values in each sid group, so three rows for one sid with one NULL r0 give 2. Rows with a
    // NULL sid form one group of their own. The result is read once and is not refreshed on later
    // writes.
    final String _sql = "SELECT sid , count(r0)  FROM logs WHERE r4=1 GROUP BY sid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public LiveData<List<String>> queryPkgVersion() {
    // GROUP BY returns each distinct ver once among rows whose r4 equals 2. All rows with a NULL
    // ver collapse into a single null entry.
    final String _sql = "SELECT ver FROM logs WHERE r4=2 GROUP BY ver ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<String>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<String> compute() {
        // The same lazy, one-time observer registration as in queryLogs, so the version list
        // refreshes after writes to logs.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("logs") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Index 0 is ver, the only selected column. A NULL ver is added to the list as null.
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<LogBean>> queryByVersion(String version) {
    // Unlike queryLogs, this query has no LIMIT, so every matching row is loaded into memory on
    // each compute.
    final String _sql = "SELECT * FROM logs WHERE r4=2 and ver=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The query has one placeholder, bound once here and reused unchanged on every rerun of
    // compute.
    int _argIndex = 1;
    // A null version is bound as NULL, and ver = NULL is never true in SQL, so that call yields an
    // empty list even when rows with NULL ver exist.
    if (version == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, version);
    }
    return new ComputableLiveData<List<LogBean>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LogBean> compute() {
        // Registered on the first compute only. Later writes to logs rerun the query with the same
        // bound version.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("logs") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addObserver(_observer);
        }
        // The cursor is closed in finally, so it is freed even when mapping a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfExtra0 = _cursor.getColumnIndexOrThrow("r0");
          final int _cursorIndexOfExtra1 = _cursor.getColumnIndexOrThrow("r1");
          final int _cursorIndexOfExtra2 = _cursor.getColumnIndexOrThrow("r2");
          final int _cursorIndexOfExtra3 = _cursor.getColumnIndexOrThrow("r3");
          final int _cursorIndexOfExtra4 = _cursor.getColumnIndexOrThrow("r4");
          final int _cursorIndexOfExtra5 = _cursor.getColumnIndexOrThrow("r5");
          final int _cursorIndexOfExtra6 = _cursor.getColumnIndexOrThrow("r6");
          final int _cursorIndexOfExtra7 = _cursor.getColumnIndexOrThrow("r7");
          final int _cursorIndexOfExtra8 = _cursor.getColumnIndexOrThrow("r8");
          final int _cursorIndexOfExtra9 = _cursor.getColumnIndexOrThrow("r9");
          final int _cursorIndexOfExtra10 = _cursor.getColumnIndexOrThrow("r10");
          final int _cursorIndexOfExtra11 = _cursor.getColumnIndexOrThrow("r11");
          final int _cursorIndexOfExtra12 = _cursor.getColumnIndexOrThrow("r12");
          final int _cursorIndexOfExtra13 = _cursor.getColumnIndexOrThrow("r13");
          final int _cursorIndexOfExtra14 = _cursor.getColumnIndexOrThrow("r14");
          final int _cursorIndexOfExtra15 = _cursor.getColumnIndexOrThrow("r15");
          final int _cursorIndexOfExtra16 = _cursor.getColumnIndexOrThrow("r16");
          final int _cursorIndexOfExtra17 = _cursor.getColumnIndexOrThrow("r17");
          final int _cursorIndexOfExtra18 = _cursor.getColumnIndexOrThrow("r18");
          final int _cursorIndexOfExtra19 = _cursor.getColumnIndexOrThrow("r19");
          final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("ts");
          final int _cursorIndexOfPkgVersion = _cursor.getColumnIndexOrThrow("ver");
          // When no row has this version, or the version is null, the result is an empty list.
          final List<LogBean> _result = new ArrayList<LogBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpSid;
            _tmpSid = _cursor.getString(_cursorIndexOfSid);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpPkgVersion;
            _tmpPkgVersion = _cursor.getString(_cursorIndexOfPkgVersion);
            final LogBean _item;
            // Each row becomes a new LogBean, built from sid, ts and ver, with the id and r0 to
            // r19 set next.
            _item = new LogBean(_tmpSid,_tmpTimestamp,_tmpPkgVersion);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpExtra0;
            _tmpExtra0 = _cursor.getString(_cursorIndexOfExtra0);
            _item.setR0(_tmpExtra0);
            final String _tmpExtra1;
            _tmpExtra1 = _cursor.getString(_cursorIndexOfExtra1);
            _item.setR1(_tmpExtra1);
            final String _tmpExtra2;
            _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra2);
            _item.setR2(_tmpExtra2);
            final String _tmpExtra3;
            _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
            _item.setR3(_tmpExtra3);
            final String _tmpExtra4;
            _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
            _item.setR4(_tmpExtra4);
            final String _tmpExtra5;
            _tmpExtra5 = _cursor.getString(_cursorIndexOfExtra5);
            _item.setR5(_tmpExtra5);
            final String _tmpExtra6;
            _tmpExtra6 = _cursor.getString(_cursorIndexOfExtra6);
            _item.setR6(_tmpExtra6);
            final String _tmpExtra7;
            _tmpExtra7 = _cursor.getString(_cursorIndexOfExtra7);
            _item.setR7(_tmpExtra7);
            final String _tmpExtra8;
            _tmpExtra8 = _cursor.getString(_cursorIndexOfExtra8);
            _item.setR8(_tmpExtra8);
            final String _tmpExtra9;
            _tmpExtra9 = _cursor.getString(_cursorIndexOfExtra9);
            _item.setR9(_tmpExtra9);
            final String _tmpExtra10;
            _tmpExtra10 = _cursor.getString(_cursorIndexOfExtra10);
            _item.setR10(_tmpExtra10);
            final String _tmpExtra11;
            _tmpExtra11 = _cursor.getString(_cursorIndexOfExtra11);
            _item.setR11(_tmpExtra11);
            final String _tmpExtra12;
            _tmpExtra12 = _cursor.getString(_cursorIndexOfExtra12);
            _item.setR12(_tmpExtra12);
            final String _tmpExtra13;
            _tmpExtra13 = _cursor.getString(_cursorIndexOfExtra13);
            _item.setR13(_tmpExtra13);
            final String _tmpExtra14;
            _tmpExtra14 = _cursor.getString(_cursorIndexOfExtra14);
            _item.setR14(_tmpExtra14);
            final String _tmpExtra15;
            _tmpExtra15 = _cursor.getString(_cursorIndexOfExtra15);
            _item.setR15(_tmpExtra15);
            final String _tmpExtra16;
            _tmpExtra16 = _cursor.getString(_cursorIndexOfExtra16);
            _item.setR16(_tmpExtra16);
            final String _tmpExtra17;
            _tmpExtra17 = _cursor.getString(_cursorIndexOfExtra17);
            _item.setR17(_tmpExtra17);
            final String _tmpExtra18;
            _tmpExtra18 = _cursor.getString(_cursorIndexOfExtra18);
            _item.setR18(_tmpExtra18);
            final String _tmpExtra19;
            _tmpExtra19 = _cursor.getString(_cursorIndexOfExtra19);
            _item.setR19(_tmpExtra19);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query that holds the bound version once this object is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
