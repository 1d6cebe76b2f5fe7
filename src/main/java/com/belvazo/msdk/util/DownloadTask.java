package com.belvazo.msdk.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 使用DownloadManager下载, 下载完毕后安装
 */
@TargetApi(9)
class DownloadTask {

	final ApkDownloader owner;

	DownloadManager downloadManager;


	DownloadTask(ApkDownloader owner) {

		this.owner = owner;
		this.downloadManager = (DownloadManager) owner.context.getSystemService(Context.DOWNLOAD_SERVICE);
	}


	final void start2() {

		Thread downloadThread = new Thread(new EnqueueRunnable(this));
		downloadThread.start();

		IntentFilter filter=new IntentFilter();
		//下载完毕事件
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		owner.context.registerReceiver(new CompleteReceiver(this), filter);

	}



}
