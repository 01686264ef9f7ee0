/*
 * Serializable record of one ROM download, passed in intent extras and stored as one row by
 * DownloadDatabase.
 */
package cn.com.valrerix.android.update.aidl;

import java.io.Serializable;

/**
 * 一个 ROM 下载: 下载到 directory + name + ".temp", 完成后改名为 ".zip";
 * status: waiting, downloading, pause, finish, timeout
 */
public class DownloadingBean implements Serializable {
	/**
	 * Database row ID; it stays 0 until set.
	 */
	private int id;
	private String name;
	private String url;
	private String directory;
	/**
	 * New beans start as waiting, which the database's waiting list picks up together with pause.
	 */
	private String status = "waiting";
	/**
	 * RomAdapter divides downloadedSize by this value and treats 0 as 1.
	 */
	private long totalSize;
	private long downloadedSize;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
}
