/*
 * Debug screen for one board address picked from a spinner (1 to 20). The review button posts type
 * 4, whose reply triggers a type 14 request; each '0' in the 14 reply's first 32 characters
 * becomes a CompileBoxVO in the grid. Once the grid has boxes, the check-status button toggles
 * stopped, and pollThread then posts a type 2 status request every 500 ms whose replies set each
 * box's open status. Clicking a box posts a type 0 open request, and all traffic goes over
 * EventBus tagged compile_debug.
 */
package com.example.diyi.activity.compile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import lib.common.ui.recycler.decoration.GridSpacingDecoration;

import com.brirafen.jd.R;
import com.example.diyi.adapter.CompileBoxAdapter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.vo.CompileBoxVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackEnd_CompileDebugActivity extends BaseAdminActivity {
    private RecyclerView recyclerView;
    private List<CompileBoxVO>boxList=new ArrayList<>();
    private CompileBoxAdapter boxAdapter;
    /**
     * Board address every request targets; changing it in the spinner clears the grid, so it does
     * not keep boxes read from the previous address.
     */
    private int selectedDeskNo=1;
    /**
     * While true, pollThread only waits; it starts true, so no polling happens until the
     * check-status button turns it off.
     */
    private boolean stopped=true;
    /**
     * Loop condition of pollThread; it is cleared in onDestroy or when the thread is interrupted
     * during a wait.
     */
    private boolean running=false;
    /**
     * Set while a review (type 4 then type 14) is outstanding; replies of those types are ignored
     * while it is false, and a second review click is ignored while it is true.
     */
    private boolean reviewing=false;
    private Button reviewButton;
    private Integer[] deskNoOptions;
    /**
     * Also used by the pause button: clearing reviewing abandons a review, because later 4 and 14
     * replies are then ignored.
     */
    private void resetReviewButton(){
        reviewing = false;//不在检修状态
        reviewButton.setText(getString(R.string.sub_cab_repair));//初始化文字
    }
    private Button checkStatusButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_end__compile_debug);
        initRecyclerView();
        Spinner spinner=(Spinner)findViewById(R.id.spinner_desk_no);
        deskNoOptions = new Integer[]{1, 2, 3, 4, 5, 6, 7,
                8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        ArrayAdapter<Integer>adapter=new ArrayAdapter<Integer>(
                context,  android.R.layout.simple_spinner_item, deskNoOptions);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Type 2 replies then update nothing until a new review refills the grid for the
                // new address.
                boxList.clear();
                boxAdapter.notifyDataSetChanged();
                selectedDeskNo=deskNoOptions[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setAdapter(adapter);

        reviewButton=(Button)findViewById(R.id.review_desk);
        reviewButton.setOnClickListener(view->{
            if(reviewing){
                return;
            }
            LogFacade.updateLog(context,"后台日志","编码维修","管理员进行了设备编码调试");
            // Polling is halted while the grid is rebuilt; the user restarts it with the
            // check-status button.
            stopped=true;
            checkStatusButton.setText(getString(R.string.state_checking));
            reviewing=true;
            boxList.clear();
            boxAdapter.notifyDataSetChanged();
            reviewButton.setText(getString(R.string.sub_cab_repairing));
            EventBus.getDefault().post(new BoxCommandEvent(1000,"compile_debug",4,0,0));
        });
        findViewById(R.id.btn_pause).setOnClickListener(view->{
            resetReviewButton();
        });
        checkStatusButton=(Button)findViewById(R.id.btn_check_status);
        checkStatusButton.setOnClickListener(view->{
            // Polling needs boxes to update, so the toggle is refused until a review has filled
            // the grid.
            if(boxList.size()<=0){
                showMessage(0,getString(R.string.sub_please_finish_cab_debug));
                return;
            }
            stopped=!stopped;
            if(stopped){
                checkStatusButton.setText(getString(R.string.bs_stop_check));
            }else{
                checkStatusButton.setText(getString(R.string.bs_checking));
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(view->finish());
        //注册EventBus
        EventBus.getDefault().register(this);
        running=true;
        pollThread.start();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    private void initRecyclerView(){
        recyclerView= (RecyclerView) findViewById(R.id.rv_content);
        boxAdapter=new CompileBoxAdapter(this,boxList,R.layout.adapter_compile_box_item);
        boxAdapter.setOnItemClickListener(new CompileBoxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 开门按钮
                if(position<0||position>boxList.size()) return;
                // Sends type 0 with the board address and the box's 1-based position; a "0" reply
                // for the selected board marks that box open.
                int boardAddress= boxList.get(position).getDeskNo();
                int grid= boxList.get(position).getDeskBoxAddressNo();
                EventBus.getDefault().post(new BoxCommandEvent(1000,"compile_debug",0,boardAddress,grid));
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this,6,GridLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(boxAdapter);
        //设置Item之间间隔样式
        recyclerView.addItemDecoration(new GridSpacingDecoration(this,0));
        //设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解注册EventBus
        EventBus.getDefault().unregister(this);
        running=false;
        // The interrupt wakes the thread from wait, and its catch clears running, so the loop
        // exits even mid-wait.
        pollThread.interrupt();
        pollThread=null;
    }
    /**
     * Waits on the thread object itself, so only the interrupt from onDestroy cuts a wait short: 1
     * s per pass while stopped, and 500 ms between type 2 requests otherwise.
     */
    private Thread pollThread=new Thread() {
        @Override
        public void run() {
            while (running){
                if(stopped){
                    try {
                        synchronized(this) {
                            wait(1000);
                        }
                    } catch (InterruptedException e) {
                        running=false;
                    }
                    continue;
                }
                EventBus.getDefault().post(new BoxCommandEvent(1000,"compile_debug", 2, selectedDeskNo,0));
                try {
                    synchronized(this) {
                        wait(500);
                    }
                } catch (InterruptedException e) {
                    running=false;
                }
            }
        }
    };
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null) return;
        if(!"compile_debug".equals(event.getTag())) return;

        String Data=event.getResult();
        int cmdOrder= event.getType();
        int deskAddress=event.getDeskNo();
        int boxAddress=event.getBoxNo();
        if(cmdOrder==0){
            // Only a "0" reply for the currently selected board marks the box open; any other
            // value leaves the grid unchanged.
            if(Data.equals("0")){
                if(deskAddress==selectedDeskNo){
                    for (int i = 0; i < boxList.size(); i++) {
                        if(boxList.get(i).getDeskBoxAddressNo()==boxAddress){
                            boxList.get(i).setBoxOpenStatus(1);
                        }
                    }
                    boxAdapter.notifyDataSetChanged();
                }
            }
        }else if(cmdOrder==2){
            // Error codes from a status poll are dropped; the next poll, 500 ms later, tries
            // again.
            if("-3".equals(Data)||"-2".equals(Data)){
                return;
            }
            // Entry boxNum - 1 of the split reply is read for each box: '0' gives open status 1,
            // anything else 0. Replies with fewer than 32 parts are dropped.
            String[]boxStatus=Data.trim().split("");
            if(boxStatus.length<32) return;
            for (int i = 0; i < boxList.size(); i++) {
                int boxNum=boxList.get(i).getDeskBoxAddressNo();
                // Boxes whose position is beyond the reply length keep their previous status.
                if(boxNum<=boxStatus.length){
                    if(boxStatus[boxNum-1].equals("0")){
                        boxList.get(i).setBoxOpenStatus(1);
                    }else{
                        boxList.get(i).setBoxOpenStatus(0);
                    }
                }
            }
            boxAdapter.notifyDataSetChanged();
        }else if(cmdOrder==4&&reviewing){
            // Reply to the review's type 4 request: ask the selected board which positions it
            // reports.
            EventBus.getDefault().post(new BoxCommandEvent(1000,"compile_debug",14,selectedDeskNo,0));
        }else if(cmdOrder==14&&reviewing){
            if(event.getDeskNo()==selectedDeskNo){
                // A "-3" reply or a malformed one is retried by resending type 14, and reviewing
                // stays set until a good reply arrives.
                if("-3".equals(Data)){
                    Toast.makeText(this,"编码无响应",Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new BoxCommandEvent(1000,"compile_debug",14,selectedDeskNo,0));
                    return;
                }else if("-2".equals(Data)||"".equals(Data)||Data.length()<32){
                    Toast.makeText(this,"编码异常",Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new BoxCommandEvent(1000,"compile_debug",14,selectedDeskNo,0));
                    return;
                }
                // A good reply replaces the grid: each '0' among the first 32 characters becomes a
                // box at position i+1 with open status 0, so "0011" followed by ones gives boxes 1
                // and 2.
                boxList.clear();
                CompileBoxVO boxVO;
                for (int i = 0; i < 32; i++) {
                    int str = Integer.parseInt((String.valueOf(Data.charAt(i)).toCharArray())[0]+"");
                    if (str == 0) {
                        boxVO=new CompileBoxVO(selectedDeskNo,i+1,0);
                        boxList.add(boxVO);
                    }
                }
                boxAdapter.notifyDataSetChanged();
            }
            //重置检修按钮
            resetReviewButton();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        stopped=true;//页面失去焦点，使柜锁状态停止轮询
        // Resets the label to the stopped text so it matches the halted polling when the screen
        // returns.
        if(running){
            checkStatusButton.setText(getString(R.string.bs_stop_check));
        }
    }
}
