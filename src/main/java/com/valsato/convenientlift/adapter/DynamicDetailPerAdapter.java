/*
 * Binds each SquareListBean post to a row of item_dynamic_person, reusing rows through a
 * ViewHolder1 tag and resetting every field on each bind. It fills in the author, city, address,
 * text, like and comment counts, and one of three picture layouts. Taps on pictures, the avatar or
 * the name start an activity directly. Taps on delete, follow, the text, the comment area or the
 * like area are sent to the owning Handler as empty messages. Before each such message the
 * listener writes the static fields posi, is_followed, con_user_id or con_id, and the Handler's
 * owner reads them to learn which post or user the message concerns.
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
import com.umeng.socialize.utils.BitmapUtils;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.ShowSquare_BigImgActivity;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.conventlift.weight.MyGridView;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailPerAdapter extends BaseAdapter {

    /**
     * Receives the empty messages sent by the row listeners; the adapter never reads anything back
     * from it.
     */
    Handler handler;
    List<SquareListBean> list;
    Context mContext;
    private int width;
    /**
     * Position of the row whose text, comment area or like area was tapped last. It is static, so
     * every instance shares it and the Handler's owner can read it without a reference to the
     * adapter.
     */
    public static int posi;
    /**
     * Follow flag of the post whose text or comment area was tapped last, copied from the bean
     * just before message 1014 is sent.
     */
    public static String is_followed;
    /**
     * Author id of the post last acted on, written by the follow button and by the text and
     * comment-area listeners.
     */
    public static String con_user_id;
    /**
     * Besides the click listeners, every bind overwrites this with the post being bound, so it
     * names the tapped post only because each listener sets it again before sending its message.
     */
    public static String con_id;

    /**
     * Keeps a reference to mList rather than a copy, so later changes to that list appear once the
     * adapter is refreshed.
     */
    public DynamicDetailPerAdapter(Context context, List<SquareListBean> mList,
                                   Handler h, int width) {
        this.handler = h;
        this.list = mList;
        this.mContext = context;
        this.width = width;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder1 viewHolder1 = null;
        // A new row is inflated and its views are looked up once and cached in the tag. A recycled
        // row still shows the previous post, which is why each view below is set in both branches
        // of its condition.
        if (convertView == null) {

            viewHolder1 = new ViewHolder1();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_dynamic_person, null);
            viewHolder1.con_del = (ImageView) convertView.findViewById(R.id.con_del);
            viewHolder1.img_User = (ImageView) convertView.findViewById(R.id.user_img);
            viewHolder1.tv_Username = (TextView) convertView
                    .findViewById(R.id.user_name);
            viewHolder1.tv_del = (TextView) convertView.findViewById(R.id.del);
            viewHolder1.tv_Pubtime = (TextView) convertView.findViewById(R.id.pub_time);
            viewHolder1.tv_Pubcontent = (TextView) convertView
                    .findViewById(R.id.pub_content);
            viewHolder1.tv_Commentnum = (TextView) convertView
                    .findViewById(R.id.item_comment);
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
        // Runs for every row that is bound, so after a scroll this holds the last post bound, not
        // the one the user will tap.
        con_id = listBean.getCon_id();
        ImageLoaderManager.getInstance().displayImage(
                listBean.getAvatar_img(), viewHolder1.img_User,
                R.drawable.ic_launcher, 120);
        // The signed-in user's id comes from the "userinfo" preferences under "id", with "" when
        // it is absent. The comparison assumes the post's author id is non-null.
        SharedPreferences share = mContext.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        // On the user's own post the follow button is hidden and the delete icon is shown. On
        // other posts it is the other way round.
        if (listBean.getCon_user_id()
                .equals(share.getString("id", ""))) {
            viewHolder1.Follow.setVisibility(View.GONE);
            viewHolder1.con_del.setVisibility(View.VISIBLE);
            viewHolder1.con_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Binding other rows has overwritten con_id since this row was bound, so it is
                    // set again here before the confirmation message is sent.
                    con_id = listBean.getCon_id();
                    Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
                    builder.setMessage("确定删除吗？");
                    // Only the positive button sends message 1111. The negative button has no
                    // listener, so it just dismisses the dialog.
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // 记录是删除哪一个动态
                                    handler.sendEmptyMessage(1111);


                                }
                            });
                    builder.setNegativeButton("取消", null);
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            });
        } else {
            viewHolder1.con_del.setVisibility(View.GONE);
            // The follow button is shown only when the post carries a follow flag. A value other
            // than "1" or "0" leaves the button's previous background in place.
            if (listBean.getIs_followed()!= null) {
                viewHolder1.Follow.setVisibility(View.VISIBLE);

                if (listBean.getIs_followed().equals("1")) {
                    viewHolder1.Follow
                            .setBackgroundResource(R.drawable.al_attention);
                } else if (listBean.getIs_followed().equals("0")) {
                    viewHolder1.Follow.setBackgroundResource(R.drawable.attention);

                }

                // The button is captured in a final local so the nested listeners can change its
                // background.
                final TextView tv = viewHolder1.Follow;
                viewHolder1.Follow.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        con_user_id = listBean.getCon_user_id();

                        // Unfollowing asks for confirmation first and then sends 1890. Following
                        // happens at once and sends 1891. Both paths also change the bean's flag,
                        // so the button keeps its new state when the row is bound again.
                        if (listBean.getIs_followed().equals("1")) {

                            Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
                            builder.setMessage("确定取消关注吗？");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            tv.setBackgroundResource(R.drawable.attention);

                                            listBean.setIs_followed("0");

                                            handler.sendEmptyMessage(1890);
                                        }
                                    });
                            builder.setNegativeButton("取消", null);
                            Dialog dialog = builder.create();
                            dialog.show();
                        } else {

                            listBean.setIs_followed("1");

                            tv.setBackgroundResource(R.drawable.al_attention);

                            handler.sendEmptyMessage(1891);
                        }

                    }
                });
            }
        }
        // The city is shown in tv_del when it is non-empty. A null or empty city hides that view.
        String city = listBean.getCity();
        if (city != null && city.length() > 0) {
            viewHolder1.tv_del.setVisibility(View.VISIBLE);
            viewHolder1.tv_del.setText(city);
        } else {
            viewHolder1.tv_del.setVisibility(View.GONE);
        }

        String address = listBean.getCon_address();

        // An empty address hides its view. Unlike city, the address and text are expected to be
        // non-null.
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

        // The like count must be a decimal string, or parseInt throws. A liked post always shows
        // the number, even "0". An unliked post with 0 likes shows the word "赞" instead, and with
        // 5 likes shows "5".
        int zan_num = Integer.parseInt(listBean.getCon_zan_num());
        if (listBean.getHas_praise_done().equals("Yes")) {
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

        // The comment count follows the same pattern: 0 shows the label "评论" and any other count
        // shows the number.
        int com_num = Integer.parseInt(listBean.getCon_comment_num());
        if (com_num == 0) {
            viewHolder1.tv_Commentnum.setText("评论");
        } else {
            viewHolder1.tv_Commentnum.setText(com_num + "");
        }

        viewHolder1.tv_Username.setText(listBean.getNick_name());
        // The name is coloured with R.color.VIP only when vip is exactly "1". Both colours are set
        // explicitly so a recycled row doesn't keep the old colour.
        if ("1".equals(listBean.getVip())) {
            viewHolder1.tv_Username.setTextColor(mContext.getResources().getColor(R.color.VIP));
        }else {
            viewHolder1.tv_Username.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        viewHolder1.tv_Pubtime.setText(listBean.getCon_create_date());
        List<String> pic_thumb = listBean.getCon_pic_thumb();
        List<String> pic_list = listBean.getCon_pic_list();
        BitmapUtils bu = new BitmapUtils();
        // The number of thumbnails picks the layout. Exactly 1 uses the single ImageView, exactly
        // 4 uses mGridView4, and any other count, including 0, uses mGridView9. For example, 3
        // thumbnails go to mGridView9.
        int jsonlen = pic_thumb.size();
        if (jsonlen != 1) {
            viewHolder1.content_img.setVisibility(View.GONE);

            // 九宫格图片适配
            if (jsonlen == 4) {
                viewHolder1.mGridView9.setVisibility(View.GONE);
                viewHolder1.mGridView4.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.mGridView4.setVisibility(View.GONE);
                viewHolder1.mGridView9.setVisibility(View.VISIBLE);

            }
            // The thumbnails are copied into a new list, and a new grid adapter is built on each
            // bind.
            List<String> list_pic = new ArrayList<String>();

            for (int i = 0; i < jsonlen; i++) {
                String item_url = pic_thumb.get(i);

                list_pic.add(item_url);
            }
            Dynamic_morepic_itemadapter adap = new Dynamic_morepic_itemadapter(
                    mContext, list_pic);
            if (jsonlen == 4) {
                viewHolder1.mGridView4.setAdapter(adap);
            } else {
                viewHolder1.mGridView9.setAdapter(adap);
            }

        } else {
            viewHolder1.mGridView4.setVisibility(View.GONE);
            viewHolder1.mGridView9.setVisibility(View.GONE);
            viewHolder1.content_img.setVisibility(View.VISIBLE);
            // get(0) is safe here because this branch runs only when there is exactly one
            // thumbnail.
            Glide.with(mContext).load(pic_thumb.get(0))
                    .into(viewHolder1.content_img);

            viewHolder1.content_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The viewer gets the full-size URL from con_pic_list rather than the
                    // thumbnail, and it opens at index 0.
                    ArrayList<String> filepaths = new ArrayList<String>();
                    filepaths.add(listBean.getCon_pic_list().get(0));
                    Intent in = new Intent(mContext,
                            ShowSquare_BigImgActivity.class);
                    in.putExtra("filepaths", filepaths);
                    in.putExtra("index", 0);
                    mContext.startActivity(in);

                }
            });
        }


        // Both grids pass the whole full-size list and the tapped index, so the viewer opens on
        // the tapped picture. This relies on con_pic_list being in the same order as the
        // thumbnails.
        viewHolder1.mGridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index,
                                    long id) {
                ArrayList<String> filepaths = new ArrayList<String>();
                filepaths.addAll(listBean.getCon_pic_list());

                Intent in = new Intent(mContext,
                        ShowSquare_BigImgActivity.class);
                in.putExtra("filepaths", filepaths);
                in.putExtra("index", index);
                mContext.startActivity(in);


            }
        });
        viewHolder1.mGridView9.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index,
                                    long id) {

                ArrayList<String> filepaths = new ArrayList<String>();
                filepaths.addAll(listBean.getCon_pic_list());

                Intent in = new Intent(mContext,
                        ShowSquare_BigImgActivity.class);
                in.putExtra("filepaths", filepaths);
                in.putExtra("index", index);
                mContext.startActivity(in);


            }
        });

        // 文本点击事件

        viewHolder1.tv_Pubcontent.setOnClickListener(new View.OnClickListener() {

            // Tapping the text records the position, follow flag and author id before sending
            // 1014. The comment area below does the same.
            @Override
            public void onClick(View v) {
                posi = position;
                is_followed=listBean.getIs_followed();
                con_user_id = listBean.getCon_user_id();

                handler.sendEmptyMessage(1014);
            }
        });
        viewHolder1.l_com.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                posi = position;

                con_user_id = listBean.getCon_user_id();
                is_followed=listBean.getIs_followed();
                handler.sendEmptyMessage(1014);
            }
        });
        // The avatar and the name both open NewSelfActivity with the author's dada_no and
        // nick_name.
        viewHolder1.img_User.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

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

        // Message 1013 is sent when the checkbox is currently checked, and 1012 when it is not.
        // The listener does not toggle the checkbox or the count itself.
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
     * View references of one inflated row, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder1 {
        private ImageView img_User;
        private TextView tv_Username, tv_del;
        private TextView Follow, tv_add;
        private ImageView con_del;
        private TextView tv_Pubtime, tv_Pubcontent, tv_Commentnum;
        private LinearLayout l_com, l_zan;
        private ImageView content_img;
        private CheckBox ck_zan;

        private MyGridView mGridView4,mGridView9;
    }

}
