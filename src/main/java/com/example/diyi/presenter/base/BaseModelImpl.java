/*
 * Base model that stores the given Context, which subclasses reach through the protected field.
 */
package com.example.diyi.presenter.base;

import android.content.Context;

public class BaseModelImpl implements BaseModel {

	protected Context context;

	public BaseModelImpl(Context context) {
		this.context = context;
	}

	/**
	 * The body is empty, so calls have no effect.
	 */
	public void request(String tag, String pageTag, String eventName, String desc) {
	}
}
