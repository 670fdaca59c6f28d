package com.brirafen.dynetlib.bean.request

/**
 * The device as it registers with the IoT link: serial number, password and app version.
 */
data class DeviceInfo(
    var DeviceSn: String?,
    var DevicePassword: String?,
    var Version: String?
)
