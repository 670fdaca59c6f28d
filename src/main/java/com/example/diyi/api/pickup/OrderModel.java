/*
 * Supplies orders and order-related data to the order filter screen. Local lookups go through
 * OrderFacade inside Observables that do the database work on the io scheduler and deliver results
 * on the Android main thread. Two in-memory methods pick checked orders out of a list, and two
 * remote calls fetch SMS delivery status and a verification entity, both signed with RequestSigner
 * over a string parameter map. queryOrdersByTime needs a fixed order of steps: count, report the
 * count, then load the page. Every query is scoped by the user type stored in LoginPrefs at the
 * moment it runs.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.OrderFilterModel;
import com.example.diyi.contract.SmsModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.domain.Order;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.net.response.SmsStatus;
import com.example.diyi.service.data.remote.JsonSerializer;
import com.example.diyi.util.app.LoginPrefs;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.dynetlib.http.callback.RxCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

public class OrderModel extends BaseModelImpl implements OrderFilterModel {

    public OrderModel(Context context) {
        super(context);
    }

    @Override
    public void queryOrders(final String expressNo, final String phone, final long startTime, final long endTime, final int status, final int pageIndex, final int pageSize, final Callback2<List<Order>> callback2) {

        Observable.create(new ObservableOnSubscribe<List<Order>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Order>> e) throws Exception {
                // The user type is read inside subscribe, so the query uses whatever LoginPrefs
                // holds when the io thread runs it, not when the method was called.
                e.onNext(OrderFacade.queryOrders(OrderModel.this.context, expressNo, phone, startTime, endTime, status, pageIndex, pageSize, LoginPrefs.getUserType(OrderModel.this.context)));
            }
        }).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.trampoline()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallback<List<Order>>() {
            @Override
            public void onSuccess(List<Order> list) {
                callback2.onSuccess(list);
            }
        });
    }

    @Override
    public List<Order> filterOrders(List<Order> orderList) {
        List<Order> list = new ArrayList<>();
        for (Order order : orderList) {
            // Keeps orders that are checked and have getPickup() equal to 0. For example, a
            // checked order with pickup 1 is dropped, and so is an unchecked one with pickup 0.
            // The result is a new list, and the input list is left as it was.
            if (order.isCheck() && order.getPickup() == 0) {
                list.add(order);
            }
        }
        return list;
    }

    @Override
    public List<Order> sortOrders(List<Order> orderList) {
        List<Order> list = new ArrayList<>();
        for (Order order : orderList) {
            // Nothing is reordered. The method keeps input order and selects checked orders whose
            // SMS status is 3 or 4.
            if (order.isCheck() && (order.getSmsStatus() == 3 || order.getSmsStatus() == 4)) {
                list.add(order);
            }
        }
        return list;
    }

    @Override
    public void queryOrdersByTime(final String expressNo, final String phone, final long startTime, final long endTime, final int status, final int pageIndex, final int pageSize, final Callback2<List<Order>> callback2) {

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // The first stage only counts matching rows, using the same filters as the page
                // query but without paging.
                e.onNext(OrderFacade.countOrders(OrderModel.this.context, expressNo, phone, startTime, endTime, status, LoginPrefs.getUserType(OrderModel.this.context)));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                // The count goes to the caller through onError on the main thread before any rows
                // load. For example, 42 matches gives onError(42), and after that the requested
                // page arrives through onSuccess.
                callback2.onError(integer.intValue());
                return integer;
            }
        }).observeOn(Schedulers.io()).map(new Function<Integer, List<Order>>() {
            @Override
            public List<Order> apply(Integer integer) throws Exception {
                // This runs the same query as queryOrders, so the page and the count reported
                // earlier use identical filters.
                return OrderFacade.queryOrders(OrderModel.this.context, expressNo, phone, startTime, endTime, status, pageIndex, pageSize, LoginPrefs.getUserType(OrderModel.this.context));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallback<List<Order>>() {
            @Override
            public void onSuccess(List<Order> list) {
                callback2.onSuccess(list);
            }
        });
    }

    @Override
    public void exportOrders(List<Order> orderList) {
        // Export only passes the list to OrderFacade.resendSms. No file or other output is
        // produced here.
        OrderFacade.resendSms(this.context, orderList);
    }

    @Override
    public void loadSmsStatus(List<Order> list, final SmsModel.Callback2<List<SmsStatus>> callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map map = RequestBuilder.createParams(sn);
        // The whole order list is serialized into one field by JsonSerializer.encodeOrders instead
        // of one parameter per order.
        map.put("ExpressNumList", JsonSerializer.encodeOrders(list));

        // This request uses RequestSigner over a createParams map, unlike the Object-map requests
        // elsewhere that use RequestSigner2.
        RequestSigner.sign(map, model);
        RequestBody json = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getSmsStatus(json)).subscribe(
                new ApiCallback<List<SmsStatus>>() {
                    @Override
                    public void onSuccess(List<SmsStatus> list) {
                        // A null or empty status list calls neither callback, so the caller hears
                        // nothing for that request.
                        if (list != null && list.size() > 0) {
                            callback2.onSuccess(list);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The caller gets an empty message. The real error text is only written to
                        // the local log.
                        callback2.onFailure("");
                        LogFacade.saveLog(OrderModel.this.context, "接口日志", "短信状态查询", "errorMsg: " + errorMsg);
                    }
                }
        );
    }

    @Override
    public void verifyOrders(final Callback2<SmartVerificationEntity> callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map map = RequestBuilder.createParams(sn);
        // The account type is sent as a string, and the phone comes from the account held by the
        // application.
        map.put("AccountType", String.valueOf(LoginPrefs.getUserType(this.context)));
        map.put("Phone", BaseApplication.getInstance().getAccount());

        RequestSigner.sign(map, model);
        RequestBody json = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().smartVerification(json)).subscribe(new ApiCallback<SmartVerificationEntity>() {
            @Override
            public void onSuccess(SmartVerificationEntity entity) {
                callback2.onSuccess(entity);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure is only logged, and callback2 is never told, so a waiting caller gets
                // no answer.
                LogFacade.saveLog(OrderModel.this.context, "接口日志", "用户余额查询", "errorMsg: " + errorMsg);
            }
        });
    }
}
