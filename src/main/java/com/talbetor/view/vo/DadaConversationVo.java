/*
 * Plain holder of view references for one conversation row: name, time, count, content and avatar.
 */
package com.talbetor.view.vo;

import android.widget.ImageView;
import android.widget.TextView;

public class DadaConversationVo {

    public TextView tvName;
    public TextView tvTime;
    public TextView tvNum;
    public TextView tvContent;
    public ImageView avater_img;
}
