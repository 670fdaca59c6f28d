/*
 * Post info model contract: fetch box or order info by box number, submit a box with an order,
 * confirm a payment option, and mark a cell fault. Every call answers through this interface's own
 * Callback2, which passes an int code with the data on success and with a message on error; its
 * Callback2 is a distinct type from those in other models, even where their shapes match.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.mail.ConfirmPayOptEntity;
import com.example.diyi.net.response.mail.PostBoxInfoEntity;
import com.example.diyi.net.response.mail.PostOrderInfoEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface PostInfoModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }
    void fetchPostBoxInfo(String boxNo, Callback2<PostBoxInfoEntity> callback);

    void submitPostBox(String boxNo, String orderNo, Callback2<BaseEntity> callback);


    void fetchPostOrderInfo(String boxNo, Callback2<PostOrderInfoEntity> callback);

    /**
     * Order is code number, box number, then total amount, post weight and total weight as floats,
     * then pay type and cache id; the three floats share a type, so swapping them compiles but
     * sends wrong values.
     */
    void confirmPayOpt(String codeNo,String boxNo, float totalAmount, float postWeight,
                       float totalWeight,String payType,String cacheId,
                       final Callback2<ConfirmPayOptEntity> callback2);


    /**
     * Result type SetCellFaultEntity is the same one SetCellFaultModel.submitCellFault uses.
     */
    void setCellFault(String boxNo, String payCode, Callback2<SetCellFaultEntity> callback);

}
