/*
 * Keeps a process-wide list of prompt playback records, each a timestamp and a file name, that
 * LocalTTsEngine appends to and clears. generateJsonObject serializes the list to a JSON array
 * whose start values are relative to the first record.
 */
package com.evvirio.apexvideorecord.tools;

import com.evvirio.apexvideorecord.model.RecordBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeRecordUtils {

    private final String TAG = "TimeRecordUtils";
    private final List<RecordBean> mRecordList;//记录了解说音频的片段播放信息
    private static TimeRecordUtils instance;

    public TimeRecordUtils() {
        mRecordList = new ArrayList<>();
    }

    /**
     * 以单例的方式获取
     */
    public static TimeRecordUtils getInstance() {
        if (null == instance) {
            synchronized (TimeRecordUtils.class) {
                if (null == instance) {
                    instance = new TimeRecordUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 添加时间相关数据
     *
     * @param audioStartLocationInVideo
     * @param fileName
     */
    public synchronized void putTime(long audioStartLocationInVideo, String fileName) {
        mRecordList.add(new RecordBean(audioStartLocationInVideo, fileName));
    }

    /**
     * 清空缓存数据
     */
    public void clearList() {
        if (mRecordList.size() > 0) {
            mRecordList.clear();
        }
    }

    /**
     * 组合json，每项形如
     * {"start":0,"from":0,"name":"1504075964744_1"},
     */
    public String generateJsonObject() {
        JSONArray populate = new JSONArray();
        // An empty list yields an empty string rather than "[]".
        if (mRecordList.size() == 0)
            return "";
        RecordBean recordBean1 = mRecordList.get(0);
        try {
            for (RecordBean recordBean : mRecordList) {
                JSONObject object = new JSONObject();
                // Offsets are taken from the first record: timestamps 1000, 4500 and 9000 give
                // starts of 0, 3500 and 8000, and from is always 0.
                object.put("start", recordBean.getAudioStartLocationInVideo() - recordBean1.getAudioStartLocationInVideo());
                object.put("from", 0);
                object.put("name", recordBean.getFileName());
                populate.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return populate.toString();
    }
}
