package com.brirafen.dynetlib.bean.request

/**
 * A heartbeat to the IoT link, with the device's status code.
 */
data class IotHeart(var Status: Int)
