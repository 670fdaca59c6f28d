/*
 * View that shows one value along with its tag.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface TagView extends BaseView {

    void showTagValue(String value, String tag);
}
