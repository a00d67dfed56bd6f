/*
 * Lists the profile's visitors from CommonDataInfo entries. Each row shows name, signature, a
 * gender icon, the visit time followed by "来访", an avatar and a level label. Rows are recycled
 * through the inner ViewHolder kept in each view's tag, so every field is reassigned on each bind.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class WhoSeeMeAdapter extends BaseAdapter {
    List<CommonDataInfo> list;
    Context mContext;
    /**
     * Holds only the level computed during the latest getView call; no other method reads it.
     */
    private int level;

    public WhoSeeMeAdapter(Context context, List<CommonDataInfo> mList) {
        super();
        this.list = mList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null.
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
        final ViewHolder viewHolder;

        // Fresh rows are inflated and looked up once; recycled ones reuse the holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_whoseeme, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_jilu = (TextView) convertView.findViewById(R.id.tv_jilu);
            viewHolder.tv_exception = (TextView) convertView.findViewById(R.id.tv_exception);
            viewHolder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            viewHolder.level_img = (TextView) convertView.findViewById(R.id.level_img);
            viewHolder.v_img = (ImageView) convertView.findViewById(R.id.v_img);
            viewHolder.head_male = (ImageView) convertView.findViewById(R.id.head_male);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommonDataInfo dataInfo = list.get(position);
        viewHolder.tv_name.setText(dataInfo.getString("nick_name"));
        viewHolder.tv_exception.setText(dataInfo.getString("signature"));
        String male = dataInfo.getString("gender");

        // Only the exact string "male" gets the male icon; any other value, null included, gets
        // the female one.
        if ("male".equals(male)) {
            viewHolder.head_male.setImageResource(R.drawable.same_male);
        } else {
            viewHolder.head_male.setImageResource(R.drawable.same_female);
        }

        String time = dataInfo.getString("browser_user_time");
        viewHolder.tv_jilu.setText(time + "来访");
        ImageLoaderManager.getInstance().displayImage(dataInfo.getString("avatar_thumb_url"), viewHolder.head_img, R.drawable.ic_launcher, 120);

        String le = dataInfo.getString("level");
        // Cleared first so a recycled row whose entry has no level does not keep the previous
        // row's label.
        viewHolder.level_img.setText("");
        if (le != null) {
            // Integer division by 1000 plus one, capped at 40. For example, "999" gives "Lv.1",
            // and "40000" gives 41, which is shown as "Lv.40".
            level = Integer.parseInt(le) / 1000 + 1;
            if (level > 40) {
                viewHolder.level_img.setText("Lv." + "40");
            } else {
                viewHolder.level_img.setText("Lv." + level);
            }
        }
        return convertView;
    }

    /**
     * Inner class that shadows the package-level ViewHolder within this adapter.
     */
    class ViewHolder {
        TextView tv_name, tv_jilu;
        ImageView head_img, v_img, head_male;
        TextView tv_exception;
        TextView level_img;
    }
}
