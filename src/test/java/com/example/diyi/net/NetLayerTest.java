package com.example.diyi.net;

import static org.junit.Assert.assertEquals;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.dynetlib.http.execption.ApiException;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.base.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class NetLayerTest {

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }

    @Test
    public void signingCoversTheSortedNonEmptyParametersAndTheKey() throws Exception {
        Map<String, String> params = RequestBuilder.createParams("SN1");
        params.put("Mobile", "13800000000");
        params.put("Remark", "");
        RequestSigner.sign(params, "tok");
        String expected = md5("DeviceSn=SN1&Mobile=13800000000&TimeStamp=" + params.get("TimeStamp") + "&Key=tok");
        assertEquals(expected, params.get("Sign"));

        // Signing again leaves the old Sign out; an Object map signs numbers by their text.
        assertEquals(expected, RequestSigner.sign(params, "tok").get("Sign"));
        Map<String, Object> objects = RequestBuilder.createObjectParams("SN1");
        objects.put("TimeStamp", params.get("TimeStamp"));
        objects.put("Type", 4);
        RequestSigner2.sign(objects, "tok");
        assertEquals(md5("DeviceSn=SN1&TimeStamp=" + params.get("TimeStamp") + "&Type=4&Key=tok"), objects.get("Sign"));
    }

    @Test
    public void envelopeGivesTheDataOrTheServersCodeAndMessage() {
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<HttpResponse<BaseEntity>>() { }.getType();
        HttpResponse<BaseEntity> ok = gson.fromJson("{\"IsSuccess\":true,\"Code\":200,\"Message\":\"成功\",\"RespTime\":\"t\","
                + "\"Data\":{\"ExcuteResult\":true,\"ExcuteMsg\":\"done\"}}", type);
        HttpResponse<BaseEntity> refused = gson.fromJson("{\"IsSuccess\":false,\"Code\":500,\"Message\":\"账号或密码错误\",\"Data\":null}", type);
        HttpResponse<BaseEntity> empty = gson.fromJson("{\"IsSuccess\":true,\"Code\":200,\"Message\":\"无数据\"}", type);

        Observable.just(ok).compose(ApiManager.<BaseEntity>extractDataOrFail()).test()
                .assertValue(e -> e.isExcuteResult() && "done".equals(e.getExcuteMsg()));
        Observable.just(refused).compose(ApiManager.<BaseEntity>extractDataOrFail()).test()
                .assertError(e -> ((ApiException) e).getCode() == 500 && "账号或密码错误".equals(e.getMessage()));
        Observable.just(empty).compose(ApiManager.<BaseEntity>extractDataOrFail()).test()
                .assertError(e -> ((ApiException) e).getCode() == 5001 && "无数据".equals(e.getMessage()));
    }

    @Test
    public void apiCallbackTurnsFailuresIntoCodeAndMessage() {
        final List<String> failures = new ArrayList<>();
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                failures.add("success " + data);
            }

            @Override
            public void onFailure(int code, String message) {
                failures.add(code + " " + message);
            }
        };
        Observable.<String>error(new ApiException(500, "格口已满")).subscribe(callback);
        Observable.<String>error(new IOException("refused")).subscribe(callback);
        assertEquals("500 格口已满", failures.get(0));
        assertEquals(ApiCallback.NETWORK + " 网络连接异常", failures.get(1));
        assertEquals(2, failures.size());
    }
}
