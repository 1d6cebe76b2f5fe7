/*
 * Downloads a file into the download directory of external storage and, through DownloadTask,
 * EnqueueRunnable and CompleteReceiver, opens it as an APK when DownloadManager finishes. Those
 * helpers read and write this object's package fields url, fileName, downloadId, status and
 * context, so download sets url and fileName before startDownload runs. When a download cannot be
 * started, the URL is opened with an ACTION_VIEW intent instead.
 */
package com.belvazo.msdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * 文件下载类, 下载到SD卡的download目录
 */
public class ApkDownloader {

	// 下载状态
	int status = 0;

	/**
	 * Name under the download directory; EnqueueRunnable uses it as the destination and
	 * CompleteReceiver rebuilds the path from it.
	 */
	String fileName;
	String url;
	Context context;
	/**
	 * Written by EnqueueRunnable after enqueue; CompleteReceiver ignores broadcasts for any other
	 * id.
	 */
	long downloadId;

	public ApkDownloader(Context context) {
		this.context = context;
	}


	/**
	 * 启动下载, 失败时交给浏览器打开
	 */
	private String startDownload() {

		String result = null;

		// DownloadManager arrived in Gingerbread, so older devices go straight to the ACTION_VIEW
		// fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {

				DownloadTask downloadTask = new DownloadTask(this);
				downloadTask.start();

			} catch (Exception e) {
				e.printStackTrace();

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}

		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);

		}

		return result;
	}


	/**
	 * 获取下载目录, 没有SD卡时返回null
	 */
	public static String getDownloadDir(Context context) {

		String dir = null;
		// Without mounted external storage the method returns null, which download turns into a
		// toast.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/");

			try {
				if(!(file.exists()) || file.isDirectory() ) {
					file.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			dir = file.getAbsolutePath();
		}

		return dir;
	}



	public void download(String fileUrl, String extension) {

		if (fileUrl == null || "".equals(fileUrl)) {
			return;
		}

		this.url = fileUrl;
		// 本地缓存文件地址和名称,服务器没指定文件名称之情况
		if(fileUrl.endsWith("." + extension)) {
			this.fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
		} else {
			this.fileName = System.currentTimeMillis() + "." + extension;
		}

		if ( getDownloadDir(context) != null) {

			String downloadPath = getDownloadDir(context) + "/" + this.fileName;

			File targetFile = new File(downloadPath);
			// Removing an older file of the same name keeps the path that CompleteReceiver opens
			// from pointing at stale content.
			if (targetFile.exists()) {
				targetFile.delete();
			}

			startDownload();

		} else {
			Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
		}

	}
}
