/*
 * Reads and writes key/value settings through SysSettingDao, with a fresh DAO on each call.
 * saveSystemSettings takes a SystemEntity and writes each of its fields as a separate string
 * setting. The keys come from string resources and each memo is a fixed Chinese label. Numbers and
 * booleans pass through String.valueOf and the box rate through Gson. The face-check flag is also
 * copied into BaseApplication.
 */
package com.example.diyi.data;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.net.response.SystemEntity;
import com.google.gson.Gson;

public class SettingsStore {
    public static void saveRemoteSetting(Context context, String key, String value, String description) {
        (new SysSettingDao(context)).saveRemoteSetting(key, value, description);
    }

    /**
     * Local write: upflag 1 on a new row, see SysSettingDao.saveSetting.
     */
    public static void saveSetting(Context context, String key, String value, String memo) {
        (new SysSettingDao(context)).saveSetting(key, value, memo);
    }

    public static String getSetting(Context context, String key) {
        return (new SysSettingDao(context)).getSetting(key);
    }

    public static void updateUpflag(Context context, int id, int upflag) {
        (new SysSettingDao(context)).updateUpflag(id, upflag);
    }

    public static void deleteAll(Context context) {
        (new SysSettingDao(context)).deleteAll();
    }

    /**
     * One DAO is reused for every write below. stationCompany is stored exactly as passed in, not
     * read from the entity.
     */
    public static void saveSystemSettings(Context context, SystemEntity entity, String stationCompany) {
        // Scratch variables, reused for the settings whose key or value is computed before the
        // write.
        String key;
        String value;
        SysSettingDao sysSettingDao = new SysSettingDao(context);
        sysSettingDao.saveSetting(context.getString(R.string.company_full_name), entity.getCompanyFullName(), "公司全称");
        sysSettingDao.saveSetting(context.getString(R.string.company_short_name), entity.getCompanyShortName(), "公司简称");
        sysSettingDao.saveSetting(context.getString(R.string.service_phone), entity.getServicePhone(), "客服热线");
        sysSettingDao.saveSetting(context.getString(R.string.local_phone), entity.getStationPhone(), "本地热线");
        sysSettingDao.saveSetting(context.getString(R.string.station_num), entity.getStationNum(), "站点编号");
        sysSettingDao.saveSetting(context.getString(R.string.station_name), entity.getStationName(), "站点名称");
        sysSettingDao.saveSetting(context.getString(R.string.station_company), stationCompany, "站点快递公司");
        sysSettingDao.saveSetting(context.getString(R.string.device_name), entity.getDeviceName(), "设备名称");
        sysSettingDao.saveSetting(context.getString(R.string.over_back_time), String.valueOf(entity.getBackOverTime()), "超期回收时间");
        sysSettingDao.saveSetting(context.getString(R.string.over_back_unit), String.valueOf(entity.getBackOverTimeUnit()), "超期回收单位");
        sysSettingDao.saveSetting(context.getString(R.string.over_pay_time), String.valueOf(entity.getOverPayTime()), "超期收费时间");
        sysSettingDao.saveSetting(context.getString(R.string.over_pay_fee), String.valueOf(entity.getOverTimeFee()), "超期收费金额");
        key = context.getString(R.string.box_rate);
        // The box rate is stored as a JSON string, so a reader has to parse it back with Gson into
        // the matching type rather than read it as a plain number.
        sysSettingDao.saveSetting(key, (new Gson()).toJson(entity.getBoxRate()), "格口费率");
        sysSettingDao.saveSetting(context.getString(R.string.sms_rate), String.valueOf(entity.getSmsRate()), "短信费率");
        sysSettingDao.saveSetting(context.getString(R.string.support_coupon), String.valueOf(entity.isSupportCoupon()), "是否支持优惠券");
        key = context.getString(R.string.open_forbid_use_smartbox);
        value = String.valueOf(entity.isOpenForbidUseSmartBox());
        sysSettingDao.saveSetting(key, value, "是否开启用户禁止投柜功能");
        key = context.getString(R.string.voice_open_time);
        // A null or empty start time falls back to "00:00"; for example, a blank hornStartTime
        // stores "00:00" under the voice_open_time key.
        if (entity.getHornStartTime() != null && !"".equals(entity.getHornStartTime())) {
            value = entity.getHornStartTime();
        } else {
            value = "00:00";
        }
        sysSettingDao.saveSetting(key, value, "声音开启时间");
        key = context.getString(R.string.voice_close_time);
        // The end time gets the same "00:00" fallback, checked on its own value regardless of the
        // start time.
        if (entity.getHornEndTime() != null && !"".equals(entity.getHornEndTime())) {
            value = entity.getHornEndTime();
        } else {
            value = "00:00";
        }
        sysSettingDao.saveSetting(key, value, "声音关闭时间");
        key = context.getString(R.string.horn_end_time_is_next_day);
        // This flag is gated on the start time, not the end time. When the start time is null or
        // empty, "false" is stored whatever the entity holds; otherwise the entity's boolean is
        // stored as text.
        if (entity.getHornStartTime() != null && !"".equals(entity.getHornStartTime())) {
            value = String.valueOf(entity.getHornEndTimeIsNextDay());
        } else {
            value = "false";
        }
        sysSettingDao.saveSetting(key, value, "喇叭结束时间是否是次日");
        sysSettingDao.saveSetting(context.getString(R.string.volume), String.valueOf(entity.getVolume()), "喇叭音量");
        sysSettingDao.saveSetting(context.getString(R.string.is_open_mail), String.valueOf(entity.isOpenExpressDelivery()), "是否开启寄件功能");
        sysSettingDao.saveSetting(context.getString(R.string.device_install_status), String.valueOf(entity.isDeviceInstallStatus()), "柜机安装状态");
        sysSettingDao.saveSetting(context.getString(R.string.device_open_storage), String.valueOf(entity.isOpenItemsStaging()), "是否开通了存物功能");

        key = context.getString(R.string.id_confirm);
        // Unlike the other boolean settings, this one is stored as one of two fixed words rather
        // than "true"/"false", so readers must compare against those words.
        sysSettingDao.saveSetting(key, entity.isOpenFaceCertificatesCheck()?"打开":"关闭", "是否打开人脸识别验证功能");
        // The in-memory flag on the application instance is updated along with the stored one, so
        // code reading BaseApplication sees the new value without rereading settings.
        BaseApplication.getInstance().setIdConfirmEnabled(entity.isOpenFaceCertificatesCheck());

    }
}
