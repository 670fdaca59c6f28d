/*
 * Three read-only strings for one upload: the token that authorises it, the target sub-folder and
 * the file path. Any omitted one reads as null.
 */
package com.example.diyi.net.response;

/**
 * An upload token for the file store, the folder to upload into and the file's address.
 */
public class QiniuTokenEntity {
    private String QNToken;
    private String SubFolder;
    private String FilePath;

    public String getQNToken() {
        return QNToken;
    }

    public String getSubFolder() {
        return SubFolder;
    }

    public String getFilePath() {
        return FilePath;
    }
}
