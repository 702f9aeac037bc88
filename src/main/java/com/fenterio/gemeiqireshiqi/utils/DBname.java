/*
 * A SQLiteOpenHelper for the database file "DNAME" at version 1. On first open it creates table
 * DBNAME, keyed by did text with a non-null dname; onUpgrade does nothing.
 */
package com.fenterio.gemeiqireshiqi.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBname extends SQLiteOpenHelper {

	public DBname(Context context) {
		//参数：上下文、数据库文件的名字、一个可选的游标工厂(通常为null)、数据库版本号
		super(context,"DNAME",null,1);
	}
	
	//当第一次访问数据库时系统自动调用onCreate()来创建数据库，将传入的数据库对象赋给db参数
		@Override
		public void onCreate(SQLiteDatabase db) {
			//执行一条SQL语句，用于创建表
			db.execSQL("create table DBNAME(did text primary key,dname text not null)");
		}

		//当数据库版本号增加时系统自动调用该方法，参数为本地数据库版本和当前的版本号
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

}
