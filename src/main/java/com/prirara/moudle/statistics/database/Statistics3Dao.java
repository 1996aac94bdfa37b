/*
 * Lists the insert, delete and query operations on logged statistics; three queries return
 * LiveData and one returns a raw Cursor.
 */
package com.prirara.moudle.statistics.database;

import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.prirara.moudle.statistics.model.LogBean;

import java.util.List;

public interface Statistics3Dao {
	long insertLogs(LogBean log);
	
	int deleteLogs(List<LogBean> logs);
	
	LiveData<List<LogBean>> queryLogs();
	
	LiveData<List<LogBean>> queryByVersion(String version);
	
	int deleteStat();
	
	Cursor queryStatFunc();
	
	LiveData<List<String>> queryPkgVersion();
}
