/*
 * Caches one string under fansData in the dadaFansData preferences file and reports when it is
 * stale.
 */
package com.talbetor.cache;

import android.content.Context;

import java.util.HashMap;

public class DadaFansCache  extends DadaCache{

    public DadaFansCache(Context context) {
        super(context);
        getCache("dadaFansData");
    }

    public void saveFansData(String c) {
        HashMap<String, String> home = new HashMap<String, String>();
        home.put("fansData", c);
        // Records 36,000,000 ms (600 minutes) as timeLength, which checkIs here ignores.
        save(home, 600 * 60 * 1000);
    }

    public String getFansData() {
        String c = getContent("fansData");
        if (c == null) {
            c = "";
        }
        return c;
    }

    public boolean checkIs() {
        long createTime = cache.getLong("createTime", 0);
        long currentTime = System.currentTimeMillis();
        // Returns true when nothing was saved or the data is over 10 minutes old; checked 9
        // minutes after saving, it returns false.
        if (createTime == 0 || currentTime - createTime > 10 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
