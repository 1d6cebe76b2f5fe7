/*
 * Connects an ApkDownloader to DownloadManager. The completion receiver is registered on the
 * owner's context before enqueueing starts on a new thread, so it is already in place when the
 * download finishes; EnqueueRunnable unregisters it again if enqueue fails.
 */
package com.belvazo.msdk.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 使用DownloadManager下载, 下载完毕后安装
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class DownloadTask {

	final ApkDownloader owner;

	DownloadManager downloadManager;

	CompleteReceiver receiver;


	DownloadTask(ApkDownloader owner) {

		this.owner = owner;
		// Resolved in the constructor, so a failure here surfaces in ApkDownloader.startDownload's
		// catch and falls back to the browser.
		this.downloadManager = (DownloadManager) owner.context.getSystemService(Context.DOWNLOAD_SERVICE);
	}


	final void start() {

		IntentFilter filter=new IntentFilter();
		//下载完毕事件
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Kept in a field so EnqueueRunnable can unregister it after a failed enqueue.
		receiver = new CompleteReceiver(this);
		owner.context.registerReceiver(receiver, filter);

		Thread downloadThread = new Thread(new EnqueueRunnable(this));
		downloadThread.start();

	}



}
