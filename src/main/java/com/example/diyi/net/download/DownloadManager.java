package com.example.diyi.net.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files one after another on a background thread, writing each to a part file that is
 * renamed to the target name once complete.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(final String url, final String dir, final String fileName, final DownloadCallback<File> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                File part = new File(file.getPath() + ".part");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            callback.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done);
                        }
                    }
                    if (file.exists() && !file.delete() || !part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                } catch (Exception e) {
                    part.delete();
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(file);
            }
        });
    }
}
