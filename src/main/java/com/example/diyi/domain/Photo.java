/*
 * Read-only record of one photo waiting for upload. The constructor stores eleven values and the
 * getters hand them back unchanged. The file's full location is AppPaths.photoPath joined with
 * getPath(), so moving the photo folder changes only that root and not the stored rows.
 */
package com.example.diyi.domain;

/**
 * One signed-for photo of p_photo waiting for upload. path is relative to AppPaths.photoPath.
 */
public class Photo {
    private int id;
    private String packageID;
    private String takenumber;
    private String receivenumber;
    private long taketime;
    private long starttime;
    private String path;
    private int type;
    private String url;
    private int upflag;
    private String expressCompanyId;

    /**
     * Stores every value as passed. taketime and starttime keep whatever unit the caller uses, and
     * url and upflag are copied without any check.
     */
    public Photo(int id, String packageID, String takenumber, String receivenumber, long taketime, long starttime,
                 String path, int type, String url, int upflag, String expressCompanyId) {
        this.id = id;
        this.packageID = packageID;
        this.takenumber = takenumber;
        this.receivenumber = receivenumber;
        this.taketime = taketime;
        this.starttime = starttime;
        this.path = path;
        this.type = type;
        this.url = url;
        this.upflag = upflag;
        this.expressCompanyId = expressCompanyId;
    }

    public String getPackageID() {
        return packageID;
    }

    public String getTakenumber() {
        return takenumber;
    }

    public String getReceivenumber() {
        return receivenumber;
    }

    public long getTaketime() {
        return taketime;
    }

    public long getStarttime() {
        return starttime;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getUpflag() {
        return upflag;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }
}
