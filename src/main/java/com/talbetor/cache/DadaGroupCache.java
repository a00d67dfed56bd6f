/*
 * Caches one string under groupData in the dadaGroupData preferences file and reports when it is
 * stale.
 */
package com.talbetor.cache;

import android.content.Context;

import java.util.HashMap;

public class DadaGroupCache extends DadaCache {

    public DadaGroupCache(Context context) {
        super(context);
        getCache("dadaGroupData");
    }

    public void saveGroupData(String c) {
        HashMap<String, String> home = new HashMap<String, String>();
        home.put("groupData", c);
        // Stores timeLength as 600 minutes (36,000,000 ms); freshness is decided by checkIs's
        // 10-minute limit instead.
        save(home, 600 * 60 * 1000);
    }

    public String getGroupData() {
        String c = getContent("groupData");
        if (c == null) {
            c = "";
        }
        return c;
    }

    public boolean checkIs() {
        long createTime = cache.getLong("createTime", 0);
        long currentTime = System.currentTimeMillis();
        // Stale when createTime is 0 or the age exceeds 600,000 ms: saved at 0 + 5,000 and checked
        // at 700,000 gives 695,000, so true.
        if (createTime == 0 || currentTime - createTime > 10 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
