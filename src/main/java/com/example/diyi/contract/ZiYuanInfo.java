/*
 * Model exposing a code string and a name string.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseModel;

public interface ZiYuanInfo extends BaseModel {
    String getCode();
    String getName();
}
