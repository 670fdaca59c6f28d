/*
 * Runs one batch-delivery session driven by MQTT commands from a remote app client, and reports
 * back to that client on the topic "<appClientId>/AppOnlineStorage". handleResult is the entry
 * point: every command first goes through checkAvailable, which enforces install status, device
 * occupancy and a five-minute single-client binding. Only then is the command dispatched by its
 * method name. Box-opening work is handed off as BoxCommandEvent posts on EventBus, and hardware
 * outcomes return through onCommandEvent. A one-second countdown timer, heartbeat timestamps and
 * the bound client id are the shared state that startTimeoutTimer, checkAvailable and endSession
 * read and reset.
 */
package com.example.diyi.service.mqtt.job

import android.content.Context
import android.text.TextUtils
import com.example.diyi.service.mqtt.bean.MQTTBaseBean
import com.example.diyi.service.mqtt.bean.ServerResultParent
import com.brirafen.dynetlib.mqtt.queue.MqttQueueManager
import com.brirafen.jd.R
import com.example.diyi.BaseApplication
import com.example.diyi.data.BoxFacade
import com.example.diyi.data.LogFacade
import com.example.diyi.data.SettingsStore
import com.example.diyi.domain.Box
import com.example.diyi.service.mqtt.callback.CmdResponseListener
import com.example.diyi.service.mqtt.callback.CmdResultHandler
import com.example.diyi.service.mqtt.bean.CheckAvaliableBean
import com.example.diyi.service.mqtt.bean.SmartOnlineStorageBean
import com.example.diyi.service.mqtt.message.MqttMessageBuilder
import com.example.diyi.event.BoxCommandEvent
import com.example.diyi.event.DeviceEvent
import com.example.diyi.event.OpenBoxItem
import com.example.diyi.util.PayloadCodec
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Holds state for a single session at a time: the desk, boxes and reply ids stored by the last
 * StartOpenAllBox are reused later by publishBoxState when hardware status arrives.
 */
class MqttOnlineStorageJob(private val context: Context, private val deviceSn: String, private val cmdResponseListener: CmdResponseListener) : CmdResultHandler {

    /** 柜号 */
    private var deskNo: Int = 0
    /**
     * serverDt, messageId and appClientId are captured from the StartOpenAllBox command, so
     * box-state reports echo that command's dt, mid and reply topic.
     */
    private var serverDt: String? = null
    private var messageId: String? = null
    private var appClientId: String? = null
    /**
     * Server-supplied box list; onCommandEvent updates each entry's openStatus in place, and it is
     * logged as the last box state when the session times out.
     */
    private var boxList: MutableList<SmartOnlineStorageBean.BoxList>? = null

    /**批量投柜关联的客户端ID */
    private var bindClientId: String? = null

    /**
     * Time of the last command that passed checkAvailable; it drives both the five-minute client
     * lock and the 401 timeout for non-start commands, and endSession resets it to 0.
     */
    private var lastBindTime: Long = 0

    /**
     * The heartbeat check in the timer only applies once heartAlive is true and a heartbeat
     * timestamp exists, so sessions that never send HeartAlive rely only on the five-minute
     * countdown.
     */
    private var heartAlive = false
    private var lastHeartbeatTime: Long = 0

    /**可用的格口列表 */
    private var availableBoxes: MutableList<Box> = ArrayList()

    /**剩余使用时间 */
    private var remainingSeconds: Int = 5 * 60
    /**
     * Current countdown subscription; it is disposed before a new one is created so two timers
     * never decrement remainingSeconds at once.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * Cached install flag, compared against the string "true"; checkAvailable re-reads the setting
     * whenever the cached value is not "true".
     */
    private var deviceInstalled: String? = "false"

    init {
        deviceInstalled = SettingsStore.getSetting(context, context.getString(R.string.device_install_status))
    }

