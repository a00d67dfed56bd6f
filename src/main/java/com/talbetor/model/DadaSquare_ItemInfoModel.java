/*
 * Loads the detail of one square post, loads further pages of its comments, and submits new
 * comments. Every request first shows the activity's progress dialog and posts with this model as
 * the callback. Each response goes through resultHandler to handleSquareItem_info, including the
 * one from content/addComment. That method parses one JSON object into a list of
 * Comment_FirstPage: the post itself first, then one entry per comment, all sharing the same
 * picture and like lists. The list is then passed to
 * Square_ItemInfo_Activity.handleSquare_ItemInfo.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.Square_ItemInfo_Activity;
import com.valsato.convenientlift.bean.Comment_FirstPage;
import com.valsato.convenientlift.bean.Comment_Zan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法说明：广场的itemInfo界面
 */
public class DadaSquare_ItemInfoModel extends DadaCoreModel {

	private Square_ItemInfo_Activity activity;
	/**
	 * Index 0 is always the post; the comments follow in response order. For example, a response
	 * with two comments gives three entries.
	 */
	private List<Comment_FirstPage> list;
	/**
	 * user_imgist, zanList and list are rebuilt on every call, so each response shows only its own
	 * pictures and likes.
	 */
	private List<String> user_imgist;
	private List<Comment_Zan> zanList;

	public DadaSquare_ItemInfoModel(Context dadaContext, Square_ItemInfo_Activity activity) {
		super(dadaContext);
		this.activity = activity;
		// Set up here so the lists are non-null before the first response.
		user_imgist = new ArrayList<String>();
		zanList = new ArrayList<Comment_Zan>();
	}

