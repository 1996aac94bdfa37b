package com.prirara.moudle.statistics.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.moudle.statistics.log.LogUtils;

/**
 * Only logs lifecycle events. onCreate runs when the file is first created, and onOpen runs on
 * every open.
 */
public final class AppDatabase$Companion$buildDatabase$1 extends RoomDatabase.Callback {
	AppDatabase$Companion$buildDatabase$1() {
	}
	
	@Override
	public final void onCreate(SupportSQLiteDatabase db) {
		Intrinsics.checkParameterIsNotNull(db, "db");
		// The superclass is called before logging so Room's own handling runs first.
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
