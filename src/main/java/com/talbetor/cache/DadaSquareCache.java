/*
 * Caches one string under squareData in the dadaSquare preferences file and reports when it is
 * stale.
 */
package com.talbetor.cache;

import android.content.Context;

import java.util.HashMap;

public class DadaSquareCache extends DadaCache {
    public DadaSquareCache(Context context) {
        super(context);
        getCache("dadaSquare");
    }

    public void saveSquareData(String c) {
        HashMap<String, String> home = new HashMap<String, String>();
        home.put("squareData", c);
        // Records timeLength as 36,000,000 ms (600 minutes); checkIs uses a fixed 5-minute limit
        // instead.
        save(home, 600 * 60 * 1000);
    }

    public String getSquareData() {
        String c = getContent("squareData");
        if (c == null) {
            c = "";
        }
        return c;
    }

    public boolean checkIs() {
        long createTime = cache.getLong("createTime", 0);
        long currentTime = System.currentTimeMillis();
        // Stale when never saved or older than 300,000 ms: saved at 50,000 and checked at 400,000
        // gives 350,000, so true.
        if (createTime == 0 || currentTime - createTime > 5 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