    /**启动超时计时 */
    private fun startTimeoutTimer() {
        // Each restart gives a full 300 seconds, so any command other than HeartAlive and
        // StartOpenAllBox that passes checkAvailable extends the session.
        remainingSeconds = 5 * 60
        if (timeoutDisposable != null) {
            timeoutDisposable!!.dispose()
        }
        // Emits 300 ticks, one per second, with the first tick at once. Starting from 300, the
        // tick at 299 s brings remainingSeconds to 0 and ends the session.
        timeoutDisposable = Flowable.intervalRange(0, 5 * 60, 0, 1, TimeUnit.SECONDS)
                .subscribe {
                    // Heartbeat loss wins over the countdown: if the last HeartAlive is more than
                    // 60 s old, the session ends even with time left.
                    if (heartAlive && lastHeartbeatTime != 0L && System.currentTimeMillis() - lastHeartbeatTime > 60 * 1000) {
                        heartAlive = false
                        val boxStatus = Gson().toJson(boxList)
                        // 记录日志
                        LogFacade.updateLog(context, "派件日志", "批量投柜(MQTT)心跳超时退出", "最后格口状态:$boxStatus")
                        endSession()
                    } else {
                        // A positive remainder posts a countdown event for the current desk.
                        // Reaching 0 logs the final box state and ends the session.
                        --remainingSeconds
                        if (remainingSeconds > 0) {
                            // 计时
                            EventBus.getDefault().post(BoxCommandEvent<Any>(1002, "StartOpenAllBoxState", 2, deskNo, 0))
                        } else {
                            val boxStatus = Gson().toJson(boxList)
                            // 记录日志
                            LogFacade.updateLog(context, "派件日志", "批量投柜(MQTT)5分钟超时退出", "最后格口状态:$boxStatus")
                            endSession()
                        }
                    }
                }
    }

    /**取消超时计时 */
    private fun cancelTimeoutTimer() {
        if (timeoutDisposable != null) {
            timeoutDisposable!!.dispose()
        }
    }

    /**
     * Device events are not handled here; box results come in through onCommandEvent instead.
     */
    override fun onEvent(code: Int, event: DeviceEvent, vararg list: String) {}

    /**
     * Named TypeToken subclass so Gson keeps the generic SmartOnlineStorageBean payload type when
     * parsing the raw message.
     */
    class ServerSmartStorageResultToken : TypeToken<ServerResultParent<SmartOnlineStorageBean>>() {}

