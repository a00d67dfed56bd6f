/*
 * Asks the user whether to update when the server flags a release. On consent it shows a
 * non-cancellable progress dialog while a background thread streams the package into the app's
 * external cache. The worker posts progress and the final result to the main thread through one
 * Handler, so the ProgressBar and dialog set in showDownloadDialog are touched only there. On
 * success the saved file goes to the package installer; otherwise a toast reports the failure.
 */
package com.valsato.convenientlift.url;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's update: the installed version, and for a newer release a dialog that downloads its
 * package with a progress bar and hands it to the installer.
 */
public class UpdateManager {
	private final Context mContext;
	/**
	 * Bound to the main looper so runnables posted from the download thread run where views may be
	 * changed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** The installed versionCode, 0 when unknown. */
	public int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Offers the release at url; is_update is the server's word that there is one. */
	public void checkUpdate(final String url, int is_update) {
		// Only 0 means no update; any other value shows the prompt.
		if (is_update == 0) {
			return;
		}
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("检测到新版本，立即更新吗？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(url);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog(final String url) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		// Not cancellable, so the user cannot close it while the download still posts progress to
		// it; the result runnable in download dismisses it.
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(v).setCancelable(false).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
	}

	private void download(String url) {
		// The name is fixed, so each download overwrites the previous package.
		final File apk = new File(mContext.getExternalCacheDir(), "update.apk");
		boolean done = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length; progress then stays at 0 throughout.
			int length = conn.getContentLength();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
				byte[] buffer = new byte[8192];
				int count = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					count += n;
					// Multiplying as a long avoids int overflow for large files, since 30,000,000
					// bytes times 100 exceeds Integer.MAX_VALUE. For example, 4,096,000 of
					// 8,192,000 bytes gives 50.
					final int progress = length > 0 ? (int) (count * 100L / length) : 0;
					handler.post(new Runnable() {
						@Override
						public void run() {
							mProgress.setProgress(progress);
						}
					});
				}
				out.close();
				// done is set only after the whole stream was copied; any exception skips it and
				// leads to the failure toast.
				done = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Copied into a final local so the anonymous runnable can read it.
		final boolean ok = done;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mDownloadDialog.dismiss();
				if (ok) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// Starting an activity from a context that is not an Activity requires a new
					// task.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(install);
				} else {
					ToastUtil.show(mContext, "下载失败");
				}
			}
		});
	}
}
