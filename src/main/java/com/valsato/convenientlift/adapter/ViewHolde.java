/*
 * Holds cached view references for a route row (start, end, time, date, message, role, car style,
 * and delete, car, badge and VIP images) so an adapter can keep them in the row's tag.
 */
package com.valsato.convenientlift.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolde {
    TextView tv_start;
    TextView tv_end;
    TextView tv_time;
    TextView tv_date;
    TextView tv_message;
    TextView tv_role;
    TextView sevenday;
    TextView tv_carstyle;
    ImageView delete;
    ImageView car_img;
    ImageView v_img;
    ImageView head_male;
    ImageView vip;
    RelativeLayout route_list;
}
