/*
 * Loads further pages of comments for Square_ItemInfo_Activity. getNextPageData shows a progress
 * dialog and posts the caller's parameters. The response comes back through resultHandler, is
 * parsed into Comment_FirstPage objects and is handed to getNextPageComment.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.Square_ItemInfo_Activity;
import com.valsato.convenientlift.bean.Comment_FirstPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaNextPageModel extends DadaCoreModel {
	private Square_ItemInfo_Activity activity;
	/**
	 * Created once and never cleared, so each response appends to it and the activity gets the
	 * same, growing list object every time.
	 */
	private List<Comment_FirstPage> next_Page_List = new ArrayList<Comment_FirstPage>();

	public DadaNextPageModel(Context dadaContext,
			Square_ItemInfo_Activity activity) {
		super(dadaContext);
		this.activity = activity;
	}

	public void handleNextPageComment_info(Object result) {
		if(result!=null){
			try {
				result = (String)result;
				// Every field is read with optString and a "" default, so only a response that is
				// not an array of objects ends the loop early. Entries added before that stay in
				// the list.
				JSONArray array_connment = new JSONArray((String)result);
				for (int i = 0; i < array_connment.length(); i++) {
					JSONObject json_conment = array_connment.getJSONObject(i);
					String comment_id = json_conment.optString("comment_id", "");// 評論id
					String comment_con_id = json_conment.optString("comment_con_id", "");// 内容id

					String comment_parent_id = json_conment.optString("comment_parent_id", "");// 樓中樓id
					String comment_user_id = json_conment.optString("comment_user_id", "");// 評論人id
					String comment_type = json_conment.optString("comment_type", "");// 評論類型
					String comment_text = json_conment.optString("comment_text", "");// 評論內容
					String comment_create_time = json_conment.optString("comment_create_time", "");// 評論時間
					String comment_status = json_conment.optString("comment_status", "");// 是否删除状态
					String comment_look_status = json_conment.optString("comment_look_status", "");// 是否可以查看

					String nick_name_com = json_conment.optString("nick_name", "");// 昵稱
					String vip_com = json_conment.optString("vip", "");// vip状态
					String dada_no_com = json_conment.optString("dada_no", "");// dada号
					String avatar_img_com = json_conment.optString("avatar_img", "");// 用戶頭像
					String comment_date = json_conment.optString("comment_date", "");// 評論日期

					// Only the comment and author fields go into the constructor; every other
					// argument is "" or null.
					Comment_FirstPage page_com = new Comment_FirstPage("", "",
							"", "", null, "", "", "", nick_name_com,
							comment_id, avatar_img_com, comment_parent_id,
							comment_create_time, comment_con_id, comment_text,
							comment_status, comment_user_id, comment_type, "",
							"", "","", null, null, "", "", "", dada_no_com,
							vip_com);
					
					next_Page_List.add(page_com);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse error, but not for a null result, in which case the activity
			// is not called.
			this.activity.getNextPageComment(next_Page_List);
		}
	}

	@Override
	public void resultHandler(Object result) {
		this.handleNextPageComment_info(result);

	}

	public void getNextPageData(HashMap<String, String> param) {
		activity.showProgressDialog();
		String url = "content/getcomment";
		this.httpClient.post(url, param, this).start();
	}
}
