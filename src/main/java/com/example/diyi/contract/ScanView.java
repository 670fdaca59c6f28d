/*
 * Presenter contract for scanning: start, stop, a loading flag, and results that carry a message,
 * a code and a tag.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface ScanView<V extends BaseView> extends MvpPresenter<V> {
    //开始扫描
    void onScanStart();
    //停止
    void onScanStop();
    //扫描结果
    void onScanResult(String msg, String code, int tag);
    //设置是否正在加载
    void setLoading(boolean isLoading);
}
