package com.brirafen.dynetlib.bean.result

/**
 * The IoT link's answer to registering the device.
 */
class IotInitResult