    /**
     * The raw data is parsed a second time with the typed token, because baseData only carries the
     * generic envelope used for met and createTime.
     */
    override fun handleResult(baseData: ServerResultParent<MQTTBaseBean>, data: String) {
        val type: Type = ServerSmartStorageResultToken().type
        val parent = Gson().fromJson<ServerResultParent<SmartOnlineStorageBean>>(data, type)
        val met = baseData.met
        val con = parent.con
        val clientId = con.appClientId
        // The availability check runs before the serial-number check. A failure replies with its
        // code on the client's topic and stops processing.
        val availableBean = checkAvailable(met, clientId)
        if (availableBean.code != 200) {
            publishReply(availableBean.code, availableBean.msg, parent.con.dt, parent.con.mid,
                    baseData.met, parent.con.appClientId, baseData.createTime)
            return
        }
        // Commands addressed to another device serial are dropped without any reply.
        if (deviceSn != parent.con.sn) {
            return
        }

        if ("StartOpenAllBox" == baseData.met) {
            // 命令格口门开
            availableBoxes.clear()
            // Replaces the session context; later box-state reports use these values, and earlier
            // ones are discarded.
            this.deskNo = parent.con.deskNo
            this.boxList = parent.con.boxList
            this.serverDt = parent.con.dt
            this.messageId = parent.con.mid
            this.appClientId = parent.con.appClientId
            if (boxList != null) {
                for (box in boxList!!) {
                    // Only box numbers known locally are opened; unknown numbers are skipped
                    // silently, and if none remain the command is answered with 400.
                    val temBox = BoxFacade.findBoxByNo(box.boxNo)
                    if (temBox != null) {
                        availableBoxes.add(temBox)
                    }
                }
            }
            if (availableBoxes.size > 0) {
                val boxes: MutableList<OpenBoxItem> = ArrayList()
                for (box in availableBoxes) {
                    val openBoxItem = OpenBoxItem(box.boxNo, box.deskNo, box.deskBoxNum,
                            box.deskAddressNo, box.deskAddressBoxNo)
                    boxes.add(openBoxItem)
                }
                // One event carries every box to open; the hardware side reports results later as
                // DeviceEvent type 2, handled in onCommandEvent.
                val event = BoxCommandEvent<Any>(1002, "StartOpenAllBox", boxes, 3)
                EventBus.getDefault().post(event)

                // 启动计时
                startTimeoutTimer()
                // Success is acknowledged as soon as the open request is posted, not after the
                // boxes actually open.
                publishReplyWithOperateType(200, "接收成功", parent.con.dt, parent.con.mid,
                        baseData.met, parent.con.appClientId, null, baseData.createTime)
            } else {
                publishReplyWithOperateType(400, "需要打开的格口不能为空", parent.con.dt, parent.con.mid,
                        baseData.met, parent.con.appClientId, null, baseData.createTime)
            }
        } else if ("HeartAlive" == baseData.met) {
            // Refreshing lastHeartbeatTime keeps the timer's 60-second heartbeat check from ending
            // the session.
            heartAlive = true
            lastHeartbeatTime = System.currentTimeMillis()
            // remainingSeconds is 0 after endSession or after the countdown runs out, so a late
            // heartbeat is refused and the session is ended again.
            if (remainingSeconds <= 0) {
                publishReplyWithOperateType(400, "柜机连接超时,自动断开", parent.con.dt, parent.con.mid,
                        baseData.met, parent.con.appClientId, null, baseData.createTime)
                endSession()
            } else {
                publishReplyWithOperateType(200, "接收成功", parent.con.dt, parent.con.mid,
                        baseData.met, parent.con.appClientId, null, baseData.createTime)
            }
        } else if ("OrderInfoInput" == baseData.met) {
            // 信息录入
            if (parent.con.InStorageInfoToString() != null) {
                LogFacade.updateLog(context, "派件日志", "信息录入(MQTT批量投柜)", parent.con.InStorageInfoToString())
            }

            // inStorageInfo is logged only when it is neither empty nor the literal text "null".
            if (!TextUtils.isEmpty(parent.con.inStorageInfo) && "null" != parent.con.inStorageInfo) {
                LogFacade.updateLog(context, "派件日志", "确认入库(MQTT批量投柜)", parent.con.inStorageInfo)
            }

            publishReplyWithOperateType(200, "接收成功", parent.con.dt, parent.con.mid,
                    baseData.met, parent.con.appClientId, null, baseData.createTime)
        } else if ("ReOpenClosedBox" == baseData.met) {
            // 重新打开格口
            val boxList = parent.con.boxList
            // operateType 0 cancels one delivery and replies only after the box opens; 1 reopens
            // the listed boxes and replies at once. Other values get no reply.
            when (parent.con.operateType) {
                0 -> {
                    // 取消投递
                    // 记录日志
                    LogFacade.updateLog(context, "派件日志", "取消投递(MQTT批量投柜)", "操作人:${parent.con.operatorMobile},取消投递")
                    // Cancel works on exactly one box; an empty, missing or multi-box list is
                    // refused with 400.
                    if (boxList != null && boxList.size == 1) {
                        val temBox = BoxFacade.findBoxByNo(boxList[0].boxNo)
                        if (temBox != null) {
                            // The raw message is queued under its mid, and the command tag
                            // "CancelInOpenBox_<mid>" lets onCommandEvent find it when the open
                            // result arrives.
                            val managerQueue = MqttQueueManager.getInstance()
                            // 保存消息,格口打开后回复
                            managerQueue.put(parent.con.mid, data)

                            // 消息id,格口打开后回复
                            postOpenBoxCommand(0, temBox.deskNo,
                                    temBox.deskAddressBoxNo, "CancelInOpenBox_" + parent.con.mid)
                        } else {
                            // 记录日志
                            LogFacade.updateLog(context, "派件日志", "取消投递(MQTT批量投柜)", "操作人:${parent.con.operatorMobile},取消失败,未查询到格口")
                            // The failure reply echoes operateType so the client can match it to
                            // the cancel request.
                            publishReplyWithOperateType(400, "取消失败,未查询到格口", parent.con.dt, parent.con.mid,
                                    baseData.met, parent.con.appClientId, "" + parent.con.operateType.toString(), baseData.createTime)
                        }
                    } else {
                        // 记录日志
                        LogFacade.updateLog(context, "派件日志", "取消投递(MQTT批量投柜)", "操作人:${parent.con.operatorMobile},取消失败,未给格口或格口数量大于1")
                        publishReplyWithOperateType(400, "取消失败,未给格口或格口数量大于1", parent.con.dt, parent.con.mid,
                                baseData.met, parent.con.appClientId, "" + parent.con.operateType.toString(), baseData.createTime)
                    }
                }
                1 -> {
                    // 记录日志
                    LogFacade.updateLog(context, "派件日志", "重新开箱(MQTT批量投柜)", "操作人:${parent.con.operatorMobile},重新开箱")
                    // 重新开箱
                    for (i in boxList.orEmpty().indices) {
                        // Reopen commands use the tag "StartOpenAllBox", which has no underscore,
                        // so their results are ignored by the type 0 branch of onCommandEvent.
                        val temBox = BoxFacade.findBoxByNo(boxList[i].boxNo)
                        if (temBox != null) {
                            postOpenBoxCommand(0, temBox.deskNo, temBox.deskAddressBoxNo, "StartOpenAllBox")
                        }
                    }
                    // Acknowledged immediately with code 200, whatever the per-box lookups
                    // returned.
                    publishReplyWithOperateType(200, "重新开箱", parent.con.dt, parent.con.mid,
                            baseData.met, parent.con.appClientId, "" + parent.con.operateType.toString(), baseData.createTime)
                }
            }
        } else if ("ExitInStorage" == baseData.met) {
            // 记录日志
            LogFacade.updateLog(context, "派件日志", "退出投柜(MQTT批量投柜)", "操作人ClientId:${parent.con.appClientId},退出成功")
            // 退出入柜
            endSession()
            // The session state is cleared before the reply is published. A later non-start
            // command from the same client then gets 401, because lastBindTime is 0.
            publishReplyWithOperateType(200, "退出投柜", parent.con.dt, parent.con.mid,
                    baseData.met, parent.con.appClientId, null, baseData.createTime)
        }
    }