	public void handleSquareItem_info(Object o) {
		// All three lists start empty, so nothing from an earlier page carries over.
		list = new ArrayList<Comment_FirstPage>();
		user_imgist = new ArrayList<String>();
		zanList = new ArrayList<Comment_Zan>();
		// With a null response nothing is parsed and the activity is not called, so nothing
		// dismisses the progress dialog here.
		if (o != null) {
			JSONObject json;
			try {
				// A string that is not a JSON object throws JSONException; the activity then
				// receives an empty list.
				json = new JSONObject((String) o);
				String con_id = json.optString("con_id", "");
				String con_user_id = json.optString("con_user_id", "");
				String con_text = json.optString("con_text", "");
				String con_create_date = json.optString("con_create_date", "");
				String con_route_id = json.optString("con_route_id", "");
				String con_address = json.optString("con_address", "");
				String con_status = json.optString("con_status", "");
				String con_city = json.optString("con_city", "");
				String avatar_img = json.optString("avatar_img", "");
				String vip = json.optString("vip", "");
				String dada_no = json.optString("dada_no", "");
				String has_praise_done = json.optString("has_praise_done", "");
				// Read but not kept.
				json.optString("is_followed", "");
				String zan_num = json.optString("zan_num", "");
				String comment_num = json.optString("comment_num", "");
				String nick_name = json.optString("nick_name", "");
				String con_create_time = json.optString("con_create_time", "");

				// getJSONArray throws if "con_pic_list" is missing. Because the post entry is
				// added later, the activity would then get an empty list.
				JSONArray array = json.getJSONArray("con_pic_list");
				for (int i = 0; i < array.length(); i++) {
					String path = array.get(i).toString();
					user_imgist.add(path);

				}

				// "zan_list" is required too; if it is absent, the post entry is never built.
				JSONArray array_zan = json.getJSONArray("zan_list");
				for (int j = 0; j < array_zan.length(); j++) {
					JSONObject zan_Object = array_zan.getJSONObject(j);
					String praise_id = zan_Object.optString("praise_id", "");
					String praise_user_id = zan_Object.optString("praise_user_id", "");
					String praise_con_id = zan_Object.optString("praise_con_id", "");
					String praise_create_time = zan_Object.optString("praise_create_time", "");
					String nick_name_zan = zan_Object.optString("nick_name", "");
					String avatar_img_zan = zan_Object.optString("avatar_img", "");
					String dada_no_zan = zan_Object.optString("dada_no", "");
					zan_Object.optString("avatar_thumb_img", "");

					// 初始化Comment_Zan
					Comment_Zan zan = new Comment_Zan(nick_name_zan, praise_id, praise_user_id, avatar_img_zan, praise_create_time, dada_no_zan, praise_con_id);
					// Each like keeps the order in which the server returned it.
					zanList.add(zan);
				}

				// 内容本身作为列表的第一项，评论相关的字段填空字符串
				Comment_FirstPage page = new Comment_FirstPage(con_create_time, con_id, con_user_id, con_status, user_imgist, con_create_date, nick_name, avatar_img,
						"", "", "", "", "", "", "", "", "", "", con_text, comment_num, zan_num, con_city, zanList, user_imgist, con_route_id, con_address,
						has_praise_done, dada_no, vip);
				// Added before comment_list is parsed, so the post is index 0 whenever parsing
				// reaches this point.
				list.add(page);

				// If "comment_list" is missing, the list still holds the post entry alone, because
				// the throw happens after it was added.
				JSONArray array_connment = json.getJSONArray("comment_list");
				for (int i = 0; i < array_connment.length(); i++) {
					JSONObject json_conment = array_connment.getJSONObject(i);
					String comment_id = json_conment.optString("comment_id", "");
					String comment_con_id = json_conment.optString("comment_con_id", "");
					String comment_parent_id = json_conment.optString("comment_parent_id", "");
					String comment_user_id = json_conment.optString("comment_user_id", "");
					String comment_type = json_conment.optString("comment_type", "");
					String comment_text = json_conment.optString("comment_text", "");
					String comment_create_time = json_conment.optString("comment_create_time", "");
					String comment_status = json_conment.optString("comment_status", "");
					// Value discarded, as is comment_date below.
					json_conment.optString("comment_look_status", "");
					String nick_name_com = json_conment.optString("nick_name", "");
					String vip_com = json_conment.optString("vip", "");
					String dada_no_com = json_conment.optString("dada_no", "");
					String avatar_img_com = json_conment.optString("avatar_img", "");
					json_conment.optString("comment_date", "");

					// 每条评论作为一项，内容相关的字段填空
					Comment_FirstPage page_com = new Comment_FirstPage("", "", "", "", null, "", "", "", nick_name_com, comment_id, avatar_img_com, comment_parent_id,
							comment_create_time, comment_con_id, comment_text, comment_status, comment_user_id, comment_type, "", comment_num, zan_num, con_city,
							zanList, user_imgist, "", "", "", dada_no_com, vip_com);
					// Each comment entry also carries the post's comment_num, zan_num, city, likes
					// and pictures, so any row can read them.
					list.add(page_com);
				}

			} catch (JSONException e) {
				// Only the entries built so far are delivered.
				e.printStackTrace();
			}

			// Called whenever the response is non-null, even after a parse error.
			activity.handleSquare_ItemInfo(list);

		}

	}

	@Override
	public void resultHandler(Object o) {
		// Responses from content/detail and content/addComment both take this path.
		handleSquareItem_info(o);
	}

	/**
	 * 方法说明：加载数据，有两种方式
	 * @param param
	 *            请求参数
	 * @param status
	 *            为"comment"时提交评论，否则加载内容详情
	 */
	public void getSqureItemInfo(HashMap<String, String> param, String status) {
		// Shown before sending; this model never dismisses it.
		activity.showProgressDialog();
		// Only the exact value "comment" submits a comment; any other value loads the detail. A
		// null status throws NullPointerException.
		if (status.equals("comment")) {
			httpClient.post("content/addComment", param, DadaSquare_ItemInfoModel.this).start();
		} else {
			httpClient.post("content/detail", param, DadaSquare_ItemInfoModel.this).start();
		}
	}

	// 加载下一页评论
	public void getNextPageData(HashMap<String, String> param, String page) {
		activity.showProgressDialog();
		// Writes into the caller's map, so "page" stays in it for later requests that reuse the
		// same map.
		param.put("page", page);
		// The next page replaces the activity's list rather than adding to it, because
		// handleSquareItem_info starts from empty lists.
		httpClient.post("content/detail", param, DadaSquare_ItemInfoModel.this).start();
	}

}
