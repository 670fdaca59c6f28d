package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;

// 定时任务 View（目前无具体方法，占位用）
public interface BoxTaskView extends BaseView {
}
