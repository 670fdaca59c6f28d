/*
 * Screen contract for showing a box and pickup outcomes. It exposes a SurfaceHolder for rendering,
 * and receives box details, pickup and apply-by-password responses, order detail fields, a
 * selectable string list and status messages.
 */
package com.example.diyi.contract;

import android.view.SurfaceHolder;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;

import java.util.List;

public interface BoxDisplayView extends BaseView {

    SurfaceHolder getSurfaceHolder();

    void showBoxInfo(int boxNo, String name, String phone,
                     int count, String orderNo, String pic);

    void showBox(Box box, String phone, String code);

    void showPickUpResult(PostPickUpEntity msg);

    void showApplyResult(String oldPhone, ApplyExpressOutByPasswordEntity msg);

    /**
     * Takes every order detail as a separate value; boxNo is a long here, while showBoxInfo takes
     * an int.
     */
    void showOrderDetail(String name, String orderNo, String pickUpPhone, long boxNo, int pickUpPhoneAfter, String address, String state, String updateTime, String remark);

    void showList(List<String> list, int index);

    void setSelected(int position);

    void setMessage(String msg);
}
