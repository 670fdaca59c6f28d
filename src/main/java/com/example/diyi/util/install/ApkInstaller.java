/*
 * Reads version data from APK files and installs one fixed downloaded APK with a shell pm install
 * command. installDownloadedApk checks that the file exists and that its package name and signing
 * certificates match the installed app. It also checks that its version code is not lower and its
 * version name differs. It then copies the current APK into the old-version folder and the
 * download into the current folder, and runs the install. In every shell call, the second
 * ShellUtils.execute argument is true exactly when the app is not a system package.
 */
package com.example.diyi.util.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.example.diyi.util.AppPaths;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * apk静默安装操作
 * 
 *
 */
public class ApkInstaller {

	/**
	 * 获取指定apk文件的版本号
	 * 
	 * @param context
	 * @param apkPath
	 *            下载到本地的apk路径
	 * @return 版本号，失败时为-1
	 */
	public static int getApkVersionCode(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		int versionCode = -1;
		try {
			info = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_ACTIVITIES);
			// If the archive cannot be parsed, info is null and this dereference throws; the catch
			// turns that into -1.
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取指定apk文件的版本名
	 * 
	 * @param context
	 * @param apkPath
	 *            下载到本地的apk路径
	 * @return 版本名，失败时为"unkown"
	 */
	public static String getApkVersionName(Context context, String apkPath) {
		String versionName = "unkown";

		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			File file = new File(apkPath);
			// A missing file returns "unkown" without calling PackageManager; any later failure
			// also leaves that value.
			if (!file.exists()) {
				return versionName;
			}
			info = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_ACTIVITIES);
			versionName = info.versionName;
		} catch (Exception e) {
		}

		return versionName;
	}

	/**
	 * 获取原来安装的app版本名
	 * 
	 * @param context
	 * @return 版本名
	 */
	public static String getInstalledVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo("", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 对下载到apkdownloadPath的并且是程序包名称的apk进行静默安装
	 * 
	 * @param context
	 */
	public static void installDownloadedApk(Context context) {
		String downloadPath = AppPaths.rootPath+"/apkfile/apkdownloadPath/DIYI.apk";

		if (!new File(downloadPath).exists()) {
			return;
		}
		// The package name and certificate check comes before any version comparison, so a
		// mismatched APK is never copied or installed.
		if (!isSameAppSignature(context, downloadPath)) {
			Log.d("AppInstall", "apk package or signature does not match installed app");
			return;
		}
		int newVersionCode = getApkVersionCode(context, downloadPath);
		String newVersionName = getApkVersionName(context, downloadPath);

		// Example: installed code 12 named "1.2" with a download of code 12 named "1.2.1"
		// proceeds; the same code with the same name, or a download of code 11, is skipped.
		if (newVersionCode >= getInstalledVersionCode(context)
				&& !newVersionName.equals(getInstalledVersionName(context))) {
			//目录拷贝旧版本
			FileUtils
					.copyFile(AppPaths.rootPath+"/apkfile/apkcurrentPath/DIYI.apk",
							AppPaths.rootPath+"/apkfile/apkOldPath/DIYI.apk");
			//目录拷贝最新版本
			FileUtils
					.copyFile(AppPaths.rootPath+"/apkfile/apkdownloadPath/DIYI.apk",
							AppPaths.rootPath+"/apkfile/apkcurrentPath/DIYI.apk");
			String cmd = "";
			// installApkFile returns 1 only when the pm output contains "Success" or "success".
			if (installApkFile(context, downloadPath, cmd) == 1) {
				Log.d("AppInstall", "app install sucess");
			}

		}
	}

	private static boolean isSameAppSignature(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			// Rejects an archive with no certificates or with a package name different from the
			// running app.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed == null || installed.signatures == null) {
				return false;
			}
			// Comparing as sets ignores order, so both sides must hold exactly the same
			// certificates.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 当前包是否为系统apk
	 * 
	 * @param context
	 * @return 是否为系统apk
	 */
	public static boolean isCurrentAppSystem(Context context) {
		if (context == null) {
			return false;
		} else {
			return isPackageSystem(context, context.getPackageName());
		}
	}

	/**
	 * 包是否为系统apk
	 * 
	 * @param context
	 * @param pkg
	 * @return 是否为系统apk
	 */
	public static boolean isPackageSystem(Context context, String pkg) {
		if (context == null) {
			return false;
		} else {
			return isSystemPackage(context.getPackageManager(), pkg);
		}
	}

	public static int getInstalledVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo("", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	
	public static void runInstallCommand(Context context, String exec,
			String params) {
		if (exec == null || exec.length() == 0) {
			return;
		}

		ShellUtils.CommandResult cr = ShellUtils.execute("LD_LIBRARY_PATH=/vendor/lib:/system/lib "
				+ exec + params, !isCurrentAppSystem(context), true);

		String res = cr.output;
		if (res != null && !res.contains("Success")) {
			cr.output.contains("success");
		}

	}

	public static int installApkFile(Context context, String file, String cmd) {
		if (file == null || file.length() == 0) {
			return -3;
		}
		File f = new File(file);
		// Returns -3 both for an empty path and for a file that is missing, empty or not a regular
		// file.
		if (f.length() <= 0 || !f.exists() || !f.isFile()) {
			return -3;
		}

		if (cmd == null) {
			cmd = "";
		}
		// Spaces in the path are escaped with a backslash so the shell treats the path as a single
		// argument.
		ShellUtils.CommandResult cr = ShellUtils
				.execute("LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install "
						+ cmd + " " + file.replace(" ", "\\ "),
						!isCurrentAppSystem(context), true);

		String res = cr.output;
		// Any output that lacks both "Success" and "success", or no output at all, is reported as
		// -1000000.
		if (res == null || !(res.contains("Success") || cr.output.contains("success"))) {
			return -1000000;
		}

		return 1;
	}

	public static boolean isSystemPackage(PackageManager pm, String pkg) {
		if (pm == null || pkg == null || pkg.length() == 0) {
			return false;
		}

		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
			// A package counts as system only when the FLAG_SYSTEM bit is set in its flags.
			return (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void remountSystem(Context context) {
		// Remounts /system read-write and sets /system/app to mode 755 in a single shell line.
		ShellUtils.CommandResult cr = ShellUtils.execute("mount -o rw,remount /system;chmod 755 /system/app", !isCurrentAppSystem(context), true);
		String res = cr.output;
		if (res != null && !res.contains("Success")) {
			cr.output.contains("success");
		}
	}
}
