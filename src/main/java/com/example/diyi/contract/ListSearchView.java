/*
 * View told when a search starts and ends, along with the search text and the result.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface ListSearchView extends BaseView {

    void onSearchText(String msg);
    void onSearchStart();

    void onSearchEnd();

    void onSearchResult(String r);
}
