/*
 * Presenter contract for mail images and scanning: start and stop a scan, feed scanned data, bind
 * a DeviceEvent, set an ImageView, show a box image or mark a box as sent.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.event.DeviceEvent;
import android.widget.ImageView;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface MailImagePresenter<V extends BaseView> extends MvpPresenter<V> {

    void markMailBoxSent(Box box);

    void scanMailCode(String data);

    void startMailScan();

    void bindMailAdapter(DeviceEvent mailList);

    void showMailBoxImage(Box box);

    void setMailImage(ImageView imageLabel);

    void stopMailScan();
}
