/*
 * Creates the app's root, data and image directories from AppPaths, but only when external storage
 * is mounted, and otherwise does nothing. Each directory is made with mkdirs only when absent, so
 * missing parents are created and repeated calls change nothing. The results of mkdirs are not
 * checked.
 */
package com.example.diyi.util.setup;

import android.os.Environment;

import com.example.diyi.util.AppPaths;

import java.io.File;

/**
 * 初始化APP所需的存储目录类
 */

public class StorageInitializer {

	/**
	 * 初始化APP所需的存储目录功能方法
	 * 
	 */
	public static void createAppDirs() {
		//先判断存储介质是否存在
					if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						return;
					}
					String root = AppPaths.rootPath;
					File rootD = new File(root);
					if (!rootD.exists()) {
						rootD.mkdirs();
					}

					String data = AppPaths.dataPath;
					File dataD = new File(data);
					if (!dataD.exists()) {
						dataD.mkdirs();
					}

					File imageD = new File(AppPaths.imageDir);
					if (!imageD.exists()) {
						imageD.mkdirs();
					}
	}
	
}
