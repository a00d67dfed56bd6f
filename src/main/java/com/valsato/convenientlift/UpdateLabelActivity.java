/*
 * Manages the user's labels in two tag clouds: all labels (list) and homepage labels (hpList).
 * onResume leaves delete mode, empties both lists and reloads them, and the response fills list
 * and copies entries with status "2" into hpList. Clicks change the lists locally first, then call
 * delindex, setindex or delete. A failed call runs refresh, which reloads both lists from the
 * server. The DEL flag, toggled by the delete button, decides what a click in the full cloud
 * removes locally and which endpoint reqAddReq calls.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.UpdateLabelBean;
import com.valsato.convenientlift.bean.UpdateLabel_itemBean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.label.TagBaseAdapter;
import com.valsato.convenientlift.label.TagCloudLayout;
import com.valsato.convenientlift.label.TagHpAdapter;
import com.valsato.convenientlift.parser.UpdateLabel_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.weight.Change_SelfInfo_Dialog;

import java.util.ArrayList;
import java.util.List;

public class UpdateLabelActivity extends BaseActivity implements View.OnClickListener{

	
	private ImageButton mBack;
	private AbHttpUtil mAbHttpUtil;
	private TextView mAddLabel,mAddLabelGroup,mLabelhint,mDel;
	/**
	 * These are the same list objects the adapters were built with in loadData, so code clears and
	 * refills them rather than reassigning them.
	 */
	private List<UpdateLabel_itemBean>list,hpList;
	private TagCloudLayout hp_label;
	private TagBaseAdapter mAdapter;
	private TagHpAdapter hpAdapter;
	private TagCloudLayout all_label;
	/**
	 * Delete mode. onResume sets it to false every time.
	 */
	private boolean DEL;
	/**
	 * The last label sent to setindex. It is read when the next AbFileHttpResponseListener is
	 * constructed.
	 */
	private UpdateLabel_itemBean allBean;
	/**
	 * Messages 1001 and 1002 refresh the full and homepage adapters. The custom-label dialog also
	 * receives this handler.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				mAdapter.notifyDataSetChanged();
				break;
			case 1002:
				hpAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected int loadLayout() {
		return R.layout.activity_updatelabel;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton)findViewById(R.id.back);
		mAddLabel=(TextView)findViewById(R.id.add_self_label);
		mAddLabelGroup=(TextView)findViewById(R.id.add_label);
		mLabelhint=(TextView)findViewById(R.id.label_hint);
		mDel=(TextView)findViewById(R.id.del);
		hp_label=(TagCloudLayout)findViewById(R.id.homepage_label);
		all_label=(TagCloudLayout)findViewById(R.id.all_label);
	}

	@Override
	protected void regListener() {
		mDel.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAddLabel.setOnClickListener(this);
		mAddLabelGroup.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
		// Adapters are bound once here. Later code mutates these lists and calls
		// notifyDataSetChanged.
		list=new ArrayList<UpdateLabel_itemBean>();
		hpList=new ArrayList<UpdateLabel_itemBean>();
		mAdapter=new TagBaseAdapter(mContext, list);
		 all_label.setAdapter(mAdapter);
		hpAdapter=new TagHpAdapter(mContext, hpList);
		hp_label.setAdapter(hpAdapter);
		
		hp_label.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
			
			@Override
			public void itemClick(int position) {
				UpdateLabel_itemBean updateLabel_itemBean=hpList.get(position);
				// indexOf finds the first element equal to the clicked bean. It is removed locally
				// before the delindex call, and a failed call reloads through refresh.
				int i=hpList.indexOf(updateLabel_itemBean);
				if(i>=0){
				hpList.remove(i);
				hpAdapter.notifyDataSetChanged();
				}
				reqDel(updateLabel_itemBean);
			}
		});
		all_label.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
			
			@Override
			public void itemClick(int position) {
				UpdateLabel_itemBean label_itemBean=list.get(position);
				// In delete mode the label leaves both clouds before the delete request. Outside
				// delete mode nothing changes locally until setindex succeeds.
				if(DEL){
				int i=hpList.indexOf(label_itemBean);
				if(i>=0){
				hpList.remove(i);
				hpAdapter.notifyDataSetChanged();
				}
				list.remove(list.indexOf(label_itemBean));
				mAdapter.notifyDataSetChanged();
				}
				reqAddReq(label_itemBean);
			}
		});
		
	
	
	}
	/**
	 * Posts the label's mylabel_id to delindex. The reply message is shown as a toast.
	 */
	private void reqDel(UpdateLabel_itemBean updateLabel_itemBean) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil=AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params=new AbRequestParams();
			params.put("mylabel_id", updateLabel_itemBean.getMylabel_id());
			String token = dadaApplication.user.getToken();

			mAbHttpUtil.post("https://api.carpool.example/label/delindex", params,new AbFileHttpResponseListenerImp(),DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
			
		}

	}
	 @Override

		protected void onResume() {
		
		   // Delete mode and both lists are reset before reloading, so returning from another
		   // screen shows fresh labels without duplicates.
		   DEL=false;
		   mDel.setText("删除");
			list.clear();
			hpList.clear();
			reqServer();
	        MobclickAgent.onResume(this);
	        super.onResume();
	}
	/**
	 * Pairs with the MobclickAgent.onResume call in onResume.
	 */
	public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
         }
	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil=AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params=new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("https://api.carpool.example/label/mylabel", params,new AbFileHttpResponseListenerImpl(),DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
			
		}
	}
	
	/**
	 * Receives the full label list. It shows a progress dialog on start and closes it on failure
	 * or finish.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener{

		// 获取数据成功会调用这里
				public void onSuccess(int statusCode, String content) {
					System.out.println("content  success  "+content);
				
					UpdateLabel_Parser up=new UpdateLabel_Parser();
					UpdateLabelBean ub=(UpdateLabelBean) up.parse(content);
					if(ub!=null){
						if(ub.getCode().equals("200")){
							// Entries are appended, so callers must clear list and hpList first,
							// as onResume and refresh do.
							list.addAll(ub.getList());
							handler.sendEmptyMessage(1001);
							// status "2" marks labels shown on the homepage
							for(int i=0;i<list.size();i++){
								if(list.get(i).getMylabel_status().equals("2")){
									hpList.add(list.get(i));
								}
							}
							 handler.sendEmptyMessage(1002);
						}else{
							// Any code other than "200" shows the server's message and leaves both
							// lists as they are.
							ToastUtil.show(mContext, ub.getMsg());
						}
					}
					
				}

				// 开始执行前
				public void onStart() {
					showProgressDialog();
				}

				// 失败，调用
				public void onFailure(int statusCode, String content,
						Throwable error) {
					removeProgressDialog();
				}

				// 完成后调用，失败，成功，都调用
				public void onFinish() {
					removeProgressDialog();
				}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_label:
			Intent in=new Intent(this,AddLabelActivity.class);
			in.putExtra("type","old");
			startActivity(in);
			break;
		case R.id.add_self_label:
			Change_SelfInfo_Dialog dialog1 = new Change_SelfInfo_Dialog(mContext,
	    			"添加自定义标签", "addlabel",null,handler,dadaApplication);
					dialog1.show();
			break;
		case R.id.del:
			// Toggles delete mode. The button text switches between "删除" and "完成", and each bean's
			// del flag is set to match DEL so that mAdapter can redraw.
			if(DEL==false){
			mDel.setText("完成");
			DEL=true;
			for(int i=0;i<list.size();i++){
				list.get(i).setDel(true);
				}
			}else{
				mDel.setText("删除");
			DEL=false;
			for(int i=0;i<list.size();i++){
				list.get(i).setDel(false);
				}
			}
			mAdapter.notifyDataSetChanged();

			break;

		default:
			break;
		}		
	}
	protected void reqAddReq(final UpdateLabel_itemBean bean) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil=AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params=new AbRequestParams();
			params.put("mylabel_id", bean.getMylabel_id());
			
			
			String token = dadaApplication.user.getToken();
			// outside delete mode a click puts the label on the homepage, otherwise it deletes it
			String url;
			if(DEL==false){
			 url="https://api.carpool.example/label/setindex";
			 // allBean is set only for setindex, so the listener created below captures this bean.
			 allBean=bean;
			}else{
			 url="https://api.carpool.example/label/delete";
			}
			System.out.println(url+"*****");
			mAbHttpUtil.post(url, params,new AbFileHttpResponseListener(),DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
			
		}
	}
	class AbFileHttpResponseListener extends AbStringHttpResponseListener{
		/**
		 * The field initializer copies allBean when the listener is created, so a later click that
		 * reassigns allBean cannot change which bean this response adds.
		 */
		private final UpdateLabel_itemBean addedBean=allBean;
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			VerificationCode_Parser v_parser=new VerificationCode_Parser();
			VerificationCode v_code=(VerificationCode) v_parser.parse(content);
			if(v_code!=null){
				if("200".equals(v_code.getCode())){
					// DEL is read when the response arrives. The contains check stops a second
					// copy of a label that is already on the homepage.
					if(DEL==false&&!hpList.contains(addedBean)){
						 hpList.add(addedBean);
						 hpAdapter.notifyDataSetChanged();
					}
					
				}else{
					ToastUtil.show(mContext, v_code.getMsg());	
					System.out.println("+++++"+v_code.getMsg());
				}
			}
			}

			// 开始执行前
			public void onStart() {
				showProgressDialog();
			}

			// 失败，调用
			public void onFailure(int statusCode, String content,
					Throwable error) {
				System.out.println("failure  success  "+content);
				removeProgressDialog();
				// A failure reloads both lists from the server, which undoes the local removals
				// made before the request.
				refresh();
			}

			// 完成后调用，失败，成功，都调用
			public void onFinish() {
				removeProgressDialog();
			}
		
		
	}
	/**
	 * Receives the delindex reply and shows the server's message whether or not the code is "200".
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			VerificationCode_Parser v_parser=new VerificationCode_Parser();
			VerificationCode v_code=(VerificationCode) v_parser.parse(content);
			if(v_code!=null){
				if("200".equals(v_code.getCode())){
					ToastUtil.show(mContext, v_code.getMsg());
				}else{
					ToastUtil.show(mContext, v_code.getMsg());

				}
			}
			}

			// 开始执行前
			public void onStart() {
				showProgressDialog();
			}

			// 失败，调用
			public void onFailure(int statusCode, String content,
					Throwable error) {
				removeProgressDialog();
				refresh();
			}

			// 完成后调用，失败，成功，都调用
			public void onFinish() {
				removeProgressDialog();
			}
		
	}
/**
 * Clears both lists and reloads them, like onResume but without resetting delete mode.
 */
public void refresh(){
	System.out.println("%%%%%%%%");
	list.clear();
	hpList.clear();
	reqServer();
}
}
