/*
 * Fills homepage_item rows from CommonDataInfo maps with an avatar ring by gender, an optional car
 * image, the name, the rec_mom text, an authentication badge and the avatar thumbnail. Rows are
 * reused through the ViewHolder tag. Visibility and background are set in both branches of each
 * condition, so a reused row shows nothing from its previous entry.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class Homepage_Adapter extends BaseAdapter {

    List<CommonDataInfo> list;
    Context mContext;

    public Homepage_Adapter(Context mContext, List<CommonDataInfo> list) {
        this.mContext = mContext;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its views are looked up only when no recycled row is given.
        // Otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext,
                    R.layout.homepage_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.avatar_outer = (ImageView) convertView
                    .findViewById(R.id.avatar_outer);
            holder.car_img = (ImageView) convertView.findViewById(R.id.car_img);
            holder.auth = (ImageView) convertView.findViewById(R.id.auth_owner);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mom = (TextView) convertView.findViewById(R.id.mom);
            convertView.setTag(holder); // 绑定
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonDataInfo commonDataInfo = list.get(position);
        // Only the exact value "male" gets the male ring, and any other gender value gets the
        // female ring. The gender key must be present.
        if (commonDataInfo.getString("gender").equals("male")) {
            holder.avatar_outer.setBackgroundResource(R.drawable.same_male);
        } else {
            holder.avatar_outer.setBackgroundResource(R.drawable.same_female);
        }

        String car_img = commonDataInfo.getString("car_img");

        // The car image is shown whenever the key is non-null, even for an empty string. A missing
        // key hides the image.
        if (car_img != null) {
            holder.car_img.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImage(car_img,
                    holder.car_img);
        } else {
            holder.car_img.setVisibility(View.GONE);
        }
        holder.name.setText(commonDataInfo.getString("rec_name"));

        holder.mom.setText(commonDataInfo.getString("rec_mom"));

        String auth = commonDataInfo.getString("car_authenication");
        // The authentication badge appears only for "1". A null value or any other value hides it.
        if (auth != null && auth.equals("1")) {
            holder.auth.setVisibility(View.VISIBLE);
        } else {
            holder.auth.setVisibility(View.GONE);
        }
        String avatar_url = commonDataInfo.getString("avatar_thumb_img");
        // The avatar thumbnail is loaded on every bind, with ic_launcher as the fallback, using
        // the same loader call as the post rows.
        ImageLoaderManager.getInstance().displayImage(avatar_url,
                holder.avatar, R.drawable.ic_launcher, 120);

        return convertView;
    }

    class ViewHolder {
        ImageView avatar_outer;
        ImageView avatar;
        ImageView car_img;
        ImageView auth;

        TextView name;
        TextView mom;
    }
}
