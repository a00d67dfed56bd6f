/*
 * Turns a JSON reply into a HomepageBean with code, msg and one Homepage_BN per object in
 * info.activitylist, in array order. Each activity needs all fifteen keys. If any top-level or
 * per-activity key is missing, the JSONException is printed and null is returned, so one
 * incomplete activity discards the whole list.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.HomepageBean;
import com.valsato.convenientlift.bean.Homepage_BN;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Homepage_parser extends BaseParser {

	@Override
	public Object parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			HomepageBean bean = new HomepageBean();
			bean.setCode(obj.getString("code"));
			bean.setMsg(obj.getString("msg"));
			JSONObject jobj = obj.getJSONObject("info");
			JSONArray jar = jobj.getJSONArray("activitylist");
			// An empty activitylist gives an empty list, not null.
			List<Homepage_BN> list = new ArrayList<Homepage_BN>();
			for(int i=0;i<jar.length();i++)
			{
				JSONObject j = (JSONObject) jar.get(i);
				Homepage_BN hbn = new Homepage_BN();
				hbn.setActivity_id(j.getString("activity_id"));
				hbn.setActivity_start_time(j.getString("activity_start_time"));
				hbn.setActivity_end_time(j.getString("activity_end_time"));
				hbn.setActivity_time(j.getString("activity_time"));
				hbn.setActivity_title(j.getString("activity_title"));
				hbn.setActivity_content(j.getString("activity_content"));
				hbn.setActivity_url(j.getString("activity_url"));
				hbn.setActivity_status(j.getString("activity_status"));
				hbn.setActivity_mn_id(j.getString("activity_mn_id"));
				// The JSON key is activity_share_image while the setter is setActivity_share_img.
				// Any rename on either side must keep this pairing.
				hbn.setActivity_share_img(j.getString("activity_share_image"));
				hbn.setActivity_medal_id(j.getString("activity_medal_id"));
				hbn.setActivity_background_image(j.getString("activity_background_image"));
				hbn.setActivity_background_color(j.getString("activity_background_color"));
				hbn.setActivity_sort(j.getString("activity_sort"));
				hbn.setImg(j.getString("img"));
				list.add(hbn);
			}
			bean.setBnList(list);
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
