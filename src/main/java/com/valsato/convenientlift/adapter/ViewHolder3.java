/*
 * Declares exactly the fields of ViewHolder2, but as a distinct type, so casting a row tag to the
 * wrong one of the two fails with ClassCastException.
 */
package com.valsato.convenientlift.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.label.TagCloudLayout;

class ViewHolder3 {
    TextView tv_name;
    TextView tv_msg;
    TextView ll_carstyle;
    ImageView car_img;
    ImageView head_img;
    ImageView head_male;
    TextView tv_start;
    TextView tv_end;
    TextView tv_time;
    TextView tv_date;
    TextView ll_msg;
    TextView tv_carstyle;
    ImageView v_img;
    TextView level_img;
    TagCloudLayout ll_lable;
    TextView tv_exception;
    TextView tv_distance;
    ImageView vip;
}
