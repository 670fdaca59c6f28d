/*
 * View receiving the response to a request to release a parcel by password.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;

public interface ExpressOutView extends BaseView {
    void showApplyResult(ApplyExpressOutByPasswordEntity msg);
}
