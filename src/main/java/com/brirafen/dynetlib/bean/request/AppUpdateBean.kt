/*
 * Data holder for an app update record: update mode, version, version code, detail text, time and
 * URLs.
 */
package com.brirafen.dynetlib.bean.request

data class AppUpdateBean(
    var UpdateMode: Int,
    var Version: String?,
    var UpdateUrl: String?,
    var UpdateDetail: String?,
    var UpdateTime: String?,
    var DownloadUrl: String?,
    var VersionCode: Int
)
