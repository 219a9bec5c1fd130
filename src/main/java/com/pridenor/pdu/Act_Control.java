/*
 * Shows the control entries of the current device, taken from Act_Main_PDU.device_now, and keeps
 * their data fresh by polling the server. Switch_RefreshLoop sends a Device_Control_List request
 * and rearms a timer. On a successful response, Switch_Refresh creates Control objects if
 * device.AR_Control is empty, then updates each one by position. UpdateUI attaches their views
 * only while LL_Control has no children, so later polls change the data but leave the views in
 * place.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_Control extends AppCompatActivity {
    Context CT = this;
    Device device;
    String tag=PDU.tag;
    LinearLayout LL_Control;
    ProgressBar PGB;
    RelativeLayout RL_GoMain;
    CountDownTimer CDT_SwitchRefresh;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_control);
        // device must be assigned before SetUI, which reads device.Name for the header.
        device=Act_Main_PDU.device_now;
        SetUI();
        SetActions();
        Switch_RefreshLoop();
    }

    void SetUI(){
        RL_GoMain=findViewById(R.id.RL_GoMain);
        PGB=findViewById(R.id.PGB);
        LL_Control=findViewById(R.id.LL_Control);
        TextView TV_Title=findViewById(R.id.TV_Title);
        TV_Title.setText(Lan.S("L13_Control"));
        TextView tv_pduName=findViewById(R.id.tv_pduName);
        tv_pduName.setText(device.Name);
    }
    void SetActions(){
        RL_GoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_Control.this.finish();
            }
        });
    }

    /**
     * Posts one refresh now, then every 3000 ms. Each timer's onFinish builds a new timer through
     * this method, and only the latest one is kept in CDT_SwitchRefresh, which is the one
     * onDestroy cancels.
     */
    void Switch_RefreshLoop(){
        CDT_SwitchRefresh=new CountDownTimer(3000,3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Switch_RefreshLoop();
            }
        };
        Switch_Refresh();
        CDT_SwitchRefresh.start();
    }
    void Switch_Refresh(){
        Post post=new Post(CT,PDU.ApiPath+"/API.php?ReqType=Device_Control_List");
        post.AddField("Device_id",device.id);
        post.postListener=new Post.PostListener() {
            @Override
            public void OnFinish(String PostResult) {
                try{
                    JSONObject JO=new JSONObject(PostResult);
                    if(JO.getBoolean("Result")) {
                        JSONArray JA_Control=JO.getJSONArray("AR_Control");
                        // Control objects are created only while the list is empty, one per array
                        // entry, and later responses reuse them; if a later array is longer than
                        // the list, get(x) below throws and the catch shows 1613.
                        if (device.AR_Control.size()==0){
                            device.AR_Control.clear();
                            for(int x=0;x<JA_Control.length();x++){
                                Control control=new Control(device,CT);
                                device.AR_Control.add(control);
                            }
                        }

                        for(int x=0;x<JA_Control.length();x++){
                            JSONObject JO_Control=JA_Control.getJSONObject(x);
                            // Entries are matched by position, so array element x always updates
                            // AR_Control.get(x).
                            device.AR_Control.get(x).UpdateData(JO_Control);
                        }
                        // With an empty AR_Control array nothing is ever added, so UpdateUI runs
                        // again on every poll.
                        if (LL_Control.getChildCount()==0){//if edit, UI can't update
                            UpdateUI();
                        }

                    }else{
                        // A false Result shows code 1614, while a parse or index error shows 1613.
                        All.Show("1614 ",CT);
                    }
                }catch (Exception e){
                    All.Show("1613",CT);
                    Log.d(tag,"1613=>"+e.toString());
                }
            }
        };
        post.GO();

    }

    void UpdateUI(){

        LL_Control.removeAllViews();
        for (Control control:device.AR_Control){
            // Each Control keeps one view across rebuilds, and addView needs it to have no parent,
            // so the old parent is emptied first.
            LinearLayout LL_Parent=(LinearLayout) control.v.getParent();
            if(LL_Parent!=null){//detach the view from its old parent
                LL_Parent.removeAllViews();
            }


            try{
                // The Control objects live on the shared device and may have been built by an
                // earlier screen, so their context is pointed at this activity.
                control.CT=this.CT;

                 LL_Control.addView(control.v);

            }catch (Exception e){
                Log.d(tag,"1505=>"+e.toString());
            }
        }
        // The progress bar is hidden once the first fill has run, even if some addView calls
        // failed and were only logged.
        PGB.setVisibility(View.INVISIBLE);
    }
    void RL_Switch_Show(){
        for (Outlet item:device.AR_Outlet){
           CheckBox CB=item.v.findViewById(R.id.CB_Outlet);
           CB.isChecked();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CDT_SwitchRefresh.cancel();
    }
}
