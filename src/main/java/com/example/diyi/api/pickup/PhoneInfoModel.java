/*
 * Builds two display strings from stored settings: the service phone behind the service label, and
 * the local phone behind the local label. Each returns an empty string when its setting is
 * missing, so callers can hide the line.
 */
package com.example.diyi.api.pickup;

import android.content.Context;
import android.text.TextUtils;

import com.brirafen.jd.R;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.ZiYuanInfo;
import com.example.diyi.data.SettingsStore;

public class PhoneInfoModel extends BaseModelImpl implements ZiYuanInfo {

    public PhoneInfoModel(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        // The settings key is itself a string resource, so the lookup key depends on the current
        // resources.
        String phone = SettingsStore.getSetting(this.context, this.context.getString(R.string.service_phone));
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        return this.context.getString(R.string.service_telephone) + phone;
    }

    @Override
    public String getCode() {
        String phone = SettingsStore.getSetting(this.context, this.context.getString(R.string.local_phone));
        // Null and empty are both treated as missing, which matches the TextUtils.isEmpty check in
        // getName.
        if (phone == null || "".equals(phone)) {
            return "";
        }
        return this.context.getString(R.string.local_telephone) + phone;
    }
}
