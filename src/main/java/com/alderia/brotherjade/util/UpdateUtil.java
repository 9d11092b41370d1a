/*
 * Shows a version-check dialog and, when an update is confirmed, downloads the APK on a background
 * thread while a notification shows its progress, then opens the package installer. The worker
 * thread sends fail, progress and finish messages to a Handler that lives on the thread that built
 * this object. The Handler updates or cancels the notification and either shows the failure toast
 * or starts the install. isDownloading, set in downloadApp and cleared by the Handler, stops a
 * second download from starting while one runs.
 */
package com.alderia.brotherjade.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.brotherjade.AppManager;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.xdfc.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UpdateUtil{

	private final int NOTIFY_UPDATE_TIME = 500;
	/**
	 * Last percentage pushed to the notification; it is never reset, so a second download in the
	 * same instance only redraws once its percent passes the old value.
	 */
	private int lastPercent = 0;
	private boolean isDownloading = false;

	/**
	 * Set by update(): true when hasNewVersion is "1" or "2"; the confirm button then starts a
	 * download.
	 */
	boolean update = false;
	boolean showDialog = true;
	String failToast = "更新失败";
	String hasNewVersion,url;
	private Context context;
	String desc;
	/**
	 * Made with the no-argument constructor, so it binds to the Looper of the constructing thread;
	 * the object must be built on a thread that has one, normally the main thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FINISH:
				isDownloading = false;
				if (notificationManager != null) {
					notificationManager.cancel(NOTIFY_ID);
				}
				installApk(msg.obj.toString());
				break;
			case DOWNLOAD_FAIL:
				isDownloading = false;
				if (notificationManager != null) {
					notificationManager.cancel(NOTIFY_ID);
				}
				Toast.makeText(context, failToast, Toast.LENGTH_LONG).show();
				break;
			case DOWNLOADING:
				DownloadProgress progress = (DownloadProgress) msg.obj;
				int curPercent = progress.getPercent();
				// Redraws only when the percent rose by at least one point or reached 100, so the
				// per-chunk messages do not cause a redraw for every 1024 bytes.
				if (curPercent > 0 && (curPercent - lastPercent >= 1 || curPercent == 100)) {
					lastPercent = curPercent;
					if (notificationManager != null && notification != null) {
						Log.i("appdebug", "curPercent="+curPercent);
						notification.contentView.setProgressBar(R.id.downProgress, 100, curPercent, false);
						notificationManager.notify(NOTIFY_ID, notification);
					}
				}
				break;
			}
		};
	};

	public UpdateUtil(Context context,String hasNewVersion,String desc,String url,boolean showDialog) {
		super();
		this.context = context;
		this.desc = desc;
		this.hasNewVersion = hasNewVersion;
		this.url = url;
		this.showDialog =showDialog;
	}

	/**
	 * "1" and "2" both offer the update; "1" hides the cancel button so the dialog can only be
	 * confirmed, and its cancel handler exits the app.
	 */
	public void update() {
		String content = null;
		if ("1".equals(hasNewVersion) || "2".equals(hasNewVersion)) {
			content = desc;
			update = true;
		} else {
			content = "当前已是最新版本";
			update = false;
			// When no update is available and showDialog is false, no dialog is shown at all.
			if(!showDialog){
				return;
			}
		}
		
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_update, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View hLineLayout = view.findViewById(R.id.hLineLayout);
		View cancelTxt= view.findViewById(R.id.cancelTxt);
		if(update){
			hLineLayout.setVisibility(View.VISIBLE);
			cancelTxt.setVisibility(View.VISIBLE);
			if("1".equals(hasNewVersion)){
				hLineLayout.setVisibility(View.GONE);
				cancelTxt.setVisibility(View.GONE);
			}
				cancelTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("1".equals(hasNewVersion)) {
							dialog.dismiss();
							AppManager.getInstance().exitApp();
						}else{
							dialog.dismiss();
						}
					}
				});
		}else{
			hLineLayout.setVisibility(View.GONE);
			cancelTxt.setVisibility(View.GONE);
		}
		TextView updateDescTxt = (TextView) view.findViewById(R.id.updateDescTxt);
		updateDescTxt.setText(content);
		// context must be an Activity here, since setParams casts it.
		setParams(context, view.getLayoutParams());
		view.findViewById(R.id.confirmTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes on every confirm; a tap while a download runs only shows a
				// toast.
				if(update){
					if (!isDownloading) {
						// 开始下载应用
						downloadApp();
					} else {
						Toast.makeText(context, "正在更新中", Toast.LENGTH_SHORT).show();
					}
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public static final int DOWNLOAD_FAIL = 101;
	public static final int DOWNLOAD_FINISH = 102;
	public static final int DOWNLOADING = 103;
	private static final int NOTIFY_ID = 12011;
	private Notification notification;
	private NotificationManager notificationManager;

	/**
	 * isDownloading is set before the thread starts, so a confirm tap in the meantime cannot start
	 * a second download.
	 */
	protected void downloadApp() {
		isDownloading = true;
		String serviceName = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) context.getSystemService(serviceName);
		notification = new Notification();
		Intent updateIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, updateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.logo1;
		notification.tickerText = "开始更新";
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notify_version_update);
		notification.contentView.setTextViewText(R.id.downTipTxt, context.getResources().getString(R.string.app_name));
		// The bar starts at 30 of 100 and is overwritten by the Handler once the first percent
		// above zero passes the threshold.
		notification.contentView.setProgressBar(R.id.downProgress, 100, 30, false);
		notification.contentIntent = contentIntent;
		notificationManager.notify(NOTIFY_ID, notification);
		new DownloadAppThread(handler).start();
	}

	class DownloadAppThread extends Thread {
		private File downAPKFile;
		public File getDownAPKFile() {
			return downAPKFile;
		}

		private Handler handler;

		public DownloadAppThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				// Files are saved under a "brotherjade" folder on external storage.
				File savePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "brotherjade");
				if (!savePath.exists()) {
					savePath.mkdirs();
				}
				Log.i("appdebug","version.getDownloadUrl()="+url);
				URL downUrl = new URL(url);
				// Takes the last segment of the URL path as the file name; when that is empty, a
				// random UUID with ".apk" is used.
				String fileName = new File(downUrl.getFile()).getName();
				if (TextUtils.isEmpty(fileName)) {
					fileName = UUID.randomUUID().toString() + ".apk";
				}
				downAPKFile = new File(savePath, fileName);
				if (downAPKFile.exists()) {
					downAPKFile.delete();
				}
				conn = (HttpURLConnection) downUrl.openConnection();
				// getContentLength returns -1 when the server sends no length, and that is treated
				// as a failure, since no percent could be computed.
				int totalSize = conn.getContentLength();
				if (totalSize <= 0) {
					downloadFail();
					return;
				}
				fos = new FileOutputStream(downAPKFile);
				bis = new BufferedInputStream(conn.getInputStream());
				byte[] buffer = new byte[1024];
				int length = 0;
				int downSize = 0;
				while ((length = bis.read(buffer)) > 0) {
					fos.write(buffer, 0, length);
					downSize += length;
					// Each read sends a new message with fresh progress, so the Handler on the
					// other thread never sees an object that is later changed.
					downloading(new DownloadProgress(totalSize, downSize));
				}
				downloadFinish();
			} catch (Exception e) {
				e.printStackTrace();
				downloadFail();
			} finally {
				// Cleanup runs on both success and failure; errors while closing are ignored,
				// because the result has already been reported to the Handler.
				try {
					if (conn != null) {
						conn.disconnect();
					}
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					if (bis != null) {
						bis.close();
					}
				} catch (Exception e) {
				}
			}
		}

		private void downloadFinish() {
			Message msg = handler.obtainMessage();
			msg.what = DOWNLOAD_FINISH;
			// Only the absolute path crosses to the Handler, which passes it to installApk.
			msg.obj = downAPKFile.getAbsolutePath();
			handler.sendMessage(msg);
		}

		private void downloadFail() {
			handler.sendEmptyMessage(DOWNLOAD_FAIL);
		}

		public void downloading(DownloadProgress progress) {
			Message msg = handler.obtainMessage();
			msg.what = DOWNLOADING;
			msg.obj = progress;
			handler.sendMessage(msg);
		}
	}

	public void installApk(String filename) {
		File file = new File(filename);
		Intent intent  = new Intent();
        // NEW_TASK lets startActivity work when the stored context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        context.startActivity(intent);
	}

	/**
	 * 设置dialog的布局参数
	 */
	public static void setParams(Context context, ViewGroup.LayoutParams lay) {
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取窗口可见区域
		Rect rect = new Rect();
		// The context must be an Activity; any other Context throws ClassCastException.
		View view = ((Activity) context).getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		// 设置dialog布局参数
		lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// For example, a 1080-pixel-wide screen gives a dialog width of 972 pixels.
		lay.width = (int) (dm.widthPixels * 0.9); // 屏幕宽度比例
	}
}
