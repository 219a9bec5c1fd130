/*
 * Shows the two temperature and two humidity readings of the device in Act_Main_PDU.device_now,
 * refreshed by Device_Detail requests chained through the reply handler with a 3 second wait. Each
 * successful reply is stored on the device through SetDetail_ByJO. UpdateUI then draws all four
 * tiles and marks a tile yellow when its sensor's status is Warning. Tapping a tile opens
 * D_Select_Record for that reading.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class Act_Sensor extends AppCompatActivity {
    Context CT=this;
    String tag=PDU.tag;
    RelativeLayout RL_GoMain;
    TextView TV_Title;
    ProgressBar PGB;
    LinearLayout LL_FromHome;
    CountDownTimer CDT_Refresh;
    Device device;
    TextView TV_Temp_01,TV_Temp_02,TV_Humidity_01,TV_Humidity_02;
    LinearLayout LL_Temp01,LL_Temp02,LL_Humid01,LL_Humid02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sensor);
        device=Act_Main_PDU.device_now;
        SetUI();
        SetActions();
        Refresh_Start();

        TextView tv_pduName=findViewById(R.id.tv_pduName);
        tv_pduName.setText(device.Name);
    }

    void SetUI(){
        RL_GoMain=findViewById(R.id.RL_GoMain);
        TV_Title=findViewById(R.id.TV_Title);
        PGB=findViewById(R.id.PGB);

        TV_Temp_01=findViewById(R.id.TV_Temp_01);
        TV_Temp_02=findViewById(R.id.TV_Temp_02);
        TV_Humidity_01=findViewById(R.id.TV_Humidity_01);
        TV_Humidity_02=findViewById(R.id.TV_Humidity_02);
        LL_FromHome=findViewById(R.id.LL_FromHome);
        TV_Title.setText(Lan.S("L16_Sensor"));

        LL_Temp01=findViewById(R.id.LL_Temp01);
        LL_Temp02=findViewById(R.id.LL_Temp02);
        LL_Humid01=findViewById(R.id.LL_Humid01);
        LL_Humid02=findViewById(R.id.LL_Humid02);

        TextView TV_Temp_01_=findViewById(R.id.TV_Temp_01_);
        TextView TV_Temp_02_=findViewById(R.id.TV_Temp_02_);
        TextView TV_Humidity_01_=findViewById(R.id.TV_Humidity_01_);
        TextView TV_Humidity_02_=findViewById(R.id.TV_Humidity_02_);

        TV_Temp_01_.setText(Lan.S("L36_Temp_01"));
        TV_Humidity_01_.setText(Lan.S("L37_Humid_01"));
        TV_Temp_02_.setText(Lan.S("L38_Temp_02"));
        TV_Humidity_02_.setText(Lan.S("L39_Humid_02"));

        // The spinner shows until the first successful reply reaches UpdateUI.
        PGB.setVisibility(View.VISIBLE);
        // With fewer than two sensors, the second pair is made INVISIBLE rather than GONE, so its
        // space stays in the layout; UpdateUI still writes to those tiles.
        if(device.model.Sensors<2) {
            LL_Temp02.setVisibility(View.INVISIBLE);
            LL_Humid02.setVisibility(View.INVISIBLE);
        }
    }

    void SetActions(){
        // Each tile carries its own tag object, which the single click listener below reads back
        // to tell which reading was tapped.
        LL_Temp01.setTag(new TS("Temperature 1","Temperature1"));
        LL_Temp02.setTag(new TS("Temperature 2","Temperature2"));
        LL_Humid01.setTag(new TS("Humidity 1","Humidity1"));
        LL_Humid02.setTag(new TS("Humidity 2","Humidity2"));
        RL_GoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View.OnClickListener onClick=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TS ts=(TS)view.getTag();
                D_Select_Record d_select_record=new D_Select_Record(CT,ts,device,-1);
                d_select_record.show();
            }
        };
        LL_Temp01.setOnClickListener(onClick);
        LL_Temp02.setOnClickListener(onClick);
        LL_Humid01.setOnClickListener(onClick);
        LL_Humid02.setOnClickListener(onClick);
    }

    // The timer is started once a response arrives, so the next refresh waits for the current one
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
        // Polling continues only through OnFinish. A request whose listener is never called leaves
        // the timer unstarted and ends the loop.
        Refresh();
    }

    void Refresh(){
        Post post=new Post(CT,PDU.ApiPath+ "/API.php?ReqType=Device_Detail");
        post.AddField("Device_id",device.id);
        post.postListener = new Post.PostListener() {
            @Override
            public void OnFinish(String Ret) {
                try{
                    // The next cycle is started before parsing. A bad response or Result false
                    // therefore shows a message but does not stop the polling. A reply that comes
                    // after the screen is gone starts nothing.
                    if(!isDestroyed()) CDT_Refresh.start();
                    JSONObject jo = new JSONObject(Ret);
                    if(jo.getBoolean("Result")){
                        // SetDetail_ByJO writes into the shared device object, and UpdateUI reads
                        // the four sensors back from it.
                        device.SetDetail_ByJO(jo);
                        // Any exception inside UpdateUI, such as a null sensor value or status,
                        // lands in the catch below and shows 1528.
                        UpdateUI();
                    }else {
                        All.Show("1527 ",CT);
                    }
                }catch (Exception ex){
                    All.Show("1528",CT);
                    Log.d(tag,"1528=>"+ex.toString());
                }
            }
        };
        post.GO();
    }

    void UpdateUI(){
        PGB.setVisibility(View.INVISIBLE);
        Sensor_UpdateUI(device.Temp01,TV_Temp_01,LL_Temp01,"C ");
        Sensor_UpdateUI(device.Temp02,TV_Temp_02,LL_Temp02,"C ");
        Sensor_UpdateUI(device.Humid01,TV_Humidity_01,LL_Humid01,"% ");
        Sensor_UpdateUI(device.Humid02,TV_Humidity_02,LL_Humid02,"% ");
    }

    void Sensor_UpdateUI(Device.Sensor sns,TextView tv_temp,View V,String tail){
        // A value of "na" in any case, for example "NA", shows as "n/a" with no unit. Otherwise
        // the unit is appended, so "23.5" with "C " gives "23.5C ".
        tv_temp.setText(sns.Value.toLowerCase().equals("na")? "n/a" : sns.Value + tail);
        // Only the exact, case-sensitive status "Warning" turns the tile yellow. Any other status,
        // including "warning", resets it to white, so a cleared warning is undone on the next
        // reply.
        if(sns.Status.equals("Warning")){
            V.setBackgroundResource(R.color.Yellow_Warn);
        }else {
            V.setBackgroundResource(R.color.White);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CDT_Refresh.cancel();
    }
}
