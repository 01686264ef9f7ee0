/*
 * Same message mapping as MessageCallback, aimed at the detail activity's handler.
 */
package com.dalberex.smartstore;

/**
 * 详情页的下载交给 DetailHandler
 */
class DetailDownloadListener extends SmartDownloader.MessageCallback
{
	DetailDownloadListener(DashiSmartStore_DetailActivity activity)
	{
		super(activity.handler);
	}
}
