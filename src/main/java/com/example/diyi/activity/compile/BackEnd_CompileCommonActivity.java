/*
 * Runs a batch compile pass over every configured desk and a single-desk match pass, talking to
 * the hardware only through EventBus. It posts BoxCommandEvent requests tagged compile_common and
 * handles DeviceEvent replies that carry the same tag. compileList is the shared state: it is
 * built once from DeskConfigFacade, with one CompileVO per desk and one CompileResult per board,
 * and the reply handler fills it in. A compile run goes start button (type 4), reply 4,
 * startNextBox, a type 14 request per board, then findNextDesk, until it returns 0 and stopCompile
 * resets the flags.
 */
package com.example.diyi.activity.compile;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import lib.common.ui.recycler.decoration.GridSpacingDecoration;

import com.brirafen.jd.R;
import com.example.diyi.adapter.CompileResultAdapter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.vo.CompileResult;
import com.example.diyi.vo.CompileVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackEnd_CompileCommonActivity extends BaseAdminActivity {
    /**
     * Tag put on every outgoing command; onEvent drops any reply whose tag differs, so device
     * replies meant for other screens are not handled here.
     */
    private String busTag = "compile_common";
    private RecyclerView recyclerView;
    private CompileResultAdapter compileAdapter;
    private List<CompileVO>compileList=new ArrayList<>();
    /**
     * Index into compileList of the desk being compiled; the start button sets it from the
     * adapter's selection, so a run begins at the selected desk rather than at the first one.
     */
    private int currentIndex=0;
    /**
     * Board address the last type 14 request went to; a type 14 reply is handled only when its
     * deskNo equals this value.
     */
    private int currentDeskAddress=0;
    private boolean compiling=false;
    private boolean matching=false;
    /**
     * Index of the desk whose match (type 10) request is outstanding, set by a long click.
     */
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        // The layout is set with setContentView in onCreate instead.
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    /**
     * Builds compileList and, only if there is at least one desk, the 5-column grid; with no desks
     * compileAdapter stays null, which the start and stop buttons check for.
     */
    private void initCompileList(){
        // Board addresses run 1, 2, 3 and so on across all desks in config order, so two desks
        // with boardNum 2 and 1 get addresses 1, 2 and 3.
        int compileAddress=0;
        List<DeskConfig> cablibers= DeskConfigFacade.getDeskConfigs(this);
        for(DeskConfig cabliber:cablibers){
            List<CompileResult>list=new ArrayList<>();
            for(int i=0;i<cabliber.getBoardNum();i++){
                compileAddress++;
                list.add(new CompileResult(compileAddress));
            }
            compileList.add(new CompileVO(cabliber.getBoxNum(),cabliber.getDeskNo(),cabliber.getBoardNum(),list));
        }
        if(compileList.size()>0){
            recyclerView= (RecyclerView) findViewById(R.id.rv_content);
            compileAdapter=new CompileResultAdapter(this,compileList,R.layout.adapter_compile_item);
            compileAdapter.setLongClickListener(new CompileResultAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int position) {
                    // A long click is ignored while either pass is running, since both passes
                    // share the reply handler.
                    if(compiling){
                        Toast.makeText(context,"正在通用编码",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(matching){
                        Toast.makeText(context,"正在通用匹配",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CompileVO vo = compileList.get(position);
                    // Matching is allowed only for a single-board desk whose status is 1, 3 or 4;
                    // status 2 (being compiled) and status 5 (skipped) are excluded.
                    if ((vo.compileStatus >= 3 || vo.compileStatus==1) && vo.compileStatus <= 4 && vo.list.size() == 1) {
                        Toast.makeText(context, "开始匹配"+(position+1)+"号副柜", Toast.LENGTH_SHORT).show();
                        selectedIndex = position;
                        // Type 10 request to the desk's only board; the reply is handled by the
                        // cmd_order==10 branch of onEvent, which also clears matching.
                        EventBus.getDefault().post(new BoxCommandEvent(1000, busTag, 10, vo.list.get(0).getDeskAddressNo(), 0));
                        matching=true;
                    }
                }
            });
            recyclerView.setLayoutManager(new GridLayoutManager(this,5,GridLayoutManager.VERTICAL,false));
            recyclerView.setAdapter(compileAdapter);
            //设置Item之间间隔样式
            recyclerView.addItemDecoration(new GridSpacingDecoration(this,0));
            //设置增加或删除条目的动画
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }
    /**
     * Called when a run ends or stop is pressed: any desk still at status 2 drops to 3 and its
     * boards' results are wiped, while desks at 1, 4 or 5 keep theirs.
     */
    private void stopCompile(){
        matching=false;
        compiling=false;
        compileAdapter.setLocked(false);
        for(int i = 0; i< compileList.size(); i++){
            if(compileList.get(i).compileStatus==2){
                compileList.get(i).compileStatus=3;
                for(int j = 0; j< compileList.get(i).list.size(); j++){
                    compileList.get(i).list.get(j).isCompiled=false;
                    compileList.get(i).list.get(j).compileNum=0;
                    compileList.get(i).list.get(j).compileConfig="";
                }
            }
        }
        // Selection moves to currentIndex; the end-of-run callers in onEvent reset it to 0 first,
        // but the stop button does not.
        compileAdapter.setSelectedPosition(currentIndex);
        compileAdapter.notifyDataSetChanged();
    }
    /**
     * 查找下一个
     */
    private int findNextDesk() {
        // Only the desk at currentIndex is scanned: its first board not marked isCompiled becomes
        // the next target and the desk goes to status 2; isCompiled stays false until that board's
        // reply arrives.
        for (int i = 0; i < compileList.size(); i++) {
            if (currentIndex == i) {
                for (int j = 0; j < compileList.get(i).list.size(); j++) {
                    if (!compileList.get(i).list.get(j).isCompiled) {
                        compileList.get(i).compileStatus=2;
                        compileList.get(i).list.get(j).compileNum=0;
                        compileList.get(i).list.get(j).compileConfig="";
                        return compileList.get(i).list.get(j).getDeskAddressNo();
                    }
                }
            }
        }

        // All boards of the current desk are done, so advance one desk and let startNextBox skip
        // desks with no boxes; on the last desk this returns 0, which ends the run.
        if (currentIndex < compileList.size()-1) {
            currentIndex++;
            return startNextBox();
        }
        return 0;
    }

    /**
     * 开始下一个
     */
    private int startNextBox() {
        // Demotes any desk still at status 2 to 3, then skips (status 5) the current desk and each
        // one after it while their boxNum is 0. Returns 0 once past the end.
        for (int i = 0; i < compileList.size(); i++) {
            if(compileList.get(i).compileStatus==2){
                compileList.get(i).compileStatus=3;
            }
        }
        while (currentIndex < compileList.size() && compileList.get(currentIndex).boxNum==0) {
            compileList.get(currentIndex).compileStatus=5;
            currentIndex++;
        }
        // Every remaining desk had boxNum 0, so report 0 and the caller stops the run.
        if(currentIndex > compileList.size()-1) return 0;
        compileList.get(currentIndex).compileStatus=2;
        for (int i = 0; i < compileList.get(currentIndex).list.size(); i++) {
            compileList.get(currentIndex).list.get(i).isCompiled=false;
            compileList.get(currentIndex).list.get(i).compileNum=0;
            compileList.get(currentIndex).list.get(i).compileConfig="";
        }
        // Board 0 is marked compiled before its reply arrives, so findNextDesk moves on to board 1
        // on multi-board desks; the reply then sets the flag again.
        compileList.get(currentIndex).list.get(0).isCompiled=true;
        return compileList.get(currentIndex).list.get(0).getDeskAddressNo();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_end__compile_common);
        // Must run after setContentView because it looks up rv_content.
        initCompileList();
        findViewById(R.id.btn_start).setOnClickListener(view->{
            if(compiling){
                Toast.makeText(context,"正在通用编码",Toast.LENGTH_SHORT).show();
                return;
            }
            if(matching){
                Toast.makeText(context,"正在通用匹配",Toast.LENGTH_SHORT).show();
                return;
            }
            if(compileAdapter==null) return;
            LogFacade.updateLog(context,"后台日志","编码维修","管理员进行了通用编码匹配");
            compiling=true;
            compileAdapter.setLocked(true);
            currentIndex=compileAdapter.getSelectedPosition();
            // Type 4 with address 0 is sent first; the per-board requests begin only when its
            // reply reaches onEvent.
            EventBus.getDefault().post(new BoxCommandEvent(1000,busTag,4,0,0));
        });
        findViewById(R.id.btn_stop).setOnClickListener(view->{
            // stopCompile uses the adapter, which is null when there are no desks.
            if(compileAdapter!=null) stopCompile();
        });
        findViewById(R.id.btn_back).setOnClickListener(view->finish());
        //注册EventBus
        EventBus.getDefault().register(this);
        countdownEnabled=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch compileList and the adapter directly; branches
     * handle replies of type 4, 14 and 10, and any other tagged reply only refreshes the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null) return;
        if(!busTag.equals(event.getTag())) return;
        String Data=event.getResult();
        int cmd_order=event.getType();
        if(cmd_order==4&&compiling){
            // Reply to the start request: pick the first desk with boxes from currentIndex onward
            // and request its first board.
            currentDeskAddress=startNextBox();
            if(currentDeskAddress<=0){
                currentDeskAddress=0;
                currentIndex=0;
                stopCompile();
            }else {
                EventBus.getDefault().post(new BoxCommandEvent(1000, busTag, 14, currentDeskAddress, 0));
            }
        }else if(cmd_order==14&&compiling&&event.getDeskNo()==currentDeskAddress){
            // A "-3" reply, "-2", an empty reply or one shorter than 32 characters only shows a
            // toast and resends the same request, so a silent board is retried until stop clears
            // compiling.
            if("-3".equals(Data)){
                Toast.makeText(this,"编码无响应",Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new BoxCommandEvent(1000, busTag, 14, currentDeskAddress, 0));
                return;
            }else if("-2".equals(Data)||"".equals(Data)||Data.length()<32){
                Toast.makeText(this,"编码异常",Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new BoxCommandEvent(1000, busTag, 14, currentDeskAddress, 0));
                return;
            }
            // Each of the first 32 characters is read as one digit, and a 0 at index i appends
            // i+1; for example "0101" followed by ones gives "1,3," and num 2. A non-digit
            // character makes Integer.parseInt throw NumberFormatException.
            int num=0;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                int str = Integer.parseInt((String.valueOf(Data.charAt(i)).toCharArray())[0]+"");
                if (str == 0) {
                    stringBuilder.append((i+1)).append(",");
                    num++;
                }
            }
            // Single-board desk: if the count differs from boxNum and the reply has a ';', a
            // 32-character block after the first ';' is parsed the same way and replaces the first
            // result.
            if (compileList.get(currentIndex).boardNum == 1) {
                if(compileList.get(currentIndex).boxNum!=num){
                    if(Data.contains(";")){
                        String data = Data.substring(Data.indexOf(";")+1);
                        if (data.length() == 32) {
                            stringBuilder = new StringBuilder();
                            num=0;
                            for (int i = 0; i < 32; i++) {
                                int str = Integer.parseInt((String.valueOf(data.charAt(i)).toCharArray())[0]+"");
                                if (str == 0) {
                                    stringBuilder.append((i+1)).append(",");
                                    num++;
                                }
                            }
                        }
                    }
                }

                compileList.get(currentIndex).list.get(0).compileNum=num;
                compileList.get(currentIndex).list.get(0).isCompiled=true;
                compileList.get(currentIndex).list.get(0).compileConfig=stringBuilder.toString();
                // Box positions are written only when the count equals boxNum (status 1);
                // otherwise the desk gets status 4 and nothing is saved.
                if(compileList.get(currentIndex).boxNum==num){
                    compileList.get(currentIndex).compileStatus=1;
                    CompileVO vo = compileList.get(currentIndex);
                    CompileResult data=vo.list.get(0);
                    String modle = data.compileConfig;
                    int compilecodeid = data.getDeskAddressNo();
                    // "1,3," splits to [1, 3] because the trailing empty part is dropped, so box 1
                    // maps to position 1 and box 2 to position 3.
                    String[] split = modle.split(",");
                    for(int j = 0; j<split.length;j++){
                        int nums =j + 1;
                        BoxFacade.updateBox(vo.deskNo, nums, compilecodeid, Integer.parseInt(split[j]));
                    }
                }else{
                    compileList.get(currentIndex).compileStatus=4;
                }
            } else {
                // Multi-board desk: the reply is stored on the board with the matching address,
                // and n sums compileNum over all boards, counting 0 for boards not yet answered.
                int n=0;
                int currentIdx=0;
                for (int j = 0; j < compileList.get(currentIndex).list.size(); j++) {
                    if (compileList.get(currentIndex).list.get(j).getDeskAddressNo() == currentDeskAddress) {
                        compileList.get(currentIndex).list.get(j).compileNum=num;
                        compileList.get(currentIndex).list.get(j).isCompiled=true;
                        compileList.get(currentIndex).list.get(j).compileConfig=stringBuilder.toString();
                        currentIdx=j;
                    }
                    n+=compileList.get(currentIndex).list.get(j).compileNum;
                }
                // The desk is judged only after its last board replies; boards are requested in
                // list order, so by then every board holds a count.
                if(currentIdx==compileList.get(currentIndex).list.size()-1){
                    if(n==compileList.get(currentIndex).boxNum) {
                        compileList.get(currentIndex).compileStatus=1;
                        CompileVO vo = compileList.get(currentIndex);
                        int board = 0;
                        for (CompileResult data:vo.list) {
                            String modle = data.compileConfig;
                            int compilecodeid = data.getDeskAddressNo();
                            String[] split = modle.split(",");
                            for(int j = 0; j<split.length;j++){
                                // Box numbers continue across boards through board, the running
                                // count of earlier boards. Board A "1,2," and board B "5," give
                                // boxes 1 and 2 at A positions 1 and 2, and box 3 at B position 5.
                                BoxFacade.updateBox(vo.deskNo, j+board + 1, compilecodeid, Integer.parseInt(split[j]));
                            }
                            board += data.compileNum;
                        }
                    }else{
                        compileList.get(currentIndex).compileStatus=4;
                    }
                }
            }
            // Moves to the next board, or to the next desk once this one is finished; 0 means
            // nothing is left and the run stops.
            currentDeskAddress=findNextDesk();
            if (currentDeskAddress <= 0) {
                currentDeskAddress=0;
                currentIndex=0;
                stopCompile();
            }else {
                EventBus.getDefault().post(new BoxCommandEvent(1000, busTag, 14, currentDeskAddress, 0));
            }
        }else if( cmd_order==10&&!compiling &&event.getDeskNo() == compileList.get(selectedIndex).list.get(0).getDeskAddressNo()) {
            // A failed match reply marks the desk 4 and ends matching at once, with no resend,
            // unlike the compile branch.
            if ("-3".equals(Data)||"-2".equals(Data)||"".equals(Data)||Data.length()<32) {
                compileList.get(selectedIndex).compileStatus=4;
                compileAdapter.notifyDataSetChanged();
                matching=false;
                return;
            }
            int num=0;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                int str = Integer.parseInt((String.valueOf(Data.charAt(i)).toCharArray())[0]+"");
                if (str == 0) {
                    stringBuilder.append((i+1)).append(",");
                    num++;
                }
            }
            if (compileList.get(selectedIndex).boardNum == 1) {
                if(compileList.get(selectedIndex).boxNum!=num){
                    if(Data.contains(";")){
                        String data = Data.substring(Data.indexOf(";")+1);
                        if (data.length() == 32) {
                            stringBuilder = new StringBuilder();
                            num=0;
                            for (int i = 0; i < 32; i++) {
                                int str = Integer.parseInt((String.valueOf(data.charAt(i)).toCharArray())[0]+"");
                                if (str == 0) {
                                    stringBuilder.append((i+1)).append(",");
                                    num++;
                                }
                            }
                        }
                    }
                }

                compileList.get(selectedIndex).list.get(0).compileNum=num;
                compileList.get(selectedIndex).list.get(0).isCompiled=true;
                compileList.get(selectedIndex).list.get(0).compileConfig=stringBuilder.toString();
                if(compileList.get(selectedIndex).boxNum==num){
                    compileList.get(selectedIndex).compileStatus=1;
                    CompileVO vo = compileList.get(selectedIndex);
                    CompileResult data=vo.list.get(0);
                    String modle = data.compileConfig;
                    int compilecodeid = data.getDeskAddressNo();
                    String[] split = modle.split(",");
                    for(int j = 0; j<split.length;j++){
                        int nums =j + 1;
                        BoxFacade.updateBox(vo.deskNo, nums, compilecodeid, Integer.parseInt(split[j]));
                    }
                }else{
                    compileList.get(selectedIndex).compileStatus=4;
                }
            }
            // matching is cleared on both outcomes, so long clicks and the start button are
            // accepted again.
            compileAdapter.notifyDataSetChanged();
            matching=false;
            return;
        }
        // Re-highlights the desk being compiled after each compile reply that did not return
        // early.
        compileAdapter.setSelectedPosition(currentIndex);
        compileAdapter.notifyDataSetChanged();
    }
}