    /**投递格口指令 */
    private fun postOpenBoxCommand(state: Int, deskNo: Int, deskAddressBoxNo: Int, cmd: String) {
        // Posts a single-box command; deskAddressBoxNo is the box's address within its desk, and
        // cmd doubles as the tag returned with the result.
        EventBus.getDefault().post(BoxCommandEvent<Any>(1002, cmd, state, deskNo, deskAddressBoxNo))
    }

    /**促发回复 */
    private fun publishReply(code: Int, msg: String, dt: String?, mid: String?, met: String, appClientId: String?, createTime: Long) {
        // 接收指令
        val con = MqttMessageBuilder.buildContent(code, msg, dt, mid, createTime, null)
        // 删除版本号
        con.remove("Version")
        // Replies carry no OperateType; used for availability failures and for deferred cancel
        // results.
        val payload = MqttMessageBuilder.buildMessage(met, con)
        // The reply topic is built from the client id, so each app client receives its own
        // replies.
        cmdResponseListener.publish(PayloadCodec.encode(payload), "$appClientId/AppOnlineStorage", false)
    }


    /**促发回复 */
    private fun publishReplyWithOperateType(code: Int, msg: String, dt: String?, mid: String?, met: String, appClientId: String?, operateType: String?, createTime: Long) {
        // 接收指令
        val con = MqttMessageBuilder.buildContent(code, msg, dt, mid, createTime, null)
        // 删除版本号
        con.remove("Version")
        // OperateType is added as an integer only when supplied; the plain start, heartbeat, input
        // and exit replies omit it.
        if (operateType != null) {
            try {
                con.put("OperateType", operateType.toInt())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val payload = MqttMessageBuilder.buildMessage(met, con)
        cmdResponseListener.publish(PayloadCodec.encode(payload), "$appClientId/AppOnlineStorage", false)
    }

    /**检查使用权 */
    private fun checkAvailable(met: String, clientId: String): CheckAvaliableBean {
        // 查询设备SN是否安装
        if ("true" != deviceInstalled) {
            // 重新读取
            deviceInstalled = SettingsStore.getSetting(context, context.getString(R.string.device_install_status))
            // Still not installed after the re-read: every command is refused with 404 until the
            // setting becomes "true".
            if ("true" != deviceInstalled) {
                // 记录日志
                LogFacade.updateLog(context, "派件日志", "MQTT批量投柜", context.getString(R.string.sn_uninstall))
                return CheckAvaliableBean(404, context.getString(R.string.sn_uninstall), "", "")
            }
        }

        // 检查设备是否被其他快递员占用
        if (BaseApplication.getInstance().isOfflineMode) {
            // 记录日志
            LogFacade.updateLog(context, "派件日志", "初始化,设备忙(MQTT批量投柜)", "其他快递员登陆了智能柜")
            // Offline mode or an active local session on the device blocks any remote batch
            // delivery, whichever client asks.
            return CheckAvaliableBean(404, "设占用中(其他快递员登陆了智能柜)", "", "")
        } else if (BaseApplication.getInstance().isSessionValid) {
            // 记录日志
            LogFacade.updateLog(context, "派件日志", "初始化,设备忙(MQTT批量投柜)", "其他快递员正在包裹投柜")
            return CheckAvaliableBean(404, "设占用中(其他快递员正在包裹投柜)", "", "")
        }

        // An empty bindClientId, as set by endSession, means no client is bound, so the lock check
        // is skipped.
        if (bindClientId != null && "" != bindClientId) {
            // 不是同一个客户端
            if (clientId != bindClientId) {
                // 在5分钟后允许重新连接
                if (System.currentTimeMillis() - lastBindTime <= 5 * 60 * 1000) {
                    // 记录日志
                    LogFacade.updateLog(context, "派件日志", "初始化,设备占用中(MQTT批量投柜)", "其他快递员正在批量投柜,账号::$bindClientId")
                    return CheckAvaliableBean(404, "设备占用中(其他快递员正在批量投柜)", "", "")
                }
            }
        }

        // 非连接指令超时
        if ("StartOpenAllBox" != met) {
            // Only StartOpenAllBox can open a session. For example, a heartbeat arriving six
            // minutes after the last accepted command gets 401 instead of being served.
            if (System.currentTimeMillis() - lastBindTime > 5 * 60 * 1000) {
                // 记录日志
                LogFacade.updateLog(context, "派件日志", "初始化,指令超时(MQTT批量投柜)", "非连接指令超时")
                return CheckAvaliableBean(401, "柜机连接超时,是否重新连接?", "", "")
            }
        }

        // 绑定客户端
        if (bindClientId == null || clientId != bindClientId) {
            // 记录日志
            LogFacade.updateLog(context, "派件日志", "初始化,绑定成功(MQTT批量投柜)", "操作人ClientId:$clientId")
            // Takes over the binding. For example, client A bound at 0 min blocks client B at 4
            // min, but B is bound here at 6 min.
            bindClientId = clientId
        }
        // Heartbeats only refresh lastBindTime, and StartOpenAllBox starts its own timer after
        // boxes are found, so neither restarts the countdown here.
        if ("HeartAlive" != met && "StartOpenAllBox" != met) {
            // 更新倒计时
            startTimeoutTimer()
        }
        // Every accepted command renews the five-minute lock window for the bound client.
        lastBindTime = System.currentTimeMillis()
        // Guest mode stays on for the whole session and is cleared only by endSession.
        BaseApplication.getInstance().setGuest(true)
        return CheckAvaliableBean(200, "成功", "", "")
    }

    /**退出会话 */
    private fun endSession() {
        // remainingSeconds 0 marks the session as over for the HeartAlive branch, and lastBindTime
        // 0 makes any non-start command time out.
        remainingSeconds = 0
        lastBindTime = 0
        // An empty string rather than null releases the lock, so the next client binds freely in
        // checkAvailable.
        bindClientId = ""
        BaseApplication.getInstance().setGuest(false)
        cancelTimeoutTimer()
        heartAlive = true
        lastHeartbeatTime = 0
    }

    /**处理格口指令结果 */
    fun onCommandEvent(event: DeviceEvent) {
        // Type 2 carries desk status readings for the current session; type 0 carries the outcome
        // of a single-box open tagged with a queued message id.
        when (event.type) {
            2 -> {
                // "-3" and "-2" are the result codes treated as no response or bad data, and they
                // are reported to the client as a 400 box state.
                if ("-3" == event.result || "-2" == event.result) {
                    // 记录日志
                    LogFacade.updateLog(context, "告警日志", "副柜检测(MQTT批量投柜)", "无响应或数据异常")
                    publishBoxState(400, "格口无响应,可能硬件异常", boxList)
                    return
                }
                // Readings from other desks are ignored, so only the desk of the last
                // StartOpenAllBox updates boxList.
                if (event.result.isEmpty() || event.deskNo != deskNo) {
                    return
                }
                // Splitting on an empty regex gives a leading empty element, so the array is
                // one-based. For "010", s[1] is "0", s[2] is "1" and s[3] is "0", which lets
                // deskAddressBoxNo index it directly.
                val s: Array<String> = event.result.split("".toRegex()).toTypedArray()
                if (boxList != null) {
                    for (box in boxList!!) {
                        val temBox = BoxFacade.findBoxByNo(box.boxNo)
                        if (temBox != null) {
                            // A "0" at the box's address sets openStatus 0; any other character
                            // sets it to 1.
                            if ("0" == s[temBox.deskAddressBoxNo]) {
                                box.openStatus = 0
                            } else {
                                box.openStatus = 1
                            }
                        }
                    }
                }
                publishBoxState(200, "格口状态回复", boxList)
            }
            0 -> {
                // Tags without an underscore, or starting with one, carry no message id and are
                // ignored.
                if (event.tag.indexOf("_") <= 0) {
                    return
                }
                // The text after the first underscore is the mid used as the queue key when the
                // cancel was requested.
                val msg = MqttQueueManager.getInstance().get(event.tag.substring(event.tag.indexOf("_") + 1))
                // The queued entry is removed even when it cannot be parsed, so each cancel result
                // is consumed at most once.
                val resultMessage: ServerResultParent<SmartOnlineStorageBean>? = Gson().fromJson<ServerResultParent<SmartOnlineStorageBean>>(msg?.msg, ServerSmartStorageResultToken().type)
                // 清空指定消息
                MqttQueueManager.getInstance().remove(event.tag.substring(event.tag.indexOf("_") + 1))
                if (resultMessage == null) {
                    return
                }
                // The original message's createTime is restored so the deferred reply matches the
                // request; a missing entry gives 0.
                resultMessage.createTime = msg?.createTime ?: 0L
                // 格口打开结果
                if (event.tag.startsWith("CancelInOpenBox_")) {
                    // Only the result "0" counts as a successful open and so a successful cancel.
                    if ("0" == event.result) {
                        // 记录日志
                        LogFacade.updateLog(context, "派件日志", "取消投递(MQTT批量投柜)", "取消成功")
                        publishReply(200, "取消成功", resultMessage.con.dt, resultMessage.con.mid, resultMessage.met, resultMessage.con.appClientId, resultMessage.createTime)
                    } else {
                        // 记录日志
                        LogFacade.updateLog(context, "派件日志", "取消投递(MQTT批量投柜)", "取消失败,格口打开失败或未响应")
                        publishReply(400, "取消失败,格口打开失败或未响应", resultMessage.con.dt, resultMessage.con.mid, resultMessage.met, resultMessage.con.appClientId, resultMessage.createTime)
                    }
                }
            }
        }
    }

    /**回复格口状态 */
    private fun publishBoxState(code: Int, msg: String, boxes: MutableList<SmartOnlineStorageBean.BoxList>?) {
        // 接收指令
        val con = MqttMessageBuilder.buildContent(code, msg, serverDt, messageId, 0, null)
        // 删除版本号
        con.remove("Version")
        // boxes is serialized with Gson and re-parsed into a JSONArray, so BoxList is nested as
        // JSON and not embedded as a quoted string.
        val gson = Gson()
        val boxListJson = gson.toJson(boxes)
        try {
            // DeskNo and BoxList are added to the reply body next to the echoed dt and mid of the
            // start command.
            con.put("DeskNo", deskNo)
            con.put("BoxList", JSONArray(boxListJson))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Sent as a BoxStateUp message rather than as a reply to a specific command, so createTime
        // is passed as 0 in the content.
        val payload = MqttMessageBuilder.buildMessage("BoxStateUp", con)
        // Published to the client that started the session, taken from the stored appClientId,
        // whichever client sent the latest command.
        cmdResponseListener.publish(PayloadCodec.encode(payload), "$appClientId/AppOnlineStorage", false)
    }
}
