/*
 * Shows the user's invite count and lets them share a rendered profile card as an image. onCreate
 * builds an off-screen card from the saved "userinfo" preferences, requests the invite list and
 * wires the buttons. Pressing the invite button draws that card into a 720x1080 bitmap and writes
 * it as aa.png on external storage. It then opens a dialog whose two choices pass the saved path
 * to the share manager with true or false. The invite request's callback adds two counts from the
 * first returned item and shows the sum in the label, and tapping that label opens the
 * invited-friends screen.
 */
package com.valsato.convenientlift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.WeichatShareManager;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CityPeoplePageActivity extends Activity{
	/**
	 * Off-screen card built once in onCreate by getView; it is never attached to the window, so
	 * getImage has to measure and lay it out itself before drawing.
	 */
	private   View view;
	private   WeichatShareManager manager;
	private TextView  tv_invatenum;
	private Button  btn_invate;
	/**
	 * Target file of the last write, set inside writeToSdcardd and read again by its final return
	 * statement.
	 */
	private File  f;
	/**
	 * Absolute path of the last saved image; the click handler sets it and the share buttons in
	 * the dialog read it later.
	 */
	private String path;
	private ImageButton back;
	String web_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_people_page);
		back = (ImageButton) findViewById(R.id.back);
		btn_invate = (Button) findViewById(R.id.btn_invate);
		tv_invatenum = (TextView) findViewById(R.id.tv_invatenum);
		// Built once here, so each invite click renders this same view again rather than inflating
		// a new one.
		view = getView();
		manager = new WeichatShareManager(this);
		
		// Starts the invite-count request at once; the label changes only when a successful
		// response arrives.
		reqInvatelist();
		btn_invate.setOnClickListener(new View.OnClickListener() {
			private Dialog dialog;
			@Override
			public void onClick(View v) {
				
				// Renders and saves on every click, overwriting the same file; a null path means
				// storage was not mounted or the write failed, and then no dialog is shown.
				path = writeToSdcardd(getImage(view));
				if (path == null) {
					ToastUtil.show(CityPeoplePageActivity.this, "图片保存失败");
					return;
				}
				dialog = new Dialog(CityPeoplePageActivity.this,R.style.selectorDialog);
				dialog.setContentView(R.layout.sharewx_dialog);
				dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.share_circle).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The boolean is the only difference between the two share buttons: this
						// one passes true and the next passes false, with the same file.
						manager.shareImagePath(path, true);
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.share_weichat).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						manager.shareImagePath(path, false);
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
		
		tv_invatenum.setOnClickListener(new View.OnClickListener() { //已经邀请好友

			@Override
			public void onClick(View v) {
				Intent in = new Intent(CityPeoplePageActivity.this,	Invatesucc_Activity.class);
				startActivity(in);
			}
		}); 
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back starts MainActivity explicitly and finishes this screen, rather than only
				// closing it.
				Intent in = new Intent(CityPeoplePageActivity.this,MainActivity.class);
				startActivity(in);
				finish();
			}
		});
		
		
		
		
	}
	/**
	 * Inflates the share card with no parent and fills it from the "userinfo" preferences: avatar
	 * URL, gender, nickname and number, each defaulting to an empty string when absent.
	 */
	public View getView(){
		  View view = getLayoutInflater().inflate(R.layout.image_share,null);
		  
		  head = (ImageView) view.findViewById(R.id.head);  //头像
		  headsex = (ImageView) view.findViewById(R.id.head_sex); //男女生
		  tv_name = (TextView) view.findViewById(R.id.tv_name); //昵称
		  dada_no = (TextView) view.findViewById(R.id.dada_no);//噗噗号
		  SharedPreferences share = getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
		  
		  String avatar_img = share.getString("avatar_img", "");
		  System.out.println("avatar_img"+avatar_img);
		  ImageLoaderManager.getInstance().displayImage(avatar_img, head, R.drawable.ic_launcher, 120);
		
			
		   String gender = share.getString("gender", "");
		   String nick_name = share.getString("nick_name", "");
		   String dada_no1 = share.getString("dada_no", "");
		   tv_name.setText(nick_name);
		   dada_no.setText(dada_no1);
		   // Any gender other than exactly "male", including an empty or missing value, gets the
		   // second badge.
		   if("male".equals(gender)){
			   headsex.setBackgroundResource(R.drawable.quan_boy);
		   }else{
				   headsex.setBackgroundResource(R.drawable.quan_girl);
		   }
		  return view;
	  }
	  /**
	   * Forces the view to 720x1080 pixels with EXACTLY specs, lays it out at the origin and draws
	   * it into an ARGB_8888 bitmap of the measured size; at 4 bytes per pixel that is 720*1080*4
	   * = 3,110,400 bytes.
	   */
	  public Bitmap getImage(View v) {
		    int width = View.MeasureSpec.makeMeasureSpec(720,
		            View.MeasureSpec.EXACTLY);
		    int height = View.MeasureSpec.makeMeasureSpec(1080,
		            View.MeasureSpec.EXACTLY);
		    v.measure(width, height);
		    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		    Bitmap bmp = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		    v.draw(new Canvas(bmp));
		    return bmp;
    }
	  
	// 写图片到SDcard
	 public    String writeToSdcardd(Bitmap bm) {
	 	
	 		// 1、将Bitmap 转 File
	 		// 首先 保存图片在SDCard目录下面
	 		String state = Environment.getExternalStorageState();

	 		// When storage is not mounted the write is skipped, and the final line returns null.
	 		if (state.equals(Environment.MEDIA_MOUNTED)) {
	 			System.out.println("6666666");
	 			File sdCardDir = Environment.getExternalStorageDirectory();
	 			try {
	 				System.out.println("7777777");
	 				
	 				// Always the same name in the storage root, so each share overwrites the
	 				// previous image.
	 				f = new File(sdCardDir.getCanonicalPath()
	 	                     + "/" + "aa.png"); 
	 			
	 				System.out.println("8888888");
	 				

	 				 System.out.println("1111111111111");
	 	            // 创建缓冲输出,将数据写入到文件中
	 	            BufferedOutputStream bos = new BufferedOutputStream(
	 	                    new FileOutputStream(f));
	 	            System.out.println("2222222");
	 	            // 保存图片
	 	            bm.compress(Bitmap.CompressFormat.PNG, 90, bos);
	 	            System.out.println("3333333");
	 	            bos.flush();
	 	            bos.close();

	 	            Log.i("d", "已经保存");
	 	            

	             } catch (FileNotFoundException e) {
	     			e.printStackTrace();
	     			System.out.println("4444444");
	     			return null;
	     		} catch (IOException e) {
	     			e.printStackTrace();
	     			return null;
	     		}
	 		}
	 		
	 		// 截屏 的文件 路径
	 		return state.equals(Environment.MEDIA_MOUNTED) ? f.getAbsolutePath() : null;
	 	}
	 

	  private TextView  tv_name,dada_no;
	  private ImageView head,headsex;
		
	  
          /**
           * 获取邀请列表
           */
           
         public void reqInvatelist(){
         	// Sends the saved login token with the post; without a network it only shows a toast,
         	// and the label keeps its layout text.
         	if(NetUtil.hasNetwork(CityPeoplePageActivity.this)){
     			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(CityPeoplePageActivity.this);
     			mAbHttpUtil.setDebug(true);
     			AbRequestParams params = new AbRequestParams();
     			SharedPreferences share = getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
     			String id = share.getString("token", "");
     			AbFileHttpResponseListenerImp imp = new AbFileHttpResponseListenerImp();
     			DadaApplication.getInstance();
     			mAbHttpUtil.post("https://29.rideshare.example/invite/getlist/", imp,DadaApplication.context,id);
     		}else{
     			ToastUtil.show(CityPeoplePageActivity.this,"请检查网络");
     		}
         	
         }
         	/**
         	 * On a successful decode with a non-empty list, adds the "anum" and "bnum" fields of
         	 * the first item, e.g. 3 and 2 give 5 in the label; Integer.parseInt throws
         	 * NumberFormatException if either is missing or not a number.
         	 */
         	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {

     		@Override
     		public void onSuccess(int statusCode, String content) {
     			System.out.println("content++++++  success  " + content);
     	    	NetDataDecode decode = new NetDataDecode(content);
     	    	if (decode.isLoadOk()) {
     	    		List<CommonDataInfo> mInvate = decode.getList();
     	    		if (mInvate != null && mInvate.size() > 0) {
     	    			int num = Integer.parseInt(mInvate.get(0).getString("anum"))+Integer.parseInt(mInvate.get(0).getString("bnum"));
						tv_invatenum.setText("我已邀请"+num+"人");
     	    		}
     	    	}
     			super.onSuccess(statusCode, content);
     		}

     		/**
     		 * Failure only logs, so the label is left unchanged.
     		 */
     		@Override
     		public void onFailure(int statusCode, String content, Throwable error) {
     			super.onFailure(statusCode, content, error);
     			System.out.println("................................"+error+statusCode+content
     					);
     			
     		}

     	}
	  
}
