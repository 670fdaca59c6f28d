/*
 * Marker view type for dialogs; it adds no methods to BaseView.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface BaseDialogView extends BaseView {

}
