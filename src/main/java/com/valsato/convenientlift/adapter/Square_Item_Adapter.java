/*
 * Binds a list of square posts (SquareListBean) to list rows. It caches each row's views in a
 * ViewHolder1 stored as the row's tag. Follow, like and comment taps make no requests themselves.
 * Instead they write the tapped row's position, author id, follow flag or post id into the public
 * static fields, then post an empty message to the owner's Handler with code 1012, 1013, 1014,
 * 1890 or 1891. The Handler's side must read those statics. Picture, avatar and name taps start
 * activities directly. getSquareData only swaps the list reference, so the adapter must still be
 * notified before rows redraw.
 */
package com.valsato.convenientlift.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.ShowSquare_BigImgActivity;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.conventlift.weight.MyGridView;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class Square_Item_Adapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows.
     */
    List<SquareListBean> list;
    Handler handler;
    private int width;
    Context mContext;
    /**
     * These four fields are static, so every instance shares them and each click overwrites them;
     * the Handler reads whatever the last click stored.
     */
    public static String con_user_id;
    public static int posi;
    public static String is_followed;
    public static String con_id;


    public Square_Item_Adapter(Context mContext, List<SquareListBean> mList, Handler handler, int width) {
        super();
        this.handler = handler;
        this.list = mList;
        this.mContext = mContext;
        this.width = width;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view instead of an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, so ids shift whenever the list is replaced.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder1 viewHolder1;

        // Inflate and look up views only for a fresh row; recycled rows get their holder back from
        // the tag. Because rows are reused, the code below sets visibility, colour and text on
        // both branches so no state from a previous post remains.
        if (convertView == null) {
            viewHolder1 = new ViewHolder1();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.square_item1, null);
            viewHolder1.img_User = (ImageView) convertView.findViewById(R.id.user_img);
            viewHolder1.tv_Username = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder1.tv_del = (TextView) convertView.findViewById(R.id.del);
            viewHolder1.tv_Pubtime = (TextView) convertView.findViewById(R.id.pub_time);
            viewHolder1.tv_Pubcontent = (TextView) convertView.findViewById(R.id.pub_content);
            viewHolder1.tv_Commentnum = (TextView) convertView.findViewById(R.id.item_comment);
            viewHolder1.l_com = (LinearLayout) convertView.findViewById(R.id.comment_num);
            viewHolder1.l_zan = (LinearLayout) convertView.findViewById(R.id.zan_selected);
            viewHolder1.content_img = (ImageView) convertView.findViewById(R.id.one_pic);
            viewHolder1.ck_zan = (CheckBox) convertView.findViewById(R.id.item_zan);
            viewHolder1.tv_add = (TextView) convertView.findViewById(R.id.pub_address);
            viewHolder1.Follow = (TextView) convertView.findViewById(R.id.attention);
            viewHolder1.mGridView4 = (MyGridView) convertView.findViewById(R.id.four_pic_gridview);
            viewHolder1.mGridView9 = (MyGridView) convertView.findViewById(R.id.more_pic_gridview);
            convertView.setTag(viewHolder1);
        } else {
            viewHolder1 = (ViewHolder1) convertView.getTag();
        }
        final SquareListBean listBean = list.get(position);
        // The avatar loads with ic_launcher as the placeholder.
        ImageLoaderManager.getInstance().displayImage(listBean.getAvatar_img(), viewHolder1.img_User, R.drawable.ic_launcher, 120);

        SharedPreferences share = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Compares the post author with the "id" saved in the "userinfo" preferences; on the
        // user's own posts the follow button is hidden.
        if (!listBean.getCon_user_id().equals(share.getString("id", ""))) {
            // A null follow flag also hides the button.
            if (listBean.getIs_followed() != null) {
                viewHolder1.Follow.setVisibility(View.VISIBLE);
                //1表示已关注
                if (listBean.getIs_followed().equals("1")) {
                    viewHolder1.Follow.setBackgroundResource(R.drawable.guanzhu_ed);
                } else if (listBean.getIs_followed().equals("0")) {
                    //0表示没关注
                    viewHolder1.Follow.setBackgroundResource(R.drawable.guanzhu_to);
                }

                // Kept as a final local so the click listener and the dialog callback change this
                // exact button.
                final TextView tv = viewHolder1.Follow;
                viewHolder1.Follow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stored before branching so the Handler sees the author id for both the
                        // follow (1891) and unfollow (1890) messages.
                        con_user_id = listBean.getCon_user_id();
                        // Unfollowing needs confirmation in a Del_Dialog, while following takes
                        // effect at once.
                        if (listBean.getIs_followed().equals("1")) {
                            Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
                            builder.setMessage("确定取消关注吗？");
                            builder.setPositiveButton("确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // The bean's flag is updated before the message, so a
                                            // later rebind of this row already shows the new
                                            // state.
                                            tv.setBackgroundResource(R.drawable.guanzhu_to);
                                            listBean.setIs_followed("0");
                                            handler.sendEmptyMessage(1890);
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    null
                            );
                            Dialog dialog = builder.create();
                            dialog.show();
                        } else {
                            listBean.setIs_followed("1");
                            tv.setBackgroundResource(R.drawable.guanzhu_ed);
                            handler.sendEmptyMessage(1891);
                        }
                    }
                });
            } else {
                viewHolder1.Follow.setVisibility(View.GONE);
            }
        } else {
            viewHolder1.Follow.setVisibility(View.GONE);
        }

        String city = listBean.getCon_city();
        // The city text goes into the view bound to R.id.del.
        viewHolder1.tv_del.setText(city);
        String address = listBean.getCon_address();
        // An empty address hides its line; the same rule applies to the post text below.
        if (address.length() > 0) {
            viewHolder1.tv_add.setVisibility(View.VISIBLE);
            viewHolder1.tv_add.setText(address);
        } else {
            viewHolder1.tv_add.setVisibility(View.GONE);
        }
        String content = listBean.getCon_text();
        if (content.length() > 0) {
            viewHolder1.tv_Pubcontent.setVisibility(View.VISIBLE);
            viewHolder1.tv_Pubcontent.setText(content);
        } else {
            viewHolder1.tv_Pubcontent.setVisibility(View.GONE);
        }

        // The count must be a numeric string, or Integer.parseInt throws NumberFormatException.
        int zan_num = Integer.parseInt(listBean.getCon_zan_num());
        // A liked post always shows its number. An unliked post shows "赞" for zero and the number
        // otherwise. Example: a count of 0 with has_praise_done "Yes" shows "0", but unliked it
        // shows "赞".
        if (listBean.getHas_praise_done() != null && listBean.getHas_praise_done().equals("Yes")) {
            viewHolder1.ck_zan.setChecked(true);
            viewHolder1.ck_zan.setText(zan_num + "");
        } else {
            viewHolder1.ck_zan.setChecked(false);
            if (zan_num == 0) {
                viewHolder1.ck_zan.setText("赞");
            } else {
                viewHolder1.ck_zan.setText(zan_num + "");
            }

        }
        // A count of zero shows the "评论" label instead of "0"; for example, 5 shows "5".
        int com_num = Integer.parseInt(listBean.getCon_comment_num());
        if (com_num == 0) {
            viewHolder1.tv_Commentnum.setText("评论");
        } else {
            viewHolder1.tv_Commentnum.setText(com_num + "");
        }
        viewHolder1.tv_Username.setText(listBean.getNick_name());
        // Only "1" gives the VIP colour; anything else resets the name to black for a recycled
        // row.
        if ("1".equals(listBean.getVip())) {
            viewHolder1.tv_Username.setTextColor(mContext.getResources().getColor(R.color.VIP));
        } else {
            viewHolder1.tv_Username.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        viewHolder1.tv_Pubtime.setText(listBean.getCon_create_date());
        // 广场动态图片
        List<String> pic_thumb = listBean.getCon_pic_thumb();
        // Picture layout depends on the thumbnail count. Exactly 1 uses the single ImageView,
        // exactly 4 uses mGridView4, and any other count, including 0, uses mGridView9. For
        // example, 2 or 9 thumbnails both go to mGridView9.
        int jsonlen = pic_thumb.size();
        if (jsonlen != 1) {
            viewHolder1.content_img.setVisibility(View.GONE);
            if (jsonlen == 4) {
                viewHolder1.mGridView9.setVisibility(View.GONE);
                viewHolder1.mGridView4.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.mGridView4.setVisibility(View.GONE);
                viewHolder1.mGridView9.setVisibility(View.VISIBLE);
            }

            // A fresh copy of the thumbnails and a new grid adapter are built on every bind.
            List<String> list_pic = new ArrayList<String>();
            for (int i = 0; i < jsonlen; i++) {
                String item_url = pic_thumb.get(i);
                list_pic.add(item_url);
            }
            Dynamic_morepic_itemadapter adap = new Dynamic_morepic_itemadapter(mContext, list_pic);
            if (jsonlen == 4) {
                viewHolder1.mGridView4.setAdapter(adap);
            } else {
                viewHolder1.mGridView9.setAdapter(adap);
            }
        } else {
            viewHolder1.mGridView4.setVisibility(View.GONE);
            viewHolder1.mGridView9.setVisibility(View.GONE);
            viewHolder1.content_img.setVisibility(View.VISIBLE);

            // The row shows the thumbnail, but the click opens the first entry of con_pic_list at
            // index 0.
            String one_pic_url = pic_thumb.get(0);
            Glide.with(mContext).load(one_pic_url).into(viewHolder1.content_img);
            viewHolder1.content_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> filepaths = new ArrayList<>();
                    filepaths.add((String) listBean.getCon_pic_list().get(0));
                    Intent in = new Intent(mContext, ShowSquare_BigImgActivity.class);
                    in.putExtra("filepaths", filepaths);
                    in.putExtra("index", 0);
                    mContext.startActivity(in);
                }
            });
        }


        // 四张图片
        viewHolder1.mGridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Passes the whole con_pic_list with the tapped grid position as the start index,
            // which relies on thumbnails and full pictures sharing order. Both grids get listeners
            // on every bind whether or not they are visible.
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition,
                                    long itemId) {
                ArrayList<String> filepaths = new ArrayList<String>();
                filepaths.addAll(listBean.getCon_pic_list());
                Intent in = new Intent(mContext, ShowSquare_BigImgActivity.class);
                in.putExtra("filepaths", filepaths);
                in.putExtra("index", itemPosition);
                mContext.startActivity(in);
            }
        });
        // 多张图片
        viewHolder1.mGridView9.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition,
                                    long itemId) {
                ArrayList<String> filepaths = new ArrayList<String>();
                filepaths.addAll(listBean.getCon_pic_list());
                Intent in = new Intent(mContext, ShowSquare_BigImgActivity.class);
                in.putExtra("filepaths", filepaths);
                in.putExtra("index", itemPosition);
                mContext.startActivity(in);
            }
        });

        // Tapping the text or the comment area records the same three statics and sends 1014.
        viewHolder1.tv_Pubcontent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                posi = position;
                is_followed = listBean.getIs_followed();
                con_user_id = listBean.getCon_user_id();
                handler.sendEmptyMessage(1014);

            }
        });
        viewHolder1.l_com.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                posi = position;
                con_user_id = listBean.getCon_user_id();
                is_followed = listBean.getIs_followed();
                handler.sendEmptyMessage(1014);
            }
        });

        viewHolder1.img_User.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Avatar and name taps both open NewSelfActivity with the author's dada_no and
                // nick_name.
                Intent in = new Intent(mContext, NewSelfActivity.class);
                in.putExtra("dada_no", listBean.getDada_no());
                in.putExtra("nick_name", listBean.getNick_name());
                mContext.startActivity(in);
            }
        });
        viewHolder1.tv_Username.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, NewSelfActivity.class);
                in.putExtra("dada_no", listBean.getDada_no());
                in.putExtra("nick_name", listBean.getNick_name());
                mContext.startActivity(in);

            }
        });
        // The listener sits on the l_zan layout and only reads the box's current state. A checked
        // box sends 1013 and an unchecked one sends 1012, with posi and con_id set first; count
        // and check changes are left to the Handler's side.
        final CheckBox ckzan = viewHolder1.ck_zan;
        viewHolder1.l_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                posi = position;
                con_id = listBean.getCon_id();
                if (ckzan.isChecked()) {
                    handler.sendEmptyMessage(1013);
                } else {
                    handler.sendEmptyMessage(1012);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference only; nothing is copied and no refresh is triggered here.
     */
    public void getSquareData(List<SquareListBean> list) {
        this.list = list;
    }

    class ViewHolder1 {
        private ImageView img_User;
        private TextView tv_Username;
        private TextView tv_del;
        private LinearLayout l_com;
        private LinearLayout l_zan;
        private TextView tv_Pubtime;
        private TextView tv_Pubcontent;
        private TextView tv_Commentnum;
        private ImageView content_img;
        private CheckBox ck_zan;
        private TextView tv_add;
        private TextView Follow;
        private MyGridView mGridView4;
        private MyGridView mGridView9;
    }

}
