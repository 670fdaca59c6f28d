package com.example.diyi.net.api;

import com.example.diyi.domain.ZiYuan;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.ExpiredPayResultEntity;
import com.example.diyi.net.response.ExpressInfoEntity;
import com.example.diyi.net.response.InitEntity;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.net.response.OrderPassword;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.net.response.RegisterQrCodeEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.net.response.SetForbidEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.net.response.SmsStatus;
import com.example.diyi.net.response.SystemEntity;
import com.example.diyi.net.response.UserListEntity;
import com.example.diyi.net.response.base.HttpResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The server's device, courier and user calls: device set-up and sync (Device), courier login and
 * notices (Courier), customer SMS codes and payments (User). Each posts a signed JSON body and
 * answers in the HttpResponse envelope.
 */
public interface BoxUserApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/User/CheckVerificationCode")
    Observable<HttpResponse<CheckVerificationCodeEntity>> checkVerificationCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Courier/DeliverAgain")
    Observable<HttpResponse<List<OrderPassword>>> deliverAgain(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Courier/ExpressInfo")
    Observable<HttpResponse<ExpressInfoEntity>> expressInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/FaceRecognition")
    Observable<HttpResponse<BaseEntity>> faceRecognition(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/GetAdResources")
    Observable<HttpResponse<List<ZiYuan>>> getAdResources(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/User/GetExpiredPayResult")
    Observable<HttpResponse<ExpiredPayResultEntity>> getExpiredPayResult(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/GetQiniuToken")
    Observable<HttpResponse<QiniuTokenEntity>> getQiniuToken(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/GetQrCodeUrl")
    Observable<HttpResponse<BaseEntity>> getQrCodeUrl(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/GetRegisterQrCode")
    Observable<HttpResponse<RegisterQrCodeEntity>> getRegisterQrCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Courier/GetSmsStatus")
    Observable<HttpResponse<List<SmsStatus>>> getSmsStatus(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/GetSystemConfig")
    Observable<HttpResponse<SystemEntity>> getSystemConfig(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/GetUserList")
    Observable<HttpResponse<List<UserListEntity>>> getUserList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/InitDevice")
    Observable<HttpResponse<InitEntity>> initDevice(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Courier/Login")
    Observable<HttpResponse<LoginEntity>> login(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Courier/SendSms")
    Observable<HttpResponse<BaseEntity>> sendSms(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/User/SendVerificationCode")
    Observable<HttpResponse<SendVerificationCodeEntity>> sendVerificationCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/User/SetForbidDelivery")
    Observable<HttpResponse<SetForbidEntity>> setForbidDelivery(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Courier/SmartVerification")
    Observable<HttpResponse<SmartVerificationEntity>> smartVerification(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/UpdateAdminPassword")
    Observable<HttpResponse<BaseEntity>> updateAdminPassword(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/UpdateNetworkInfo")
    Observable<HttpResponse<BaseEntity>> updateNetworkInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/UploadOperateLogs")
    Observable<HttpResponse<BaseEntity>> uploadOperateLogs(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/Device/UploadSignPhoto")
    Observable<HttpResponse<BaseEntity>> uploadSignPhoto(@Body RequestBody body);
}
