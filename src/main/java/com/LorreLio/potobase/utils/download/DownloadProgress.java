/*
 * Progress event posted on RxBus. fileName carries the MD5 of a URL, and progress and total are
 * either byte counts or a 0–100 scale.
 */
package com.LorreLio.potobase.utils.download;

/**
 * 下载进度
 */
public class DownloadProgress {

    private long total;

    private long progress;

    private String fileName;

    public DownloadProgress(String fileName, long total, long progress){
        this.fileName = fileName;
        this.total = total;
        this.progress = progress;
    }

    public long getTotal(){
        return total;
    }

    public long getProgress(){
        return progress;
    }

    public String getFileName(){
        return fileName;
    }
}
