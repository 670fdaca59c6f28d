/*
 * Model contract for box operations, where the code fetch and the auth check return their results
 * through callbacks instead of return values.
 */
package com.example.diyi.contract2;

import android.content.Context;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseModel;

// 开箱相关 Model（负责获取开箱口令或开箱）
public interface BoxModel extends BaseModel {
    void openBox(Context activity, int boxId);

    /**
     * Reuses BoxStatusModel's callback type rather than its own, so the fetched code arrives as a
     * String.
     */
    void fetchBoxCode(long orderId, BoxStatusModel.BoxStatusCallback<String> callback);

    void bindBox(Box box, String extraLocalInfo);

    interface BoxAuthCallback {
        void onAuthPassed(String code);
        void onAuthFailed(String message);
    }

    void checkBoxAuth(String boxNo, String boxCode, BoxAuthCallback callback);
}
