/*
 * Lets the user manage their profile labels in two tag clouds: all of their labels, and the subset
 * whose status is "2", which is shown on the homepage. Every onResume clears both lists and calls
 * reqServer; its listener fills list and copies the status-"2" entries into hpList. Tapping a
 * homepage tag removes it locally and calls the delindex endpoint. Tapping a label in the full
 * cloud either promotes it through setindex or, in delete mode, removes it from both lists and
 * calls the delete endpoint. The DEL flag, toggled by the delete button, is shared by the click
 * handlers, reqAddReq and the add listener.
 */
package com.syrezo.jiaoyouban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.syrezo.jiaoyouban.label.TagBaseAdapter;
import com.syrezo.jiaoyouban.label.TagCloudLayout;
import com.syrezo.jiaoyouban.label.TagHpAdapter;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.UpdateLabelBean;
import com.valsato.convenientlift.bean.UpdateLabel_itemBean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.UpdateLabel_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.weight.Change_SelfInfo_Dialog;

import java.util.ArrayList;
import java.util.List;

public class UpdateLabelActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton mBack;
	private TextView mAddLabel,mAddLabelGroup,mLabelhint,mDel;
	private TagCloudLayout hp_label,all_label;
	private AbHttpUtil mAbHttpUtil;
	private TagBaseAdapter mAdapter;
	private TagHpAdapter hpAdapter;
	/**
	 * list backs the full tag cloud and hpList the homepage cloud; hpList holds the same bean
	 * objects as list, so indexOf matches by the equals method.
	 */
	private List<UpdateLabel_itemBean> list,hpList;
	/**
	 * Delete mode. It chooses the endpoint in reqAddReq and is read again when the add response
	 * arrives.
	 */
	private boolean DEL;
	/**
	 * Last label sent to the setindex endpoint.
	 */
	private UpdateLabel_itemBean allBean;
	@Override
	protected int loadLayout() {
		return R.layout.activity_updatelabel;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton)findViewById(R.id.back);
		mAddLabel = (TextView)findViewById(R.id.add_self_label);
		mAddLabelGroup = (TextView)findViewById(R.id.add_label);
		mLabelhint = (TextView)findViewById(R.id.label_hint);
		mDel = (TextView)findViewById(R.id.del);
		hp_label = (TagCloudLayout)findViewById(R.id.homepage_label);
		all_label = (TagCloudLayout)findViewById(R.id.all_label);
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
		
		list = new ArrayList<UpdateLabel_itemBean>();
		hpList = new ArrayList<UpdateLabel_itemBean>();
		mAdapter = new TagBaseAdapter(mContext,list);
		all_label.setAdapter(mAdapter);
		
		hpAdapter = new TagHpAdapter(mContext,hpList);
		hp_label.setAdapter(hpAdapter);
		
		hp_label.setItemClickListener(new TagCloudLayout.TagItemClickListener() {

	        @Override
	        public void itemClick(int position) {
	          // The tag is removed from the homepage cloud before the server replies; a failed
	          // delindex call only shows a toast and does not restore it.
	          UpdateLabel_itemBean updateLabel_itemBean = hpList.get(position);
	          int indexOf = hpList.indexOf(updateLabel_itemBean);
	          if(indexOf>=0){
        		  hpList.remove(indexOf);
        		  hpAdapter.notifyDataSetChanged();
        	  }
	          reqDel(updateLabel_itemBean);
	        }
	    });
		all_label.setItemClickListener(new TagCloudLayout.TagItemClickListener() {

	        @Override
	        public void itemClick(int position) {
	          UpdateLabel_itemBean label_itemBean = list.get(position);
	          // In delete mode the label leaves both clouds at once; the index in list is valid
	          // because the bean was just taken from it.
	          if(DEL){
	        	  int indexOf = hpList.indexOf(label_itemBean);
	        	  if(indexOf>=0){
	        		  hpList.remove(indexOf);
	        		  hpAdapter.notifyDataSetChanged();
	        	  }
	        	  list.remove(list.indexOf(label_itemBean));
			      mAdapter.notifyDataSetChanged();
	          }
	          // Called in both modes; reqAddReq reads DEL to pick promote or delete.
	          reqAddReq(label_itemBean);
	        }
	    });
	}

	/**
	 * Sends the label's mylabel_id to delindex so it is removed from the homepage only; the reply
	 * is just shown as a toast.
	 */
	private void reqDel(UpdateLabel_itemBean bean) {
		
		if (NetUtil.hasNetwork(mContext)) {
          mAbHttpUtil = AbHttpUtil.getInstance(mContext);
          mAbHttpUtil.setDebug(true);
          AbRequestParams params = new AbRequestParams();
          params.put("mylabel_id", bean.getMylabel_id());
          SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
          String token = share.getString("token", "");
          mAbHttpUtil.post("https://203.0.113.2:8081/label/delindex", params, new AbFileHttpResponseListenerImp(),MApplication.context,token);

      } else {
          ToastUtil.show(mContext, "请检查网络");
      }
		
		
	}


	@Override
	protected void onResume() {
		// Leaves delete mode and empties both lists before the refetch, so the response rebuilds
		// them from nothing instead of appending to stale entries.
		DEL = false;
		list.clear();
		hpList.clear();
		reqServer();
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String token = share.getString("token", "");
            mAbHttpUtil.post("https://203.0.113.2:8081/label/mylabel", params, new AbFileHttpResponseListenerImpl(),MApplication.context,token);

        } else {
            ToastUtil.show(mContext, "请检查网络");
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_label:
			Intent in = new Intent(this,AddLabelActivity.class);
			in.putExtra("type", "old");
			startActivity(in);
			break;
		case R.id.add_self_label:
			// Opens a dialog for a custom label and passes this activity's handler to it.
			Change_SelfInfo_Dialog dialog1 = new Change_SelfInfo_Dialog(mContext,"添加自定义标签", "addlabel", null, handler);
			dialog1.show();
			break;
		case R.id.del:
			// Toggles delete mode, sets the del flag on every loaded label, and refreshes the full
			// cloud below so it redraws in the new mode; the button text switches between 完成 and
			// 删除.
			if(!DEL){
				mDel.setText("完成");
				DEL = true;
				for(int i = 0;i<list.size();i++){
					list.get(i).setDel(true);
					
				}
			}else{
				mDel.setText("删除");
				DEL = false;
				for(int i = 0;i<list.size();i++){
					list.get(i).setDel(false);
				}
			}
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the label's mylabel_id; the listener receives the bean so a successful promotion can
	 * add that exact object to hpList.
	 */
	protected void reqAddReq(UpdateLabel_itemBean bean) {
		
		if (NetUtil.hasNetwork(mContext)) {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            params.put("mylabel_id", bean.getMylabel_id());
            SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String token = share.getString("token", "");
            String url = "";
            // When not in delete mode the label is promoted to the homepage (setindex); in delete
            // mode it is deleted outright.
            if(!DEL){
            	url = "https://203.0.113.2:8081/label/setindex";
            	allBean = bean;
            }else{
            	url = "https://203.0.113.2:8081/label/delete";
            }
            System.out.println(url+"*****");
            mAbHttpUtil.post(url, params, new AbFileHttpResponseListener(bean),MApplication.context,token);

        } else {
            ToastUtil.show(mContext, "请检查网络");
        }
		
	}
	
	/**
	 * Refetches without clearing list or hpList, so a success appends the server's labels to the
	 * entries already held.
	 */
	public void refresh(){
		System.out.println("%%%%%%%%");
		reqServer();
	}
	
	/**
	 * Message 1001 refreshes the full cloud and 1002 refreshes the homepage cloud; onSuccess sends
	 * both.
	 */
	private Handler handler = new Handler(){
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
	class AbFileHttpResponseListenerImpl extends
	AbStringHttpResponseListener {

@Override
public void onSuccess(int statusCode, String content) {
	System.out.println("content  success  "+content);
	UpdateLabel_Parser label_Parser = new UpdateLabel_Parser();
    UpdateLabelBean ub = (UpdateLabelBean) label_Parser.parse(content);
	if (ub != null) {
		// Only code "200" loads labels; any other code shows the server message and leaves both
		// lists as they are.
		if(ub.getCode().equals("200")){
			list.addAll(ub.getList());
			handler.sendEmptyMessage(1001);
			for(int i = 0;i<list.size();i++){
				// A status of "2" marks a homepage label. The loop scans all of list, including
				// entries added earlier, which is why onResume clears first.
				if(list.get(i).getMylabel_status().equals("2")){
					hpList.add(list.get(i));
				}
			}
			handler.sendEmptyMessage(1002);
		}else{
			ToastUtil.show(mContext, ub.getMsg());
		}
	}
}

@Override
public void onStart() {
	showProgressDialog();
}

@Override
public void onFailure(int statusCode, String content,
		Throwable error) {
	removeProgressDialog();
}

@Override
public void onFinish() {
	removeProgressDialog();
}

}
	class AbFileHttpResponseListener extends
	AbStringHttpResponseListener {

/**
 * The label this request acted on, added to hpList after a successful promotion.
 */
private final UpdateLabel_itemBean addedBean;

AbFileHttpResponseListener(UpdateLabel_itemBean addedBean) {
	this.addedBean = addedBean;
}

@Override
public void onSuccess(int statusCode, String content) {
	System.out.println("content  success  "+content);
	VerificationCode_Parser v_Parser = new VerificationCode_Parser();
    VerificationCode v_code = (VerificationCode) v_Parser.parse(content);
	if (v_code != null) {
		if("200".equals(v_code.getCode())){
			// DEL is read when the reply arrives. Delete-mode successes change nothing here
			// because the click handler already removed the label.
			if(!DEL){
				hpList.add(addedBean);
				hpAdapter.notifyDataSetChanged();
			}
		}else{
			ToastUtil.show(mContext, v_code.getMsg());
			System.out.println("+++++"+v_code.getMsg());
		}
	}
}

@Override
public void onStart() {
	showProgressDialog();
}

@Override
public void onFailure(int statusCode, String content,
		Throwable error) {
	System.out.println("failure  success  "+content);
	removeProgressDialog();
}

@Override
public void onFinish() {
	removeProgressDialog();
}

}
	/**
	 * Listener for delindex; the server message is toasted for success and error codes alike.
	 */
	class AbFileHttpResponseListenerImp extends
	AbStringHttpResponseListener {

@Override
public void onSuccess(int statusCode, String content) {
	System.out.println("content  success  "+content);
	VerificationCode_Parser v_Parser = new VerificationCode_Parser();
    VerificationCode v_code = (VerificationCode) v_Parser.parse(content);
	if (v_code != null) {
		if("200".equals(v_code.getCode())){
			ToastUtil.show(mContext, v_code.getMsg());
		}else{
			ToastUtil.show(mContext, v_code.getMsg());
		}
	}
}

/**
 * The progress dialog opened here is closed by onFailure or onFinish.
 */
@Override
public void onStart() {
	showProgressDialog();
}

@Override
public void onFailure(int statusCode, String content,
		Throwable error) {
	removeProgressDialog();
}

@Override
public void onFinish() {
	removeProgressDialog();
}

}
}
