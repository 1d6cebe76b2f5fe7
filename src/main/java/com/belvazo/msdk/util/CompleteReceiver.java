/*
 * Completion receiver registered by DownloadTask.start: for the broadcast whose id matches
 * owner.downloadId, it unregisters itself and asks the system to open the downloaded file as an
 * Android package.
 */
package com.belvazo.msdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class CompleteReceiver extends BroadcastReceiver {

	final DownloadTask task;

	CompleteReceiver(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// DOWNLOAD_COMPLETE is broadcast for every download; a missing id reads as -1, and
		// non-matching ids are ignored without unregistering.
		if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != task.owner.downloadId) {
			return;
		}
		// 关闭广播，不在做接收下载结束任务
		context.unregisterReceiver(this);

		if (ApkDownloader.getDownloadDir(context) != null) {

			// Same directory and fileName that ApkDownloader.download and EnqueueRunnable used for
			// the destination.
			String downloadPath = ApkDownloader.getDownloadDir(context) + "/" + task.owner.fileName;
			Uri uri=Uri.fromFile(new File(downloadPath));

			System.out.println("URL:" + downloadPath);
			Intent openFile = new Intent(Intent.ACTION_VIEW);
			openFile.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(openFile);
		}

	}
}
