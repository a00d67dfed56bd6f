/*
 * Saves a token into the userinfo preferences file, recording a time length of 24 hours
 * (86,400,000 ms).
 */
package com.talbetor.cache;

import android.content.Context;

import java.util.HashMap;

public class DadaOLDTokenCache extends DadaCache {
    public DadaOLDTokenCache(Context context) {
        super(context);
        getCache("userinfo");
    }


    public void saveToken(String token) {
        HashMap<String, String> t = new HashMap<String, String>();
        t.put("token", token);
        save(t, 24 * 60 * 60 * 1000);
    }
}
