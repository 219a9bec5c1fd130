/*
 * Shows the outlet list of the device held in Act_Main_PDU.device_now. It keeps the list current
 * by posting a Device_Output_List request every 3 seconds. Each successful reply rebuilds
 * device.AR_Output from the JSON array, and UpdateUI then moves every outlet's view into
 * LL_Output. The device object is shared with the other screens, so they see the rebuilt list too.
 * onDestroy cancels the latest timer to end the loop.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_Output extends AppCompatActivity {
    Context CT=this;
    String tag= PDU.tag;
    RelativeLayout RL_GoMain;
    ProgressBar PGB;
    LinearLayout LL_Output;
    Device device;
    CountDownTimer CDT_SwitchRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_output);
        // device_now must be non-null here, because the request fields and the name label both
        // read from it.
        device=Act_Main_PDU.device_now;
        SetUI();
        SetActions();
        Switch_RefreshLoop();

        TextView tv_pduName=findViewById(R.id.tv_pduName);
        tv_pduName.setText(device.Name);
    }

    void SetUI(){
        RL_GoMain=findViewById(R.id.RL_GoMain);
        PGB=findViewById(R.id.PGB);
        LL_Output=findViewById(R.id.LL_Output);

        ((TextView)findViewById(R.id.TV_Title)).setText(Lan.S("L14_Output"));
    }

    void SetActions(){
        RL_GoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each pass fetches at once, then starts a one-shot 3000 ms timer whose finish calls this
     * method again. The timer does not wait for the response, so requests can overlap; each reply
     * replaces the whole list.
     */
    void Switch_RefreshLoop(){
        CDT_SwitchRefresh=new CountDownTimer(3000,3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // Each pass builds a new timer and stores it in CDT_SwitchRefresh, so the field
                // always holds the latest timer, and that is the one onDestroy cancels.
                Switch_RefreshLoop();
            }
        };

        Switch_Refresh();
        CDT_SwitchRefresh.start();
    }

    void Switch_Refresh(){
        // The list keeps its outlets until a successful response replaces them.
        Post post=new Post(CT,PDU.ApiPath+ "/API.php?ReqType=Device_Output_List");
        post.AddField("Device_id",device.id);
        post.postListener = new Post.PostListener() {
            @Override
            public void OnFinish(String Ret) {
                try{
                    JSONObject jo = new JSONObject(Ret);
                    if(jo.getBoolean("Result")){

                        JSONArray ja=jo.getJSONArray("AR_Output");
                        // The old list is cleared only after Result is true. An entry that fails
                        // to parse is skipped with a message, and the remaining entries are still
                        // added.
                        device.AR_Output.clear();
                        for(int i=0;i<ja.length();i++){
                            try{
                                Output output=new Output(CT , device);
                                output.SetByJO_Detail(ja.getJSONObject(i),CT);
                                device.AR_Output.add(output);
                                output.UpdateUI_Power();
                            }catch (Exception ex){
                                Log.d(tag,"1614=>"+ex.toString());
                                All.Show("error 1614",CT);
                            }
                        }
                        UpdateUI(jo);
                    }else {
                        All.Show("1614 ",CT);
                    }
                }catch (Exception ex){
                    All.Show("error:1237",CT);
                    Log.d(tag,"1237=>"+ex.toString());
                }
            }
        };
        post.GO();
    }

    void UpdateUI(JSONObject jo){
        LL_Output.removeAllViews();
        for(Output output:device.AR_Output){
            // A view can have only one parent, and addView throws if it already has one, so any
            // layout still holding this outlet's view is emptied first.
            LinearLayout LL_parent=(LinearLayout)output.V_Output.getParent();
            if(LL_parent!=null){
                LL_parent.removeAllViews();
            }
            try{
                // Points the outlet at this activity as its context before its view is attached
                // here.
                output.CT=CT;
                LL_Output.addView(output.V_Output);
            }catch (Exception ex){
                Log.d(tag,"1505=>"+ex.toString());
            }
        }
        // The spinner is hidden after the first successful reply and is not shown again.
        PGB.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops only the pending timer; a request already sent is not withdrawn here.
        CDT_SwitchRefresh.cancel();
    }
}
