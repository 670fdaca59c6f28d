/*
 * Lists boxes so the user can pick one for attribute editing. onStart reads the boxes from
 * BoxFacade on an RxJava io thread and delivers them on the main thread. onStop cancels that
 * pending callback, so the list reloads each time the screen returns, for example after the modify
 * screen closes. A tapped row is stored in selectedIndex and marked in the adapter. The modify
 * button passes the adapter's selected Box to BackEnd_BoxAtrributeModifyActivity under the "Box"
 * extra.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.adapter.BoxAttributeAdapter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class BackEnd_BoxAtrributeActivity extends BaseAdminActivity {
    private Context context;
    /**
     * After the first load this is the same list object the adapter was built with, and later
     * reloads refill it in place.
     */
    private ArrayList<Box> boxList;
    private Button cancelBtn, modifyBtn;
    private ListView listView;

    private BoxAttributeAdapter adapter;
    /**
     * Holds the subscriber of the running load so onStop can cancel it; it is null when no load is
     * pending.
     */
    private ApiCallback httpCallback;
    /**
     * Row to restore after each reload; it starts at 0, so the first row is selected after the
     * first load.
     */
    private int selectedIndex = 0;

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView1);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        modifyBtn = (Button) findViewById(R.id.modifyBtn);
    }

    private void loadBoxes() {
        Observable.create(new ObservableOnSubscribe<ArrayList<Box>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Box>> e) throws Exception {
                // The emitter only calls onNext. An exception thrown by getBoxes goes down the
                // Observable's error path instead.
                e.onNext(BoxFacade.getBoxes(getApplicationContext()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(httpCallback = new ApiCallback<ArrayList<Box>>() {
            @Override
            public void onSuccess(ArrayList<Box> boxs) {
                // A null or empty result leaves the current list and adapter untouched.
                if ((boxs != null) && (boxs.size() > 0)) {
                    if (boxList == null) {
                        // On the first load, boxList and the new adapter share the emitted list.
                        // Later loads clear and refill that same object, so notifyDataSetChanged
                        // alone shows the new rows without building a new adapter.
                        boxList = boxs;
                    } else {
                        boxList.clear();
                        boxList.addAll(boxs);
                    }
                    if (adapter == null) {
                        adapter = new BoxAttributeAdapter(context, boxs);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // The selection is restored only when it is still in range. For example,
                    // selectedIndex 5 with 3 boxes skips the restore.
                    if (selectedIndex >= 0 && selectedIndex < boxList.size()) {
                        listView.setSelection(selectedIndex);
                        adapter.setSelectedPosition(selectedIndex);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so the selection survives the reload that follows a return from the modify
                // screen.
                selectedIndex = position;
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BackEnd_BoxAtrributeActivity.this.finish();
            }
        });
        modifyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the adapter only exists once boxes have been loaded
                if (adapter != null && adapter.getSelectedPosition() != -1) {
                    // A selected position of -1 means no row is chosen. The chosen Box is sent as
                    // an extra, which the modify screen reads back with getParcelableExtra.
                    Intent intent = new Intent(context, BackEnd_BoxAtrributeModifyActivity.class);
                    intent.putExtra("Box", (Box) adapter.getItem(adapter.getSelectedPosition()));
                    startActivity(intent);
                } else {
                    // Reached when nothing is selected, or before the first load has created the
                    // adapter.
                    NetworkUtil.showDialog(context, getString(R.string.tip), getString(R.string.please_check_one_order), getString(R.string.confirm));
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_box_attribute);
        // context is set before initListeners and before onStart's load, because both use it for
        // the adapter, the intents and the dialog.
        context = this;
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadBoxes();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the field after cancelling leaves it empty until the next onStart assigns a new
        // callback.
        if (httpCallback != null) {
            httpCallback.cancel();
            httpCallback = null;
        }
    }
}
