/*
 * Feeds three server envelopes through ApiManager.extractDataOrFail on the plain JVM. A success
 * emits its Data. A refusal turns its Code and Message into an ApiException. A success that has no
 * Data also fails, with code 5001 and the server's Message.
 */
package com.example.diyi.net;

import com.brirafen.dynetlib.http.execption.ApiException;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.base.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import io.reactivex.Observable;

public class NetLayerTest {

    @Test
    public void envelopeGivesTheDataOrTheServersCodeAndMessage() {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic argument, so Gson builds Data as a BaseEntity
        // instead of a generic map.
        java.lang.reflect.Type type = new TypeToken<HttpResponse<BaseEntity>>() { }.getType();
        HttpResponse<BaseEntity> ok = gson.fromJson("{\"IsSuccess\":true,\"Code\":200,\"Message\":\"成功\",\"RespTime\":\"t\","
                + "\"Data\":{\"ExcuteResult\":true,\"ExcuteMsg\":\"done\"}}", type);
        HttpResponse<BaseEntity> refused = gson.fromJson("{\"IsSuccess\":false,\"Code\":500,\"Message\":\"账号或密码错误\",\"Data\":null}", type);
        // Here Data is absent altogether, while in the refusal it is null; both cases must still
        // end in an ApiException, each with its own code.
        HttpResponse<BaseEntity> empty = gson.fromJson("{\"IsSuccess\":true,\"Code\":200,\"Message\":\"无数据\"}", type);

        Observable.just(ok).compose(ApiManager.<BaseEntity>extractDataOrFail()).test()
                .assertValue(e -> e.isExcuteResult() && "done".equals(e.getExcuteMsg()));
        Observable.just(refused).compose(ApiManager.<BaseEntity>extractDataOrFail()).test()
                .assertError(e -> ((ApiException) e).getCode() == 500 && "账号或密码错误".equals(e.getMessage()));
        Observable.just(empty).compose(ApiManager.<BaseEntity>extractDataOrFail()).test()
                .assertError(e -> ((ApiException) e).getCode() == 5001 && "无数据".equals(e.getMessage()));
    }
}
