/*
 * Wraps one SharedPreferences file as a string cache with write timestamps. getCache must be
 * called with a file name before any other method, because cache stays null until then. save
 * writes every entry plus timeLength and createTime in one commit, and subclasses read those
 * values to judge staleness.
 */
package com.talbetor.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DadaCache {
    public SharedPreferences cache;
    public Context context;

    public DadaCache(Context context) {
        this.context = context;
    }

    /**
     * Returns this so opening a file can be chained with a read or write.
     */
    public DadaCache getCache(String cachename) {
        cache = context.getSharedPreferences(cachename, Context.MODE_PRIVATE);
        return this;
    }


    public String getContent(String key) {
        // A key that was never saved reads as "".
        String content = cache.getString(key, "");
        return content;
    }


    public void save(HashMap<String, String> map, int timeLong) {
        // A null map writes nothing, not even the timestamps.
        if (map != null) {
            SharedPreferences.Editor editor = cache.edit();
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String content = entry.getValue();
                editor.putString(key, content);
            }
            editor.putLong("timeLength", timeLong);
            long createTime = Calendar.getInstance().getTimeInMillis();
            editor.putLong("createTime", createTime);
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    /**
     * Also removes createTime and timeLength, so subclasses treat the cache as never saved.
     */
    public void clear() {
        SharedPreferences.Editor edit = cache.edit();
        edit.clear();
        edit.commit();
    }
}
