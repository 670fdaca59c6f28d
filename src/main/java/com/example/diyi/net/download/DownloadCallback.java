package com.example.diyi.net.download;

/**
 * Told how a download goes: progress (percent, bytes so far), then the file, or the error.
 */
public abstract class DownloadCallback<T> {

    public abstract int onSuccess(T result);

    public abstract void onError(Throwable error);

    public abstract void onProgress(int percent, long bytes);

    /** Called when a download is given up before it ends. */
    public void onCancel() {
    }
}
