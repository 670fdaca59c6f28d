package com.brirafen.dynetlib.bean.result

/**
 * The IoT link's answer to a heartbeat: a command for the device, with its value.
 */
data class IotHeartResult(var CommandType: Int, var CommandValue: String?)
