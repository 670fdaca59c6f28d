/*
 * Runs the device's periodic cloud jobs and a few local housekeeping tasks. The upload jobs cover
 * signature photos, operation logs and order events. The download jobs fetch site config, ad
 * resources, users, shadow data and the admin password, and there are also IoT heartbeats, NTP
 * time correction, volume scheduling, light-alarm scheduling and router HTTP calls. Most network
 * methods put fields into a map from RequestBuilder.createParams, sign it with RequestSigner, send
 * it as a JSON body through ApiManager, and then call the SyncCallback whether the call worked or
 * failed. deviceSn, signKey and devicePassword come from uploadOrder, and several jobs return
 * early while deviceSn is null or empty. checkState or checkPermission claim a slot in a shared
 * int array, and updateStatus releases it. Router queries report back as MessageEvent 1101 with a
 * "code,source,iccid,text" string.
 */
package com.example.diyi.service.data.remote;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.brirafen.dynetlib.bean.request.DeviceInfo;
import com.brirafen.dynetlib.bean.request.IotHeart;
import com.brirafen.dynetlib.bean.result.IotHeartResult;
import com.brirafen.dynetlib.bean.result.IotInitResult;
import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.dynetlib.http.callback.RxCallback;
import com.brirafen.dynetlib.iot.DyIotLink;
import com.brirafen.dynetlib.iot.callback.IotCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.AdvDao;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LightAlarmFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.LogRecordFacade;
import com.example.diyi.data.OrderEventFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.data.OrderShadowFacade;
import com.example.diyi.data.OrderStoreFacade;
import com.example.diyi.data.PhotoFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.data.UserFacade;
import com.example.diyi.domain.LightAlarmVO;
import com.example.diyi.domain.Photo;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.CompanyListFormatter;
import com.example.diyi.net.QiniuUploader;
import com.example.diyi.net.RetrofitFactory;
import com.example.diyi.net.download.DownloadCallback;
import com.example.diyi.net.download.DownloadManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.InitEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.net.response.ShadowDataBean;
import com.example.diyi.net.response.SystemEntity;
import com.example.diyi.net.response.UserListEntity;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.PrefUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.install.ApkInstaller;
import com.example.diyi.util.install.ShellUtils;
import com.example.diyi.util.time.NtpClient;
import com.example.diyi.util.time.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 远程同步管理器
 * <p>负责与云端服务器进行数据同步。</p>
 */
public class RemoteSyncManager implements SyncTask {
    
    /**
     * Application context used by every facade, for string resources and for system services.
     * flush and the cache-clean result handler check it for null before use.
     */
    private Context context;
    /**
     * Device serial put into most request maps. It stays null until uploadOrder runs, so jobs that
     * guard on it do nothing before then.
     */
    private String deviceSn;
    /**
     * Key passed to RequestSigner.sign by most calls that use this class's serial. checkState
     * refuses to claim a slot until it is set and non-empty.
     */
    private String signKey;
    /**
     * Password sent in DeviceInfo when the IoT client is initialised. uploadOrder replaces it, but
     * only when the serial changes.
     */
    private String devicePassword = "111111";
    /**
     * Re-entry guard for downloadAndUpgradeApp, so only one upgrade download runs at a time. The
     * download's success, error and cancel callbacks clear it again.
     */
    private boolean upgrading = false;

    /**
     * Only stores the context. Credentials arrive later through uploadOrder, so guarded jobs
     * return early until then.
     */
    public RemoteSyncManager(Context context) {
        this.context = context;
    }

    /**
     * Handles at most one pending signature photo per call (page 0, size 1). A missing, too-small
     * or expired photo is removed locally. Any other photo gets an upload token, is uploaded, and
     * its URL is reported by reportPhotoResult. Every path ends with onResult(0, ""), so the
     * caller only learns that the step finished.
     */
    @Override
    public void fetchStatus(SyncCallback<String> callback) {
        // 获取一张待上传的签收图片
        List<Photo> photoList = PhotoFacade.getPhotos(context, 0, 1);
        if (photoList != null && photoList.size() > 0) {
            final Photo photo = photoList.get(0);
            // The stored relative path is joined to the photo root. The same relative path is also
            // sent as FileKey and used as the upload key.
            File imgFile = new File(AppPaths.photoPath + "/" + photo.getPath());
            final File imgEFile = imgFile;
            // A photo record whose file is gone is deleted, so the next call does not pick up the
            // same head of the queue again.
            if (!imgFile.exists()) {
                LogFacade.saveLog(context, "接口日志", "签收图片", "未找到图片，单号：" + photo.getPackageID());
                PhotoFacade.deletePhoto(context, photo.getPath());
                callback.onResult(0, "");
                return;
            }
            // The limit is 7 * 1000 = 7000 bytes. A 6500-byte file has both its record and its
            // file deleted, while an 8000-byte file moves on to the age check.
            if (imgEFile.length() < 7 * 1000) {
                LogFacade.saveLog(context, "接口日志", "签收图片", "图片小于7kb，单号：" + photo.getPackageID());
                PhotoFacade.deletePhoto(context, photo.getPath());
                imgEFile.delete();
                callback.onResult(0, "");
                return;
            }
            // Taketime is compared in seconds. 3600 * 120 = 432000 s, which is five days, so a
            // photo taken six days ago (518400 s) is discarded along with its file.
            Long nowDate = System.currentTimeMillis() / 1000;
            if ((nowDate - photo.getTaketime())  > 3600 * 120) {
                LogFacade.saveLog(context, "接口日志", "签收图片", "图片已过期，单号：" + photo.getPackageID());
                PhotoFacade.deletePhoto(context, photo.getPath());
                imgEFile.delete();
                callback.onResult(0, "");
                return;
            }
            // 获取七牛上传token
            Map<String, String> requestMap = RequestBuilder.createParams(deviceSn);
            requestMap.put("FileKey", photo.getPath());
            RequestSigner.sign(requestMap, signKey);
            RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
            ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getQiniuToken(requestBody)).subscribe(new ApiCallback<QiniuTokenEntity>() {
                @Override
                public void onSuccess(QiniuTokenEntity qiniuToken) {
                    // A null token entity ends the step without touching the photo, so the same
                    // photo is tried again on the next call.
                    if (qiniuToken != null) {
                        uploadPhotoFile(imgEFile, qiniuToken, photo, callback);
                    } else {
                        callback.onResult(0, "");
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // On token failure the record is updated through updatePhotoPath(10, 0, path)
                    // and kept, not deleted. The validation failures above delete it instead.
                    PhotoFacade.updatePhotoPath(context, 10, 0, photo.getPath());
                    LogFacade.saveLog(context, "接口日志", "签收图片", "token获取失败，单号：" + photo.getPackageID() + ",原因：" + errorMsg);
                    callback.onResult(0, "");
                }
            });
        } else {
            callback.onResult(0, "");
        }
    }

