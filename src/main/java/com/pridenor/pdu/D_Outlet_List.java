/*
 * Shows the outlets of one device in a dialog and polls their power state every three seconds
 * while the dialog is visible. The constructor sets the layout and then waits 300 ms before
 * binding views, wiring Back, starting the poll loop and building the rows. Each poll posts the
 * device id and app user to the PowerInfo endpoint. It reads the Data array by outlet position,
 * where a value of 1 switches an outlet's mode on. The rows are the outlets' own views, taken from
 * device.AR_Outlet.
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

import org.json.JSONArray;
import org.json.JSONObject;

class D_Outlet_List extends Dialog {


    LinearLayout LL_Outlet;
    Button Btn_Back;
    ProgressBar PGB;


    /**
     * AR_Outlet supplies both the rows and the order that the server's Data array must follow, one
     * entry per outlet.
     */
    Device device;

    LSN lsn;
    String tag = PDU.tag;
    Context CT;
    public D_Outlet_List(Context context, Device device) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_outlet_list);
        this.CT = context;
        this.device = device;
        // onTick never fires before the single 300 ms finish because the interval equals the
        // total. The loop starts only if the dialog is already showing when this timer ends.
        new CountDownTimer(300, 300) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                SetUI();
                SetActions();
                Switch_RefreshLoop();
                UpdateUI();
            }
        }.start();
    }

    void SetUI() {
        LL_Outlet = findViewById(R.id.LL_Outlet);
        PGB = findViewById(R.id.PGB);
        Btn_Back = findViewById(R.id.Btn_Back);
    }

    void SetActions() {
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void Switch_RefreshLoop(){
        // A one-shot 3 s timer whose finish starts the next round, so the loop runs as a chain of
        // rounds.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                Switch_RefreshLoop();
            }
        };
        // Each round fires a request at once and schedules the next. After dismiss, the next round
        // fails this check and the chain ends.
        if (isShowing()){
            Switch_Refresh();
            countDownTimer.start();
        }
    }

    void Switch_Refresh(){
        Post post = new Post(CT, PDU.AppRoot + "/?a=Admin/Device&b=PowerInfo");
        post.AddField("id", device.id);
        post.AddField("AppUser", PDU.AppUser);
        post.postListener = new Post.PostListener() {
            @Override
            public void OnFinish(String Response) {
                try {
                    JSONObject JO_Response = new JSONObject(Response);
                    boolean Result = JO_Response.getBoolean("Result");
                    if (Result) {
                        JSONArray JA_OD = JO_Response.getJSONArray("Data");
                        // Data is matched to outlets by index. If Data has fewer entries than
                        // AR_Outlet, getInt throws and the catch shows 1613. Outlets before that
                        // index keep their new mode.
                        for(int i = 0 ; i<device.AR_Outlet.size();i++) {
                            Outlet outlet = device.AR_Outlet.get(i);
                            // The listener is replaced on every poll, so each outlet holds only
                            // the most recent one.
                            outlet.lsn = new Outlet.LSN() {
                                @Override
                                public void Run_Select() {
                                    RL_Switch_Show();
                                }
                            };
                            // Any value other than 1, such as 0 or 2, sets the mode to off.
                            outlet.SetMode(JA_OD.getInt(i)==1);
                        }
                    } else {
                        All.Show("1614 ", CT);
                    }
                } catch (Exception ex) {
                    All.Show("1613", CT);
                    Log.d(tag, "1613=>" + ex.toString());
                }
            }
        };
        post.GO();
    }

    void UpdateUI()
    {
        LL_Outlet.removeAllViews();
        int wr=-1;
        for(Outlet outlet : device.AR_Outlet) {
            // An outlet view can still be attached to an earlier parent, and adding it again would
            // throw. The cast expects that parent to be a LinearLayout. removeAllViews clears
            // every child of that parent, not only this view.
            LinearLayout parent = (LinearLayout) outlet.v.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            // Uses the same alternating stripe pattern as the other list dialogs: odd positions
            // get White.
            wr*=-1;
            if(wr==-1)
            {
                outlet.v.setBackgroundResource(R.color.White);
            }
            try {
                // A failed add is only logged as 1505, and the remaining outlets are still added.
                LL_Outlet.addView(outlet.v);
            }catch (Exception ex)
            {
                Log.d(tag, "1505=>" + ex.toString());
            }
        }
        PGB.setVisibility(View.INVISIBLE);
    }

    void RL_Switch_Show(){
        for(Outlet outlet : device.AR_Outlet) {
            CheckBox CB_Outlet = outlet.v.findViewById(R.id.CB_Outlet);
            CB_Outlet.isChecked();
        }
    }

    void Switch_(String command){
        Post post = new Post(CT, PDU.AppRoot + "/?a=Admin/Device&b=PowerControl");
        post.AddField("id", device.id);
        post.AddField("Mode", command);
        post.AddField("AppUser", PDU.AppUser);
    }

    interface LSN {
        void Run_Selected(GroupOutlet groupOutlet);
    }

}
