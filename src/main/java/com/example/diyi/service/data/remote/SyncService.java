/*
 * Contract for the sync layer: lifecycle calls, step methods that each advance an upload or
 * download phase per call, one-off uploads, and last-sync and last-download timestamps.
 * SyncServiceImpl implements it over a SyncTask.
 */
package com.example.diyi.service.data.remote;

public interface SyncService {
    void startSync();

    void stopSync();

    long getLastSyncTime();

    void uploadPair(String userPhone, String smsVerificationCode);

    void cancel();

    void submitRecord(int time, String cabinetCode);

    void uploadOrder(String type, String status, String cabinetCode);

    void pause();

    void resume();

    void flush();

    void waitForCompletion() throws InterruptedException;

    void reportStatus();

    void checkFlag();

    void syncStatus();

    void downloadData();

    void syncEvents();

    void runUploadStep();

    void runDownloadStep();

    void loadConfig();

    long getLastDownloadTime();
}
