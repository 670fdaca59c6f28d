/*
 * Drives remote synchronization as small polled steps on top of a SyncTask, which is a
 * RemoteSyncManager built in the constructor. runUploadStep and runDownloadStep each send at most
 * one request per call, chosen by uploadPhase or downloadPhase, and that request's callbacks move
 * the phase forward, so repeated calls walk the cycle. Each guarded request first asks checkState
 * or checkPermission with an index into statusCodes, then calls updateStatus with the same index
 * from both callbacks. Flags stop one-shot requests from repeating once they are answered.
 */
package com.example.diyi.service.data.remote;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.util.PrefUtil;

import org.greenrobot.eventbus.EventBus;

public class SyncServiceImpl implements SyncService {

    private Context context;
    private SyncTask syncTask;

    /**
     * Each is cleared only when syncEvents or checkFlag takes an answer, so a failed attempt is
     * retried on the next call; loadConfig sets both back to true.
     */
    private boolean initPending = true;
    private boolean checkPending = true;
    /**
     * Set from checkFlag's answer (only "true" gives true). notifyUpdate keeps calling syncAll
     * while it is true and clears it only on code 0 with "true".
     */
    private boolean hasUpdate = false;
    /**
     * Seconds since the epoch of the last daily download. A value of 0 means none is recorded, and
     * then downloadUpdate receives false.
     */
    private long lastUpdateTime = 0L;
    /**
     * Once this is false, reportStatus sends nothing more for the life of this object.
     */
    private boolean canReport = true;
    /**
     * needCheck and lastCheckTime pace checkHourlyUpdate: a fetch runs only while needCheck is
     * true and at least 3600000 ms have passed since lastCheckTime.
     */
    private boolean needCheck = true;
    private long lastCheckTime = 0L;
    /**
     * Handed to SyncTask's checkState, checkPermission and updateStatus. The indices used here are
     * 0, 1, 3, 5, 6, 9, 10 and 11; all upload steps share 5 and all download steps share 6.
     */
    public int[] statusCodes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public int uploadPhase = 0; //队列上传阶段
    public int downloadPhase = 0; //下载阶段


    public SyncServiceImpl(Context context) {
        this.context = context;
        syncTask = new RemoteSyncManager(this.context);
    }

