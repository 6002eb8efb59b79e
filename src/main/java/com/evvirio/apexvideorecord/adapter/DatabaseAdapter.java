/*
 * Stores OrderModel records in a SQLite table named note, keyed by serialNo, through a
 * DatabaseHelper. Every method opens its own connection and closes it before returning, so callers
 * never hold a database handle between calls. create inserts a row only when findBySerialNo finds
 * none for that serial number. update later overwrites the recording result columns of that row.
 * The two delete methods remove either the rows with one serial number or every row except that
 * serial number.
 */
package com.evvirio.apexvideorecord.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvirio.apexvideorecord.model.OrderModel;
import com.evvirio.apexvideorecord.tools.DatabaseHelper;

public class DatabaseAdapter {

    private final DatabaseHelper dbHelper;

    public DatabaseAdapter(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * findBySerialNo opens and closes its own readable connection before this method opens a
     * writable one, so an existing serial number makes the call a silent no-op. The 17 values in
     * args must stay in the same order as the 17 columns and placeholders in the insert.
     */
    public void create(OrderModel orderModel) {
        if(findBySerialNo(orderModel.getSerialNo()) == null) {
            Object[] args = new Object[]{orderModel.getOrderNo(), orderModel.getSerialNo(),
                    orderModel.getSyhs(), orderModel.getHs(), orderModel.getDetectedErrorMaxNum(),orderModel.getAiTipsConfig(),orderModel.getFrequency(),orderModel.getAiTimeOut(),
                    orderModel.getAnswerRetryTimes(),orderModel.getMaxWrongAnswerCount(),orderModel.getFileUrl(),orderModel.getStartTime(),orderModel.getEndTime(),orderModel.getAnswerText(),
                    orderModel.getRecordTimePoint(),orderModel.getFaceDetectErrorCount(),orderModel.getWatermark()};
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into note(orderNo,serialNo,syhs,hs,detectedErrorMaxNum,aiTipsConfig ,frequency,aiTimeOut,answerRetryTimes,maxWrongAnswerCount,fileUrl,startTime,endTime,answerText,recordTimePoint,faceDetectedErrorCount,watermark)" +
                    "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
            db.close();
        }
    }

    /**
     * Deletes only the rows whose serialNo equals the model's serial number, and leaves all other
     * rows in place.
     */
    public void removeDataExceptTest(OrderModel orderModel) {
        Object[] args = new Object[]{orderModel.getSerialNo()};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from note where serialNo = ?", args);
        db.close();
    }

    /**
     * Writes only the seven result columns. The configuration columns set by create keep their
     * inserted values. The last argument feeds the where clause, so it must stay after the seven
     * values. If no row has that serialNo, nothing changes and no error is raised.
     */
    public void update(OrderModel orderModel) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        db.execSQL("update note set fileUrl= ?, startTime= ?,endTime= ? ,answerText=?,recordTimePoint=?,faceDetectedErrorCount =?,watermark=? where serialNo = ?",
                new Object[]{orderModel.getFileUrl(),orderModel.getStartTime(),orderModel.getEndTime(),orderModel.getAnswerText(),orderModel.getRecordTimePoint(),
                        orderModel.getFaceDetectErrorCount(),orderModel.getWatermark(),orderModel.getSerialNo()});
        // Marking the transaction successful before endTransaction commits the update; without
        // this call, endTransaction would roll it back.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    /**
     * Returns null when no row matches. If several rows share the serial number, only the first
     * one the cursor yields is read. getColumnIndexOrThrow throws if a column name is missing from
     * the table.
     */
    public OrderModel findBySerialNo(String serialNo) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from note where serialNo = ?", new String[]{serialNo});
        OrderModel orderModel = null;
        if (cursor.moveToNext()) {
            orderModel = new OrderModel();
            orderModel.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            orderModel.setOrderNo(cursor.getString(cursor.getColumnIndexOrThrow("orderNo")));
            orderModel.setSerialNo(cursor.getString(cursor.getColumnIndexOrThrow("serialNo")));
            orderModel.setSyhs(cursor.getString(cursor.getColumnIndexOrThrow("syhs")));
            orderModel.setHs(cursor.getString(cursor.getColumnIndexOrThrow("hs")));

            orderModel.setDetectedErrorMaxNum(cursor.getString(cursor.getColumnIndexOrThrow("detectedErrorMaxNum")));
            orderModel.setAiTipsConfig(cursor.getString(cursor.getColumnIndexOrThrow("aiTipsConfig")));
            orderModel.setFrequency(cursor.getInt(cursor.getColumnIndexOrThrow("frequency")));
            orderModel.setAiTimeOut(cursor.getInt(cursor.getColumnIndexOrThrow("aiTimeOut")));
            orderModel.setAnswerRetryTimes(cursor.getInt(cursor.getColumnIndexOrThrow("answerRetryTimes")));
            orderModel.setMaxWrongAnswerCount(cursor.getInt(cursor.getColumnIndexOrThrow("maxWrongAnswerCount")));

            orderModel.setFileUrl(cursor.getString(cursor.getColumnIndexOrThrow("fileUrl")));
            orderModel.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("startTime")));
            orderModel.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("endTime")));
            orderModel.setAnswerText(cursor.getString(cursor.getColumnIndexOrThrow("answerText")));
            orderModel.setRecordTimePoint(cursor.getString(cursor.getColumnIndexOrThrow("recordTimePoint")));
            orderModel.setFaceDetectErrorCount(cursor.getString(cursor.getColumnIndexOrThrow("faceDetectedErrorCount")));
            orderModel.setWatermark(cursor.getString(cursor.getColumnIndexOrThrow("watermark")));

        }
        cursor.close();
        db.close();
        return orderModel;
    }


    /**
     * Keeps only the rows for the given serial number and deletes every other row in the table,
     * inside one committed transaction.
     */
    public void deleteUnUsedFiles(String serialNo) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        db.execSQL("delete from note where serialNo <> ?",new String[]{serialNo});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


}
