/*
 * checkUpdate fetches the version JSON on an HttpTask thread and compares its code with the
 * installed versionCode. When the server's code is newer, a dialog offers the update; confirming
 * downloads the package on a second thread with a progress bar and then starts the system
 * installer.
 */
package com.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.net.HttpTask;
import com.net.Server;
import com.sybelor.seeyou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

//检查新版本：服务器返回最新的versionCode(Status)和安装包地址(Url)
public class UpdateManager {
	private static final String versionUrl = "http://203.0.113.10/GetVersion.aspx";

	/**
	 * showCurrent adds a toast when no newer version exists. A failed request always toasts, while
	 * a malformed reply is only logged.
	 */
	public static void checkUpdate(final Context context, final boolean showCurrent) {
		// The anonymous Handler binds to the calling thread's looper, so this must be called from
		// a thread that has one, normally the main thread.
		new Thread(new HttpTask(versionUrl, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 != 1) {
					Toast.makeText(context, "网络连接失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Expects {"Results":[{"Status":...,"Url":...}]}; a missing key, an empty
					// array or a non-numeric Status throws into the catch below, with no toast.
					JSONObject result = new JSONObject(((StringBuffer) msg.obj).toString()).getJSONArray("Results").getJSONObject(0);
					int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// For example, Status "12" against versionCode 11 offers the update, while
					// "11" or lower counts as current.
					if (Integer.parseInt(result.getString("Status")) > versionCode) {
						showNoticeDialog(context, result.getString("Url"));
					} else if (showCurrent) {
						Toast.makeText(context, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		})).start();
	}

	private static void showNoticeDialog(final Context context, final String apkUrl) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog(context, apkUrl);
					}
				})
				.setNegativeButton(R.string.soft_update_later, null)
				.show();
	}

	//下载安装包并显示进度，下载完成后打开安装
	private static void showDownloadDialog(final Context context, final String apkUrl) {
		View view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.btn_updateprogress);
		// A one-element array, so the dialog's listener and the download thread can share a flag
		// that the anonymous classes are able to change.
		final boolean[] cancelled = { false };
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.softupdate_progress)
				.setView(view)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelled[0] = true;
					}
				})
				.show();
		// A main-looper handler, so progress updates and the final step touch views on the UI
		// thread whichever thread called this.
		final Handler handler = new Handler(Looper.getMainLooper());
		final File apkFile = new File(context.getExternalFilesDir(null), "seeyou.apk");
		new Thread() {
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Server.url(apkUrl)).openConnection();
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4096];
					int count = 0;
					// Cancel is checked before each read, so the download stops at most one
					// 4096-byte chunk late and leaves a partial file.
					for (int n; !cancelled[0] && (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
						count += n;
						// count * 100L keeps the product in long, since 30,000,000 bytes times 100
						// would pass the int limit. For example, 3,000,000 of 12,000,000 bytes
						// gives 25, and an unknown length (-1) leaves the bar at 0.
						final int percent = length > 0 ? (int) (count * 100L / length) : 0;
						handler.post(new Runnable() {
							public void run() {
								progress.setProgress(percent);
							}
						});
					}
					out.close();
					in.close();
					// True only when the loop reached end of stream without a cancel.
					done = !cancelled[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean downloaded = done;
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (downloaded) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
							// NEW_TASK lets this start from a Context that is not an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (!cancelled[0]) {
							Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
