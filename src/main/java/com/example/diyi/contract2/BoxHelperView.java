package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;

// 订单辅助 View（无具体方法，占位用）
public interface BoxHelperView extends BaseView {
}