    /**
     * Third upload step (phase 2) sends fetchLogs. Either callback moves the phase from 2 to 3, so
     * the next runUploadStep falls into resetUploadSteps.
     */
    private void stepThree() {

        if (!this.syncTask.checkState(5, this.statusCodes)) return;
        syncTask.fetchLogs(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                // The equality check stops a late or repeated callback from advancing a phase that
                // has already moved on; each phase-advancing callback uses the same guard.
                if (uploadPhase == 2) {
                    uploadPhase++;
                }
                syncTask.updateStatus(5, statusCodes);
            }

            @Override
            public void onResult(int code, String msg) {
                if (uploadPhase == 2) {
                    uploadPhase++;
                }
                syncTask.updateStatus(5, statusCodes);
            }
        });
    }

    @Override
    public void startSync() {
        syncTask.startSync();
    }

    @Override
    public void stopSync() {
        syncTask.stopSync();
    }


    @Override
    public long getLastSyncTime() {
        return syncTask.getLastSyncTime();
    }

    @Override
    public void loadConfig() {
        initPending = true;
        checkPending = true;
        // The stored preference text becomes the seconds value that checkDailyUpdate compares
        // against. When nothing is stored, the default "0" gives 0; a non-numeric stored value
        // makes parseLong throw out of this method.
        lastUpdateTime = Long.parseLong(PrefUtil.getString(this.context,
                this.context.getString(R.string.admin_password_update), "0"));

    }

    @Override
    public void reportStatus() {
        if (!this.syncTask.checkState(9, this.statusCodes)) {
            return;
        }
        if (!canReport) return;
        // Success stops further reports. onResult stops them only for code 0 or 5001, so any other
        // code leaves canReport true and the report is sent again on the next call.
        syncTask.reportState(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                syncTask.updateStatus(9, statusCodes);
                canReport = false;
            }

            @Override
            public void onResult(int code, String msg) {
                if (code == 5001 || code == 0) {
                    canReport = false;
                }
                syncTask.updateStatus(9, statusCodes);
            }
        });
    }

    @Override
    public void checkFlag() {
        // This check runs until one answer is taken. For example, msg "false" clears checkPending
        // and sets hasUpdate to false, while "" leaves both unchanged.
        if (!checkPending) return;
        if (this.statusCodes == null || !this.syncTask.checkState(3, this.statusCodes)) return;
        syncTask.checkUpdate(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                checkPending = false;
                if ("true".equals(data)) {
                    hasUpdate = true;
                } else {
                    hasUpdate = false;
                }
                syncTask.updateStatus(3, statusCodes);
            }

            @Override
            public void onResult(int code, String msg) {
                // "true" or "false" is the answer; "" a failure, retried.
                if (!"".equals(msg)) {
                    onSuccess(code, msg);
                    return;
                }
                syncTask.updateStatus(3, statusCodes);
            }
        });
    }

    @Override
    public void syncStatus() {
        // Sends the same reportState request as reportStatus, but under index 10 and without the
        // canReport gate, so it goes out on every permitted call.
        if (!this.syncTask.checkState(10, this.statusCodes)) {
            return;
        }
        syncTask.reportState(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                syncTask.updateStatus(10, statusCodes);
            }

            @Override
            public void onResult(int code, String msg) {
                syncTask.updateStatus(10, statusCodes);
            }
        });
    }

    @Override
    public long getLastDownloadTime() {
        return syncTask.getLastUpdateTime();
    }

    @Override
    public void downloadData() {
        if (!this.syncTask.checkState(11, this.statusCodes)) {
            return;
        }
        syncTask.fetchData(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                syncTask.updateStatus(11, statusCodes);
            }

            @Override
            public void onResult(int code, String msg) {
                syncTask.updateStatus(11, statusCodes);
            }
        });
    }

    @Override
    public void syncEvents() {

        // Runs until fetchConfig succeeds; its onResult keeps initPending true, so the next call
        // tries again.
        if (!initPending) return;
        if (!this.syncTask.checkState(1, this.statusCodes)) {
            return;
        }
        syncTask.fetchConfig(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                initPending = false;
                syncTask.updateStatus(1, statusCodes);
                if (syncTask != null) {
                    // notifyDownload is chained only after a config success. Its success posts
                    // MessageEvent 1004 on the default EventBus, and its onResult does nothing.
                    syncTask.notifyDownload(new SyncTask.SyncCallback<String>() {
                        @Override
                        public void onSuccess(int code, String data) {
                            EventBus.getDefault().post(new MessageEvent(1004, "onDownload"));
                        }

                        @Override
                        public void onResult(int code, String msg) {
                        }
                    });
                }
            }

            @Override
            public void onResult(int code, String msg) {
                syncTask.updateStatus(1, statusCodes);
            }
        });
    }

    @Override
    public void runUploadStep() {

        // Phases 0, 1 and 2 pick the three upload steps. Phase 3, reached after stepThree, or any
        // negative value runs resetUploadSteps, which puts the phase back to 0. Full cycle: 0 -> 1
        // -> 2 -> 3 -> 0.
        switch (uploadPhase) {
            case 0:
                stepOne();
                break;
            case 1:
                stepTwo();
                break;

            case 2:
                stepThree();
                break;
            default:
                resetUploadSteps();
                break;
        }
    }

    @Override
    public void runDownloadStep() {
        // Phase 0 runs the hourly check and phase 1 the update notification; any other value runs
        // the daily check, which returns the phase to 0.
        switch (downloadPhase) {
            case 0:
                checkHourlyUpdate();
                break;
            case 1:
                notifyUpdate();
                break;
            default:
                checkDailyUpdate();
                break;
        }
    }

    /**
     * 每隔一小时检测是否有更新
     */
    public void checkHourlyUpdate() {
        // Skipping still advances the phase. Example: if onResult ran at time t, a call at t +
        // 1800000 ms is under 3600000, so the phase moves to 1 without a fetch. lastCheckTime
        // starts at 0, so the first call does fetch.
        if (!needCheck || System.currentTimeMillis() - lastCheckTime < 3600000L) {
            downloadPhase++;
            return;
        }
        // If checkState refuses, the phase stays at 0 and the next call tries again.
        if (!this.syncTask.checkState(6, this.statusCodes)) {
            return;
        }
        syncTask.fetchMetadata(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                if (downloadPhase == 0) {
                    downloadPhase++;
                }
                // After a success nothing here sets needCheck to true again, so later passes skip
                // the fetch; only onResult re-arms it, with a fresh one-hour wait.
                needCheck = false;
                syncTask.updateStatus(6, statusCodes);
            }

            @Override
            public void onResult(int code, String msg) {
                if (downloadPhase == 0) {
                    downloadPhase++;
                }
                needCheck = true;
                lastCheckTime = System.currentTimeMillis();
                syncTask.updateStatus(6, statusCodes);
            }
        });
    }

    public void notifyUpdate() {

        if (!hasUpdate) {
            downloadPhase++;
            return;
        }
        if (!this.syncTask.checkState(6, this.statusCodes)) {
            return;
        }
        // syncAll runs only while hasUpdate is true. onResult is forwarded to onSuccess, so both
        // outcomes move the phase from 1 to 2.
        syncTask.syncAll(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                if (downloadPhase == 1) {
                    downloadPhase++;
                }
                // Code 0 with "true" clears hasUpdate. Code 1 with "true" sets keep-alive and
                // posts CodeEvent 1004. Any other pair leaves hasUpdate true, so the next cycle
                // calls syncAll again.
                if (code == 0 && "true".equals(data)) {
                    hasUpdate = false;
                } else if (code == 1 && "true".equals(data)) {
                    BaseApplication.getInstance().setKeepAlive(true);
                    EventBus.getDefault().post(new CodeEvent(1004, "通知首页更新广告"));
                }

                syncTask.updateStatus(6, statusCodes);
            }

            @Override
            public void onResult(int code, String msg) {
                onSuccess(code, msg);
            }
        });
    }


    public void checkDailyUpdate() {
        long currentTime = System.currentTimeMillis();
        long timeFullString = currentTime / 1000;
        // The comparison is in seconds. With lastUpdateTime 1000 and now 50000, the gap is 49000 <
        // 86400, so the cycle restarts at phase 0 without a request.
        if (timeFullString - lastUpdateTime < 86400) {
            downloadPhase = 0;
            return;
        } else {
            if (!this.syncTask.checkState(6, this.statusCodes)) {
                return;
            }
            // downloadUpdate receives true only when a previous time is recorded. An exception it
            // throws is swallowed and the phase stays at 2 or above, so the next call retries.
            try {
                syncTask.downloadUpdate(lastUpdateTime != 0, new SyncTask.SyncCallback<String>() {
                    @Override
                    public void onSuccess(int code, String data) {
                        // Either outcome records the time in seconds and returns an out-of-range
                        // phase to 0, which ends the download cycle.
                        if (downloadPhase < 0 || downloadPhase >= 2) {
                            downloadPhase = 0;
                        }
                        // 与上面的比较保持一致，以秒为单位
                        lastUpdateTime = System.currentTimeMillis() / 1000;
                        syncTask.updateStatus(6, statusCodes);
                    }

                    @Override
                    public void onResult(int code, String msg) {
                        onSuccess(code, msg);
                    }
                });
            } catch (Exception ignored) {
            }
        }

    }

    public void resetUploadSteps() {
        // Runs fetchStatus once uploadPhase has left the range 0..2; either callback resets it to
        // 0, so the upload cycle starts over.
        if (!this.syncTask.checkState(5, this.statusCodes)) return;
        syncTask.fetchStatus(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                if (uploadPhase < 0 || uploadPhase >= 3) {
                    uploadPhase = 0;
                }
                syncTask.updateStatus(5, statusCodes);
            }

            @Override
            public void onResult(int code, String msg) {
                if (uploadPhase < 0 || uploadPhase >= 3) {
                    uploadPhase = 0;
                }
                syncTask.updateStatus(5, statusCodes);
            }
        });
    }


    public void stepTwo() {
        // Second upload step (phase 1) sends uploadQueue; either outcome moves the phase from 1 to
        // 2.
        if (!this.syncTask.checkState(5, this.statusCodes)) return;
        syncTask.uploadQueue(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                if (uploadPhase == 1) {
                    uploadPhase++;
                }
                syncTask.updateStatus(5, statusCodes);
            }

            @Override
            public void onResult(int code, String msg) {
                if (uploadPhase == 1) {
                    uploadPhase++;
                }
                syncTask.updateStatus(5, statusCodes);
            }
        });
    }

    public void stepOne() {
        // First upload step (phase 0) sends startQueueSync; if checkState refuses, the phase stays
        // at 0 for a retry.
        if (!this.syncTask.checkState(5, this.statusCodes)) return;
        syncTask.startQueueSync(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                if (uploadPhase == 0) {
                    uploadPhase++;
                }
                syncTask.updateStatus(5, statusCodes);
            }

            @Override
            public void onResult(int code, String msg) {
                if (uploadPhase == 0) {
                    uploadPhase++;
                }
                syncTask.updateStatus(5, statusCodes);
            }
        });
    }

    @Override
    public void pause() {
        // pause, resume, flush, waitForCompletion and cancel only delegate to syncTask and touch
        // none of this class's flags or phases.
        syncTask.pause();
    }

    @Override
    public void resume() {
        syncTask.resume();
    }

    @Override
    public void flush() {
        syncTask.flush();
    }

    @Override
    public void waitForCompletion() throws InterruptedException {
        syncTask.waitForCompletion();
    }


    @Override
    public void uploadPair(String boxId, String orderNo) {
        // Guarded by checkPermission rather than checkState; index 0 is updated on both outcomes.
        if (!this.syncTask.checkPermission(0, this.statusCodes)) {
            return;
        }
        syncTask.uploadPair(boxId, orderNo, new SyncTask.SyncCallback<String>() {

            @Override
            public void onSuccess(int statusCode, String response) {
                syncTask.updateStatus(0, statusCodes);
            }

            @Override
            public void onResult(int statusCode, String error) {
                syncTask.updateStatus(0, statusCodes);
            }
        });
    }

    @Override
    public void cancel() {
        syncTask.cancel();
    }


    @Override
    public void submitRecord(int phase, String securityCode) {
        // Sent without any statusCodes guard, and both callbacks are empty, so the outcome is not
        // seen here.
        syncTask.submitRecord(phase, securityCode, new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String response) {

            }

            @Override
            public void onResult(int statusCode, String error) {

            }
        });
    }


    @Override
    public void uploadOrder(String packageId, String status, String phone) {
        syncTask.uploadOrder(packageId, status, phone);
    }
}
