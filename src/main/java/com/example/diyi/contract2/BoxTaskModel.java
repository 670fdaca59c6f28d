package com.example.diyi.contract2;

import com.example.diyi.presenter.base.BaseModel;

//定时查询操作的model
public interface BoxTaskModel extends BaseModel {

}
