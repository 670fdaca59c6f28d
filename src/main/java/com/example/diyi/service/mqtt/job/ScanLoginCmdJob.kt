/*
 * Handles scan-to-login commands arriving over MQTT. A "Login" message is parsed and its signature
 * checked, and the password is decoded from its Base64 field. The device state is checked next,
 * and only then is a login requested through an EventBus LoginRetryEvent. Every refusal is
 * answered at once on the sender's SmartSweepCode topic. An accepted request is stored in
 * MqttQueueManager under "ScanLogin", and notifyLoginResult later takes that entry back to send
 * the final code and message.
 */
package com.example.diyi.service.mqtt.job

import android.util.Base64
import android.util.Log
import com.example.diyi.event.DeviceEvent
import com.example.diyi.util.PayloadCodec
import com.example.diyi.service.mqtt.bean.MQTTBaseBean
import com.example.diyi.service.mqtt.bean.ServerResultParent
import com.brirafen.dynetlib.mqtt.queue.MqttQueueManager
import com.example.diyi.BaseApplication
import com.example.diyi.service.mqtt.event.LoginRetryEvent
import com.example.diyi.service.mqtt.callback.CmdResponseListener
import com.example.diyi.service.mqtt.callback.CmdResultHandler
import com.example.diyi.service.clientsocket.bean.SmartSweepCodeBean
import com.example.diyi.service.mqtt.message.MqttMessageBuilder
import com.example.diyi.service.mqtt.utils.MqttSignUtils
import com.example.diyi.util.app.ActivityStack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ScanLoginCmdJob(private val deviceSn: String, private val cmdResponseListener: CmdResponseListener) : CmdResultHandler {

    override fun handleResult(baseData: ServerResultParent<MQTTBaseBean>, data: String) {
        // Only the "Login" method is acted on; any other message is only logged and gets no reply.
        if (baseData.met != "Login") {
            // 不是 login -> 只记录日志
            Log.d("ScanLoginCmdJob", data)
            return
        }

       handleLogin(data, baseData.createTime)
    }

    private fun handleLogin(data: String?, createTime: Long) {
        val loginBaseData = parseAndVerify(data)
        if (loginBaseData?.con == null) return
        loginBaseData.createTime = createTime

        val phone = loginBaseData.con?.userPhone
        val tempPwd = loginBaseData.con?.userPassword
        val pwd = decodeBody(tempPwd, phone, loginBaseData.con?.sn)
        // An empty pwd covers every decoding failure, so a bad prefix or a short payload is
        // reported as a wrong account or password.
        if (phone.isNullOrEmpty() || pwd.isEmpty()) {
            sendResponse(loginBaseData.met,loginBaseData.con?.cid,loginBaseData.con?.mid,loginBaseData.con?.dt,
                400,"账号或者密码错误,data=$data",loginBaseData.con?.accountId,createTime)
            return
        }
        // An active session, guest mode or offline mode each counts as in use, and the request is
        // refused rather than replacing that state.
        val isLogined = BaseApplication.getInstance().isSessionValid || BaseApplication.getInstance().isGuest
                || BaseApplication.getInstance().isOfflineMode
        if (isLogined){
           //发送响应：设备使用中，暂不可登录
            sendResponse(loginBaseData.met,loginBaseData.con?.cid,loginBaseData.con?.mid,loginBaseData.con?.dt,
                400,"设备使用中，暂不可登录",loginBaseData.con?.accountId,createTime)
            return
        }

        //如果在登录界面，则登录；否在返回提示：登录失败，请切换到登录界面操作
        val topActivity = ActivityStack.getInstance().topActivity
        // A null top activity, or one whose class name lacks "LoginActivity", is refused.
        if (null == topActivity || !topActivity.localClassName.contains("LoginActivity")){
            sendResponse(loginBaseData.met,loginBaseData.con?.cid,loginBaseData.con?.mid,loginBaseData.con?.dt,
                400,"登录失败，请切换到登录界面操作",loginBaseData.con?.accountId,createTime)
            return
        }

        //点击登录
        val pendingCache = MqttQueueManager.getInstance().get("ScanLogin")
        // A queued request younger than 60,000 ms blocks new ones. For example, one queued 45 s
        // ago causes a refusal, while one queued 70 s ago is overwritten.
        if (pendingCache != null && System.currentTimeMillis() - pendingCache.createTime < (1 * 60 * 1000)) {
            // 已存在未处理登录，回复正在请求登录
            sendResponse(loginBaseData.met,loginBaseData.con?.cid,loginBaseData.con?.mid,loginBaseData.con?.dt,
                400,"正在请求登录,请稍后",loginBaseData.con?.accountId,loginBaseData.createTime)
        } else {
            // 队列未处理，覆盖旧消息为新消息
            MqttQueueManager.getInstance().put("ScanLogin", data.toString());
            EventBus.getDefault().post(LoginRetryEvent(5000,phone,pwd))
        }
    }

    fun notifyLoginResult(loginAccount: String, code: Int, msg: String?) {
        //调用登录后callback
        val pendingCache = MqttQueueManager.getInstance().get("ScanLogin")
        val data=pendingCache?.msg
        if (pendingCache == null || data.isNullOrEmpty())  return

        // The entry is removed before the age and account checks, so a stale or mismatched entry
        // is dropped without any reply.
        MqttQueueManager.getInstance().remove("ScanLogin")

        val loginBaseData = Gson().fromJson<ServerResultParent<SmartSweepCodeBean>>(
            data,
            object : TypeToken<ServerResultParent<SmartSweepCodeBean>>() {}.type
        )
        val mqttException = 1 * 60 * 1000

        // A result arriving more than 60,000 ms after queuing sends nothing.
        if ((System.currentTimeMillis() - pendingCache.createTime) > mqttException) {
            return
        }
        // Only a result for the queued phone number is answered.
        if (loginAccount != loginBaseData.con?.userPhone) {
            return
        }

       sendResponse(loginBaseData.met, loginBaseData.con?.cid,loginBaseData.con?.mid,loginBaseData.con?.dt,
            code,msg,loginBaseData.con?.accountId,pendingCache.createTime
        )
    }

    //校验sign合法性
    private fun parseAndVerify(data: String?): ServerResultParent<SmartSweepCodeBean>? {
        if (data.isNullOrEmpty()) return null
        try {
            val baseData = Gson().fromJson<ServerResultParent<SmartSweepCodeBean>>(
                data,
                object : TypeToken<ServerResultParent<SmartSweepCodeBean>>() {}.type
            )
            val con = baseData?.con ?: return null
            // The message must name this device's serial. The sign is then rebuilt from dt, mid,
            // the serial and the device model, in that order, and must match. Any parse error also
            // yields null.
            if (deviceSn != con.sn) return null
            val signObjArray = arrayOf(con.dt, con.mid, deviceSn, BaseApplication.getInstance().deviceModel)
            val sign = MqttSignUtils.createSign(signObjArray)
            if (sign != con.sign) return null
            return baseData
        } catch (e: Exception) {
            return null
        }
    }

    private fun sendResponse(met: String?, cid: String?, mid: String?, dt: String?, code: Int, msg: String?,accountId: String?,createTime: Long?) {
        // Without cid or mid no reply is published, since cid forms the topic.
        if (cid.isNullOrEmpty() || mid.isNullOrEmpty()) return
        val con: JSONObject = MqttMessageBuilder.buildContent(code, msg, dt, mid, createTime, null)
        con.put("AccountId", accountId)
        val body = MqttMessageBuilder.buildMessage(met, con);
        cmdResponseListener.publish(PayloadCodec.encode(body), cid + "/SmartSweepCode",false)
    }

    private fun decodeBody(encoded: String?, phone: String?, sn: String?): String {
        if (encoded == null || phone == null) return ""
        // Base64 解码
        val decodedBytes = Base64.decode(encoded, Base64.DEFAULT)
        val fullStr = String(decodedBytes, Charsets.UTF_8)
        // 前 9 位 = sn 前 3 位 + 手机号后 6 位，之后为密码
        val snLength = sn?.length ?: 0
        // The decoded text must start with the first 3 serial characters plus the last 6 phone
        // digits. For example, sn "ABC123", phone "13800001234" and text "ABC001234secret" give
        // the key "ABC001234" and return "secret".
        if (snLength < 3 || phone.length < 6 || fullStr.length <= 9) return ""
        val keyPurePart = sn?.substring(0, 3) + phone.substring(phone.length - 6, phone.length)
        val keyUrlEncode = fullStr.substring(0, 9)
        if (keyPurePart != keyUrlEncode) return ""
        return fullStr.substring(9, fullStr.length)
    }

    /**
     * Device events are ignored by this handler.
     */
    override fun onEvent(eventCode: Int, event: DeviceEvent, vararg list: String) {
    }
}
