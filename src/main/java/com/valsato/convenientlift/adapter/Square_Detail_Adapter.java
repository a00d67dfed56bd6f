/*
 * Renders a post detail screen as one list. Row 0 shows the post itself through loadDataInfo, and
 * every later row shows one comment through loadCommentItem; both layouts live in
 * R.layout.square_comment and are switched by visibility. Delete, follow and unfollow taps are
 * passed on rather than handled: they set the static comment_id or con_user_id and send message
 * 1012, 1234 or 1235 to the constructor's Handler. Taps on avatars and pictures start
 * NewSelfActivity or ShowSquare_BigImgActivity. Follow state and the compared dada_no come from
 * static fields on Square_ItemInfo_Activity, and the liker grid reads the zan_list2 field set
 * while row 0 is bound.
 */
package com.valsato.convenientlift.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.ShowSquare_BigImgActivity;
import com.valsato.convenientlift.Square_ItemInfo_Activity;
import com.valsato.convenientlift.bean.Comment_FirstPage;
import com.valsato.convenientlift.bean.Comment_Zan;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.galnelix.decode.ImageLoaderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Square_Detail_Adapter extends BaseAdapter {
	private Context mContext;
	private Handler handler;
	/**
	 * Row 0 is the post and rows 1 onward are its comments. getCount reports 0 while this is null.
	 */
	List<Comment_FirstPage> list;
	/**
	 * Holds the likers of the post bound at row 0. Zan_HeadAdapter reads this field on every call
	 * instead of holding its own list.
	 */
	private List<Comment_Zan> zan_list2;
	/**
	 * Set by a delete tap just before message 1012 is sent. That message carries no data, so this
	 * field is the only place the comment's id is given.
	 */
	public static String comment_id;
	/**
	 * Set to the post author's id on every tap of the follow button, before any follow or unfollow
	 * message is sent.
	 */
	public static String con_user_id;

	public Square_Detail_Adapter(Context context,
			List<Comment_FirstPage> stringList, Handler handler) {
		this.list = stringList;
		this.handler = handler;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.square_comment, null);
			vh.img_user = (ImageView) convertView.findViewById(R.id.user_img);
			vh.tv_username = (TextView) convertView.findViewById(R.id.user_name);
			vh.tv_pubtime = (TextView) convertView.findViewById(R.id.pub_time);
			vh.tv_content = (TextView) convertView
					.findViewById(R.id.pub_content);
			vh.mGridView4 = (GridView) convertView
					.findViewById(R.id.four_pic_gridview);
			vh.mGridView9 = (GridView) convertView
					.findViewById(R.id.mores_pic_gridview);
			vh.tv_address = (TextView) convertView
					.findViewById(R.id.pub_address);
			vh.img_content = (ImageView) convertView.findViewById(R.id.one_pic);
			vh.r_com = (RelativeLayout) convertView
					.findViewById(R.id.com_item_list);
			vh.l_comInfo = (LinearLayout) convertView
					.findViewById(R.id.info_com);
			vh.l_zan = (LinearLayout) convertView.findViewById(R.id.zan_img);
			vh.del = (TextView) convertView.findViewById(R.id.del);
			vh.nickname = (TextView) convertView
					.findViewById(R.id.com_user_name);
			// Captured once per inflated row, before any VIP colouring, so it holds the layout's
			// original nickname colours.
			vh.nicknameColors = vh.nickname.getTextColors();
			vh.datetime = (TextView) convertView
					.findViewById(R.id.com_pub_time);
			vh.content = (TextView) convertView.findViewById(R.id.content_com);
			vh.img_com = (ImageView) convertView.findViewById(R.id.com_user_img);
			vh.zan_gridview = (GridView) convertView.findViewById(R.id.zan_gridview);
			vh.r_content = (RelativeLayout) convertView.findViewById(R.id.content);
			vh.mCity = (TextView) convertView.findViewById(R.id.city);
			vh.mAttention = (TextView) convertView.findViewById(R.id.attention);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Comment_FirstPage com = list.get(position);

		// Both layouts sit in the same inflated row, so the unused one is hidden on every bind.
		// Without that, a recycled row could show post and comment views together.
		if (position == 0) {
			vh.r_com.setVisibility(View.GONE);
			vh.l_comInfo.setVisibility(View.VISIBLE);
			loadDataInfo(com, vh, position);
		} else {
			vh.r_com.setVisibility(View.VISIBLE);
			vh.l_comInfo.setVisibility(View.GONE);
			loadCommentItem(com, vh, position);
			// On every comment bind, the viewer's id is read from the "userinfo" preferences under
			// "id", defaulting to "". The delete button appears only when that id equals the
			// comment author's id.
			SharedPreferences sp = mContext.getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String user_id = sp.getString("id", "");
			
			if (user_id.equals(com.getComment_user_id_com())) {
				vh.del.setVisibility(View.VISIBLE);

			} else {
				vh.del.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void loadCommentItem(final Comment_FirstPage item, ViewHolder vh,
			int position) {

		if (item != null) {

			ImageLoaderManager.getInstance().displayImage(
					item.getAvatar_img_com(), vh.img_com,
					R.drawable.ic_launcher,120);

			vh.nickname.setText(item.getNick_name_com());
			System.out.println("comment_FirstPage.getVip()"+item.getVip());
			if("1".equals(item.getVip())){
				vh.nickname.setTextColor(mContext.getResources().getColor(R.color.VIP));
			
			} else {
				// Restores the colours captured at inflation, so a recycled row that last showed a
				// VIP comment does not keep the VIP colour.
				vh.nickname.setTextColor(vh.nicknameColors);
			}
			String time = getStrTime(item.getComment_create_time_com());
			vh.datetime.setText(time);
			vh.content.setText(item.getComment_text_com());
			// A new listener is set on every bind so the tap refers to this row's comment, not the
			// one the recycled view showed before.
			vh.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					comment_id=item.getComment_id_com();
					handler.sendEmptyMessage(1012);
					
				}
			});
			vh.img_com.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext,
							NewSelfActivity.class);
					in.putExtra("dada_no", item.getDada_no());
					in.putExtra("nick_name", item.getNick_name_com());
					mContext.startActivity(in);

				}
			});
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String cc_time) {
		String StrTime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// cc_time is seconds since the epoch. For example, "60" becomes 60000 ms and is
			// formatted as one minute past the epoch in the default time zone. A null or
			// non-numeric value makes Long.valueOf throw NumberFormatException, which is caught,
			// so "" is returned.
			long lcc = Long.valueOf(cc_time);
			StrTime = sdf.format(new Date(lcc * 1000));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return StrTime;
	}

	/**
	 * 
	 * 首页内容第一页数据加载
	 */
	@SuppressWarnings("deprecation")
	public void loadDataInfo(final Comment_FirstPage item, ViewHolder vh,
			int position) {
		if (item != null) {

			ImageLoaderManager.getInstance().displayImage(
					item.getAvatar_img(), vh.img_user, R.drawable.ic_launcher,120);

			vh.tv_username.setText(item.getNick_name());
			System.out.println("com"+item.getVip());
			if("1".equals(item.getVip())){
				vh.tv_username.setTextColor(mContext.getResources().getColor(R.color.VIP));
			
			} 
			String time = getStrTime(item.getCon_create_time());
			vh.tv_pubtime.setText(time);

			// 控制address 的显示
			String add = item.getCon_address();
			// The address here, and the text and city below, are hidden when empty. Each getter
			// must return non-null for length() to be called.
			if (add.length() > 0) {
				vh.tv_address.setVisibility(View.VISIBLE);
				vh.tv_address.setText(add);
			} else {
				vh.tv_address.setVisibility(View.GONE);
			}
			
			// The follow button is hidden when the static dada_no on Square_ItemInfo_Activity
			// equals the post's dada_no. Otherwise its background shows followed ("1") or not
			// followed ("0"), and any other value leaves whatever background the row had before.
			if (Square_ItemInfo_Activity.dada_no
					.equals(item.getDada_no())) {
				vh.mAttention.setVisibility(View.GONE);
			} else {
				vh.mAttention.setVisibility(View.VISIBLE);
				if (Square_ItemInfo_Activity.is_followed.equals("1")) {
					vh.mAttention.setBackgroundResource(R.drawable.al_attention);
				} else if (Square_ItemInfo_Activity.is_followed
						.equals("0")) {
					vh.mAttention.setBackgroundResource(R.drawable.attention);
				}
			}
			// Captured so the click and dialog callbacks can change this row's button background.
			final TextView tv = vh.mAttention;
			vh.mAttention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					con_user_id = item.getCon_user_id();
					// is_followed is read at tap time, not bind time. Unfollowing ("1") first asks
					// for confirmation, and only the positive button swaps the background and
					// sends 1234. Following ("0") swaps the background and sends 1235 at once. The
					// listener does not change is_followed itself.
					if (Square_ItemInfo_Activity.is_followed.equals("1")) {
						Del_Dialog.Builder builde = new Del_Dialog.Builder(
								mContext);
						builde.setMessage("确定取消关注吗？");
						builde.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										tv.setBackgroundResource(R.drawable.attention);
										handler.sendEmptyMessage(1234);
									}
								});
						builde.setNegativeButton("取消", null);

						Dialog dialogs = builde.create();
						dialogs.show();
					} else {
						if (Square_ItemInfo_Activity.is_followed
								.equals("0")) {
							tv.setBackgroundResource(R.drawable.al_attention);
							handler.sendEmptyMessage(1235);
						}
					}
				}
			});
			String content = item.getCon_text();
			if (content.length() > 0) {
				vh.tv_content.setVisibility(View.VISIBLE);
				vh.tv_content.setText(content);
			} else {
				vh.tv_content.setVisibility(View.GONE);
			}
			
			if (item.getCon_city().length() > 0) {
				vh.mCity.setVisibility(View.VISIBLE);
				vh.mCity.setText(item.getCon_city()+"");
			} else {
				vh.mCity.setVisibility(View.GONE);
			}

			List<String> thumb_list = item.getCon_thumb_list();

			final List<String> con_list = item.getCon_pic_list();
			// 显示多张图

			int len = thumb_list.size();

			// Exactly 4 thumbnails use the four-cell grid, and any other positive count, such as
			// 1, 3 or 9, uses the nine-cell grid. The single picture view is hidden in both cases.
			if (len > 0) {
				List<String> list_pic = new ArrayList<String>();

				if (len == 4) {
					vh.mGridView4.setVisibility(View.VISIBLE);
					vh.mGridView9.setVisibility(View.GONE);
					vh.img_content.setVisibility(View.GONE);
				} else {
					vh.mGridView4.setVisibility(View.GONE);
					vh.mGridView9.setVisibility(View.VISIBLE);
					vh.img_content.setVisibility(View.GONE);
				}

				// The thumbnails are copied into a new list, which is handed to
				// Dynamic_morepic_itemadapter.
				for (int i = 0; i < len; i++) {

					String item_url = thumb_list.get(i);
					list_pic.add(item_url);
				}

				final Dynamic_morepic_itemadapter adap = new Dynamic_morepic_itemadapter(
						mContext, list_pic);
				
				if (len == 4) {
					vh.mGridView4.setAdapter(adap);
					vh.mGridView4
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int index, long id) {

									// The grid shows thumbnails, but a tap passes the full-size
									// list from getCon_pic_list along with the tapped index. That
									// list must therefore line up with the thumbnails.
									ArrayList<String> filepaths = new ArrayList<String>();

									filepaths.addAll(item.getCon_pic_list());

									Intent in = new Intent(mContext,
											ShowSquare_BigImgActivity.class);
									in.putExtra("filepaths", filepaths);
									in.putExtra("index", index);
									mContext.startActivity(in);

								}

							});
				} else {
					vh.mGridView9.setAdapter(adap);
					vh.mGridView9
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int index, long id) {

									ArrayList<String> filepaths = new ArrayList<String>();

									filepaths.addAll(item.getCon_pic_list());

									
									Intent in = new Intent(mContext,
											ShowSquare_BigImgActivity.class);
									in.putExtra("filepaths", filepaths);
									in.putExtra("index", index);
									mContext.startActivity(in);

								}

							});

				}

			} else {// show one picture just

				// With no thumbnails the single picture view shows entry 0 of the full-size list
				// (hidden when that list is empty); a tap on it opens that entry.
				vh.mGridView4.setVisibility(View.GONE);
				vh.mGridView9.setVisibility(View.GONE);
				if (con_list == null || con_list.isEmpty()) {
					vh.img_content.setVisibility(View.GONE);
				} else {
					vh.img_content.setVisibility(View.VISIBLE);
					ImageLoaderManager.getInstance().displayImage(
							con_list.get(0), vh.img_content, R.drawable.ic_launcher,120);
				}

				vh.img_content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ArrayList<String> filepaths = new ArrayList<String>();
						filepaths.add(item.getCon_pic_list().get(0));
						Intent in = new Intent(mContext,
								ShowSquare_BigImgActivity.class);
						in.putExtra("filepaths", filepaths);
						in.putExtra("index", 0);
						mContext.startActivity(in);

					}
				});

			}

			// 点赞的列表的头像显示

			if (item.getZan_list().size() == 0) {
				vh.l_zan.setVisibility(View.GONE);

			} else {

				vh.l_zan.setVisibility(View.VISIBLE);
				zan_list2 = item.getZan_list();
				final Zan_HeadAdapter ad = new Zan_HeadAdapter();
				vh.zan_gridview.setAdapter(ad);
				vh.zan_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {

						// getItemId returns the position, so id equals the tapped index here.
						int position = (int) id;
						Comment_Zan zan = (Comment_Zan) ad.getItem(position);
						Intent in = new Intent(mContext,
								NewSelfActivity.class);
						in.putExtra("dada_no", zan.getDada_no());
						in.putExtra("nick_name", zan.getNick_name_zan());
						mContext.startActivity(in);

					}
				});

			}

			vh.img_user.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext,
							NewSelfActivity.class);
					in.putExtra("dada_no", item.getDada_no());
					in.putExtra("nick_name", item.getNick_name());
					mContext.startActivity(in);

				}
			});

		}
	}

	public void getListData(List<Comment_FirstPage> list) {
		// Only the reference is replaced. The list redraws only after notifyDataSetChanged is
		// called.
		this.list = list;
	}

	/**
	 * Holds the views of both row layouts, looked up once for each inflated row.
	 */
	class ViewHolder {
		private ImageView img_user;
		private TextView tv_username;
		private TextView tv_pubtime;
		private TextView tv_content;
		private GridView mGridView4;//四宫格
		private GridView mGridView9;//九宫格
		private TextView tv_address;
		private ImageView img_content;
		private RelativeLayout r_content;
		private TextView del;
		private GridView zan_gridview;
		private RelativeLayout r_com;
		private LinearLayout l_comInfo;
		private LinearLayout l_zan;
		private TextView nickname;
		private ColorStateList nicknameColors;
		private TextView datetime;
		private TextView content;
		private ImageView img_com;
		private TextView mCity;
		private TextView mAttention;
		
	}

	class ViewHolders {
		private ImageView img;
	}

	/**
	 * Grid adapter for liker avatars. Each cell loads one avatar from zan_list2 into
	 * R.layout.zan_head_item and reuses cells through ViewHolders.
	 */
	class Zan_HeadAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// zan_list2 must be set before the grid asks for its count; it is assigned just before
			// this adapter is created.
			return zan_list2.size();
		}

		@Override
		public Object getItem(int position) {

			return zan_list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolders vh;

			if (convertView == null) {

				vh = new ViewHolders();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.zan_head_item, null);

				vh.img = (ImageView) convertView.findViewById(R.id.item_img);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolders) convertView.getTag();
			}

			ImageLoaderManager.getInstance().displayImage(
					zan_list2.get(position).getAvatar_img_zan(), vh.img,
					R.drawable.ic_launcher,120);

			return convertView;
		}
	}
}
