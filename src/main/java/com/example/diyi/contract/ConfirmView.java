/*
 * Extends BaseModel and declares no methods of its own.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseModel;

public interface ConfirmView extends BaseModel {
}
