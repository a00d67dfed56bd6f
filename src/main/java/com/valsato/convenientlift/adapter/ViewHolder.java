/*
 * Cached view references for a row with header, body, route texts, tag cloud, badges, level,
 * distance and a spare View. Top100Adapter and WhoSeeMeAdapter each declare an inner ViewHolder,
 * which shadows this class inside them.
 */
package com.valsato.convenientlift.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsato.convenientlift.label.TagCloudLayout;

class ViewHolder {
    RelativeLayout mHead;
    LinearLayout mBody;
    ImageView car_img;
    ImageView head_male;
    TextView tv_name;
    TextView tv_start;
    TextView tv_end;
    TextView tv_time;
    TextView tv_date;
    TextView tv_msg;
    TextView ll_carstyle;
    TextView ll_msg;
    TextView tv_carstyle;
    TagCloudLayout ll_lable;
    ImageView head_img;
    ImageView v_img;
    ImageView certified_owner_img;
    ImageView vip;
    TextView level_img;
    TextView tv_exception;
    TextView tv_distance;
    View lll;
}
