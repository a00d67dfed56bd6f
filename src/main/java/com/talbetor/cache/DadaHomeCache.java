/*
 * Caches one string under homeData in the dadaHome preferences file; its staleness limit is
 * shorter than most sibling caches.
 */
package com.talbetor.cache;

import android.content.Context;

import java.util.HashMap;

public class DadaHomeCache extends DadaCache {
    public DadaHomeCache(Context context) {
        super(context);
        getCache("dadaHome");
    }

    public void saveHomeData(String c) {
        HashMap<String, String> home = new HashMap<String, String>();
        home.put("homeData", c);
        // Records timeLength as 36,000,000 ms, but checkIs does not consult it.
        save(home, 600 * 60 * 1000);
    }

    public String getHomeData() {
        String c = getContent("homeData");
        if (c == null) {
            c = "";
        }
        return c;
    }

    public boolean checkIs() {
        long createTime = cache.getLong("createTime", 0);
        long currentTime = System.currentTimeMillis();
        // Stale after 2 minutes (120,000 ms): data saved at 10,000 and checked at 140,000 is
        // 130,000 old, so true.
        if (createTime == 0 || currentTime - createTime > 2 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
