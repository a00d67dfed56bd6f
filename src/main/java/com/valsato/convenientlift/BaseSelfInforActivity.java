/*
 * Fills a read-only profile screen from a CommonDataInfo passed in the launching Intent under the
 * key nick. It sets the avatar, nickname, number, level, VIP badge, city, gender color and
 * constellation. The back button closes the screen, and tapping the VIP icon opens
 * AssociatorActivity.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.conventlift.weight.MyListVIew;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人基本信息
 */
public class BaseSelfInforActivity extends BaseActivity {
	private ImageButton back;
	private ScrollView scroll;
	private RelativeLayout sex_color;
	private ImageView avatar_img;
	private TextView title, addr, dadaname, dadanum, level, rz, xz,tv_vip;
	private MyListVIew lv;
	private List<CommonDataInfo> list;
	private ImageView vip, rz_img;
	private RelativeLayout rl_medal;

	@Override
	protected int loadLayout() {
		return R.layout.activity_baseinfo;
	}

	@Override
	protected void findView() {
		scroll = (ScrollView) this.findViewById(R.id.scroll);
		sex_color = (RelativeLayout) this.findViewById(R.id.sex_color);
		back = (ImageButton) this.findViewById(R.id.back);
		title = (TextView) this.findViewById(R.id.title);
		tv_vip=(TextView) this.findViewById(R.id.tv_vip);

		dadaname = (TextView) this.findViewById(R.id.dadaname);
		dadanum = (TextView) this.findViewById(R.id.dadanum);
		level = (TextView) this.findViewById(R.id.level);
		rz = (TextView) this.findViewById(R.id.rz);
		xz = (TextView) this.findViewById(R.id.xz);
		addr = (TextView) this.findViewById(R.id.addr);
		avatar_img = (ImageView) this.findViewById(R.id.avatar_img);
		vip = (ImageView) this.findViewById(R.id.vip);
		rz_img = (ImageView) this.findViewById(R.id.rz_img);

		rl_medal = (RelativeLayout) this.findViewById(R.id.rl_medal);

		lv = (MyListVIew) this.findViewById(R.id.lv);

	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(BaseSelfInforActivity.this,
						AssociatorActivity.class);
				startActivity(in);
			}
		});
	}

	@Override
	protected void loadData() {
		Intent in = getIntent();
		// The nick extra must be present. Without it baseinfo is null and the first getString call
		// throws a NullPointerException.
		CommonDataInfo baseinfo = (CommonDataInfo) in
				.getSerializableExtra("nick");

		ImageLoaderManager.getInstance().displayImage(
				baseinfo.getString("avatar_img"), avatar_img,
				R.drawable.ic_launcher, 120);
		String nick_name = baseinfo.getString("nick_name");
		int status = baseinfo.getInt("userstatus");
		// Only userstatus 1 shows the rz_img badge. INVISIBLE for any other value keeps the
		// badge's space in the layout.
		if (1==status) {
			rz_img.setVisibility(View.VISIBLE);
		}else{
			rz_img.setVisibility(View.INVISIBLE);
		}
		String lev = baseinfo.getString("level");

		// 每1000经验升一级，最高40级
		int leve = Integer.parseInt(lev) / 1000 + 1;
		// Example: "2500" gives 2 + 1 = 3, shown as Lv.3; "45000" gives 46, capped to Lv.40. The
		// value must be a decimal integer string, otherwise parseInt throws NumberFormatException.
		if (leve > 40) {
			level.setText("Lv." + 40);
		} else {
			level.setText("Lv." + leve);
		}

		// 设置vip等级

		String v = baseinfo.getString("vip");

		// "1" and "2" pick the badge drawable. Any other value, null included, hides the icon and
		// shows the plain-member label in tv_vip instead.
		if ("1".equals(v)) {
			vip.setBackgroundResource(R.drawable.gold);
		} else if ("2".equals(v)) {
			vip.setBackgroundResource(R.drawable.silver);
		} else {
			vip.setVisibility(View.GONE);
			tv_vip.setText("普通会员");
		}
		addr.setText(baseinfo.getString("city"));
		String gender = baseinfo.getString("gender");
		// Anything other than exactly male, including a missing gender, gets the sex_girl color.
		if ("male".equals(gender)) {
			sex_color.setBackgroundColor(getResources().getColor(
					R.color.sex_boy));

		} else {
			sex_color.setBackgroundColor(getResources().getColor(
					R.color.sex_girl));

		}
		String dada_no = baseinfo.getString("dada_no");
		title.setText(nick_name + " 的基本资料");
		dadaname.setText(nick_name);
		dadanum.setText("\u642d\u6498\u53f7\uff1a " + dada_no);
		xz.setText(baseinfo.getString("constellation"));

		list = new ArrayList<CommonDataInfo>();
		// Returns the scroll view to the top after all fields are filled.
		scroll.smoothScrollTo(0,0);

	}

	@Override
	protected void reqServer() {
	}
}
