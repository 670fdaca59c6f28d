package com.example.diyi.service.data.remote;

/**
 * SyncServiceImpl gates each request with checkState, or checkPermission for slot 0. It calls
 * updateStatus with the same type and the shared statusCodes array once the callback fires.
 */
public interface SyncTask {

    void updateStatus(int type, int[] statusCodes);

    boolean checkState(int type,int[] statusCodes);

    boolean checkPermission(int done, int[] statusCodes);

    void startSync();

    void stopSync();

    long getLastSyncTime();

    void fetchMetadata(SyncCallback<String> callback);

    void uploadQueue(SyncCallback<String> callback);

    void uploadPair(String boxId, String orderNo, SyncCallback<String> callback);

    void uploadOrder(String orderNo, String logisticsNo, String phone);

    void fetchConfig(SyncCallback<String> callback);

    void fetchStatus(SyncCallback<String> callback);

    void checkUpdate(SyncCallback<String> callback);

    void notifyDownload(SyncCallback<String> callback);

    void reportState(SyncCallback<String> callback);

    void fetchData(SyncCallback<String> callback);

    void fetchLogs(SyncCallback<String> callback);

    void pause();

    void resume();

    void flush();

    void waitForCompletion() throws InterruptedException;

    long getLastUpdateTime();

    void submitRecord(int phase, String securityCode, SyncCallback<String> callback);

    void syncAll(SyncCallback<String> callback);

    void downloadUpdate(boolean force, SyncCallback<String> callback) throws Exception;

    void startQueueSync(SyncCallback<String> callback);

    /**
     * Callers release their status slot in both methods. If an implementation calls neither, that
     * slot's updateStatus never runs.
     */
    interface SyncCallback<T> {
        void onSuccess(int resultCode, T data);

        /**
         * RemoteSyncManager reports every outcome here but fetchConfig's success (onSuccess): code 0
         * (1 after an ad file is downloaded) with "true", "false" or "" as message, "" after most
         * failures too. SyncServiceImpl acts on it as on onSuccess, but retries fetchConfig's failure
         * and checkUpdate's "" and keeps fetchMetadata's hourly check. For reportState, code 5001 is
         * handled specially.
         */
        void onResult(int error, String message);
    }


    void cancel();
}