    /**
     * Either initialises the IoT client or sends a heartbeat. Which one happens depends on whether
     * DyRequestApi already holds an appKey. A heartbeat reply's command is handed to
     * handleHeartCommand before the callback runs. Both branches report onResult(0, "") on success
     * and on failure.
     */
    @Override
    public void fetchData(final SyncCallback<String> callback) {
        String appKey = DyRequestApi.Companion.getInstance().appKey;
        // An empty appKey selects the init branch, and any other value sends a heartbeat instead.
        if ("".equals(appKey)) {
            // 未初始化，进行初始化
            String iotServerUrl = SettingsStore.getSetting(context, context.getString(R.string.iot_server_url));
            // An empty iot_server_url setting falls back to the built-in default address.
            // DeviceInfo carries the current serial, devicePassword and a fixed version string.
            DyRequestApi.Companion.getInstance()
                    .init("".equals(iotServerUrl) ? "https://iotserver.vendor.example/" : iotServerUrl, new DeviceInfo(deviceSn, devicePassword, "1.2.5.3"), true,
                            new IotCallback<IotInitResult>() {
                        @Override
                        public void onSuccess(IotInitResult iotInitResult) {
                            callback.onResult(0, "");
                        }
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            callback.onResult(0, "");
                        }
                    });
        } else {
            // The result's command type and value are only read when the result is non-null. The
            // callback fires afterwards in either case.
            DyIotLink.Companion.getInstance().sendHeart(new IotHeart(1000), new IotCallback<IotHeartResult>() {
                @Override
                public void onSuccess(IotHeartResult obj) {
                    if (obj != null) {
                        handleHeartCommand(obj.getCommandType(), obj.getCommandValue());
                    }
                    callback.onResult(0, "");
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    callback.onResult(0, "");
                }
            });
        }
    }

    /**
     * Uploads up to five pending operation logs (page 0, size 5) using JsonSerializer.encodeLogs.
     * A reply with isExcuteResult true removes them. A negative reply or a failure updates them to
     * status 10, so they stay in the store. Success paths report through callback.onSuccess and
     * the failure path through onResult.
     */
    @Override
    public void fetchConfig(SyncCallback<String> callback) {
        // 获取待上传的操作日志
        final ArrayList logList = LogFacade.getLogsPage(context, 0, 5);
        if (logList != null && logList.size() > 0) {
            Map<String, String> requestMap = RequestBuilder.createParams(deviceSn);
            // The whole log batch is encoded into one string field, which is added before signing
            // so the signature covers it.
            requestMap.put("OperateLogList", JsonSerializer.encodeLogs(logList));
            RequestSigner.sign(requestMap, signKey);
            RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
            ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().uploadOperateLogs(requestBody)).subscribe(new ApiCallback<BaseEntity>() {
                @Override
                public void onSuccess(BaseEntity entity) {
                    if (entity != null && entity.isExcuteResult()) {
                        // logList is the same list read above, so exactly the uploaded entries are
                        // removed even if new logs arrived meanwhile.
                        LogFacade.removeLogs(context, logList);
                    } else {
                        LogFacade.updateLogsStatus(context, logList, 10);
                    }
                    callback.onSuccess(0, "");
                }
                @Override
                public void onFailure(int code, String errorMsg) {
                    LogFacade.updateLogsStatus(context, logList, 10);
                    callback.onResult(0, "");
                }
            });
        } else {
            callback.onSuccess(0, "");
        }
    }

    /**
     * Downloads the site's system configuration and saves it with SettingsStore. Nothing is
     * requested without a serial. A null entity or a failed call leaves the stored settings as
     * they were.
     */
    @Override
    public void startQueueSync(SyncCallback<String> callback) {
        if (deviceSn == null || "".equals(deviceSn)) {
            callback.onResult(0, "");
            return;
        }
        Map<String, String> requestMap = RequestBuilder.createParams(deviceSn);
        RequestSigner.sign(requestMap, signKey);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getSystemConfig(requestBody)).subscribe(new ApiCallback<SystemEntity>() {
            @Override
            public void onSuccess(SystemEntity systemEntity) {
                if (systemEntity != null) {
                    // CompanyListFormatter derives a string from the entity, and
                    // SettingsStore.saveSystemSettings stores it next to the entity.
                    String encryptedConfig = CompanyListFormatter.formatSystemCompanies(systemEntity);
                    SettingsStore.saveSystemSettings(context, systemEntity, encryptedConfig);
                    LogFacade.saveLog(context, "通知", "站点配置下载", "基础信息更新成功");
                }
                callback.onResult(0, "");
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onResult(0, "");
            }
        });
    }

    /**
     * Fetches the ad resource list and hands it to AdvDao.syncAll. The callback value has three
     * states. "true" or "false" tell the caller whether resources are present, and "" means the
     * request failed for another reason, so the caller can tell "no ads" from "unknown".
     */
    @Override
    public void checkUpdate(SyncCallback<String> callback) {
        if (deviceSn == null || "".equals(deviceSn)) {
            callback.onResult(0, "");
            return;
        }
        Map<String, String> requestMap = RequestBuilder.createParams(deviceSn);
        RequestSigner.sign(requestMap, signKey);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getAdResources(requestBody)).subscribe(new ApiCallback<List<ZiYuan>>() {
            @Override
            public void onSuccess(List<ZiYuan> resourceList) {
                if (resourceList != null && resourceList.size() > 0) {
                    LogFacade.updateLog(context, "通知", "广告更新", "广告资源获取成功");
                    // The boolean from AdvDao.syncAll is passed through unchanged as the string
                    // result.
                    boolean haveResource = AdvDao.syncAll(context, resourceList);
                    callback.onResult(0, haveResource ? "true" : "false");
                } else {
                    LogFacade.saveLog(context, "接口日志", "广告更新", "未设置广告资源");
                    callback.onResult(0, "false");
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Error codes 1001 and 101 are treated like an empty list ("no ads configured")
                // and give "false". Any other code gives "".
                if (code == 1001 || code == 101) {
                    LogFacade.saveLog(context, "接口日志", "广告更新", "未设置广告资源");
                    callback.onResult(0, "false");
                } else {
                    callback.onResult(0, "");
                }
            }
        });
    }
    /**
     * Uploads up to ten order status events (page 0, size 10). Success deletes them and their
     * shadow entries. Otherwise they are updated to status 10 and kept.
     */
    @Override
    public void fetchLogs(SyncCallback<String> callback) {
        final List eventList = OrderEventFacade.getOrderEvents(0, 10);
        if (eventList == null || eventList.size() <= 0) {
            callback.onResult(0, "");
            return;
        }
        // This call takes the serial and the device model from BaseApplication, not from the
        // fields, and signs with the model. uploadPair stores its returned token as that model.
        String sn = BaseApplication.getInstance().getDeviceSn();
        String key = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> requestMap = RequestBuilder.createParams(sn);
        requestMap.put("ConfirmOrderStatusItemsJsonStr", JsonSerializer.encodeOrderEvents(eventList));
        RequestSigner.sign(requestMap, key);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().confirmOrderStatus(requestBody)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (entity != null && entity.isExcuteResult()) {
                    // Order events and their shadow records are removed from the same list, so
                    // both stores drop the same confirmed items.
                    OrderEventFacade.deleteOrderEventsByList(eventList);
                    OrderShadowFacade.deleteOrderShadowEvents(eventList);
                } else {
                    LogFacade.saveLog(context, "接口日志", "配置上传", "返回数据空");
                    OrderEventFacade.updateOrderEventsStatus(eventList, 10);
                }
                callback.onResult(0, "");
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                OrderEventFacade.updateOrderEventsStatus(eventList, 10);
                LogFacade.saveLog(context, "接口日志", "出库上传异常", errorMsg);
                callback.onResult(0, "");
            }
        });
    }

    
    /**
     * Same upload flow as fetchConfig, but it reads logs through getLogsByRange and encodes them
     * with encodeLogsWithType2. On success the logs are deleted from the pending store and also
     * written to LogRecordFacade.
     */
    @Override
    public void uploadQueue(SyncCallback<String> callback) {
        final ArrayList statusList = LogFacade.getLogsByRange(context, 0, 5);
        if (statusList == null || statusList.size() <= 0) {
            callback.onResult(0, "");
            return;
        }
        Map<String, String> requestMap = RequestBuilder.createParams(deviceSn);
        requestMap.put("OperateLogList", JsonSerializer.encodeLogsWithType2(statusList));
        RequestSigner.sign(requestMap, signKey);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().uploadOperateLogs(requestBody)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (entity != null && entity.isExcuteResult()) {
                    // Deleting before saving the records is fine because saveLogRecords works from
                    // the in-memory statusList, not from the store.
                    LogFacade.deleteLogs(context, statusList);
                    LogRecordFacade.saveLogRecords(context, statusList);
                } else {
                    LogFacade.setLogsStatus(context, statusList, 10);
                }
                callback.onResult(0, "");
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                LogFacade.setLogsStatus(context, statusList, 10);
                callback.onResult(0, "");
            }
        });
    }

    /**
     * On an IO thread, scans the photo root for folders named like "year_month". It deletes the
     * first one that is three or more months old with a shell rm and stops at that one. The
     * deleted names go to the main thread, where they are written to the background log. A missing
     * root is created and counts as nothing deleted.
     */
    public void clearExpiredCache() {
        Observable.<String>create(emitter -> {
            File rootPath = new File(AppPaths.photoPath);
            if (!rootPath.exists()) {
                rootPath.mkdirs();
                emitter.onNext("");
                return;
            }
            // 获取当前时间
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            int currentYear = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to compare it with the month in the
            // folder name.
            int currentMonth = c.get(Calendar.MONTH) + 1;
            // 获取子文件
            File[] files = rootPath.listFiles();
            if (files == null) {
                emitter.onNext("");
                return;
            }
            StringBuilder deletedPaths = new StringBuilder();
            try {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Names with fewer than two underscore parts are skipped. A non-numeric
                        // first or second part throws, which is caught below and ends the whole
                        // scan with "".
                        String[] imgDirs = file.getName().split("_");
                        if (imgDirs.length < 2) {
                            continue;
                        }
                        int isMonth = currentMonth;
                        int year = Integer.parseInt(imgDirs[0]);
                        int month = Integer.parseInt(imgDirs[1]);
                        // A folder dated in a later year than now is never deleted.
                        if (currentYear < year) {
                            continue;
                        }
                        if (currentYear > year) {
                            // Moving to the next year adds 12 months. With a current month of 2
                            // and a folder from the previous year's month 11, isMonth is 14 and
                            // the age is 14 - 11 = 3.
                            isMonth += 12;
                        }
                        // At three months or more the folder qualifies. In the same year, current
                        // month 5 with folder month 2 gives 5 - 2 = 3 and deletes it, while month
                        // 3 gives 2 and keeps it.
                        if (isMonth - month >= 3) {
                            deletedPaths.append(file.getName()).append(";");
                            // 执行删除命令，目录名加引号以免被当作命令解析
                            ShellUtils.execute("rm -rf '/storage/sdcard0/VENDOR/TakePic/"
                                    + file.getName().replace("'", "'\\''") + "'", true, true);
                            // Only one folder is removed per call, so older backlogs clear over
                            // repeated calls.
                            break;
                        }
                    }
                }
                // Sends the deleted names, each followed by ";", or "" when nothing qualified. The
                // text chooses which log message is written.
                emitter.onNext(deletedPaths.toString());
            } catch (Exception e) {
                // Any parse or shell exception is logged and reported as "", so the subscriber
                // still receives a value.
                Log.e("异常", e.getMessage());
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new RxCallback<String>() {
              @Override
              public void onSuccess(String deletedPaths) {
                  // The result is delivered later on the main thread, so context is checked again
                  // before logging.
                  if (context != null) {
                      if (!"".equals(deletedPaths)) {
                          LogFacade.saveLog(context, "后台日志", "缓存清理", "优化清除了" + deletedPaths + "文件");
                      } else {
                          LogFacade.saveLog(context, "后台日志", "缓存清理", "缓存空间优化完毕");
                      }
                  }
              }
          });
    }

    /**
     * Downloads the user list with a fixed LinkType of "2". A non-empty list replaces the local
     * users (clear, then save). An empty list just clears them. A null list or a failed request
     * leaves the local users unchanged.
     */
    @Override
    public void notifyDownload(final SyncCallback<String> callback) {
        Map<String, String> requestMap = RequestBuilder.createParams(deviceSn);
        requestMap.put("LinkType", "2");
        RequestSigner.sign(requestMap, signKey);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getUserList(requestBody)).subscribe(new ApiCallback<List<UserListEntity>>() {
            @Override
            public void onSuccess(List<UserListEntity> users) {
                if (users != null && users.size() > 0) {
                    // Clearing first means users missing from the server's list do not survive the
                    // refresh.
                    UserFacade.clearUsers(context);
                    // 保存用户信息
                    UserFacade.saveUsers(context, users);
                } else if (users != null && users.size() == 0) {
                    UserFacade.clearUsers(context);
                }
                callback.onResult(0, "");
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onResult(0, "");
            }
        });
    }
    /**
     * Sets the music and system stream volumes from the speaker schedule settings. If any time,
     * the volume or the next-day flag is malformed, it returns without touching audio. Inside the
     * on/off window, music is volume * 13 and system is volume * 5, both truncated, and outside
     * the window both are 0. For example, volume "60" gives 0.6, so music is (int) 7.8 = 7 and
     * system is (int) 3.0 = 3.
     */
    @Override
    public void flush() {
        if (context == null) {
            return;
        }
        String onTime = SettingsStore.getSetting(context, context.getString(R.string.voice_open_time));
        String offTime = SettingsStore.getSetting(context, context.getString(R.string.voice_close_time));
        String volumeStr = SettingsStore.getSetting(context, context.getString(R.string.volume));
        String overMidNight = SettingsStore.getSetting(context, context.getString(R.string.horn_end_time_is_next_day));
        // Both times must be exactly two digits, a colon, and two digits. A value such as "8:30"
        // makes the method return without changes.
        if (!onTime.matches("\\d{2}:\\d{2}") || !offTime.matches("\\d{2}:\\d{2}")) {
            return;
        }
        // The volume must be one to three digits, and the next-day flag must be set to some
        // non-empty value.
        if (!volumeStr.matches("\\d{1,3}") || "".equals(overMidNight)) {
            return;
        }
        // Integer division is avoided by casting to double first, so "60" becomes 0.6 and not 0.
        double volume = (double) Integer.parseInt(volumeStr) / 100;

        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        // Equal on and off times without the next-day flag make an empty window, so both streams
        // are muted and the range check is skipped.
        if (onTime.equals(offTime) && !"true".equals(overMidNight) && audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
            return;
        }

        // The third argument lets the off time fall on the following day, for example on "22:00"
        // and off "06:00".
        boolean isTime = DateUtil.isInTimeRange(onTime, offTime, "true".equals(overMidNight));

        if (audioManager != null) {
            int musicVolume = (int) (isTime ? volume * 13 : 0);
            int systemVolume = (int) (isTime ? volume * 5 : 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
        }
    }
    /**
     * Downloads order shadow data and saves it through OrderShadowFacade. The guard uses the
     * deviceSn field, but the request is built and signed with BaseApplication's serial and device
     * model. Unlike most jobs, a failure passes its own error code to the callback.
     */
    @Override
    public void reportState(final SyncCallback<String> callback) {
        if (deviceSn == null || "".equals(deviceSn)) {
            callback.onResult(0, "");
            return;
        }
        String sn = BaseApplication.getInstance().getDeviceSn();
        String key = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> requestMap = RequestBuilder.createParams(sn);
        RequestSigner.sign(requestMap, key);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        // The chain uses subscribeOn plus extractDataOrFail instead of extractWithSchedulers.
        ApiManager.getInstance().getBoxDeviceApi().getShadowData(requestBody)
                .subscribeOn(Schedulers.io())
                .compose(ApiManager.extractDataOrFail())
                .subscribe(new ApiCallback<List<ShadowDataBean>>() {
                    @Override
                    public void onSuccess(List<ShadowDataBean> shadowDataBeanList) {
                        OrderShadowFacade.saveOrderShadows(shadowDataBeanList);
                        callback.onResult(0, "");
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // Error code 5001 is not written to the log, but it is still passed to the
                        // callback.
                        if (code != 5001) {
                            LogFacade.saveLog(context, "接口日志", "获取影子数据异常", errorMsg);
                        }
                        callback.onResult(code, "");
                    }
                });
    }

    /**
     * Pairs the device by sending the group serial and password to initDevice. A non-empty token
     * is stored as BaseApplication's device model and posted as MessageEvent 1001. That model is
     * the signing key later used by fetchLogs, reportState, downloadUpdate and submitRecord. Empty
     * inputs or a missing token change nothing.
     */
    @Override
    public void uploadPair(String deviceGroupSn, String devicePassword, final SyncCallback<String> callback) {
        if ("".equals(deviceGroupSn) || "".equals(devicePassword)) {
            callback.onResult(0, "");
            return;
        }
        Map<String, String> requestMap = RequestBuilder.createParams(deviceGroupSn);
        requestMap.put("DevicePassword", devicePassword);
        // Unlike the other requests, this map is not passed to RequestSigner before it is sent.
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().initDevice(requestBody)).subscribe(new ApiCallback<InitEntity>() {
            @Override
            public void onSuccess(InitEntity initEntity) {
                if (initEntity != null && initEntity.getToken() != null && !"".equals(initEntity.getToken())) {
                    BaseApplication.getInstance().setDeviceModel(initEntity.getToken());
                    EventBus.getDefault().post(new MessageEvent(1001, initEntity.getToken()));
                    callback.onResult(0, "");
                    return;
                }
                callback.onResult(0, "");
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onResult(0, "");
            }
        });
    }
    /**
     * 提交路由器串口应用配置并重启
     */
    public void sendRebootCommand() {
        // Form fields for the router's web admin, submitted to apply serial-app settings with the
        // Reboot action. All values are fixed in the code.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("submit_button", "Serial_App");
        requestMap.put("action", "Reboot");
        requestMap.put("change_action", "");
        requestMap.put("submit_type", "");
        requestMap.put("xescape", 1);
        requestMap.put("commit", 1);
        requestMap.put("del_value", "");
        requestMap.put("ser_app_en", 0);
        requestMap.put("ser_baudrate1", 10);
        requestMap.put("ser_databit1", 1);
        requestMap.put("ser_stopbit1", 1);
        requestMap.put("ser_parity1", 1);
        requestMap.put("ser_flowcontrol1", 1);
        requestMap.put("ser_submodesw", 3);
        requestMap.put("ser_remoteip", "166.111.8.238");
        requestMap.put("ser_remoteport", 5001);
        requestMap.put("localip", "");
        requestMap.put("ser_tcpsvr_listen_port", 5001);
        requestMap.put("ser_dtuid", "12345678901");
        requestMap.put("ser_dtudeviceid", "12345678");
        requestMap.put("_xescape", 1);
        requestMap.put("ser_onlnrptintvl", 60);
        requestMap.put("ser_tcp_custom_hrt", "");
        requestMap.put("tcst_hex", 0);
        requestMap.put("ser_tcp_custom_reg", "");
        // Only HTTP 200 posts a status, as MessageEvent 1101 with source 1 and code 202. Any other
        // response code, or a transport failure, posts nothing.
        RetrofitFactory.getLogApi().applyUser(requestMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    EventBus.getDefault().post(new MessageEvent(1101, "202,1,0,"+"连接成功，重启成功"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
    /**
     * Deletes every stored operation log, pending ones included.
     */
    @Override
    public void startSync() {
        LogFacade.deleteAllLogs(context);
    }

    /**
     * Daily-style housekeeping. It starts the async photo-folder cleanup, clears the log records
     * and the order store, then deletes orders, logs and log records older than 60 days.
     * clearExpiredCache runs on its own thread, so it is still working when the deletes below
     * start.
     */
    @Override
    public void stopSync() {
        clearExpiredCache();
        LogRecordFacade.clearLogRecords(context);
        OrderStoreFacade.clearOrderStore(context);
        // The cutoff is in epoch seconds, matching currentTimeMillis() / 1000. 1440 * 3600 =
        // 5,184,000 s, which is 1440 hours or 60 days.
        long cutoffTime = System.currentTimeMillis() / 1000 - 1440 * 3600;
        OrderStoreFacade.deleteOrdersBefore(context, cutoffTime);
        LogFacade.deleteLogsBefore(context, cutoffTime);
        LogRecordFacade.deleteLogRecordsBefore(context, cutoffTime);
    }

    /**
     * Resets local state. It deletes orders and adjusts logs, settings flags, order events, box
     * status and photos with fixed arguments. The calling thread is blocked for 2000 ms between
     * deleting order events and updating box status, and an interrupt during that sleep aborts the
     * rest as InterruptedException.
     */
    @Override
    public void waitForCompletion() throws InterruptedException {
        OrderFacade.deleteOrders(context);
        LogFacade.deleteLogsByRange(context, 10, 0);
        LogFacade.markLogStatus(context, 10, 0);
        SettingsStore.updateUpflag(context, 10, 0);
        OrderEventFacade.deleteOrderEvents(10, 0);
        Thread.sleep(2000);
        BoxFacade.setBoxStatus(context, 10, 3);
        PhotoFacade.deletePhotos(context, 0, 10);
    }

    /**
     * Returns the next light-alarm time in epoch seconds, or 0 if there are no alarms, none is
     * enabled, or no next one is found. If the enabled alarm is still ahead today, its time is
     * returned. Otherwise the next alarm after the current minute becomes the enabled one and its
     * time today or tomorrow is returned. For example, at 14:00 with 08:00 enabled, a next alarm
     * at 20:00 returns today's 20:00, and one at 06:00 returns tomorrow's 06:00.
     */
    @Override
    public long getLastUpdateTime() {
        List<LightAlarmVO> alarmList = LightAlarmFacade.getLightAlarms(context);
        if (alarmList.size() <= 0) {
            return 0;
        }
        LightAlarmVO nearAlarm = LightAlarmFacade.findEnabledAlarm(alarmList);
        if (nearAlarm != null) {
            Calendar calendar = Calendar.getInstance();
            // upTime is taken as "HH:MM". The two halves set today's hour and minute, and the
            // seconds and milliseconds are zeroed so the compare is on whole minutes.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(nearAlarm.getUpTime().split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(nearAlarm.getUpTime().split(":")[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long timeInMillis = calendar.getTimeInMillis();
            if (System.currentTimeMillis() < timeInMillis) {
                return (timeInMillis / 1000);
            } else {
                // 获取当前时间内的最近的下次执行时间
                Calendar nowCalendar = Calendar.getInstance();
                // The current time is converted to minutes since midnight, so 14:05 becomes 14 *
                // 60 + 5 = 845 for findNextAlarmAfter.
                int nowMinute = nowCalendar.get(Calendar.HOUR_OF_DAY) * 60 + nowCalendar.get(Calendar.MINUTE);
                LightAlarmVO cmdLightAlarm2 = LightAlarmFacade.findNextAlarmAfter(alarmList, nowMinute);
                // If no next alarm is found, the enabled flags are left as they are and 0 is
                // returned.
                if (cmdLightAlarm2 != null) {
                    // 更新LightAlarm
                    LightAlarmFacade.setLightAlarmStatus(context, 0, nearAlarm.getId());
                    LightAlarmFacade.setLightAlarmStatus(context, 1, cmdLightAlarm2.getId());
                    calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(cmdLightAlarm2.getUpTime().split(":")[0]));
                    calendar.set(Calendar.MINUTE, Integer.valueOf(cmdLightAlarm2.getUpTime().split(":")[1]));
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    timeInMillis = calendar.getTimeInMillis();
                    if (System.currentTimeMillis() < timeInMillis) {
                        return (timeInMillis / 1000);
                    } else {
                        // A next alarm whose time today has already passed is moved a day ahead by
                        // 24 * 3600 * 1000 = 86,400,000 ms before converting to seconds.
                        return ((timeInMillis + 24 * 3600 * 1000) / 1000);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Fires the enabled alarm's command through sendOpenCloseCommand, then schedules the alarm
     * that follows it. The next alarm is chosen relative to the fired alarm's own upTimeValue, not
     * the clock. The old alarm is disabled when it differs from the new one, the new one is
     * enabled, and its time today or tomorrow is returned in epoch seconds.
     */
    @Override
    public long getLastSyncTime() {
        List<LightAlarmVO> alarmList = LightAlarmFacade.getLightAlarms(context);
        if (alarmList.size() <= 0) {
            return 0;
        }
        LightAlarmVO nearAlarm = LightAlarmFacade.findEnabledAlarm(alarmList);
        if (nearAlarm != null) {
            // 执行开关指令
            sendOpenCloseCommand(nearAlarm.getCmd());
            // 获取下一次执行时间
            LightAlarmVO cmdLightAlarm2 = LightAlarmFacade.findNextAlarmAfter(alarmList, nearAlarm.getUpTimeValue());
            // The command has already been sent at this point, so returning 0 here only skips the
            // rescheduling.
            if (cmdLightAlarm2 == null) {
                return 0;
            }
            // When the next alarm is the same one (for example, a single alarm), it is not
            // disabled. It is set to 1 again below.
            if (cmdLightAlarm2.getId() != nearAlarm.getId()) {
                // 更新LightAlarm状态
                LightAlarmFacade.setLightAlarmStatus(context, 0, nearAlarm.getId());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(cmdLightAlarm2.getUpTime().split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(cmdLightAlarm2.getUpTime().split(":")[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long timeInMillis = calendar.getTimeInMillis();
            long nowTime = System.currentTimeMillis();
            // 更新LightAlarm
            LightAlarmFacade.setLightAlarmStatus(context, 1, cmdLightAlarm2.getId());
            // As in getLastUpdateTime, a time already passed today rolls over by one day. For
            // example, firing at 20:00 with the next alarm at 06:00 returns tomorrow's 06:00.
            if (nowTime < timeInMillis) {
                return (timeInMillis / 1000);
            } else {
                return ((timeInMillis + 24 * 3600 * 1000) / 1000);
            }
        }
        return 0;
    }

    /**
     * Uploads the photo file with the token, using the photo's path as its key. Success passes the
     * returned URL on to reportPhotoResult. Failure updates the record with the same (10, 0)
     * arguments used for token failure, logs the error, and finishes the step.
     */
    private void uploadPhotoFile(File photoFile, QiniuTokenEntity qiniuToken, final Photo photo, final SyncCallback<String> callback) {
        QiniuUploader.getInstance().uploadFile(photoFile, qiniuToken, photo.getPath(), new QiniuUploader.UploadCallback() {
            @Override
            public void onSuccess(String outImgUrl) {
                reportPhotoResult(photo, outImgUrl, callback);
            }
            @Override
            public void onFailure(String errorMsg) {
                PhotoFacade.updatePhotoPath(context, 10, 0, photo.getPath());
                LogFacade.saveLog(context, "接口日志", "签收图片",
                        "上传失败，单号：" + photo.getPackageID() + "原因：" + errorMsg);
                callback.onResult(0, "");
            }
        });
    }

    /**
     * Tells the server the uploaded image URL for the photo's package. Both success and failure
     * then store the URL on the order and delete the photo record, so a photo is not uploaded
     * again once the file is stored. A rejected or failed report is only logged.
     */
    private void reportPhotoResult(final Photo photo, final String outImgUrl, final SyncCallback<String> callback) {
        Map<String, String> requestMap = RequestBuilder.createParams(deviceSn);
        String expressId = OrderFacade.getOrderBoxNo(context, photo.getPackageID());
        // The box number from the order takes priority. The photo's own express company id is used
        // only when the order lookup returns null.
        expressId = expressId == null ? photo.getExpressCompanyId() : expressId;
        requestMap.put("ExpressNo", photo.getPackageID());
        requestMap.put("ExpressId", expressId);
        requestMap.put("OutImgUrl", outImgUrl);
        RequestSigner.sign(requestMap, signKey);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().uploadSignPhoto(requestBody)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                OrderFacade.updateOrderExpress(context, photo.getPackageID(), outImgUrl);
                PhotoFacade.deletePhoto(context, photo.getPath());
                if (entity == null || !entity.isExcuteResult()) {
                    LogFacade.saveLog(context, "接口日志", "签收图片",
                            "结果回调失败，单号：" + photo.getPackageID() + ",原因：数据返回为空");
                }
                callback.onResult(0, "");
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                OrderFacade.updateOrderExpress(context, photo.getPackageID(), outImgUrl);
                PhotoFacade.deletePhoto(context, photo.getPath());
                // 保存签收结果失败，更新至本地
                LogFacade.saveLog(context, "接口日志", "签收图片",
                        "结果回调失败，单号：" + photo.getPackageID() + ",原因：" + errorMsg);
                callback.onResult(0, "");
            }
        });
    }

    /**
     * Downloads at most one missing file of the first pending ad resource per call. The
     * comma-separated remote URLs are compared with the comma-separated local paths by file name.
     * The result is "true" when nothing is pending, onResult(1, "true") when the last listed file
     * was fetched, onResult(1, "false") when an earlier one was, and onResult(0, "") otherwise.
     */
    @Override
    public void syncAll(final SyncCallback<String> callback) {
        if (deviceSn == null || "".equals(deviceSn)) {
            callback.onResult(0, "");
            return;
        }
        ZiYuan advResult = AdvDao.findFirstPendingUpload(context);
        if (advResult == null) {
            callback.onResult(0, "true");
            return;
        }
        final ZiYuan ziYuan = advResult;
        int fileType = ziYuan.AdvertisingFileType;
        // Only file types 1 and 2 with a non-empty path are downloaded. Any other resource is
        // marked complete straight away, so it no longer comes back as pending.
        if ((fileType != 1 && fileType != 2) || "".equals(ziYuan.AdvertisingFilePath)) {
            AdvDao.completeResource(context, ziYuan.AdvertisingId);
            callback.onResult(0, "");
            return;
        }
        // Remote and local lists are split on commas. The local list grows by one entry per
        // successful download below.
        final String[] adPathList = ziYuan.AdvertisingFilePath.split(",");
        String[] localPathList = ziYuan.localPath.split(",");

        if (adPathList != null && adPathList.length > 0) {
            if (localPathList == null) {
                localPathList = new String[0];
            }
            boolean needDownload = true;
            final String fileName;
            final String downloadUrl;
            String localTempName = "";
            // The default of 2 marks a download that is not the last listed file. It is set to 1
            // when the file chosen is the final entry, and AdvDao.updateLocalPath receives that
            // value.
            int downloadFirst = 2;
            String downloadLoadUrlTemp = "";
            // 检查是否需要下载
            for (int i = 0; i < adPathList.length; i++) {
                // For each http entry, the file name after the last "/" is checked against the
                // local paths. Non-http or empty entries set needDownload to false, so after the
                // loop it reflects only the last entry looked at when no download was chosen.
                if (!"".equals(adPathList[i]) && adPathList[i].startsWith("http")) {
                    localTempName = adPathList[i].substring(adPathList[i].lastIndexOf("/") + 1);
                    needDownload = true;
                    // 检查是否已下载
                    for (String s : localPathList) {
                        // A local path ending with the same file name counts as already
                        // downloaded, whatever directory it is in.
                        if (s.endsWith(localTempName)) {
                            needDownload = false;
                            break;
                        }
                    }
                    // Example: remote entries ending x.mp4 and y.mp4, with only x.mp4 stored
                    // locally. Index 0 matches, index 1 does not, and since it is the last index
                    // downloadFirst becomes 1 and y.mp4 is fetched.
                    if (needDownload) {
                        if (i == adPathList.length - 1) {
                            downloadFirst = 1;
                        }
                        downloadLoadUrlTemp = adPathList[i];
                        break;
                    }
                } else {
                    needDownload = false;
                }
            }
            // When every listed file is already local, nothing is downloaded and onResult(0, "")
            // is returned without marking the resource complete.
            if (!needDownload) {
                callback.onResult(0, "");
                return;
            }
            fileName = localTempName;
            downloadUrl = downloadLoadUrlTemp;
            final int downloadType = downloadFirst;
            // 记录后台日志
            LogFacade.updateLog(context, "后台日志", "下载广告日志", "开始下载 "
                    + downloadUrl.replace("\r\n", "") + " 到 " + AppPaths.basePath + "/" + ziYuan.AdvertisingSite + "/download/" + fileName);
            DownloadManager.getInstance().download(downloadUrl.replace("\r\n", ""), AppPaths.basePath + "/" + ziYuan.AdvertisingSite + "/download/", fileName, new DownloadCallback<File>() {
                @Override
                public int onSuccess(File response) {
                    String aPath = "";
                    if (ziYuan.localPath != null && !"".equals(ziYuan.localPath)) {
                        // The new local path is appended to the existing comma list, so the next
                        // call sees this file as downloaded and moves on to the next one.
                        aPath = ziYuan.localPath + "," + AppPaths.basePath + "/" + ziYuan.AdvertisingSite + "/download/" + fileName;
                    }else {
                        aPath = AppPaths.basePath + "/" + ziYuan.AdvertisingSite + "/download/" + fileName;
                    }
                    AdvDao.updateLocalPath(context, downloadType, aPath, ziYuan.AdvertisingId);
                    //更新 后台日志 表示下载完成
                    LogFacade.updateLog(context, "后台日志", "下载广告日志", "下载成功 " + AppPaths.basePath
                            + "/" + ziYuan.AdvertisingSite + "/download/" + fileName);
                    // Code 1 marks an actual download. The text tells the caller whether that was
                    // the resource's final file.
                    callback.onResult(1, downloadType == 1 ? "true" : "false");
                    return 0;
                }
                @Override
                public void onError(Throwable error) {
                    //更新 后台日志 表示下载失败
                    LogFacade.updateLog(context, "后台日志", "下载广告日志", "下载失败 " +
                            AppPaths.basePath + "/" + ziYuan.AdvertisingSite + "/download/" + fileName + " ，原因：" + error.getMessage());
                    //广告资源下载 失败之后 下载次数加1
                    AdvDao.updateDownloadCount(context, ziYuan.AdvertisingId, (ziYuan.downloadCount + 1));
                    callback.onResult(0, "");
                }
                @Override
                public void onProgress(int a, long b) {}
            });
        } else {
            AdvDao.completeResource(context, ziYuan.AdvertisingId);
            callback.onResult(0, "");
        }
    }

    /**
     * On an IO thread, checks the clock against NTP servers and corrects the system time when the
     * offset is five minutes or more. The callback receives onResult(0, "") whatever the outcome,
     * on the main thread.
     */
    @Override
    public void fetchMetadata(final SyncCallback callback) {
        Observable.<Boolean>create(emitter -> {
            NtpClient client = new NtpClient();
            long timeLocal = System.currentTimeMillis();
            // The time servers come from the NtpServer setting, "first[,second]"
            String[] servers = SettingsStore.getSetting(context, context.getString(R.string.ntp_server)).split(",");
            // The first listed server is always tried. An empty setting splits to a single empty
            // string, which is passed as the host.
            boolean isSuccess = client.requestTime(servers[0], NtpClient.TIMEOUT);
            // 第一台获取失败或未取到时间时，改用第二台
            if (!isSuccess || client.getNtpTime() == 0) {
                // The second server is tried only when one is listed. With a single server, a
                // first failure or a zero time ends the check as failed.
                isSuccess = servers.length > 1 && client.requestTime(servers[1], NtpClient.TIMEOUT);
            }
            if (!isSuccess) {
                emitter.onNext(false);
                return;
            }
            // 与网络时间相差5分钟及以上时校准系统时间，校准失败视为异常
            if (client.getNtpTime() != 0 && Math.abs(timeLocal - client.getNtpTime()) >= 300000
                    && !TimeUtils.setSystemTime(client.getNtpTime())) {
                emitter.onNext(false);
                return;
            }
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean flag) {
                if (flag) {
                    callback.onResult(0, "");
                } else {
                    callback.onResult(0, "");
                }
            }
        });
    }

    /**
     * Claims task slot taskIndex for a run. It only succeeds when signKey is non-empty and
     * deviceSn is not the empty string. A slot already at 1 is busy, and the call returns false.
     * Otherwise the slot is set to 1 and true is returned. updateStatus releases it, so every
     * successful claim needs one updateStatus call, or the task never runs again.
     */
    @Override
    public boolean checkState(int taskIndex, int[] taskStates) {
        if (signKey != null && !"".equals(signKey) && !"".equals(deviceSn)) {
            if (taskStates[taskIndex] == 1) {
                return false;
            }
            taskStates[taskIndex] = 1;
            return true;
        }
        return false;
    }

    @Override
    public void updateStatus(int taskIndex, int[] taskStates) {
        // An index past the end of the array is ignored instead of throwing. checkState and
        // checkPermission do not make this check.
        if (taskStates.length > taskIndex) {
            taskStates[taskIndex] = 0;
        }
    }

    /**
     * Queries the router's message endpoint, adding the current millis as a parameter. It posts
     * MessageEvent 1101 with source 2. The code is 400 when the connection fails, 201 when the
     * text has no usable ICCID, and 200 with the ICCID when one is found.
     */
    @Override
    public void resume() {
        RetrofitFactory.getMessageApi().getMessages("" + System.currentTimeMillis()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() != 200) {
                    EventBus.getDefault().post(new MessageEvent(1101, "400,2,0,"+"连接失败"));
                    return;
                }
                if (response.body() == null) {
                    EventBus.getDefault().post(new MessageEvent(1101, "400,2,0,"+"连接失败"));
                    return;
                }
                // The whole body is read into a string before anything is checked, and an empty
                // result counts as "connected but nothing read".
                String data = CompanyListFormatter.readStreamToString(response.body().byteStream());
                if (TextUtils.isEmpty(data)) {
                    EventBus.getDefault().post(new MessageEvent(1101, "201,2,0,"+"连接成功，获取失败"));
                    return;
                }
                int dataLength = data.length();
                String returnData = data;
                // Only the last 500 characters are searched. A 1200-character reply keeps
                // substring(700, 1200).
                if (dataLength > 500) {
                    returnData = data.substring((dataLength - 500), dataLength);
                }
                int startIndex = returnData.indexOf("ICCID:");
                // The ICCID is taken from at most 60 characters starting at the marker. Newlines
                // and spaces are removed, the text is cut to 26 characters, and the "ICCID:"
                // prefix is dropped, leaving up to 20 characters. For example, "ICCID: 8986 0012
                // 3456 7890 1234\n..." gives "89860012345678901234".
                if (startIndex > 0) {
                    int endIndex = Math.min(startIndex + 60, returnData.length());
                    String iccId = returnData.substring(startIndex, endIndex);
                    iccId = iccId.replace("\n", "").replace(" ", "").trim();
                    iccId = iccId.substring(0, Math.min(26, iccId.length()));
                    iccId = iccId.replace("ICCID:", "");
                    EventBus.getDefault().post(new MessageEvent(1101, "200,2," + iccId + ","+"连接成功"));
                } else {
                    EventBus.getDefault().post(new MessageEvent(1101, "201,2,0," + "连接成功，获取失败"));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 请求失败处理
                EventBus.getDefault().post(new MessageEvent(1101, "400,2,0"+"连接失败"));
            }
        });
    }

    /**
     * Submits the router's services form with fixed values. On HTTP 200 it continues with
     * sendRebootCommand, so the services change is applied before the serial-app submit and
     * reboot. Non-200 responses and transport failures stop silently.
     */
    @Override
    public void pause() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("submit_button", "Services");
        requestMap.put("action", "ApplyTake");
        requestMap.put("change_action", "");
        requestMap.put("submit_type", "");
        requestMap.put("commit", 1);
        requestMap.put("static_leases", 13);
        requestMap.put("openvpn_certtype", "");
        requestMap.put("dhcpd_usejffs", "");
        requestMap.put("dhcpd_usenvram", "");
        requestMap.put("nstx_log", "");
        requestMap.put("dhcpd_options", "");
        requestMap.put("dnsmasq_enable", 1);
        requestMap.put("local_dns", 0);
        requestMap.put("dnsmasq_no_dns_rebind", 3);
        requestMap.put("dnsmasq_options", "");
        requestMap.put("snmpd_enable", 0);
        requestMap.put("snmpd_syslocation", "Unknown");
        requestMap.put("snmpd_syscontact", "root");
        requestMap.put("snmpd_sysname", "four-faith");
        requestMap.put("snmpd_rocommunity", "public");
        requestMap.put("snmpd_rwcommunity", "private");
        requestMap.put("sshd_enable", 0);
        requestMap.put("sshd_forwarding", 0);
        requestMap.put("sshd_passwd_auth", 1);
        requestMap.put("sshd_port", 22);
        requestMap.put("sshd_authorized_keys", "");
        requestMap.put("debuglog_enable", 1);
        requestMap.put("syslogd_enable", 3);
        requestMap.put("syslogd_rem_ip", "");
        requestMap.put("telnetd_enable", 1);
        requestMap.put("ttraff_enable", 1);
        RetrofitFactory.getLogApi().submitApply(requestMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    sendRebootCommand();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Sets the credentials used by the signed jobs. Serial and device password are replaced
     * together, and only when the serial changes, so a new password for the same serial is
     * ignored. signKey is replaced whenever it differs.
     */
    @Override
    public void uploadOrder(String sn, String signKey, String devicePwd) {
        if (this.deviceSn == null || !sn.equals(this.deviceSn)) {
            this.deviceSn = sn;
            this.devicePassword = devicePwd;
        }
        if (this.signKey == null || !this.signKey.equals(signKey)) {
            this.signKey = signKey;
        }
    }

    /**
     * Changes the admin password on the server. The new value is either six random characters or
     * the currently stored one. The request is signed with BaseApplication's device model. Only
     * after the server confirms is the password saved locally, along with the change time in epoch
     * seconds, so the local value never runs ahead of the server's.
     */
    @Override
    public void downloadUpdate(boolean isRandom, final SyncCallback<String> callback) throws Exception {
        if (deviceSn == null || "".equals(deviceSn)) {
            callback.onResult(0, "");
            return;
        }
        final String password;
        if (isRandom) {
            password = RequestBuilder.randomString(6);
        } else {
            password = SettingsStore.getSetting(context, context.getString(R.string.admin_password));
        }
        Map<String, String> requestMap = RequestBuilder.createParams(deviceSn);
        requestMap.put("PassWord", password);
        String key = BaseApplication.getInstance().getDeviceModel();
        RequestSigner.sign(requestMap, key);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().updateAdminPassword(requestBody)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (entity != null && entity.isExcuteResult()) {
                    // 更新密码成功
                    LogFacade.saveLog(context, "接口日志", "管理密码", "管理密码更新成功");
                    SettingsStore.saveSetting(context, context.getString(R.string.admin_password), password, "后台管理密码");
                    PrefUtil.putString(context, context.getString(R.string.admin_password_update), String.valueOf((System.currentTimeMillis() / 1000)));
                }
                callback.onResult(0, "");
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onResult(0, "");
            }
        });
    }

    /**
     * Acts on heartbeat commands. Type 1 posts CodeEvent 1007, and type 2 downloads and installs
     * the APK at commandValue. Both share a 15-minute throttle. The "heartCmd" setting stores the
     * last run in millis, and it is written after the action. Zero, negative or other types are
     * ignored.
     */
    private void handleHeartCommand(int commandType, String commandValue) {
        if (commandType <= 0) {
            return;
        }
        switch (commandType) {
            case 1:
                String oldHeartTime = SettingsStore.getSetting(context, "heartCmd");
                // A missing or non-numeric stored time disables the throttle. Otherwise 15 * 60 *
                // 1000 = 900000 ms must pass, so a command 600000 ms after the last run is
                // dropped, and one 900000 ms after runs.
                if (StringUtils.isNumeric(oldHeartTime)) {
                    long newHeartTime = Long.parseLong(oldHeartTime);
                    // 15分钟内只执行一次心跳任务
                    if ((System.currentTimeMillis() - newHeartTime) < 15 * 60 * 1000) {
                        return;
                    }
                }
                EventBus.getDefault().post(new CodeEvent(1007, "正在升级，设备即将重启"));
                SettingsStore.saveSetting(context, "heartCmd", String.valueOf(System.currentTimeMillis()), "执行命令时间");
                break;
            case 2:
                String oldHeartTime2 = SettingsStore.getSetting(context, "heartCmd");
                if (StringUtils.isNumeric(oldHeartTime2)) {
                    long newHeartTime2 = Long.parseLong(oldHeartTime2);
                    // 15分钟内只执行一次心跳任务
                    if ((System.currentTimeMillis() - newHeartTime2) < 15 * 60 * 1000) {
                        return;
                    }
                }
                // downloadAndUpgradeApp has its own guard, so a second command while a download is
                // running does nothing more than refresh the timestamp.
                downloadAndUpgradeApp(commandValue);
                SettingsStore.saveSetting(context, "heartCmd", String.valueOf(System.currentTimeMillis()), "执行命令时间");
                break;
        }
    }

    /**
     * Downloads the upgrade APK to the apk download folder and, on success, installs it. The
     * upgrading flag blocks overlapping calls until success, error or cancel clears it.
     */
    public void downloadAndUpgradeApp(String downloadUrl) {
        if (upgrading) {
            return;
        }
        upgrading = true;
        // 开始下载升级包
        DownloadManager.getInstance().download(downloadUrl, AppPaths.rootPath + "/apkfile/apkdownloadPath", "/VENDOR.apk",
                new DownloadCallback<File>() {
                    @Override
                    public int onSuccess(File response) {
                        // The event post and install run on a new thread, so onSuccess returns
                        // without waiting for the install.
                        new Thread(() -> {
                            EventBus.getDefault().post(new CodeEvent(1006, "正在升级，设备即将重启"));
                            ApkInstaller.installDownloadedApk(context);
                        }).start();
                        upgrading = false;
                        return 0;
                    }

                    @Override
                    public void onProgress(int a, long b) {}

                    @Override
                    public void onError(Throwable error) {
                        upgrading = false;
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        upgrading = false;
                    }
                });
    }

    /**
     * Claims a task slot the same way as checkState, except it only requires deviceSn not to be
     * the empty string. No signKey is needed, so it suits jobs that sign with the device model or
     * do not sign at all.
     */
    @Override
    public boolean checkPermission(int taskIndex, int[] taskStates) {
        if ("".equals(deviceSn)) {
            return false;
        }
        if (taskStates[taskIndex] == 1) {
            return false;
        }
        taskStates[taskIndex] = 1;
        return true;
    }

    /**
     * Command 0 posts the "open" box event and command 1 the "close" event, both with event code
     * 1002. Any other value posts nothing.
     */
    public void sendOpenCloseCommand(int commandType) {
        if (commandType == 0) {
            EventBus.getDefault().post(new com.example.diyi.event.BoxCommandEvent(1002,"open", 8, 0, 0));
        } else if (commandType == 1) {
            EventBus.getDefault().post(new com.example.diyi.event.BoxCommandEvent(1002,"close", 9, 0, 0));
        }
    }

    /**
     * Queries the router's status log. It posts MessageEvent 1101 with source 1, using the same
     * 400/201/200 codes and ICCID extraction as resume. Here the whole body is searched, not just
     * its last 500 characters.
     */
    @Override
    public void cancel() {
        RetrofitFactory.getLogApi().getStatusLog().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() != 200) {
                    EventBus.getDefault().post(new MessageEvent(1101, "400,1,0,"+"连接失败"));
                    return;
                }
                if (response.body() == null) {
                    EventBus.getDefault().post(new MessageEvent(1101, "400,1,0,"+"连接失败"));
                    return;
                }
                String data = CompanyListFormatter.readStreamToString(response.body().byteStream());
                if (TextUtils.isEmpty(data)) {
                    EventBus.getDefault().post(new MessageEvent(1101, "201,1,0,"+"连接成功，获取失败"));
                    return;
                }
                int startIndex = data.indexOf("ICCID:");
                if (startIndex > 0) {
                    int endIndex = Math.min(startIndex + 60, data.length());
                    String iccId = data.substring(startIndex, endIndex);
                    iccId = iccId.replace("\n", "").replace(" ", "").trim();
                    iccId = iccId.substring(0, Math.min(26, iccId.length()));
                    iccId = iccId.replace("ICCID:", "");
                    EventBus.getDefault().post(new MessageEvent(1101, "200,1,"+ iccId + ","+ "连接成功"));
                } else {
                    EventBus.getDefault().post(new MessageEvent(1101, "201,1,0," + "连接成功，获取失败"));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 请求失败处理
                EventBus.getDefault().post(new MessageEvent(1101, "400,1,0,"+"连接失败"));
            }
        });
    }

    /**
     * Reports the router type, ICCID, a fixed network type of "3" and the current time for this
     * device group. The request is signed with BaseApplication's device model. On success the
     * ICCID and router type are saved in settings, and the type's label depends on whether it
     * equals 1. Failure passes the error code to the callback.
     */
    @Override
    public void submitRecord(int netWorkType, final String ICCID, final SyncCallback<String> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String key = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> requestMap = RequestBuilder.createParams(sn);
        requestMap.put("DeviceRouterType", "" + netWorkType);
        requestMap.put("DeviceGroupSn", sn);
        requestMap.put("DeviceNetworkType", "3");
        requestMap.put("IccId", ICCID);
        // UpdateTime is the current time formatted by DateUtil.formatTime and is covered by the
        // signature.
        requestMap.put("UpdateTime", DateUtil.formatTime(System.currentTimeMillis()));
        RequestSigner.sign(requestMap, key);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(requestMap));
        ApiManager.getInstance().getBoxUserApi().updateNetworkInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .compose(ApiManager.extractDataOrFail())
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        SettingsStore.saveSetting(context, context.getString(R.string.Card_ICCID), ICCID, "ICCID");
                        int routerType = netWorkType;
                        // The router type is stored as a decimal string. Any value other than 1
                        // gets the second label.
                        SettingsStore.saveSetting(context, context.getString(R.string.RouterProduct), (routerType) + "", routerType == 1 ? "四信路由器" : "才茂路由器");
                        callback.onResult(0, "");
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        callback.onResult(code, "");
                    }
                });
    }
}
