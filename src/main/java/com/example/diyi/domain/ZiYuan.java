/*
 * Plain data holder for one advertising resource. Its capitalised public fields mirror the
 * server's JSON keys, and it has no getters, so all reads and writes touch the fields directly. It
 * is filled either from the server's data or from a z_zi_yuan row through the constructor.
 */
package com.example.diyi.domain;

/**
 * One advertising resource, as the server sends it (field names follow its JSON keys) and as
 * z_zi_yuan keeps it. localPath lists the downloaded files, separated by commas.
 */
public class ZiYuan {
    public int AdvertisingId;
    public int AdvBelonged;
    public int AdvertisingSite;
    public int AdvertisingFileType;
    public String AdvertisingName;
    public String AdvertisingContent;
    public String AdvertisingLinkType;
    public String AdvertisingFilePath;
    public int Sort;
    public int ValidTimeType;
    public int ByTime;
    public String StartTime;
    public String EndTime;
    public int upFlag;
    /**
     * To get the files, split this value at commas: for example, "a.jpg,b.jpg" yields the two
     * files a.jpg and b.jpg.
     */
    public String localPath;
    public int downloadCount;

    /**
     * Copies each lower-camel parameter to the capitalised field of the same name, with no
     * validation. StartTime and EndTime stay strings and are not parsed into times.
     */
    public ZiYuan(int advertisingId, int advBelonged, int advertisingSite, int advertisingFileType,
                  String advertisingName, String advertisingContent, String advertisingLinkType,
                  String advertisingFilePath, int sort, int validTimeType, int byTime, String startTime,
                  String endTime, int upFlag, String localPath, int downloadCount) {
        this.AdvertisingId = advertisingId;
        this.AdvBelonged = advBelonged;
        this.AdvertisingSite = advertisingSite;
        this.AdvertisingFileType = advertisingFileType;
        this.AdvertisingName = advertisingName;
        this.AdvertisingContent = advertisingContent;
        this.AdvertisingLinkType = advertisingLinkType;
        this.AdvertisingFilePath = advertisingFilePath;
        this.Sort = sort;
        this.ValidTimeType = validTimeType;
        this.ByTime = byTime;
        this.StartTime = startTime;
        this.EndTime = endTime;
        this.upFlag = upFlag;
        this.localPath = localPath;
        this.downloadCount = downloadCount;
    }
}
