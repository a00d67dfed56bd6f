/*
 * Shows one row per pushed chat message. Each row holds a nested list of items parsed from the
 * message's JSON "data" attribute. The row's title comes from "sum_title". The "activity" flag
 * decides whether a "more" button that opens DadaLiveActivity is shown. Tapping a nested item
 * opens either a user page or an in-app web page, chosen by the item's post_url. A timestamp
 * header appears only when a message is not close enough in time to the one before it.
 */
package com.talbetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.utils.DadaDateUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.DadaLiveActivity;
import com.valsato.convenientlift.InnerWebActivity;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.adapter.Dadapush_item2;
import com.valsato.conventlift.weight.MyListVIew;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ViewHolder")
public class DadaRichAdapter extends ArrayAdapter<EMMessage> {

    public DadaRichAdapter(Context context, int resource, List<EMMessage> objects) {
        super(context, resource, objects);
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated and a new holder made on every call; convertView is ignored.
        ViewHolder holder = new ViewHolder();
        View convertView1 = LayoutInflater.from(getContext()).inflate(R.layout.dada_item1,null);
        holder.listview = (MyListVIew) convertView1.findViewById(R.id.list);
        holder.timeshite = (TextView) convertView1.findViewById(R.id.timestamp);
        holder.mTitle = (TextView) convertView1.findViewById(R.id.title);
        holder.mMore = (RelativeLayout) convertView1.findViewById(R.id.more);
        convertView1.setTag(holder);

        EMMessage message = getItem(position);

        try {

            // If the attribute lookup throws, the title keeps whatever text the layout gives it.
            holder.mTitle.setText(message.getStringAttribute("sum_title"));
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

        // Each entry needs all nine keys. An entry with a missing key is skipped, and the others
        // are still shown.
        List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
        // If the attribute is missing, the JSON is unreadable or "content" is absent, the list
        // stays empty and the nested list shows no items.
        try {
            String jarString = message.getStringAttribute("data");
            System.out.println("json is "+jarString);
            JSONObject root = new JSONObject(jarString);
            JSONArray jar = root.getJSONArray("content");
            for (int i = 0;i<jar.length();i++){
               try {
               JSONObject obj = (JSONObject) jar.get(i);
                CommonDataInfo info = new CommonDataInfo();
                info.put("img_url",obj.getString("img_url"));
                info.put("dada_no",obj.getString("dada_no"));
                info.put("rich_content",obj.getString("rich_content"));
                info.put("user_id",obj.getString("user_id"));
                info.put("gender",obj.getString("gender"));
                info.put("to_nick_name",obj.getString("to_nick_name"));
                info.put("rich_title",obj.getString("rich_title"));
                info.put("post_url",obj.getString("post_url"));
                info.put("signature",obj.getString("signature"));
                list.add(info);
               } catch (Exception e) {
                   e.printStackTrace();
               }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // A new nested adapter is made per bind. The item listener below captures it as final, so
        // the listener looks items up in the adapter this row is showing.
        final Dadapush_item2 ada = new Dadapush_item2(getContext(),list);
        holder.listview.setAdapter(ada);
        String activity = null;
        try {
            activity = message.getStringAttribute("activity");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // Only the exact string "1" shows the button; a missing attribute or any other value hides
        // it with GONE, which frees its space.
        if (null!=activity &&activity.equals("1")){
            holder.mMore.setVisibility(View.VISIBLE);
        }else{
            holder.mMore.setVisibility(View.GONE);
        }
        holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked row id is cast to int and used as an index into the nested adapter.
                int index = (int) id;
                CommonDataInfo info = (CommonDataInfo) ada.getItem(index);
                String url = info.getString("post_url");
                // An empty post_url opens the user page, keyed by dada_no and carrying
                // to_nick_name. Any other value is loaded in InnerWebActivity.
                if (url.equals("")){

                    Intent in = new Intent(getContext(), NewSelfActivity.class);
                    in.putExtra("dada_no",info.getString("dada_no"));
                    System.out.println("&&&&&&&"+info.getString("dada_no"));
                    in.putExtra("nick_name",info.getString("to_nick_name"));
                    getContext().startActivity(in);
                }else{
                    Intent in = new Intent(getContext(), InnerWebActivity.class);
                    in.putExtra("url",url);
                    getContext().startActivity(in);
                }

            }
        });

        holder.mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(getContext(), DadaLiveActivity.class);
                getContext().startActivity(in);
            }
        });

            TextView timestamp = holder.timeshite;

            // The first row always shows its time. Later rows hide it when isCloseEnough says this
            // message and the previous one are near each other in time.
            if (position == 0) {
                timestamp.setText(DadaDateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // 两条消息时间离得如果稍长，显示时间
                EMMessage prevMessage = getItem(position - 1);
                if (prevMessage != null && DadaDateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    timestamp.setText(DadaDateUtils.getTimestampString(new Date(message.getMsgTime())));
                    timestamp.setVisibility(View.VISIBLE);
                }
            }

        return convertView1;
    }


    /**
     * Keeps the views found in this row. Rows are never reused, so the holder only groups them for
     * this bind.
     */
    class ViewHolder{
        MyListVIew listview;
        TextView timeshite;
        TextView mTitle;
        RelativeLayout mMore;
    }
}
