package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.storage.StorageCellCountEntity;

import java.util.List;

/**
 * 获取柜子数量接口的View层
 */
public interface StorageCountView extends BaseView {

    //显示可用格口的层
    void showStorageCounts(List<StorageCellCountEntity> storageCellCountEntities);
}
