/*
 * Holds the two image views and two text views of one gift row.
 */
package com.valsato.convenientlift;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{

	 ImageView iv_gift;
	 TextView tv_gift_name;
	 TextView tv_gift_num;
	 ImageView iv_gift_zs;
	}
