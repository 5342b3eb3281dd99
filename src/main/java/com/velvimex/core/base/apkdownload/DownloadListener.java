package com.velvimex.core.base.apkdownload;

/**
 * Progress of a download: the bytes downloaded so far.
 */
public interface DownloadListener {
    void onDownload(int downloadedSize);
}
