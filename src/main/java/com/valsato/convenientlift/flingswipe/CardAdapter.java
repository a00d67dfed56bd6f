/*
 * Binds a list of cards, each holding up to six Hp_ItBean entries, into a layout with six image
 * slots and six nickname slots. getView reuses cached view lookups through ViewHolder. It writes
 * each entry's text into its slot and attaches a click listener to its image. The NO_ROOT flag,
 * fixed at construction, decides whether a tap opens NewSelfActivity with the entry's identifiers
 * or sends the user to LoginActivity and finishes the current activity.
 */
package com.valsato.convenientlift.flingswipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.LoginActivity;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.bean.Hp_ItBean;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<Hp_ItBean>> mCardList;
	/**
	 * Read on every image tap to choose between the profile screen and the login screen.
	 */
	private boolean NO_ROOT; 
	public CardAdapter(Context context, List<List<Hp_ItBean>> data,boolean mNO_ROOT) {
		mContext = context;
		mCardList = data;
		NO_ROOT=mNO_ROOT;
	}

	@Override
	public int getCount() {
		return mCardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The six image views and six text views are looked up only on first inflation and are
		// stored as the view's tag; recycled views reuse them from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item, parent, false);
			holder = new ViewHolder();
			holder.img1 = (ImageView) convertView.findViewById(R.id.pic);
			holder.img2 = (ImageView) convertView.findViewById(R.id.pic1);
			holder.img3 = (ImageView) convertView.findViewById(R.id.pic2);	
			holder.img4 = (ImageView) convertView.findViewById(R.id.pic3);	
			holder.img5 = (ImageView) convertView.findViewById(R.id.pic4);	
			holder.img6 = (ImageView) convertView.findViewById(R.id.pic5);	
			holder.t1=(TextView) convertView.findViewById(R.id.nick1);	
			holder.t2=(TextView) convertView.findViewById(R.id.nick2);	
			holder.t3=(TextView) convertView.findViewById(R.id.nick3);	
			holder.t4=(TextView) convertView.findViewById(R.id.nick4);	
			holder.t5=(TextView) convertView.findViewById(R.id.nick5);	
			holder.t6=(TextView) convertView.findViewById(R.id.nick6);	
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each position is a whole card whose entries map to slots by index: entry 0 goes to pic
		// and nick1, entry 1 to pic1 and nick2, and so on.
		final List<Hp_ItBean> item_hp=mCardList.get(position);
		final List<ImageView> ListImg=new ArrayList<ImageView>();
		ListImg.add(holder.img1);
		ListImg.add(holder.img2);
		ListImg.add(holder.img3);
		ListImg.add(holder.img4);
		ListImg.add(holder.img5);
		ListImg.add(holder.img6);

		List<TextView> ListTv=new ArrayList<TextView>();
		ListTv.add(holder.t1);
		ListTv.add(holder.t2);
		ListTv.add(holder.t3);
		ListTv.add(holder.t4);
		ListTv.add(holder.t5);
		ListTv.add(holder.t6);
		// A card must hold at most six entries, because there are only six slots; a seventh index
		// would fall outside ListTv and ListImg.
		for(int i=0;i<item_hp.size();i++){
			final Hp_ItBean hp_ItBean=(Hp_ItBean) item_hp.get(i);
			ListTv.get(i).setText(hp_ItBean.getRec_mom());
			ListImg.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// hp_ItBean is captured per slot, so each image opens the entry it shows.
					if(NO_ROOT){
						
						 Intent in = new Intent(mContext, NewSelfActivity.class);
						 in.putExtra("userid", hp_ItBean.getRec_user_id());
						 in.putExtra("nick_name", hp_ItBean.getRec_mom());
						 in.putExtra("dada_no", hp_ItBean.getDada_no());
						 mContext.startActivity(in);
						
					}else{
							// mContext must be an Activity here, because it is cast in order to
							// finish it after starting the login screen.
							Intent in = new Intent(mContext, LoginActivity.class);
							mContext.startActivity(in);
							 ((Activity) mContext).finish();
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the twelve child views of one inflated card so that getView can skip findViewById on
	 * reuse.
	 */
	class ViewHolder {
		TextView t1,t2,t3,t4,t5,t6;
		private ImageView img1; private ImageView img2;
		private ImageView img3; private ImageView img4;
		private ImageView img5; private ImageView img6;
		
	}
}
