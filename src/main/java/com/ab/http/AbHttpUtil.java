package com.ab.http;

import android.content.Context;

/** 
 * 类描述：http工具类 
 */
public class AbHttpUtil {
	
	private static AbHttpUtil mAbHttpUtil = null;
	
	//请求的上下文
	private Context mContext;
	private AbHttpClient client = null;
	
    			
	/**
	* 构造函数
	*/
	private AbHttpUtil(Context context) {
		mContext = context;
		// Every request goes through this one client, so setTimeout and setDebug affect all
		// callers of the shared instance.
		client = new AbHttpClient(mContext);
	}

	
	/**
	* 获取单例
	*/
	public static AbHttpUtil getInstance(Context context){
		// Lazy singleton: only the first caller's context is kept; later calls return the same
		// instance whatever context they pass.
		if (mAbHttpUtil == null) {
			mAbHttpUtil = new AbHttpUtil(context);
		}
		return mAbHttpUtil;
		
	}
		
	/** 
	 * 不带参数，获取json对象或者数组 
	 */ 
	public void get(String url,AbHttpResponseListener responseListener,Context context){		
		 client.get(url, responseListener,context);
	}
	 
	/** 
	 * 带参数，获取json对象或者数组
	 *  @param url
	 *  @param params 
	 */ 
	public void get(String url,AbRequestParams params, AbHttpResponseListener responseListener,Context context) {
		 client.get(url, params, responseListener,context);
	}
	 
	/** 
	 * 不带参数，下载二进制文件 
	 *  @param url
	 *  @param responseListener 
	 */ 
    public void get(String url, AbBinaryHttpResponseListener responseListener,Context context) {
    	// The overloads differ only by listener type, so the listener class passed decides which
    	// client method runs.
    	client.get(url, responseListener,context);
    }  
 	 
	/** 
	 * 带参数，下载二进制文件 
	 *  @param url
	 *  @param params 
	 *  @param responseListener 
	 */ 
	 public void get(String url,AbRequestParams params,AbFileHttpResponseListener responseListener,Context context) {
		 client.get(url, params, responseListener,context);
	 }   
		
	 /** 
	 * url里面带参数
	 * @param url 
	 * @param responseListener 
	 */ 
	 public void post(String url, AbHttpResponseListener responseListener,Context context,String Ciphertext) {
		client.post(url, responseListener,context,Ciphertext);
	 }
	 
	 /** 
	 * 表单提交字符串数据 
	 * @param url 
	 * @param params 
	 * @param responseListener
	 */ 
	 public void post(String url,AbRequestParams params,AbHttpResponseListener responseListener,Context context,String Ciphertext) {		  
		client.post(url, params, responseListener,context,Ciphertext);
	 }
	 
	 /** 
	 * 表单提交二进制数据 
	 *  @param url
	 *  @param params 
	 *  @param responseListener 
	 */ 
	 public void post(String url,AbRequestParams params,AbFileHttpResponseListener responseListener,Context context,String Ciphertext) {
		 client.post(url, params, responseListener,context,Ciphertext);
	 }
	 
	 
	 /** 
	 * 设置连接超时时间
	 * @param timeout 
	 */ 
	 public void setTimeout(int timeout){
		 client.setTimeout(timeout);
	 }
	 
	 /** 
		 * 设置调试模式
		 * @param debug 
		 */ 
	 public void setDebug(boolean debug){
		 client.setDebug(debug);
	 }

	
}
