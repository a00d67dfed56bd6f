/*
 * Caches one string under concernData in the dadaConcernData preferences file and reports when it
 * is stale.
 */
package com.talbetor.cache;

import android.content.Context;

import java.util.HashMap;

public class DadaConcernCache extends DadaCache {
    public DadaConcernCache(Context context) {
        super(context);
        getCache("dadaConcernData");
    }

    public void saveConcernData(String c) {
        HashMap<String, String> home = new HashMap<String, String>();
        home.put("concernData", c);
        // Stores a time length of 600 minutes (36,000,000 ms); checkIs uses its own 10-minute
        // limit instead.
        save(home, 600 * 60 * 1000);
    }

    public String getConcernData() {
        String c = getContent("concernData");
        if (c == null) {
            c = "";
        }
        return c;
    }

    public boolean checkIs() {
        long createTime = cache.getLong("createTime", 0);
        long currentTime = System.currentTimeMillis();
        // Stale if never saved or older than 10 minutes: saved at 1,000,000 ms and checked at
        // 1,700,000 ms gives 700,000 > 600,000, so true.
        if (createTime == 0 || currentTime - createTime > 10 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
