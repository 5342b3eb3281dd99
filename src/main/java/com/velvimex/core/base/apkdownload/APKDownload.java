package com.velvimex.core.base.apkdownload;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in parallel ranges, one MultiThreadDownload each, into a single file. A first request
 * gives the file size; progress goes to the DownloadListener until all ranges are in or it pauses.
 */
public class APKDownload {

    public int fileSize;
    public boolean isPause;
    private final String path;
    private final File saveFile;
    private final int block;
    private final MultiThreadDownload[] threads;
    private DownloadListener listener;

    public APKDownload(String path, File dir, String fileName, int threadNum, Context context) throws Exception {
        this.path = path;
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        try {
            fileSize = conn.getContentLength();
        } finally {
            conn.disconnect();
        }
        if (fileSize <= 0) {
            throw new IOException("unknown file size of " + path);
        }
        saveFile = new File(dir, fileName);
        RandomAccessFile file = new RandomAccessFile(saveFile, "rwd");
        file.setLength(fileSize);
        file.close();
        block = (fileSize + threadNum - 1) / threadNum;
        threads = new MultiThreadDownload[threadNum];
    }

    /** Starts the ranges and reports progress on the calling thread until they end. */
    public void download(DownloadListener listener) throws Exception {
        this.listener = listener;
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new MultiThreadDownload(i, saveFile, block, path, 0, this);
            new Thread(threads[i]).start();
        }
        watch();
    }

    /** Restarts the ranges that are not complete from where they stopped. */
    public void resetThread() {
        isPause = false;
        try {
            for (int i = 0; i < threads.length; i++) {
                if (threads[i] == null || threads[i].currentDownloadSize < rangeSize(i)) {
                    int done = threads[i] == null ? 0 : threads[i].currentDownloadSize;
                    threads[i] = new MultiThreadDownload(i, saveFile, block, path, done, this);
                    new Thread(threads[i]).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPause = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }).start();
    }

    /** Bytes of range i: its end byte is inclusive, so every range but the last overlaps the next by one. */
    private int rangeSize(int i) {
        return Math.min(block * (i + 1), fileSize - 1) - block * i + 1;
    }

    private boolean isComplete() {
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] == null || threads[i].currentDownloadSize < rangeSize(i)) {
                return false;
            }
        }
        return true;
    }

    private int downloadedSize() {
        int size = 0;
        for (MultiThreadDownload thread : threads) {
            size += thread == null ? 0 : thread.currentDownloadSize;
        }
        // Until every range is in, the reported size stays below the file size.
        return isComplete() ? size : Math.min(size, fileSize - 1);
    }

    private void watch() {
        while (!isPause && !isComplete()) {
            boolean running = false;
            for (MultiThreadDownload thread : threads) {
                running |= !thread.finished;
            }
            if (!running) {
                break;
            }
            if (listener != null) {
                listener.onDownload(downloadedSize());
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (listener != null) {
            listener.onDownload(downloadedSize());
        }
    }
}
