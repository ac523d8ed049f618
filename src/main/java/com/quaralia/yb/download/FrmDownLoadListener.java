package com.quaralia.yb.download;

/**
 * Callbacks for downloads, each keyed by the downloadId the manager assigns; onPercent gives
 * the downloaded length next to the file's total length (0 when the server sends none).
 */
public interface FrmDownLoadListener {

	/**
	 * 下载开始
	 * @param maxLength 数据的最大长度
	 */
	void onStart(long downloadId, int maxLength);

	/**
	 * 下载完毕
	 * @param path 文件下载后的地址
	 */
	void onFinish(long downloadId, String path );

	/**
	 * 当前下载进度
	 * @param payload 当前下载长度
	 * @param totalLength 文件总长度
	 */
	void onPercent(long downloadId, int payload, int totalLength);

	/**
	 * 暂停
	 */
	void onPanse(long downloadId);

	/**
	 * 出错
	 * @param infor 出错原因
	 */
	void onError(long downloadId, String infor);

}
