/*
 * Caches one string under contactData in the dadaContacts preferences file and reports when it is
 * stale.
 */
package com.talbetor.cache;

import android.content.Context;

import java.util.HashMap;

public class DadaContactsCache extends DadaCache {

    public DadaContactsCache(Context context) {
        super(context);
        getCache("dadaContacts");
    }

    public void saveContactsData(String c) {
        HashMap<String, String> home = new HashMap<String, String>();
        home.put("contactData", c);
        // The stored time length is 600 minutes (36,000,000 ms), but checkIs does not read it.
        save(home, 600 * 60 * 1000);
    }

    public String getContactsData() {
        String c = getContent("contactData");
        if (c == null) {
            c = "";
        }
        return c;
    }

    public boolean checkIs() {
        long createTime = cache.getLong("createTime", 0);
        long currentTime = System.currentTimeMillis();
        // Stale if createTime is 0 (nothing saved, or cleared) or more than 600,000 ms old;
        // exactly 600,000 ms still counts as fresh.
        if (createTime == 0 || currentTime - createTime > 10 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
