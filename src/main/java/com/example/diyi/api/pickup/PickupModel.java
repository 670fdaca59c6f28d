/*
 * Backs the pickup screen with three kinds of work: remote pickup calls, box commands posted on
 * EventBus, and the choice and playback of local advertisement media. A ZiYuan entry counts as
 * playable when its localPath is non-empty, its ValidTimeType is 2, or 1 with the current time
 * inside its window, and at least one of its comma-separated paths exists on disk. findBoxIndex
 * looks for a playable entry from the given index onward, then from the start, and otherwise
 * returns a negative code that says which adv folder holds mp4 files. Each network method builds a
 * map from the device serial, signs it and posts it as JSON, reporting back through callback2.
 */
package com.example.diyi.api.pickup;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.diyi.BaseApplication;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.pickup.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.StringUtils;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.event.BoxCommandEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class PickupModel extends BaseModelImpl implements com.example.diyi.contract.PickupModel {

    public PickupModel(Context context) {
        super(context);
    }

    // -1: videos folder has ads, -2: only download folder has ads, -3: none found
    private int getFallbackCode() {
        if (this.listAdvVideos(AppPaths.basePath + "/videos").size() > 0) {
            return -1;
        }
        return this.listAdvVideos(AppPaths.basePath + "/download").size() > 0 ? -2 : -3;
    }

    @Override
    public Box getBox(int code) {
        Box box = BoxFacade.getBox(this.context, code);
        // The box from BoxFacade is returned unchanged, with null meaning no box for that code.
        return box == null ? null : box;
    }

    @Override
    public List<String> getZiYuanNames(ZiYuan ziYuan) {
        List<String> list = new ArrayList<>();
        String[] paths = ziYuan.localPath.split(",");
        if (paths != null && paths.length > 0) {
            for (String str : paths) {
                if (!"".equals(str) && new File(str).exists()) {
                    list.add("file://" + str);
                }
            }
        }
        return list;
    }

    @Override
    public void updateBox(Box box, String message) {
        // Posts the same kind of BoxCommandEvent as the cell-fault model, built from the box's
        // desk number and desk address box number.
        EventBus.getDefault().post(new BoxCommandEvent(1000, message, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public List<String> getPhoneList() {
        List<String> list = this.listAdvVideos(AppPaths.basePath + "/videos");
        // Videos from the download folder are used only when the videos folder has none, so the
        // two folders are never merged.
        if (list.size() <= 0) {
            list = this.listAdvVideos(AppPaths.basePath + "/download");
        }
        return list;
    }

    @Override
    public void playSound(final MediaPlayer mediaPlayer, final String item, final int position) {
        try {
            // reset returns the player to its idle state, which setDataSource requires no matter
            // what state the previous video left it in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(item);
            // The listener is set before prepareAsync so the prepared callback is not missed.
            // Playback resumes at position milliseconds, at 0.2 volume on both channels.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.seekTo(position);
                    mp.setVolume(0.2f, 0.2f);
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            this.request("20007", "捕获异常", "非法数据异常", "播放下一个视频" + item);
        } catch (SecurityException e) {
            this.request("20007", "捕获异常", "安全异常", "播放下一个视频" + item);
        } catch (IllegalStateException e) {
            this.request("20007", "捕获异常", "无效状态异常", "播放下一个视频" + item);
        } catch (IOException e) {
            this.request("20007", "捕获异常", "IO异常异常", "播放下一个视频" + item);
        } catch (Exception e) {
            this.request("20007", "捕获异常", "异常" + e.getMessage(), "播放下一个视频" + item);
        }
    }

    @Override
    public void sendCode(String code, Callback2<BaseEntity> callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map map = RequestBuilder.createObjectParams(sn);
        // The result is always sent as BizType 1, with the code as BizId and Success false.
        map.put("BizType", Integer.valueOf(1));
        map.put("BizId", code);
        map.put("Success", false);

        RequestSigner2.sign(map, model);
        RequestBody bodyJson = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().syncBizResult(bodyJson)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                callback2.onSuccess(entity);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback2.onFailure(errorMsg);
            }
        });
    }

    @Override
    public int findBoxIndex(int index, final List<ZiYuan> ziYuanList) {
        // An index out of range is reset to 0 before searching. For example, index 5 on a list of
        // 3 becomes 0.
        if (ziYuanList != null && (index < 0 || index >= ziYuanList.size())) {
            index = 0;
        }
        if (ziYuanList != null && ziYuanList.size() > 0) {
            // The search first runs from index onward and then from 0, which covers entries before
            // index. For example, with 4 entries, index 2 and only entry 0 playable, the first
            // pass returns -3 and the second returns 0.
            int code = this.findPlayableIndex(index, ziYuanList);
            if (code >= 0) {
                return code;
            }
            code = this.findPlayableIndex(0, ziYuanList);
            if (code >= 0) {
                return code;
            }
        }
        // A null or empty list, or one with no playable entry, ends in a negative code from
        // getFallbackCode, which cannot be confused with a list position.
        return this.getFallbackCode();
    }

    @Override
    public boolean isZiYuanInvalid(ZiYuan ziYuan) {
        int code = ziYuan.ValidTimeType;
        // An entry is valid only for type 2, or for type 1 while now lies between StartTime and
        // EndTime, the same rule findPlayableIndex applies. Any other type, such as 0, is invalid.
        return code != 2 && (code != 1 || !DateUtil.isNowBetween(ziYuan.StartTime, ziYuan.EndTime));
    }

    /**
     * Returns the first index at or after index whose entry is playable, or -3 if there is none.
     * index must not be negative, which findBoxIndex ensures before calling.
     */
    public int findPlayableIndex(int index, List<ZiYuan> ziYuanList) {
        while (index < ziYuanList.size()) {
            ZiYuan ziYuan = ziYuanList.get(index);
            if (StringUtils.isNotEmpty(ziYuan.localPath)) {
                int code = ziYuan.ValidTimeType;

                if (code == 2 || (code == 1 && DateUtil.isNowBetween(ziYuan.StartTime, ziYuan.EndTime))) {
                    String[] paths = ziYuan.localPath.split(",");
                    for (int i = 0; i < paths.length; i++) {
                        if (!"".equals(paths[i]) && new File(paths[i]).exists()) {
                            return index;
                        }
                    }
                }
            }
            index++;
        }
        return -3;
    }

    @Override
    public void postPickUp(String code, Callback2<PostPickUpEntity> callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        // This call uses a String map with RequestSigner, while apply and confirm use an Object
        // map with RequestSigner2.
        Map<String, String> map = RequestBuilder.createParams(sn);
        map.put("PickPassword", code);

        RequestSigner.sign(map, model);
        RequestBody bodyJson = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().postPickUp(bodyJson)).subscribe(new ApiCallback<PostPickUpEntity>() {
            @Override
            public void onSuccess(PostPickUpEntity entity) {
                callback2.onSuccess(entity);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback2.onFailure(errorMsg);
            }
        });
    }

    @Override
    public void applyPickup(String phone, String code, String orderId, Callback2<ApplyExpressOutByPasswordEntity> callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map map = RequestBuilder.createObjectParams(sn);
        map.put("Password", code);
        // The phone argument is sent under the IsCheckOverdue key and orderId under
        // RemoteAccountId.
        map.put("IsCheckOverdue", phone);
        map.put("RemoteAccountId", orderId);
        RequestSigner2.sign(map, model);
        RequestBody json = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getExpressOutApi().applyExpressOutByPassword(json)).subscribe(new ApiCallback<ApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ApplyExpressOutByPasswordEntity entity) {
                callback2.onSuccess(entity);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback2.onFailure(errorMsg);
            }
        });
    }

    public List<String> listAdvVideos(String dir) {
        List<String> list = new ArrayList<>();
        // Videos are read from an adv subfolder. A missing folder is created and an empty list is
        // returned, so that call yields nothing even after the folder exists.
        File dir2 = new File(dir + "/adv");
        if (!dir2.exists()) {
            dir2.mkdirs();
            return list;
        }
        // listFiles returns null on an I/O error or when the path is not a directory, and that
        // case gives an empty list.
        File[] children = dir2.listFiles();
        if (children != null) {
            for (File file : children) {
                // Matching is case-insensitive on the trimmed name, so "CLIP.MP4" counts. Returned
                // paths are built from the dir string as passed, not from the file's absolute
                // path.
                if (!file.isDirectory() && file.getName().toLowerCase().trim().endsWith(".mp4")) {
                    list.add(dir + "/adv/" + file.getName());
                }
            }
        }
        return list;
    }

    @Override
    public void confirmPickup(String code, String orderId, Callback2<ConfirmExpressOutByPasswordEntity> callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map map = RequestBuilder.createObjectParams(sn);
        map.put("Password", code);
        map.put("PreSendOrderId", orderId);
        RequestSigner2.sign(map, model);
        RequestBody json = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getExpressOutApi().confirmExpressOutByPassword(json)).subscribe(new ApiCallback<ConfirmExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ConfirmExpressOutByPasswordEntity entity) {
                // A completed request still needs isIsConfirmSuccess. On refusal, only the confirm
                // message goes to the caller, not the entity.
                if (entity.isIsConfirmSuccess()) {
                    callback2.onSuccess(entity);
                } else {
                    callback2.onFailure(entity.getConfirmMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback2.onFailure(errorMsg);
            }
        });
    }

    @Override
    public void applyPickupByCode(String phone, String code, String orderId, Callback2<ApplyExpressOutByPasswordEntity> callback2) {

        // Sends exactly the same request and endpoint as applyPickup, with the same field mapping.
        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map map = RequestBuilder.createObjectParams(sn);
        map.put("Password", code);
        map.put("IsCheckOverdue", phone);
        map.put("RemoteAccountId", orderId);
        RequestSigner2.sign(map, model);
        RequestBody json = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getExpressOutApi().applyExpressOutByPassword(json)).subscribe(new ApiCallback<ApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ApplyExpressOutByPasswordEntity entity) {
                callback2.onSuccess(entity);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback2.onFailure(errorMsg);
            }
        });
    }

    @Override
    public String getBoxName(int deskType) {
        // Desk type 1007 and 1008 share a label. Any type not listed falls through to the same
        // label as 0.
        switch (deskType) {
            case 0:
                return "输码取件";
            case 1007:
            case 1008:
                return "远程取件";
            case 1009:
                return "手机号取件";
            case 1000:
                return "微信扫码取件";
            default:
        }
        return "输码取件";
    }
}
