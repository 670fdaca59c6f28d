/*
 * Sets the server user, password and port held as static fields in AppPaths back to fixed
 * defaults; resetAll only delegates to resetDefaults.
 */
package com.example.diyi.util.setup;

import com.example.diyi.util.AppPaths;

public class AppConfigReset {

	/**
	 * 重置应用程序的配置参数
	 */
	public static void resetAll() {
		resetDefaults();
	}

	// 重置APP的默认配置参数
	public static void resetDefaults() {
		AppPaths.serverUser = "";
		AppPaths.serverPassword = "";
		AppPaths.serverPort = 56666;
	}
}
