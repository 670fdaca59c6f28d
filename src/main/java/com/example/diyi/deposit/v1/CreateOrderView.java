package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.storage.CreatePreDepositOrderEntity;
import com.example.diyi.net.response.storage.StorageCellCountEntity;

import java.util.List;

/**
 * 创建预订单的View层
 */
public interface CreateOrderView extends BaseView {

    //显示柜格数量
    void showStorageCounts(List<StorageCellCountEntity> storageCellCountEntities);

    //显示预订单
    void showPreOrder(CreatePreDepositOrderEntity preDepositOrderEntity);
}
