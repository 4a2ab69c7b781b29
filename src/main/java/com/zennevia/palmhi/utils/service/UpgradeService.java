/*
 * Downloads an APK into the directory given by Methods.getAutoDirectory, shows its progress in a
 * custom notification, and then turns that notification into an install shortcut. onStart builds
 * the notification and a Handler, then starts a worker thread that runs downloadFile. The worker
 * reports progress, success, failure or cancellation only through Handler messages, so every
 * notification change happens on the service's main thread. The state it shares with other code
 * lives in static Methods fields: openDownload is the run or cancel switch, apkDownFile is the
 * target file, and downloadCount holds the 0 to 100 percentage. Each terminal message stops the
 * service.
 */
package com.zennevia.palmhi.utils.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.setting.UpdateAppActivity;
import com.zennevia.palmhi.utils.cst.CST;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpgradeService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	private int mProgress = 0;

	/**
	 * Static so the worker thread can reach it; onStart assigns it through MyHandler before the
	 * worker starts.
	 */
	private static Handler mHandler;
	private PendingIntent updatePendingIntent; // 通知被点击时发送的信息
	private Intent updateIntent; // 通知中的Intent对象
	private Notification updateNotification; // 消息通知
	private NotificationManager updateNotificationMgr; // 消息管理类
	/**
	 * Set after a successful download, so a later run of updateThread in this instance does
	 * nothing.
	 */
	private boolean isDownloadFinish = false;
	private String fileName = null;

	@Override
	public void onStart(Intent intent, int startId) {
		// When downloads are switched off, the service stops itself without posting any
		// notification.
		if (Methods.openDownload) {
			fileName = "palhi.apk";
			Methods.apkDownFile = new File(Methods.getAutoDirectory() + fileName);
			// Creating the missing directory chain lets createNewFile in the worker succeed.
			if (!Methods.apkDownFile.getParentFile().exists()) {
				Methods.apkDownFile.getParentFile().mkdirs();
			}
			updateIntent = new Intent(UpgradeService.this, UpdateAppActivity.class);
			// Carries the update info into the activity that opens when the notification is tapped
			// during the download.
			updateIntent.putExtra(CST.UPDATE_INFO, intent.getStringExtra(CST.UPDATE_INFO));
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
			updateNotificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			updateNotification = new Notification(R.drawable.icon_download, "正在下载安装包:" + fileName,
					System.currentTimeMillis());
			updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.upgrade_notification);
			updateNotification.contentView.setProgressBar(R.id.pb_upgrade_notification, 100, 0, false);
			updateNotification.contentView.setTextViewText(R.id.tv_upgrade_notification, fileName + "下载进度:" + mProgress + "%");
			updateNotification.contentIntent = updatePendingIntent;
			// Every handler case reuses this notification id, so each notify replaces this entry
			// rather than adding a new one.
			updateNotificationMgr.notify(R.id.notification_appUpgrade, updateNotification);

			// The Handler must exist before the thread starts, or the worker's first sendMessage
			// would find it null.
			MyHandler();
			new Thread(new updateThread()).start();
			super.onStart(intent, startId);
		} else {
			super.onStart(intent, startId);
			Methods.stopAPKdownLoadService(getApplicationContext(), UpgradeService.class);
		}
	}

	/**
	 * Handler
	 */
	private void MyHandler() {
		// Built on the thread that calls onStart, which is the service's main thread, so its
		// messages are handled there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				/************** 进度还在加载 ********************/
				case R.id.doGetting: {
					System.out.println(msg.arg1);
					// arg1 is the percentage from downloadFile, which is only sent when it rises.
					updateNotification.contentView.setProgressBar(R.id.pb_upgrade_notification, 100, msg.arg1, false);
					updateNotification.contentView.setTextViewText(R.id.tv_upgrade_notification, fileName + "下载进度:" + msg.arg1
							+ "%");
					updateNotificationMgr.notify(R.id.notification_appUpgrade, updateNotification);
				}
					break;

				/************** 进度加载结束 ********************/
				case R.id.doSuccess: {
					Uri uri = Uri.fromFile(Methods.apkDownFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					// From now on a tap opens the system installer on the downloaded file instead
					// of UpdateAppActivity.
					updatePendingIntent = PendingIntent.getActivity(UpgradeService.this, 0, intent, 0);
					updateNotification.icon = R.drawable.icon_download;
					updateNotification.tickerText = fileName + "已下载完毕,请点击通知栏进行安装";
					updateNotification.when = System.currentTimeMillis(); // 通知产生的时间,会在通知信息里显示

					updateNotification.contentIntent = updatePendingIntent; // 该通知要启动Activity
					updateNotification.contentView.setTextViewText(R.id.tv_upgrade_notification, fileName + "下载成功,请点击安装。");
					updateNotification.contentView.setProgressBar(R.id.pb_upgrade_notification, 100, 100, false);
					updateNotificationMgr.notify(R.id.notification_appUpgrade, updateNotification);
					// stop updateIntent servoce
					stopService(updateIntent);
					// stop APKdownService
					Methods.stopAPKdownLoadService(getApplicationContext(), UpgradeService.class);
				}
					break;
				/************** 加载失败 ********************/
				case R.id.doFail: {
					updateNotification.contentView.setTextViewText(R.id.tv_upgrade_notification, fileName + "下载失败");
					updateNotification.contentIntent = null;
					updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
					updateNotificationMgr.notify(R.id.notification_appUpgrade, updateNotification);

					// stop updateIntent servoce
					stopService(updateIntent);
					// stop APKdownService
					Methods.stopAPKdownLoadService(getApplicationContext(), UpgradeService.class);
				}
					break;
				/************** 取消下载 ********************/
				case R.id.doCancel: {
					updateNotification.icon = R.drawable.icon_download;
					updateNotification.tickerText = "您已暂停下载" + fileName;
					updateNotification.when = System.currentTimeMillis(); // 通知产生的时间,会在通知信息里显示
					updateNotification.contentIntent = null;
					// The bar freezes at the last percentage reached before the cancel.
					updateNotification.contentView.setProgressBar(R.id.pb_upgrade_notification, 100,
							Methods.downloadCount, false);
					updateNotification.contentView.setTextViewText(R.id.tv_upgrade_notification, "您已取消下载" + fileName);
					updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
					updateNotificationMgr.notify(R.id.notification_appUpgrade, updateNotification);

					// stop updateIntent servoce
					stopService(updateIntent);
					// stop APKdownService
					Methods.stopAPKdownLoadService(getApplicationContext(), UpgradeService.class);
				}
					break;
				}
			}
		};
	}

	class updateThread implements Runnable {
		public void run() {
			// Checked again because openDownload may have changed between onStart and the moment
			// the thread runs.
			if (Methods.openDownload && !isDownloadFinish) {
				Message msg = new Message();
				try {
					if (!Methods.apkDownFile.exists()) {
						Methods.apkDownFile.createNewFile();
					}
					long downLoadLength = downloadFile(Methods.httpUrl, Methods.apkDownFile);
					// Success needs both bytes on disk and a full percentage. After a cancel the
					// count is positive but downloadCount stays below 100, so no success is sent;
					// downloadFile has already sent doCancel.
					if (downLoadLength > 0 && Methods.downloadCount >= 100) {
						msg.what = R.id.doSuccess;
						mHandler.sendMessage(msg);
						isDownloadFinish = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception ends here as doFail, including the 404 thrown by downloadFile.
					msg.what = R.id.doFail;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 用于下载文件
	 * 
	 * @param urlString
	 *            下载的URL
	 * @param file
	 *            下载到手机上的文件
	 * @throws Exception
	 */

	public long downloadFile(String urlString, File file) throws Exception {
		// count holds the bytes in the file so far, starting at the resumed length, and is what
		// the method returns after a full read, an early finish or a cancel.
		long count = 0;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			/* 封装成URL */
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			/**
			 * 设置请求头的内容
			 **/
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			// Reading a header sends the request, so the content length compared below is the size
			// of the whole resource.
			conn.getHeaderField("location");
			if (file.length() > 0) {
				Date fileDate = new Date(file.lastModified());
				System.out.println("已经存在下载文件" + fileName + "，并且该文件的最后修改时间为："
						+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(fileDate));
				// 已有文件仍有效时续传，否则删除后重新下载
				if ((file.getName().contains("ppk") && fileDate.getTime() > Methods.publishDate.getTime())
						|| (!file.getName().contains("ppk") && file.length() < conn.getContentLength())) {
					// For example, a 400000-byte file against a 1000000-byte resource gives count
					// 400000 and a new request for bytes=400000-.
					count = file.length();
					System.out.println("断点下长度：" + count);
					/** 进行断点续传，并记录状态；上面的连接已发出请求，续传用新连接 **/
					conn.disconnect();
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("User-Agent", "PacificHttpClient");
					conn.setRequestProperty("RANGE", "bytes=" + count + "-");
				} else {
					// Otherwise the partial file is thrown away and progress is reset, so the
					// download starts again from byte zero.
					count = 0;
					Methods.downloadCount = 0;
					String strFilePath = file.getAbsolutePath();
					file.delete();
					file = new File(strFilePath);
					if (!file.exists()) {
						file.createNewFile();
					}
				}
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);

			int length = conn.getContentLength();
			// A length of zero or less, or progress already at 100, counts as finished. The
			// current file length is returned without reading, and updateThread reports success if
			// that length is positive.
			if (Methods.downloadCount >= 100 || (length <= 0)) {
				Methods.downloadCount = 100;
				count = Methods.apkDownFile.length();
				return count;

			}
			// A ranged response reports only the remainder, so count is added back. For example,
			// 600000 remaining plus 400000 held gives 1000000, and progress starts at 40.
			length += count;
			System.out.println("总下载长度：" + length);
			Methods.downloadCount = (int) (count * 100 / length);
			if (Methods.downloadCount >= 100) {
				return count;
			}
			if (conn.getResponseCode() == 404) {
				/** 获取不到连接错误 **/
				throw new Exception("conection net 404！");
			}
			byte buff[] = new byte[1024];
			// Opening a FileOutputStream truncates the file, so the held bytes are copied to a
			// temporary path and written back first. The stream stays open after them, and the
			// ranged response is appended.
			if (count > 0) {
				/** 通过临时文件把已下载的部分写回文件 **/
				String strTempFile = file.getPath() + ".apk";
				if (Methods.copyFiletoFile(file.getPath(), strTempFile)) {
					File file_temp = new File(strTempFile);
					fileOutputStream = new FileOutputStream(file);
					InputStream in_file = new FileInputStream(file_temp);
					int c;
					while ((c = in_file.read(buff)) != -1) {
						System.out.println(buff[0] + " " + buff[1]);
						fileOutputStream.write(buff, 0, c);
					}
					if (in_file != null) {
						in_file.close();
					}
					fileOutputStream.flush();
				} else {
					// If the copy fails, the file is recreated empty and both count and progress
					// restart at zero.
					if (file.exists()) {
						// 如果复制失败 就删除文件重新下载
						file.delete();
					}
					if (!file.exists()) {
						file.createNewFile();
					}
					// 如果copy file失败 清空下载进度和下载的文件
					count = 0;
					conn.setRequestProperty("RANGE", "bytes=" + count + "-");
					length = conn.getContentLength();
					// 重置下载进度
					Methods.downloadCount = 0;
					fileOutputStream = new FileOutputStream(file);
				}
			}

			inputStream = conn.getInputStream();

			// A fresh download opens its stream here, writing from the start of the file.
			if (fileOutputStream == null) {
				fileOutputStream = new FileOutputStream(file);
			}

			int c;
			while ((c = inputStream.read(buff)) != -1) {
				// Clearing openDownload elsewhere cancels the download: the loop sends doCancel
				// and returns the bytes written so far.
				if (Methods.openDownload) {
					fileOutputStream.write(buff, 0, c);
					System.out.println("本次下载长度：" + c);
					count += c;
					System.out.println("已经下载长度：" + count);
					// 以百分比返回
					int tmp = (int) (count * 100 / length);
					System.out.println("已经下载进度：" + tmp);

					// 增加返回给通知的区间
					if (Methods.downloadCount != 0 && tmp-1 < Methods.downloadCount)
						continue;
					// A message goes out only when the whole percentage rises. At 40, a chunk that
					// still gives 40 is skipped and one that gives 41 is sent; while progress is
					// 0, every chunk is sent.
					Methods.downloadCount = tmp;
					Message msg = new Message();
					msg.what = R.id.doGetting;
					msg.arg1 = Methods.downloadCount;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = R.id.doCancel;
					mHandler.sendMessage(msg);
					return count;
				}

			}
		} catch (Exception e) {
			// Rethrown so that updateThread sends doFail; the finally block still disconnects and
			// closes both streams.
			e.printStackTrace();
			throw e;
		} finally {
			if (conn != null)
				conn.disconnect();
			if (inputStream != null)
				inputStream.close();
			if (fileOutputStream != null)
				fileOutputStream.close();
		}
		return count;
	}

}
