/*
 * Runs on the thread started by DownloadTask.start: it builds a DownloadManager request from the
 * owner's url and fileName and enqueues it, recording downloadId and status 1 on success. On
 * failure it sets status -1, unregisters the completion receiver and opens the URL with
 * ACTION_VIEW, as ApkDownloader does when the thread cannot be started.
 */
package com.belvazo.msdk.util;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

class EnqueueRunnable implements Runnable {

	final DownloadTask task;

	EnqueueRunnable(DownloadTask task) {
		this.task = task;
	}


	@Override
	public void run() {


		Uri uri = Uri.parse(task.owner.url);
		DownloadManager.Request req=new DownloadManager.Request(uri);

		//设置下载网络
		req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE );
		//是否允许漫游
		req.setAllowedOverRoaming(false);

		// The MIME type is looked up from the URL's file extension.
		req.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(task.owner.url)));
		req.setShowRunningNotification(true);
		req.setVisibleInDownloadsUi(true);

		// Public download directory plus fileName, the same path CompleteReceiver builds when the
		// download finishes.
		req.setDestinationInExternalPublicDir( "/download/", task.owner.fileName);
		// 设置下载中通知栏提示的标题
		req.setTitle(task.owner.fileName);

		//加入下载
		try {
			// The returned id is what CompleteReceiver matches against completion broadcasts.
			task.owner.downloadId = task.downloadManager.enqueue(req);
			task.owner.status = 1;
		} catch (Exception e) {

			e.printStackTrace();
			System.out.println("-----enqueue Exception----");

			task.owner.status = -1;
			// Unregistering here leaves no receiver waiting for a download that was never queued.
			task.owner.context.unregisterReceiver(task.receiver);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			task.owner.context.startActivity(intent);

		}

	}
}
