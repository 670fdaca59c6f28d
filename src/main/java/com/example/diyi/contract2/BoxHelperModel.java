package com.example.diyi.contract2;

import com.example.diyi.presenter.base.BaseModel;

//订单辅助 Model
public interface BoxHelperModel extends BaseModel {

}
