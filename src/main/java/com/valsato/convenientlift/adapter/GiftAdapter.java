/*
 * Shows the gift catalogue from CommonDataInfo rows and marks each gift as sendable or locked. It
 * compares the current user's VIP flag and level, taken from DadaApplication, with the gift's vip
 * flag and present_level. Tapping a sendable gift sends message 1010 and stores the gift's URLs,
 * id and name in the public fields, where the Handler's owner reads them. Tapping a VIP-only gift
 * without VIP sends 1011. Each getView call inflates a fresh row instead of reusing convertView.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    List<CommonDataInfo> list;
    Context mContext;
    Handler handler;
    /**
     * These four fields describe the last sendable gift that was tapped. Only the click listener
     * writes them, and they stay null until the first such tap.
     */
    public String gift_url_thumb;
    public String gift_id;
    public String gift_name;
    public String gift_url;


    public GiftAdapter(Context mContext, List<CommonDataInfo> list, Handler handler) {
        this.mContext = mContext;
        this.list = list;
        this.handler = handler;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row and holder are made on every call, so no state
        // carries over from another gift.
        ViewHolder holder = new ViewHolder();
        convertView = LinearLayout.inflate(mContext, R.layout.gift_list_item,
                null);
        holder.g_name = (TextView) convertView.findViewById(R.id.gift_name);
        holder.g_send = (TextView) convertView.findViewById(R.id.gift_send);
        holder.mImage = (ImageView) convertView.findViewById(R.id.gift_img);
        holder.vip = (ImageView) convertView.findViewById(R.id.vip);
        convertView.setTag(holder);
        final CommonDataInfo info = list.get(position);
        holder.g_name.setText(info.getString("present_name"));
        ImageLoaderManager.getInstance().displayImage(
                info.getString("present_thumb"), holder.mImage,
                R.drawable.gift_normal);

        final DadaApplication dadaApplication=DadaApplication.getInstance();
        // The user's raw level is scaled with integer division, and the comparison below uses
        // level / 1000 + 1. For example, level 2500 gives 3, which unlocks gifts with
        // present_level up to 3, and level 999 gives 1.
        final int level = dadaApplication.user.getLevel();
        // present_level must be an integer string, or parseInt throws while the row is being
        // built.
        final int parseLevel = Integer.parseInt(info.getString("present_level"));
        if ("1".equals(info.getString("vip"))){
            holder.vip.setVisibility(View.VISIBLE);
        }
        final int vip = dadaApplication.user.getVip();
        //礼物可选状态
        if (1 == vip) {
            if ("1".equals(info.getString("vip"))){
                holder.g_send.setBackgroundColor(Color.parseColor("#f5af18"));
                holder.g_name.setTextColor(Color.parseColor("#313435"));
                holder.g_send.setText("赠送");
            }else if (level / 1000 + 1 >= parseLevel) {
                holder.g_send.setBackgroundColor(Color.parseColor("#f5af18"));
                holder.g_name.setTextColor(Color.parseColor("#313435"));
                holder.g_send.setText("赠送");
            } else {
                holder.g_send.setBackgroundColor(Color.parseColor("#cbcdce"));
                holder.g_name.setTextColor(Color.parseColor("#cbcdce"));
                holder.g_send.setText("Lv." + parseLevel + "解锁");
            }
        }else{
            if ("1".equals(info.getString("vip"))){
                holder.g_send.setBackgroundColor(Color.parseColor("#cbcdce"));
                holder.g_name.setTextColor(Color.parseColor("#cbcdce"));
                holder.g_send.setText("金牌会员\n解锁");
                holder.vip.setVisibility(View.VISIBLE);
            }else if (level / 1000 + 1 >= parseLevel) {
                holder.g_send.setBackgroundColor(Color.parseColor("#f5af18"));
                holder.g_name.setTextColor(Color.parseColor("#313435"));
                holder.g_send.setText("赠送");
            } else {
                holder.g_send.setBackgroundColor(Color.parseColor("#cbcdce"));
                holder.g_name.setTextColor(Color.parseColor("#cbcdce"));
                holder.g_send.setText("Lv." + parseLevel + "解锁");
            }
        }
        holder.g_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap rules match the labels above. Sendable gifts send 1010 and record their
                // details. A VIP-only gift for a non-VIP user sends only 1011. A level-locked
                // ordinary gift sends nothing.
                if (1 == vip && "1".equals(info.getString("vip"))){
                    handler.sendEmptyMessage(1010);
                    gift_url = info.getString("present_img");
                    gift_url_thumb = info.getString("present_thumb");
                    gift_id = info.getString("id");
                    gift_name = info.getString("present_name");
                }else if (level / 1000 + 1 >= parseLevel && !"1".equals(info.getString("vip"))) {
                    handler.sendEmptyMessage(1010);
                    gift_url = info.getString("present_img");
                    gift_url_thumb = info.getString("present_thumb");
                    gift_id = info.getString("id");
                    gift_name = info.getString("present_name");
                }
                if (1 != vip && "1".equals(info.getString("vip"))){
                    handler.sendEmptyMessage(1011);

                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView g_name, g_send;
        ImageView mImage,vip;
    }


}
