/*
 * Reasons model contract: check by box number and phone, fetch the reasons list, submit, clear,
 * save a Box under a box number, and update status with screen size and device mode. Fetch, check
 * and submit answer through this interface's code-carrying Callback2.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.domain.Box;
import com.example.diyi.net.response.mail.ReasonsEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface ReasonsModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }

    void checkReasons(String boxNo, String phone, Callback2<String> callback2);

    void fetchReasons(Callback2<List<ReasonsEntity.ReasonsBean>> callback2);

    /**
     * codeNo and orderNo are int here, while other models in this package pass order numbers as
     * String.
     */
    void submitReasons(String boxNo, int codeNo, int orderNo,
                       String mailNo, int status, Callback2<String> callback2);

    void clearReasons();

    void saveReasons(String boxNo, Box box);

    void updateReasonsStatus(int screen_width, int screen_height, String devMode);

}
