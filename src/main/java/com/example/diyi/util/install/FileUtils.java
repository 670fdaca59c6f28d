/*
 * File helpers for the install flow: a buffered byte copy that creates the target folder, an
 * existence check, and deletes by path, including comma-separated path lists.
 */
package com.example.diyi.util.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies src over dst, making dst's folder; false when src can't be read or dst written. */
    public static boolean copyFile(String src, String dst) {
        File target = new File(dst);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, the
            // FileOutputStream below throws and the copy returns false.
            dir.mkdirs();
        }
        // try-with-resources closes both streams even when a read or write throws; an existing dst
        // is truncated and overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Deletes each file of a comma-separated list, as a resource's localPath holds them. */
    public static void deleteFiles(String paths) {
        if (paths == null) {
            return;
        }
        // Empty entries are skipped, so the empty middle entry of "a,,b" deletes nothing.
        for (String path : paths.split(",")) {
            if (!path.isEmpty()) {
                deleteFile(path);
            }
        }
    }
}
