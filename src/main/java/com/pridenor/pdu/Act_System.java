/*
 * Shows the IP, version and time reported for the device in Act_Main_PDU.device_now. It posts a
 * Device_System request on entry and every 3 seconds after. A successful reply stores the three
 * strings in fields, and UpdateUI copies them to the labels and hides the spinner. onDestroy
 * cancels the latest timer to end the loop.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class Act_System extends AppCompatActivity {
    Context CT=this;
    String tag=PDU.tag;
    RelativeLayout RL_GoMain;
    TextView TV_Title,TV_IP,TV_Version,TV_Time;
    ProgressBar PGB;
    CountDownTimer CDT_Refresh;
    Device device;
    RelativeLayout RL_Time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_system);
        device=Act_Main_PDU.device_now;
        SetUI();
        SetActions();
        Refresh_Start();
    }

    void SetUI(){
        RL_GoMain=findViewById(R.id.RL_GoMain);
        TV_Title=findViewById(R.id.TV_Title);
        PGB=findViewById(R.id.PGB);
        TV_IP=findViewById(R.id.TV_IP);
        TV_Version=findViewById(R.id.TV_Version);
        TV_Time=findViewById(R.id.TV_Time);

        TV_Title.setText(Lan.S("L19_System"));

        RL_Time=findViewById(R.id.RL_Time);
        // When Func_SEPT is false the time row is GONE and takes no space, but TV_Time is still
        // filled on each refresh.
        if(!device.Func_SEPT){
            RL_Time.setVisibility(View.GONE);
        }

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

        Refresh();
        // The timer starts without waiting for the reply, so slow responses can overlap.
        CDT_Refresh.start();
    }

    /**
     * Hold the last reply's values between the response handler and UpdateUI.
     */
    String IP;
    String Version;
    String Time;

    void Refresh(){
        Post post=new Post(CT,PDU.ApiPath+ "/API.php?ReqType=Device_System");
        post.AddField("Device_id",device.id);
        post.postListener = new Post.PostListener() {
            @Override
            public void OnFinish(String Ret) {
                try{
                    JSONObject jo = new JSONObject(Ret);
                    if(jo.getBoolean("Result")){
                        // The keys are read in order. A reply missing Version keeps the new IP but
                        // the old Version and Time, and UpdateUI is skipped, so the labels stay
                        // unchanged.
                        IP=jo.getString("IP");
                        Version=jo.getString("Version");
                        Time=jo.getString("Time");
                        UpdateUI();
                    }else {
                        All.Show("1145 ",CT);
                    }
                }catch (Exception ex){
                    All.Show("1146",CT);
                    Log.d(tag,"1146=>"+ex.toString());
                }
            }
        };
        post.GO();
    }

    void UpdateUI(){
        try{
            TV_IP.setText(IP);
            TV_Version.setText(Version);
            TV_Time.setText(Time);
        }catch (Exception ex){
            Log.d(tag,"1348=>"+ex.toString());
        }
        PGB.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CDT_Refresh.cancel();
    }
}
