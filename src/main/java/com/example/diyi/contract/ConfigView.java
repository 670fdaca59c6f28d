/*
 * Configuration screen contract: shows connection progress and status, a courier-company list, the
 * version, name and URL, and a chart. It also supplies the version, battery level, device number
 * and device name.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.mac.base.BaseView;

import java.util.ArrayList;

public interface ConfigView extends BaseView {
    void setProgress(int total, int state);
    void onConnected();
    void onConnecting();
    void clearStatus();
    void showStatus(boolean isConnected, String deviceId);

    void showKuaiDiList2(ArrayList<KuaiDiVO> kuaiDiList);
    String getVersion();
    int getBatteryLevel();
    String getDeviceNo();
    String getDeviceName();

    void showVersion(String msg);
    void showName(String msg);
    void showUrl(String msg);

    void drawChart(int[] entries, double[] temps);
}
