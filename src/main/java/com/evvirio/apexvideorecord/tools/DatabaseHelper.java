/*
 * Opens the order.db SQLite database, which holds a single note table of text columns keyed by an
 * autoincrement _id.
 */
package com.evvirio.apexvideorecord.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


    private static final String DB_NAME = "order.db";//数据库名称
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened.
     */
    private final static int VERSION = 3;

    /**
     * 建表语句
     */
    private static final String CREATE_TABLE_NOTE = "CREATE TABLE note(_id integer primary key autoincrement,orderNo text,serialNo text,syhs text,hs text,detectedErrorMaxNum text,aiTipsConfig text,frequency text,aiTimeOut text,answerRetryTimes text,maxWrongAnswerCount text,fileUrl text,startTime text,endTime text,answerText text,recordTimePoint text,faceDetectedErrorCount text,watermark text)";


    private static final String DROP_TABLE_NOTE = "drop table if exists note";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_NOTE);
    }

    /**
     * An upgrade keeps no data: every row is discarded because the table is dropped and rebuilt
     * from CREATE_TABLE_NOTE, and the transaction makes both statements commit together.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 升级数据库。使用事务执行
        db.beginTransaction();

        db.execSQL(DROP_TABLE_NOTE);

        db.execSQL(CREATE_TABLE_NOTE);

        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
