/*
 * Lists every controllable outlet of a device group as a checkable row and sends an on or off
 * command for the checked outlets. Setup is deferred by a short timer, after which the views are
 * found, the buttons wired and the outlet rows rebuilt into the group's shared list. Each row's
 * selection callback shows or hides the switch panel depending on whether any row is checked.
 * Switching builds a POST from the checked rows and shows the server's answer as a notice.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

class D_GroupOutlet_List extends Dialog {
    Context CT;                             //上下文
    /**
     * Supplies the group id for the command and the model's outlet count; its outlet list is
     * cleared and refilled by ReLoad.
     */
    Group group;                          //群組
    LSN lsn;                              //點選事件

    Button Btn_Back;                    //回上頁
    LinearLayout LL_GroupOutlet;        //群組插座容器
    ProgressBar PGB;                    //讀取進度條
    Button Btn_Off;                     //關閉
    Button Btn_On;                      //開啟
    RelativeLayout RL_Switch;           //開關視窗

    /**
     * Shared log tag used when the command response is logged.
     */
    String tag = PDU.tag;
    public D_GroupOutlet_List(Context context, Group group) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_groupoutlet_list);
        CT = context;
        this.group = group;
        // Views and listeners are set up 300 ms after construction, so every view field stays null
        // until onFinish runs; anything touching them before then would fail.
        new CountDownTimer(300, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // SetUI must run first because SetActions and the reload both use the views it
                // looks up.
                SetUI();
                SetActions();
                ReLoad();
            }
        }.start();
    }

    void SetUI(){
        Btn_Back = findViewById(R.id.Btn_Back);
        LL_GroupOutlet = findViewById(R.id.LL_GroupOutlet);
        PGB = findViewById(R.id.PGB);
        Btn_Off = findViewById(R.id.Btn_Off);
        Btn_On = findViewById(R.id.Btn_On);
        RL_Switch = findViewById(R.id.RL_Switch);
        TextView TV_Title = findViewById(R.id.TV_Title);
        TV_Title.setText(Lan.S("L42_GroupControl"));
    }

    void SetActions(){
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                D_GroupOutlet_List.this.dismiss();
            }
        });
        Btn_On.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Switch("On");
            }
        });
        Btn_Off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Switch("Off");
            }
        });
    }

    void ReLoad(){
        // Clearing first keeps repeated loads from stacking duplicate rows in the shared list.
        group.AR_GroupOutlet.clear();
        // Outlet numbers run from 1 to the model's Control count; a count of 0 or less builds no
        // rows and leaves an empty list.
        for(int i=1; i<=group.model.Control; i++){
            GroupOutlet groupOutlet = new GroupOutlet(CT);
            groupOutlet.NO = i;
            groupOutlet.SetUI();
            // Every checkbox change re-evaluates whether the on/off panel should be shown.
            groupOutlet.lsn = new Outlet.LSN() {
                @Override
                public void Run_Select() {
                    RL_Switch_Show();
                }
            };
            group.AR_GroupOutlet.add(groupOutlet);
        }
        UpdateUI();
    }

    void UpdateUI(){
        LL_GroupOutlet.removeAllViews();
        int t = -1;
        for(GroupOutlet groupOutlet : group.AR_GroupOutlet){
            // t flips between 1 and -1, so the first row keeps its own background and every second
            // row is white; with four rows, rows 2 and 4 are white.
            t = t*-1;
            if(t==-1){
                groupOutlet.v.setBackgroundResource(R.color.White);
            }
            LL_GroupOutlet.addView(groupOutlet.v);
        }
        // The progress bar is hidden only after all rows are in place.
        PGB.setVisibility(View.GONE);
    }

    void RL_Switch_Show(){
        boolean s=false;
        for(GroupOutlet groupOutlet : group.AR_GroupOutlet) {
            if(((CheckBox)groupOutlet.v.findViewById(R.id.CB_Outlet)).isChecked()) s=true;
        }
        // INVISIBLE keeps the panel's layout space, so hiding it does not shift the list.
        RL_Switch.setVisibility((s)? View.VISIBLE: View.INVISIBLE);
    }

    void Switch(String Mode){
        Post post = new Post(CT, PDU.AppRoot + "/?a=Admin/DeviceGroup&b=PowerControl");
        post.AddField("id", group.id);
        post.AddField("Mode", Mode);
        for(GroupOutlet groupOutlet : group.AR_GroupOutlet){
            if(((CheckBox)groupOutlet.v.findViewById(R.id.CB_Outlet)).isChecked()){
                // One repeated "Select[]" field is added per checked outlet; with outlets 2 and 5
                // checked, the request carries Select[]=2 and Select[]=5.
                post.AddField("Select[]", groupOutlet.NO+"");
            }
        }
        post.postListener = new Post.PostListener() {
            @Override
            public void OnFinish(String r) {
                Log.d(tag, "0953" +r);
                // The notice appears only when the server took the command.
                try {
                    // A reply whose Result is true shows the localized submitted notice; otherwise
                    // the server's Msg text is shown. Unparsable JSON or a missing key falls to
                    // the catch and shows a fixed code.
                    JSONObject jo = new JSONObject(r);
                    All.Show(jo.getBoolean("Result") ? Lan.S("L43_SubmitCMD") : jo.getString("Msg"), CT);
                } catch (Exception e) {
                    All.Show("1314", CT);
                }
            }
        };
        // The request is sent only after the listener is attached, so the response cannot arrive
        // unhandled.
        post.GO();
    }

    interface LSN{
        void Run_Selected(GroupOutlet groupOutlet);
    }
}
