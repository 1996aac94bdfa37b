/*
 * Declares the Room database that owns the statistics DAO and hands out one shared instance per
 * process. Companion.getInstance uses double-checked locking on the volatile field, so only the
 * first caller builds the database, with the context it passed and the name from ConstantsKt.
 * LoggingCallback is attached at build time and logs when the database file is created and each
 * time it is opened.
 */
package com.prirara.moudle.statistics.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.prirara.moudle.statistics.log.LogUtils;
import com.prirara.moudle.statistics.model.ConstantsKt;

public abstract class AppDatabase extends RoomDatabase {
	/**
	 * volatile lets the unlocked read in getInstance see a fully built instance published by
	 * another thread.
	 */
	private static volatile AppDatabase instance;
	public static final AppDatabase.Companion Companion = new AppDatabase.Companion(null);
	
	public abstract Statistics3Dao statisticsDao();
	
	public static final class Companion {
		public final AppDatabase getInstance(Context context) {
			Intrinsics.checkParameterIsNotNull(context, "context");
			// Fast path without the lock; the field is read again inside the lock so two racing
			// callers cannot both build a database.
			AppDatabase tempInstance = AppDatabase.instance;
			if (tempInstance == null) {
				AppDatabase newInstance;
				synchronized (this) {
					newInstance = AppDatabase.instance;
					if (newInstance == null) {
						newInstance = AppDatabase.Companion.buildDatabase(context);
						AppDatabase.instance = newInstance;
					}
				}
				return newInstance;
			}
			return tempInstance;
		}
		
		private final AppDatabase buildDatabase(Context context) {
			// Registering LoggingCallback here puts it in the callback list that the open helper
			// walks on create and open.
			AppDatabase database = Room.databaseBuilder(context, AppDatabase.class, ConstantsKt.DATABASE_NAME)
					.addCallback(new LoggingCallback())
					.build();
			Intrinsics.checkExpressionValueIsNotNull(database, "Room.databaseBuilder(con\u2026\n                .build()");
			return database;
		}
		
		private Companion() {
		}
		
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
	
	public static final class LoggingCallback extends RoomDatabase.Callback {
		LoggingCallback() {
		}
		
		@Override
		public final void onCreate(SupportSQLiteDatabase db) {
			Intrinsics.checkParameterIsNotNull(db, "db");
			super.onCreate(db);
			LogUtils.INSTANCE.d("onCreate");
		}
		
		@Override
		public final void onOpen(SupportSQLiteDatabase db) {
			Intrinsics.checkParameterIsNotNull(db, "db");
			super.onOpen(db);
			LogUtils.INSTANCE.d("onOpen");
		}
	}
}
