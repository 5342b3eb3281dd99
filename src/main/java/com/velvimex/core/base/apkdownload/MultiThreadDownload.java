/*
 * Downloads one byte range of a remote file over HTTP and writes it at the matching offset of a
 * local file, so that instances with different ids can fill one file together. A constructor works
 * out the range from the block size, the thread id and the bytes already saved, then opens the
 * file. run requests that range and copies it in 1024-byte reads while the owner's isPause flag
 * stays false, then closes everything. Progress and completion show in the public
 * currentDownloadSize and finished fields, and any failure sets the owner's isPause flag.
 */
package com.velvimex.core.base.apkdownload;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

// implements Runnable 让每条线程具备下载功能
public final class MultiThreadDownload implements Runnable {
	private final RandomAccessFile savedFile;    // 下载的文件
	private final String path;
	/** 下载开始位置 */
	public int start;
	private final int end;     // 下载的结束位置
	public int currentDownloadSize = 0;   // 当前线程已经下载的数据量，默认为0，第一次下载时为0，继续下载时为已经下载的数据量
	/**
	 * Each constructor sets only one of these two owners; run uses downloadService when it is
	 * non-null, otherwise apkDownloadService, and reads and writes that owner's isPause flag.
	 */
	private APKDownload downloadService;
	private APKDownLoadService apkDownloadService;
	public boolean finished;    // 标识该线程是否执行完毕
	public int id;    // 初始化线程ID（从0开始）
	public MultiThreadDownload(int id, File savedFile, int block, String path, Integer currentDownloadSize, APKDownload downloadService) throws Exception {
		super();    // 无关紧要，最顶层默认为object，可以不写
		this.id = id;
		this.path = path;
		if (currentDownloadSize != null) {
			this.currentDownloadSize = currentDownloadSize;    // 已经下载的数据量
		}
		this.savedFile = new RandomAccessFile(savedFile, "rwd");    // 获取创建一个rwd模式的RandomAccessFile（可读可写）
		this.downloadService=downloadService;
		// Resuming skips the bytes already saved: with block 1000, id 2 and 300 bytes done, start
		// is 2300 and end is 3000.
		this.start = block * id + this.currentDownloadSize;    // 下载起始位置 = 每条线程要下载的大小 * id + 已经下载的数据量
		this.end = block * (id + 1);    // 下载结束位置 = 每条线程要下载的大小 * （id + 1）
	}
	public MultiThreadDownload(int id, File savedFile, int block, String path, Integer currentDownloadSize, APKDownLoadService apkDownloadService) throws Exception {
		super();    // 无关紧要，最顶层默认为object，可以不写
		this.id = id;
		this.path = path;
		if (currentDownloadSize != null) {
			this.currentDownloadSize = currentDownloadSize;    // 已经下载的数据量
		}
		this.savedFile = new RandomAccessFile(savedFile, "rwd");    // 获取创建一个rwd模式的RandomAccessFile（可读可写）
		this.apkDownloadService=apkDownloadService;
		this.start = block * id + this.currentDownloadSize;    // 下载起始位置 = 每条线程要下载的大小 * id + 已经下载的数据量
		this.end = block * (id + 1);    // 下载结束位置 = 每条线程要下载的大小 * （id + 1）
	}
	/**
	 * 复写run，线程默认执行这个方法
	 */
	@Override
	public void run() {
			HttpURLConnection conn = null;
			InputStream inStream = null;
			try {

				URL url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);    // 设置了端点，开始和结束的请求头
				inStream = conn.getInputStream();    // 返回输入流
				byte[] buffer = new byte[1024];
				// Seeking to start puts the received bytes at the same offset they have in the
				// remote file, which is what lets each thread write into one shared file.
				savedFile.seek(start);
				if(downloadService!=null){
					//从流中读取数据
					while (!downloadService.isPause) {
						int len = inStream.read(buffer);    // 读取
						if (len == -1) {
							break;    // 读取完成，跳出循环
						}
						savedFile.write(buffer, 0, len);    // 将字节数组写入到文件
						currentDownloadSize += len;    // 当前下载的数据量，累加
					}
					if (!downloadService.isPause) {
						Log.i("tag", "Thread " + (this.id + 1) + "finished");
					}
					// finished is set both at end of stream and on pause, so it only says the loop
					// has exited; the log line above is what marks a real completion.
					finished = true;
				}else {
					//从流中读取数据
					while (!apkDownloadService.isPause) {
						int len = inStream.read(buffer);    // 读取
						if (len == -1) {
							break;    // 读取完成，跳出循环
						}
						savedFile.write(buffer, 0, len);    // 将字节数组写入到文件
						currentDownloadSize += len;    // 当前下载的数据量，累加
					}
					if (!apkDownloadService.isPause) {
						Log.i("tag", "Thread " + (id + 1) + "finished");
					}
					finished = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Setting the shared pause flag on error also stops every other instance that
				// polls the same owner's flag at its next check; finished stays false on this
				// path.
				if (downloadService != null) {
					downloadService.isPause=true;
				} else {
					apkDownloadService.isPause=true;
				}
			}finally {
				try {
					savedFile.close();    // 关闭资源
					if (inStream != null) {
						inStream.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}catch(IOException e){
					e.printStackTrace();
				}

			}
	}
}
