/*
 * Shows labels two per row, from an outer list whose elements are inner lists of labels. Row n
 * shows the first and second entries of inner list n. Tapping either half opens Car_style_Activity
 * with that label's name and id as extras.
 */
package com.talbetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.pojo.DadaLabel;
import com.syrezo.jiaoyouban.R;
import com.umeng.socialize.utils.Log;
import com.valsato.convenientlift.Car_style_Activity;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class DadaLabelAdapter extends BaseAdapter{

    private Context mContext;
    private int mResourceId;
    /**
     * Each inner list needs at least two labels, because getView reads indices 0 and 1 of every
     * row.
     */
    private ArrayList<ArrayList<DadaLabel>> innerList;

    public DadaLabelAdapter(Context context,ArrayList<ArrayList<DadaLabel>> innerList) {
        super();
        this.mContext = context;
        this.innerList = innerList;

    }
    /**
     * Appends only when the current list is non-null and already has at least one row. With a null
     * or empty list the call changes nothing, so the first load has to go through setLableLists.
     */
    public void addLableLists(ArrayList<ArrayList<DadaLabel>> innerList){
        if (null != this.innerList && this.innerList.size() > 0) {
             this.innerList.addAll(innerList);
            this.notifyDataSetChanged();
        }
    }
    /**
     * Swaps in the new outer list by reference and, unlike addLableLists, does not call
     * notifyDataSetChanged.
     */
    public void setLableLists(ArrayList<ArrayList<DadaLabel>> innerList){
        this. innerList =   innerList;
        Log.i("TAG","2222222"+innerList.size());
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return null==innerList?0:innerList.size();
    }

    @Override
    public Object getItem(int position) {
        return innerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated, and its child views cached in a ViewHolder tag, only when there is no
        // old view to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_hot, null);
            holder.rl_lableft = (RelativeLayout) convertView.findViewById(R.id.rl_lableft);
            holder.rl_lableright = (RelativeLayout) convertView.findViewById(R.id.rl_lableright);
            holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_left.setText(innerList.get(position).get(0).getLabelname());
        holder.tv_right.setText(innerList.get(position).get(1).getLabelname());

        // Listeners are set again on every bind, even on a recycled view, so each one holds the
        // position the row now shows. The right half maps to index 1 and the left half to index 0.
        holder.rl_lableright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, Car_style_Activity.class);
                in.putExtra("name",innerList.get(position).get(1).getLabelname());
                in.putExtra("id",innerList.get(position).get(1).getLabeid());
                mContext.startActivity(in);
            }
        });

        holder.rl_lableft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, Car_style_Activity.class);
                in.putExtra("name",innerList.get(position).get(0).getLabelname());
                in.putExtra("id",innerList.get(position).get(0).getLabeid());
                mContext.startActivity(in);
            }
        });

        return convertView;

    }

    class ViewHolder {
        public TextView tv_left;
        public TextView tv_right;
        public RelativeLayout rl_lableft;
        public RelativeLayout rl_lableright;
    }

}
