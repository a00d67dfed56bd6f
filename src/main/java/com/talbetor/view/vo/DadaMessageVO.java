/*
 * Public-field holder for the views of one message row, covering text, image, voice, file, status
 * and avatar widgets. It has no logic of its own: the code that sets up a row assigns these
 * fields, and any field that is never assigned stays null.
 */
package com.talbetor.view.vo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DadaMessageVO {
	
	public ProgressBar pb;
	public ImageView staus_iv;
	public ImageView iv;
	public TextView tv;
	public TextView tvTitle;
	public TextView tv_usernick;

	public TextView tv_ack;
	public TextView tv_delivered;
	public TextView tv_file_name;
	public TextView tv_file_size;
	public TextView timeLength;
	public TextView size;
	public TextView tv_file_download_state;
	public ImageView iv_voice;
	public TextView tv_length;
	public LinearLayout ll_container;
	public LinearLayout container_status_btn;
	
	public ImageView iv_avatar;
	public ImageView iv_read_status;

	public TextView timestamp;
	public LinearLayout tvList;
	public ImageView playBtn;
	public TextView textViewContent;

}
