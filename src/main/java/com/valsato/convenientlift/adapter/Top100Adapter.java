/*
 * Shows a ranking of CommonDataInfo entries with name, level, "第N名" rank label, avatar and, for
 * the top three, a medal image. Each call to getView inflates a new row and ignores convertView,
 * so nothing carries over between rows. The first three positions use a different layout from the
 * rest. The row whose dada_no matches the one given to the constructor gets a highlighted
 * background. Tapping an avatar opens NewSelfActivity.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.NewSelfActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class Top100Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<CommonDataInfo> placardList;
    private Context mContext;
    /**
     * The current user's number, compared with each entry to pick the row to highlight.
     */
    private String dada_no;

    public Top100Adapter(Context mContext, List<CommonDataInfo> placardList, String dada_no) {
        super();
        this.mContext = mContext;
        this.placardList = placardList;
        this.dada_no = dada_no;
    }

    @Override
    public int getCount() {
        // The list must be non-null; unlike Square_Item_Adapter there is no null check.
        return placardList.size();
    }

    @Override
    public Object getItem(int position) {

        return placardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Must be assigned before createViewByMessage runs, since that method inflates through
        // this field.
        inflater = LayoutInflater.from(mContext);
        ViewHolder holder = new ViewHolder();
        // convertView is never reused, so the highlight and the hidden medal are only ever applied
        // to a newly inflated row.
        View view = createViewByMessage(position);
        holder.mName = (TextView) view.findViewById(R.id.chat_name);
        holder.mLevel = (TextView) view.findViewById(R.id.level);
        holder.mJi = (TextView) view.findViewById(R.id.level_ji);
        holder.avatar = (ImageView) view.findViewById(R.id.avater_img);
        holder.head = (ImageView) view.findViewById(R.id.head);
        holder.dijiji = (TextView) view.findViewById(R.id.dijiji);
        holder.all = (RelativeLayout) view.findViewById(R.id.all);

        final CommonDataInfo dataInfo = placardList.get(position);
        holder.mName.setText(dataInfo.getString("nick_name"));
        //设置vip
        if ("1".equals(dataInfo.getString("vip"))) {
            holder.mName.setTextColor(mContext.getResources().getColor(R.color.VIP));
        } else {
            holder.mName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        String le = dataInfo.getString("level");
        // Converts points to a level by integer division by 1000 plus one, capped at 40. For
        // example, "2500" gives 3, and "45000" gives 46, which is shown as "40". A non-numeric
        // value throws NumberFormatException.
        int level = Integer.parseInt(le) / 1000 + 1;
        if (level > 40) {
            holder.mLevel.setText("40");
        } else {
            holder.mLevel.setText(level + "");
        }

        holder.mJi.setText("级");
        // Rank is position plus one, so position 0 reads "第1名".
        holder.dijiji.setText("第" + (position + 1) + "名");
        if (dataInfo.getString("dada_no").equals(dada_no)) {
            holder.all.setBackgroundColor(Color.parseColor("#FFF6D9"));
        }
        // Medal images are set only for positions 0 to 2; every other position hides the head
        // view.
        if (position == 0) {
            holder.head.setBackgroundResource(R.drawable.one);
        } else if (position == 1) {
            holder.head.setBackgroundResource(R.drawable.two);
        } else if (position == 2) {
            holder.head.setBackgroundResource(R.drawable.three);
        } else {
            holder.head.setVisibility(View.GONE);
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, NewSelfActivity.class);
                in.putExtra("dada_no", dataInfo.getString("dada_no"));
                in.putExtra("nick_name", dataInfo.getString("nick_name"));
                System.out.println(dataInfo.getString("dada_no") + "******" + dataInfo.getString("nick_name"));
                mContext.startActivity(in);
            }
        });
        ImageLoaderManager.getInstance().displayImage(dataInfo.getString("avatar_img"), holder.avatar, R.drawable.ic_launcher, 120);

        return view;
    }

    // 前三名与其余名次使用不同布局
    private View createViewByMessage(int position) {

        // Both layouts must contain every id looked up in getView.
        return position > 2 ? inflater.inflate(R.layout.top100_item_third, null)
                : inflater.inflate(R.layout.top100_item, null);

    }

    class ViewHolder {
        RelativeLayout all;
        TextView mName;
        TextView mLevel;
        TextView mJi;
        ImageView avatar;
        ImageView head;
        TextView dijiji;
    }
}
