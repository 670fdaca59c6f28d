/*
 * Callback that receives the file path of a created picture.
 */
package com.solbelix.devices.camera.util;

public interface OnGetPictureListener {
	/***
	 * 返回图片路径
	 */
	public void bitmapCreated(String path);
}
