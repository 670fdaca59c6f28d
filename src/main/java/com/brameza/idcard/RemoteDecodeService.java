/*
 * Offers photo decoding to other processes: every client gets the same Stub from onBind, and
 * WltDecoder.decode answers each call in this process.
 */
package com.brameza.idcard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 身份证照片解码服务: 通过 DecodeAIDLService 把照片数据（wlt）解成 BMP
 */
public class RemoteDecodeService extends Service {
    private final DecodeAIDLService.Stub binder = new DecodeAIDLService.Stub() {
        @Override
        public byte[] decode(byte[] wlt) {
            return WltDecoder.decode(wlt);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
