package com.example.diyi.net.api;

import com.example.diyi.net.response.ApplyExpressInEntity;
import com.example.diyi.net.response.ApplyExpressOutEntity;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.CancelApplyExpressInEntity;
import com.example.diyi.net.response.CellCountDeliveryEntity;
import com.example.diyi.net.response.ConfirmExpressInEntity;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.net.response.SendOrderCountEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.ShadowDataBean;
import com.example.diyi.net.response.mail.CollectLogEntity;
import com.example.diyi.net.response.mail.ConfirmPayOptEntity;
import com.example.diyi.net.response.mail.LingerOrderEntity;
import com.example.diyi.net.response.mail.MailQrCodeEntity;
import com.example.diyi.net.response.mail.PackageQuantityEntity;
import com.example.diyi.net.response.mail.PostBoxInfoEntity;
import com.example.diyi.net.response.mail.PostOrderInfoEntity;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.net.response.mail.ReasonsEntity;
import com.example.diyi.net.response.mail.RejectionOrderEntity;
import com.example.diyi.net.response.mail.WaitSendOrderEntity;
import com.example.diyi.net.response.pickup.OrderInBoxListEntity;
import com.example.diyi.net.response.pickup.UserOrderSmsInfo;
import com.example.diyi.net.response.storage.CreatePreDepositOrderEntity;
import com.example.diyi.net.response.storage.DepositAgreementEntity;
import com.example.diyi.net.response.storage.DepositApplyPaidEntity;
import com.example.diyi.net.response.storage.DepositConfirmEntity;
import com.example.diyi.net.response.storage.StorageCellCountEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositConfirmExpressOutByPassword;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;
import com.example.diyi.net.response.base.HttpResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The server's cabinet calls: delivery and pickup (SendOrder), cells (Device), mail (PostOrder) and
 * storage (Deposit). Each posts a signed JSON body and answers in the HttpResponse envelope.
 */
public interface BoxDeviceApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/ApplyDepositExpressOut")
    Observable<HttpResponse<DepositApplyExpressOutByPasswordEntity>> applyDepositExpressOut(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/ApplyExpressIn")
    Observable<HttpResponse<ApplyExpressInEntity>> applyExpressIn(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/ApplyExpressOut")
    Observable<HttpResponse<ApplyExpressOutEntity>> applyExpressOut(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/BindIdCard")
    Observable<HttpResponse<BaseEntity>> bindIdCard(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/CancelApplyExpressIn")
    Observable<HttpResponse<CancelApplyExpressInEntity>> cancelApplyExpressIn(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/CancelDeposit")
    Observable<HttpResponse<BaseEntity>> cancelDeposit(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/CancelPostOrder")
    Observable<HttpResponse<BaseEntity>> cancelPostOrder(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/CellCountDelivery")
    Observable<HttpResponse<List<CellCountDeliveryEntity>>> cellCountDelivery(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/CheckDepositPaid")
    Observable<HttpResponse<DepositApplyPaidEntity>> checkDepositPaid(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/CheckDepositVerificationCode")
    Observable<HttpResponse<BaseEntity>> checkDepositVerificationCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/CheckPostOrder")
    Observable<HttpResponse<BaseEntity>> checkPostOrder(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/ConfirmDeposit")
    Observable<HttpResponse<DepositConfirmEntity>> confirmDeposit(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/ConfirmDepositExpressOut")
    Observable<HttpResponse<DepositConfirmExpressOutByPassword>> confirmDepositExpressOut(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/ConfirmExpressIn")
    Observable<HttpResponse<ConfirmExpressInEntity>> confirmExpressIn(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/ConfirmExpressOut")
    Observable<HttpResponse<ConfirmExpressOutEntity>> confirmExpressOut(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/ConfirmOrderStatus")
    Observable<HttpResponse<BaseEntity>> confirmOrderStatus(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/ConfirmPayOpt")
    Observable<HttpResponse<ConfirmPayOptEntity>> confirmPayOpt(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/CreatePreDepositOrder")
    Observable<HttpResponse<CreatePreDepositOrderEntity>> createPreDepositOrder(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/FinishPickUp")
    Observable<HttpResponse<BaseEntity>> finishPickUp(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/GetDepositAgreement")
    Observable<HttpResponse<DepositAgreementEntity>> getDepositAgreement(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/GetDepositOrders")
    Observable<HttpResponse<List<DepositOrderEntity>>> getDepositOrders(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/GetLingerOrders")
    Observable<HttpResponse<List<LingerOrderEntity>>> getLingerOrders(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/GetMailQrCode")
    Observable<HttpResponse<MailQrCodeEntity>> getMailQrCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/GetOrdersInBox")
    Observable<HttpResponse<List<OrderInBoxEntity>>> getOrdersInBox(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/GetPackageQuantity")
    Observable<HttpResponse<PackageQuantityEntity>> getPackageQuantity(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/GetPostBoxInfo")
    Observable<HttpResponse<PostBoxInfoEntity>> getPostBoxInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/GetPostOrderInfo")
    Observable<HttpResponse<PostOrderInfoEntity>> getPostOrderInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/GetReasons")
    Observable<HttpResponse<ReasonsEntity>> getReasons(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/GetRejectionOrders")
    Observable<HttpResponse<List<RejectionOrderEntity>>> getRejectionOrders(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/GetShadowData")
    Observable<HttpResponse<List<ShadowDataBean>>> getShadowData(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/GetStorageCellCount")
    Observable<HttpResponse<List<StorageCellCountEntity>>> getStorageCellCount(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/GetWaitSendOrders")
    Observable<HttpResponse<List<WaitSendOrderEntity>>> getWaitSendOrders(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/PostPickUp")
    Observable<HttpResponse<PostPickUpEntity>> postPickUp(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/QueryCollectLog")
    Observable<HttpResponse<CollectLogEntity>> queryCollectLog(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/QueryExpressOut")
    Observable<HttpResponse<BackEndOrderEntity>> queryExpressOut(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/QueryOrderInBoxList")
    Observable<HttpResponse<List<OrderInBoxListEntity>>> queryOrderInBoxList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/QueryOrders")
    Observable<HttpResponse<OrderBoxEntity>> queryOrders(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/QueryUserOrderSms")
    Observable<HttpResponse<List<UserOrderSmsInfo>>> queryUserOrderSms(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/RemovePostOrder")
    Observable<HttpResponse<BaseEntity>> removePostOrder(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/RequestCollect")
    Observable<HttpResponse<BaseEntity>> requestCollect(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Deposit/RequestDepositVerificationCode")
    Observable<HttpResponse<BaseEntity>> requestDepositVerificationCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/ReturnOrder")
    Observable<HttpResponse<BaseEntity>> returnOrder(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/SendOrder/SendOrderCount")
    Observable<HttpResponse<List<SendOrderCountEntity>>> sendOrderCount(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/SetCellFault")
    Observable<HttpResponse<SetCellFaultEntity>> setCellFault(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/SubmitLingerOrder")
    Observable<HttpResponse<BaseEntity>> submitLingerOrder(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/SyncBizResult")
    Observable<HttpResponse<BaseEntity>> syncBizResult(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/UpdateBoxStatus")
    Observable<HttpResponse<BaseEntity>> updateBoxStatus(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/UpdatePostOrderStatus")
    Observable<HttpResponse<BaseEntity>> updatePostOrderStatus(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/PostOrder/VerifySenderPhone")
    Observable<HttpResponse<BaseEntity>> verifySenderPhone(@Body RequestBody body);
}
