/*
 * Model for display data. It auto-fetches by out code over a KuaiDiVO list, queries a time for an
 * order, returns the KuaiDiVO list, and clears a cache. It also loads cell and send counts and
 * verifies; asynchronous results carry a box number.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.net.response.CellCountDeliveryEntity;
import com.example.diyi.net.response.SendOrderCountEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.presenter.base.BaseModel;
import com.example.diyi.vo.AutoGetVO;

import java.util.ArrayList;
import java.util.List;

public interface ShowDataModel extends BaseModel {



    void autoGet(String outCode, List<KuaiDiVO> list, Callback2<AutoGetVO> callback2);

    void queryTime(String orderNo,String code, String type, int receiveType,Callback2<Long> callback2);

    ArrayList<KuaiDiVO> getKuaiDiList();

    void clearCache();

    /**
     * Builds a URL string synchronously from a name, a url and a value.
     */
    String buildUrl(String name, String url, String value);

    void loadCellCount(Callback2<List<CellCountDeliveryEntity>> callback2);

    void loadSendCount(Callback2<List<SendOrderCountEntity>> callback2);

    interface Callback2<T> {
        void onSuccess(int boxNo, T data);

        void onFailure(int boxNo, String msg);
    }

    void verify(Callback2<SmartVerificationEntity> callback2);

}
