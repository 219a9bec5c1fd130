/*
 * Lists the ping entries of the device in Act_Main_PDU.device_now, posting a Device_Ping request
 * on entry and every 3 seconds after. A successful reply refills device.AR_Ping and
 * device.AR_OutletName_Ping. UpdateUI then puts each entry's view into LL_FromHome. The screen
 * uses the act_fromhome layout with a fixed title, and its add button opens D_Ping_New. onDestroy
 * cancels the latest timer.
 */
package com.pridenor.pdu;

import android.content.Context;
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

public class Act_Ping extends AppCompatActivity {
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
        TV_Title=findViewById(R.id.TV_Title);
        PGB=findViewById(R.id.PGB);
        LL_FromHome=findViewById(R.id.LL_FromHome);
        RL_Add=findViewById(R.id.RL_Add);
        Btn_Add=findViewById(R.id.Btn_Add);

        TV_Title.setText("PING");
        // The add row stays hidden until the first reply with Result true, so the dialog cannot be
        // opened before the lists are loaded.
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
                // The refresh timer keeps running while this dialog is open.
                new D_Ping_New(CT).show();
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
                // Builds a fresh timer each pass, so CDT_Refresh always holds the one that
                // onDestroy must cancel.
                Refresh_Start();
            }
        };

        // Fetches at once and then starts the timer without waiting for the reply, so a slow
        // server can have several requests open at the same time; each reply rebuilds the lists in
        // full.
        Refresh();
        CDT_Refresh.start();
    }

    void Refresh(){
        Post post=new Post(CT,PDU.ApiPath+ "/API.php?ReqType=Device_Ping");
        post.AddField("Device_id",device.id);
        post.postListener = new Post.PostListener() {
            @Override
            public void OnFinish(String Ret) {
                try{
                    JSONObject jo = new JSONObject(Ret);
                    if(jo.getBoolean("Result")){
                        RL_Add.setVisibility(View.VISIBLE);
                        try{
                            JSONArray ja=jo.getJSONArray("AR_Ping");
                            // The whole loop shares one catch. If entry 3 of 5 fails, entries 1
                            // and 2 stay in the list, the rest are dropped, and the error is only
                            // logged.
                            device.AR_Ping.clear();
                            for(int i=0;i<ja.length();i++){
                                Ping ping=Ping.Get_ByJO(ja.getJSONObject(i),device,CT);
                                device.AR_Ping.add(ping);
                            }
                        }catch (Exception ex){
                            Log.d(tag,"1614=>"+ex.toString());
                        }

                        try{
                            // Parsed in its own try. A missing array throws before the clear and
                            // keeps the previous names, a bad entry leaves them partial, and
                            // either way UpdateUI still runs with the pings.
                            JSONArray ja=jo.getJSONArray("AR_OutletName");
                            device.AR_OutletName_Ping.clear();
                            for(int i=0;i<ja.length();i++) {
                                String OutletName_Ping=ja.getString(i);
                                device.AR_OutletName_Ping.add(OutletName_Ping);
                            }
                        }catch (Exception ex){
                            Log.d(tag,"1552=>"+ex.toString());
                        }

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
        LL_FromHome.removeAllViews();
        for(Ping ping:device.AR_Ping){
            try{
                // Each entry's context is pointed at this activity before its view is attached.
                ping.CT=CT;
                LL_FromHome.addView(ping.V);
            }catch (Exception ex){
                Log.d(tag,"1348=>"+ex.toString());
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
