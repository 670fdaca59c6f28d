/*
 * Looks up orders by the phone number typed into the view and pages through the results one order
 * at a time. showDetail runs the query, fills packages and shows the first order. showBack and
 * hideInfo step forward and back, and onCancel and onSave jump to the last and first order. Every
 * move ends in showPackage, which is the only method that sets currentIndex and pushes one order's
 * formatted fields to the view.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.DetailPageView;
import com.example.diyi.contract.OrderQueryModel;
import com.example.diyi.contract.PickupQueryView;
import com.example.diyi.domain.Order;
import com.example.diyi.mvp.base.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PackageQueryPresenter extends BasePresenter<PickupQueryView, OrderQueryModel>
        implements DetailPageView<PickupQueryView> {
    /**
     * Position in packages of the order now on screen; only showPackage assigns it.
     */
    private int currentIndex = 0;
    /**
     * Results of the last query, cleared and refilled in place by showDetail.
     */
    private List<Order> packages = new ArrayList();

    public PackageQueryPresenter(Context context) {
        super(context);
    }

    @Override
    public void showBack() {
        // Moves forward only while a later order exists. With 3 orders at index 2 the test is 2 >
        // 2, so nothing happens; an empty list gives -1 > 0 and also does nothing.
        if (packages.size() - 1 > currentIndex) {
            currentIndex++;
            showPackage(currentIndex);
        }
    }

    @Override
    public void hideInfo() {
        // The size check keeps the step back valid when a newer, shorter query has replaced the
        // list.
        if (currentIndex > 0 && packages.size() > currentIndex) {
            currentIndex--;
            showPackage(currentIndex);
        }
    }

    @Override
    public void showDetail() {
        if (!isViewAttached()) return;

        String phone = getView().getExpressNo();
        // Empty input, or input of six characters or fewer, gets a prompt and no query.
        if ("".equals(phone) || phone.length() <= 6) {
            getView().showMessage(0, context.getString(R.string.please_enter_order_phone));
        } else {
            if (packages.size() > 0) {
                packages.clear();
            }

            // Queries by the logged-in account and the typed number; the clear above stops old
            // results from mixing with new ones.
            packages.addAll(getModel().queryOrdersByRange(BaseApplication.getInstance().getAccount(), phone));
            if (packages.size() <= 0) {
                getView().showMessage(0, "未找到包裹记录");
                // With no results every field is blanked and the counter shows "0/0".
                getView().showDetail("", "", "", "", "", "", "", "0/0", "");
            } else {
                showPackage(0);
            }
        }
    }

    @Override
    public void onCancel() {
        if (packages.size() > 0) {
            showPackage(packages.size() - 1);
        }
    }

    @Override
    public void onSave() {
        if (packages.size() > 0) {
            showPackage(0);
        }
    }

    public String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A time of zero or less gives an empty string, so missing times show blank.
        if (time <= 0) return "";

        return format.format(time);
    }

    public void showPackage(int index) {
        currentIndex = index;

        Order order = packages.get(index);
        int state = order.getPickup();
        // Stored times are in seconds; they are multiplied by 1000 below because SimpleDateFormat
        // takes milliseconds.
        long outTime = order.getEndTime();

        String deviceStatus = "";
        // An order in state 0 shows its update time in place of an end time; any state not listed
        // here leaves the status text empty.
        if (state == 0) {
            outTime = order.getUpdateTime();
            deviceStatus = "在箱";
        } else if (state == 301) {
            deviceStatus = "已签收";
        } else if (state == 313) {
            deviceStatus = "快递员回收";
        } else if (state == 312) {
            deviceStatus = "快递员退件";
        } else if (state == 311) {
            deviceStatus = "管理员退件";
        } else if (state == 309) {
            deviceStatus = "站点回收";
        } else if (state == 310) {
            deviceStatus = "站点退件";
        }

        // The counter is 1-based, so index 0 of 3 orders shows "1/3".
        String boxInfo = (index + 1) + "/" + packages.size();
        String outTimeInfo = "";
        if (outTime != 0) {
            outTimeInfo = formatTime(outTime * 1000);
        }
        // currentIndex is already set here, so navigation stays in step even when no view is
        // attached.
        if (!isViewAttached()) return;

        getView().showDetail(order.getPackageID(), order.getRcvNumber(), formatTime(order.getStartTime() * 1000),
                order.getOperateUser(), outTimeInfo, deviceStatus, order.getPicPath(), boxInfo, order.getRemark());
    }

    @Override
    public OrderQueryModel createModel() {
        return new com.example.diyi.api.pickup.OrderQueryModel(context);
    }
}
