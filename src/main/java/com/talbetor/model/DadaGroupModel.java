/*
 * Fetches the user's groups by token and stores the raw reply in the group cache. It parses the
 * "groups" array into maps keyed by field name and hands the list to the contacts fragment.
 * getGroupData starts the request, and the base class routes a 200 reply to resultHandler.
 */
package com.talbetor.model;

import android.content.Context;
import android.util.Log;

import com.talbetor.cache.DadaGroupCache;
import com.valsato.convenientlift.fragment.ContactsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaGroupModel extends DadaCoreModel {

    private ContactsFragment fragment;
    private DadaGroupCache groupCache;
    private ArrayList<Map<String, Object>> groupList;

    public DadaGroupModel(Context dadaContext, ContactsFragment fragment, DadaGroupCache groupCache) {
        super(dadaContext);
        this.fragment = fragment;
        this.groupCache = groupCache;
    }

    @Override
    public void resultHandler(Object info) {
        // The raw string is cached before the null check and before parsing, so the cache receives
        // it even when parsing later fails.
        groupCache.saveGroupData((String) info);
        groupList=new ArrayList<Map<String, Object>>();
        Log.i("TAG", "进行测试啦");
        // A null info still gives the fragment an empty list.
        if(null == info){
        	fragment.setGroupData(groupList);
        }else{
            try {
                JSONObject jsonObject = new JSONObject((String)info);
                // getJSONArray throws when "groups" is missing, and each getString below throws on
                // a missing field. Either way the catch skips setGroupData, so the fragment gets
                // no update for that reply.
                JSONArray jsonArray = jsonObject.getJSONArray("groups");
                for(int i=0;i<jsonArray.length();i++){
                    // Each group becomes its own map of six strings under the same keys as the
                    // JSON fields; for example, "group_title" holds that group's title.
                    Map<String,Object> groupMap = new HashMap<String,Object>();
                    JSONObject group = jsonArray.getJSONObject(i);
                    String gu_group_id = group.getString("gu_group_id");
                    String gu_group_hxid = group.getString("gu_group_hxid");
                    String group_title = group.getString("group_title");
                    String group_city = group.getString("group_city");
                    String group_desc = group.getString("group_desc");
                    String group_avatar = group.getString("group_avatar");
                    groupMap.put("gu_group_id", gu_group_id);
                    groupMap.put("gu_group_hxid", gu_group_hxid);
                    groupMap.put("group_title", group_title);
                    groupMap.put("group_city", group_city);
                    groupMap.put("group_desc", group_desc);
                    groupMap.put("group_avatar", group_avatar);
                    groupList.add(groupMap);
                }

                fragment.setGroupData(groupList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getGroupData(String token) {
        // The token is appended to the path rather than sent as a parameter.
        httpClient.get("group/getMyGroups/"+token, null, this).start();
    }

}
