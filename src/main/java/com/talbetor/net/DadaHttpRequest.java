/*
 * Runs one HTTP request on its own thread and hands the outcome to a DadaCoreModel on the Android
 * main thread. Callers first call get, post or upload, which store the url, params, model and
 * method and return this, and then call start. run builds the URL from a fixed base address, sets
 * the headers and connects, writes the form params, writes multipart file parts for uploads, and
 * then reads the response. A 200 response passes the body text to contentHandler, 504 calls
 * timeoutHandler, and every other status and every caught failure calls serviceErrorHandler.
 */
package com.talbetor.net;

import android.os.Handler;
import android.os.Looper;

import com.talbetor.model.DadaCoreModel;
import com.umeng.socialize.utils.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import net.sf.jmimemagic.Magic;
import net.sf.jmimemagic.MagicException;
import net.sf.jmimemagic.MagicMatch;
import net.sf.jmimemagic.MagicMatchNotFoundException;
import net.sf.jmimemagic.MagicParseException;

public class DadaHttpRequest extends Thread {
	private HashMap<String, String> params;
	private DadaCoreModel dadaCoreModel;
	public  HttpURLConnection dadaCon;
	private String url;
	private String method = "GET";
	private boolean isloading = false;
	private String token = "";
	private String dadaKey = "";
	private String host = "";
	/**
	 * Value in milliseconds, because it is passed to setConnectTimeout; the constructor sets it to
	 * 3000, which is three seconds.
	 */
	private int connectTimeout = 0;
	private HashMap<String, String> headers;
	public String threadName;
	private HashMap<String, String> files;
	private boolean isUpload;
	/**
	 * Sent in the Content-Type header of uploads and written before each file part as "--" plus
	 * this value.
	 */
	private final String BOUNDARY = "---------------------------talbetor--android file upload-----";
	private static String protocol="http://";
	
