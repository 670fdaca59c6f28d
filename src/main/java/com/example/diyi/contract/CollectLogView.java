/*
 * View for the collect-log search: the presenter reads the filters and page index from it, then
 * returns the total count and one page of detail rows.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.mail.CollectLogEntity;

import java.util.List;

public interface CollectLogView extends BaseView {
    String getPhone();
    String getCourierPhone();
    int getPageIndex();
    String getExpressNumber();
    int getStatus();
    long getStartTime();
    long getEndTime();
    void setTotalCount(int totalCount);
    void showDetails(List<CollectLogEntity.DetailsBean> details);
}
