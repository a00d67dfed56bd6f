/*
 * Keeps the user's data in the DadaUser preferences file. setUserInfo stores a JSON string with a
 * one-day lifetime, and getUserInfo parses it back into a User. checkIs compares the elapsed time
 * with the lifetime that was stored with the data. getToken reads a separate token key from the
 * same file.
 */
package com.talbetor.cache;

import android.content.Context;

import com.talbetor.pojo.User;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DadaUserInfoCache extends DadaCache{

    public DadaUserInfoCache(Context context) {
        super(context);
        getCache("DadaUser");
    }
    public String getToken(){
        return this.getContent("token");
    }
    public void getMmamM(){

    }
    public User getUserInfo(){
        String userInfo = this.getContent("userInfo");
        User user = null;
        // A missing entry reads as "", so a never-saved or cleared cache yields null.
        if(userInfo.equals("")){
            user = null;
        }else{
            try {
                JSONObject json = new JSONObject(userInfo);
                // Absent fields fall back to 0 or "" rather than failing the parse.
                user = new User(json.optInt("user_id",0),
                json.optInt("dada_no",0),
                json.optString("token",""),
                json.optString("nick_name",""),
                json.optString("avatar_thumb_img",""),
                json.optString("gender",""),
                        json.optString("role",""),
                json.optInt("level",0));
                user.setVip(json.optInt("vip",0));
            } catch (JSONException e) {

            }
        }
        return  user;
    }
    public void setUserInfo(String c){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("userInfo", c);
        // 86400 * 1000 = 86,400,000 ms, one day.
        this.save(user, 86400*1000);
    }
    public boolean checkIs() {
        Long _timeLength = this.cache.getLong("timeLength",0);
        Long createTime = this.cache.getLong("createTime",0);
        Long currentTime =Calendar.getInstance().getTimeInMillis();
        // Both stored values default to 0, so an empty cache gives currentTime - 0 > 0, which is
        // stale; saved at T with one day and checked at T + 90,000,000, it is also stale.
        if(currentTime - createTime > _timeLength){
            return true;
        }
        return false;
    }
    public int getUserId(){
        return 0;
    }
    public int getDadaNo(){
        return 0;
    }

    @Override
    public void clear() {
        super.clear();
    }
}