	public DadaHttpRequest(){
		super();
		connectTimeout = 3000;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Exceptions are printed and swallowed here, so run goes on to write and read even if
	 * configuration failed.
	 */
	private void configDadaRequest(HttpURLConnection httpUrlCon) {
		try {
			httpUrlCon.setRequestMethod(method);
			// Only non-GET requests enable output, so getOutputStream in paramsHandler and
			// uploadFilesHandler is usable for POST and upload.
			httpUrlCon.setDoOutput(!"GET".equals(method));
			httpUrlCon.setDoInput(true);
			// The body format is chosen by isUpload, which only upload sets to true.
			httpUrlCon.setRequestProperty("Content-Type", isUpload ? "multipart/form-data; boundary="+ BOUNDARY : "application/x-www-form-urlencoded");
			httpUrlCon.setConnectTimeout(connectTimeout);

			String dadaUA = "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:36.0) Gecko/20100101 (TalbeTor) Firefox/36.0";
			httpUrlCon.addRequestProperty("User-Agent", dadaUA);
			httpUrlCon.addRequestProperty("TOKEN", token);
			httpUrlCon.addRequestProperty("dadaKey", dadaKey);
			// 保持长连接
			httpUrlCon.setRequestProperty("Connection", "Keep-Alive");
			// 设置字符编码
			httpUrlCon.setRequestProperty("Charset", "UTF-8");
			
			// All request properties are set before this call, because they cannot be changed once
			// the connection is open.
			httpUrlCon.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();

		} catch (Throwable e) {

			e.printStackTrace();
		}

	}
	//GET请求
	public DadaHttpRequest get(String url, HashMap<String, String> params,
			DadaCoreModel model) {
		// Only stores state and returns this; nothing is sent until start runs the thread.
		setMethod("GET");
		this.params = params;
		this.dadaCoreModel = model;
		this.url = url;
		// Only a public label; the Thread's own name is left unchanged.
		threadName = "dadaGETREQUEST";
		return this;
	}
	

	/**
	 * getResponseCode blocks until the server answers. The body is read only for 200, so reply is
	 * null for every other code.
	 */
	private void contectHandler(HttpURLConnection httpConn) {
		isloading = false;
		try {
			final int code = httpConn.getResponseCode();
			InputStream in = null;
			InputStreamReader inReader = null;
			BufferedReader bReader;
			String content = null;
			if (code == 200) {
				in = httpConn.getInputStream();
				inReader = new InputStreamReader(in, "utf-8");
				bReader = new BufferedReader(inReader);
				StringBuffer sb = new StringBuffer();
				String readline = new String();
				// readLine strips line endings and one "\n" is appended per line, so a body
				// "a\r\nb" becomes "a\nb\n".
				while ((readline = bReader.readLine()) != null) {
					sb.append(readline).append("\n");
				}
				bReader.close();
				content = sb.toString();

				  Log.i("TAG","content  "+content);
				  
				in.close();
				inReader.close();
			}
			// Copies into final locals so that the anonymous Runnable can capture them.
			final String reply = content;
			// The models touch views and show toasts, so they are called on the main thread.
			onMainThread(new Runnable() {
				@Override
				public void run() {
					// 404, 500 and 502 pass the same code as the default branch; only 504 is
					// routed to timeoutHandler instead.
					switch (code) {
					case 200:
						dadaCoreModel.contentHandler(reply);
						break;
					case 404:
						dadaCoreModel.serviceErrorHandler(404);
						break;
					case 500:
						dadaCoreModel.serviceErrorHandler(500);
						break;
					case 502:
						dadaCoreModel.serviceErrorHandler(502);
						break;
					case 504:
						dadaCoreModel.timeoutHandler();
						break;
					default:
						dadaCoreModel.serviceErrorHandler(code);
						break;
			
					}
				}
			});
		} catch (IOException e) {
			// A read or status failure is reported to the model as a 500.
			onMainThread(new Runnable() {
				@Override
				public void run() {
					dadaCoreModel.serviceErrorHandler(500);
				}
			});
			e.printStackTrace();
		

		}

	}

	/**
	 * post queues the callback on the main looper and returns at once, so the worker thread
	 * finishes without waiting for the model.
	 */
	private void onMainThread(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
	//开始请求
	@Override
	public void run() {
		try {
			final String realUrl="https://api.rideshare.example/"+url;
			// The url field is appended after the base address's trailing slash, so it should be a
			// relative path such as "user/login".
			URL urlInfo = new URL("https://api.rideshare.example/"+url);
			HttpURLConnection httpConn = (HttpURLConnection) urlInfo.openConnection();
			configDadaRequest(httpConn);
			// The params step is skipped when params is null.
			if (params != null) {
				paramsHandler(httpConn);
			}
			if (isUpload) {
				uploadFilesHandler(files,httpConn);
			}
			// The response is read last, because asking for the status code completes the request
			// and no body can be written after it.
			contectHandler(httpConn);
		} catch (MalformedURLException e) {

			e.printStackTrace();
			onMainThread(new Runnable() {
				@Override
				public void run() {
					dadaCoreModel.serviceErrorHandler(500);
				}
			});

		} catch (Exception e) {

			// This also catches the RuntimeException that uploadFilesHandler throws when MIME
			// detection fails, and reports it as a 500.
			System.out.print(e.getMessage() +"------------------------------------");
			e.printStackTrace();
			onMainThread(new Runnable() {
				@Override
				public void run() {
					dadaCoreModel.serviceErrorHandler(500);
				}
			});

		}

	}
	//POST请求
	public DadaHttpRequest post(String url,HashMap<String, String> params, DadaCoreModel model) {
		this.url = url;
		this.params = params;
		// Same as get except for the method, which enables output in configDadaRequest.
		this.method = "POST";
		this.dadaCoreModel = model;
		threadName = "dadaPOSTREQUEST";
		return this;
	}
	//写入表单参数
	private void paramsHandler(HttpURLConnection httpConn) {
		// Joins the entries as key=value pairs separated by "&", URL-encoding only the values;
		// {name: "a b"} becomes "name=a+b". The pair order follows HashMap iteration and is
		// unspecified.
		DataOutputStream out;
		try {
			out = new DataOutputStream(httpConn.getOutputStream());
			Iterator<Entry<String, String>> iter = params.entrySet().iterator();
			StringBuffer psb = new StringBuffer();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// A null value makes URLEncoder.encode throw NullPointerException, which is not
				// caught here and reaches run's catch-all.
				value = URLEncoder.encode(value, "UTF-8");
				psb.append(key + "=" + value);
				if (iter.hasNext()) {
					psb.append("&");
				}
			}
			// writeBytes keeps only the low eight bits of each char. Encoded values are ASCII, but
			// keys are written as given.
			out.writeBytes(psb.toString());
			out.flush();
			out.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//上传文件
	
	public DadaHttpRequest upload(String url, HashMap<String, String> params, HashMap<String, String> files,DadaCoreModel model) {
		this.files = files;
		// post overwrites threadName, so the upload name must be assigned after this call.
		post(url, params, model);
		threadName = "dadaUPLOADREQUEST";
		isUpload = true;
		return this;
	}

	/**
	 * A null map writes nothing. Entries with a null path are skipped. IOExceptions are only
	 * printed, while jmimemagic failures are rethrown unchecked.
	 */
	private void uploadFilesHandler(
			HashMap<String, String> files,
			HttpURLConnection httpUrlCon) {
		if (files != null) {
			try {
				Iterator<Entry<String, String>> iter = files.entrySet().iterator();
				OutputStream out = httpUrlCon.getOutputStream();
				while (iter.hasNext()) {
					Entry<String, String> entry = iter.next();
					String inputName = entry.getKey();
					String inputValue = entry.getValue();
					if (inputValue == null) {
						continue;
					}
					File file = new File(inputValue);
					String fileName = file.getName();
					// The content type is detected from the file's contents by jmimemagic, not
					// taken from the caller.
					MagicMatch match = Magic.getMagicMatch(file, false, true);
					String contentType = match.getMimeType();

					StringBuffer strBuf = new StringBuffer();
					// Each part opens with CRLF, the boundary line and CRLF, followed by the
					// disposition and type headers and a blank line.
					strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
					strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\"" + fileName + "\"\r\n");
					strBuf.append("Content-Type:" + contentType + "\r\n\r\n");
					   
					// getBytes uses the platform default charset for the part headers.
					out.write(strBuf.toString().getBytes());						
					DataInputStream in = new DataInputStream(new FileInputStream(file));
					try {
						byte[] buffouts = new byte[1024];
						int bytes = 0;
						// Only the count returned by read is written, so a final partial 1024-byte
						// chunk is not padded; -1 marks end of file.
						while ((bytes = in.read(buffouts)) != -1) {
							out.write(buffouts, 0, bytes);
						}
					} finally {
						// The file stream is closed even when a write to the connection fails.
						in.close();
					}

				}
				byte[] endData = ("\r\n-----------------------------talbetor--android file upload-------\r\n").getBytes();
				out.write(endData);
				out.close();
		
			} catch (IOException e) {				
				e.printStackTrace();
			} catch (MagicParseException e) {		
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (MagicMatchNotFoundException e) {			
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (MagicException e) {				
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
	
	//开始使用
	@Override
	public void start() {
		// Launches at most once: a second call, or a call after the thread has run, is ignored
		// instead of throwing IllegalThreadStateException.
		if (!isloading && getState() == Thread.State.NEW) {
			isloading = true;
			super.start();
		}
		
	}

}
