/*
 * Marker interface that adds nothing to BaseModel.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.presenter.base.BaseModel;

public interface MailBaseModel extends BaseModel {
}
