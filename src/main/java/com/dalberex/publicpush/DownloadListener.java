/*
 * Callback adapter that routes a SmartDownloader's progress, finish and failure messages to the
 * service's downloadHandler.
 */
package com.dalberex.publicpush;

import com.dalberex.smartstore.SmartDownloader;

/**
 * 下载交给服务的 DownloadProgressHandler
 */
class DownloadListener extends SmartDownloader.MessageCallback
{
	DownloadListener(DashiPublicPushDownloadService service)
	{
		super(service.downloadHandler);
	}
}
