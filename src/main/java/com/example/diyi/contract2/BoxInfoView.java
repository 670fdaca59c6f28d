package com.example.diyi.contract2;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;

// 提供箱子数据的 View
public interface BoxInfoView extends BaseView {
    // 获取箱子的数据结构
    Box getBox();
}
