/*
 * Lists the schedules of the device in Act_Main_PDU.device_now, posting a Device_Schedule request
 * on entry and every 3 seconds after. A successful reply refills device.AR_Schedule and
 * device.AR_SchON. UpdateUI then rebinds each Schedule to this activity and adds its view to
 * LL_FromHome. Polling is paused while the new-schedule dialog is open and restarts when it is
 * dismissed. onDestroy cancels the latest timer.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_Schedule extends AppCompatActivity {
    Context CT =this;
    String tag= PDU.tag;
    RelativeLayout RL_GoMain;
    TextView TV_Title;
    ProgressBar PGB;
    LinearLayout LL_FromHome;
    RelativeLayout RL_Add;
    Button Btn_Add;
    CountDownTimer CDT_Refresh;
    Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fromhome);
        device=Act_Main_PDU.device_now;
        SetUI();
        SetActions();
        Refresh_Start();
    }

    void SetUI(){
        RL_GoMain=findViewById(R.id.RL_GoMain);
        RL_Add=findViewById(R.id.RL_Add);
        TV_Title=findViewById(R.id.TV_Title);
        Btn_Add=findViewById(R.id.Btn_Add);
        PGB=findViewById(R.id.PGB);
        LL_FromHome=findViewById(R.id.LL_FromHome);

        TV_Title.setText(Lan.S("L15_Schedule"));

        // Hidden until the first reply with Result true, so a new schedule cannot be started
        // before the lists load.
        RL_Add.setVisibility(View.INVISIBLE);

        TextView tv_pduName=findViewById(R.id.tv_pduName);
        tv_pduName.setText(device.Name);
    }

    void SetActions(){
        RL_GoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Btn_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                D_Schedule_New ds_new=new D_Schedule_New(CT);
                ds_new.show();
                // Stopping the timer keeps refreshes from rebuilding the list while the dialog is
                // up; a request already in flight can still land.
                CDT_Refresh.cancel();
                ds_new.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Restarting fetches at once and starts a new 3 second timer, so the list
                        // is reloaded right after the dialog closes.
                        Refresh_Start();
                    }
                });
            }
        });
    }

    void Refresh_Start(){
        CDT_Refresh=new CountDownTimer(3000,3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                Refresh_Start();
            }
        };

        // The timer starts without waiting for the reply, so requests may overlap.
        Refresh();
        CDT_Refresh.start();
    }

    void Refresh(){
        Post post=new Post(CT,PDU.ApiPath+ "/API.php?ReqType=Device_Schedule");
        post.AddField("Device_id",device.id);
        post.postListener = new Post.PostListener() {
            @Override
            public void OnFinish(String Ret) {
                try{
                    JSONObject jo = new JSONObject(Ret);
                    if(jo.getBoolean("Result")){
                        RL_Add.setVisibility(View.VISIBLE);
                        JSONArray ja=jo.getJSONArray("AR_Schedule");
                        Log.d(tag,"1400=>"+ja.length());
                        device.AR_Schedule.clear();
                        // Each entry has its own try, so a bad schedule is logged and skipped
                        // while the others are kept.
                        for(int i=0;i<ja.length();i++){
                            try{
                                Schedule schedule=Schedule.Get_ByJO(ja.getJSONObject(i),device,CT);
                                device.AR_Schedule.add(schedule);
                            }catch (Exception ex){
                                Log.d(tag,"1614=>"+ex.toString());
                            }
                        }

                        // Cleared before the array is read. If AR_OutletName is missing,
                        // getJSONArray throws and the outer catch shows 1719. The names then stay
                        // empty, AR_Schedule has already been refilled, and UpdateUI is not
                        // called.
                        device.AR_SchON.clear();
                        ja=jo.getJSONArray("AR_OutletName");
                        for(int i=0;i<ja.length();i++) {
                            try{
                                String s=ja.getString(i);
                                device.AR_SchON.add(s);
                            }catch (Exception ex){
                                Log.d(tag,"1614=>"+ex.toString());
                            }
                        }
                        UpdateUI();
                    }else {
                        All.Show("1145 ",CT);
                    }
                }catch (Exception ex){
                    All.Show("1719",CT);
                    Log.d(tag,"1719=>"+ex.toString());
                }
            }
        };
        post.GO();
    }

    void UpdateUI(){
        LL_FromHome.removeAllViews();
        for(Schedule schedule:device.AR_Schedule){
            try{
                schedule.CT=CT;
                // SetUI and SetActions run on every refresh after CT is reassigned, so each
                // schedule's views and handlers are tied to this activity.
                schedule.SetUI();
                schedule.SetActions();
                LL_FromHome.addView(schedule.V);
            }catch (Exception ex){
                Log.d(tag,"1717=>"+ex.toString());
            }
        }
        PGB.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CDT_Refresh.cancel();
    }
}
