/*
 * Lists the event log entries of the current device, taken from Act_Main_PDU.device_now, in a
 * ListView. Refresh is called once from SetUI and sends a Device_EventLog request. On success it
 * rebuilds device.AR_EventLog from the response, skipping entries that fail to parse, and UpdateUI
 * sets a new adapter over that list. Each row is the view that an EventLog builds for itself.
 * Nothing refreshes the list again, because Refresh_Start is empty.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_EventLog extends AppCompatActivity {
    Context CT=this;
    Device device;
    ListView LV_EventLog;
    String tag=PDU.tag;
    ProgressBar PGB;
    TextView TV_Title;
    RelativeLayout RL_GoMain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_eventlog);
        device= Act_Main_PDU.device_now;
        SetUI();
        SetActions();
        Refresh_Start();
    }
    void SetUI(){
        RL_GoMain=findViewById(R.id.RL_GoMain);
        TV_Title=findViewById(R.id.TV_Title);
        PGB=findViewById(R.id.PGB);
        LV_EventLog=findViewById(R.id.LV_EventLog);
        TV_Title.setText(Lan.S("L18_EventLog"));
        // Refresh is started from SetUI, so the request is sent once per onCreate.
        Refresh();
        TextView tv_pduName=findViewById(R.id.tv_pduName);
        tv_pduName.setText(device.Name);

    }
    void SetActions(){
        RL_GoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_EventLog.this.finish();
            }
        });
    }

    void Refresh_Start(){}
    void Refresh(){
        Post post=new Post(CT,PDU.ApiPath+"/API.php?ReqType=Device_EventLog");
        post.AddField("Device_id",device.id);
        post.postListener=new Post.PostListener() {
            @Override
            public void OnFinish(String PostResult) {
                try{
                    JSONObject JO=new JSONObject(PostResult);
                    if(JO.getBoolean("Result")) {
                        JSONArray JA_EventLog=JO.getJSONArray("AR_EventLog");
                        // The list is cleared only after a true Result, so a failed request leaves
                        // the previous entries in place.
                        device.AR_EventLog.clear();
                        for (int x=0;x<JA_EventLog.length();x++){
                            // Each entry is parsed in its own try: with 10 entries and one broken,
                            // the broken one is logged under 1614 and 9 rows remain.
                            try {
                                EventLog EL=EventLog.Get_ByJO(JA_EventLog.getJSONObject(x),device, CT);
                                device.AR_EventLog.add(EL);
                            }catch (Exception e){
                                Log.d(tag,"1614=>"+e.toString());
                            }
                        }
                        UpdateUI();
                    }else{
                        All.Show("1145 ",CT);
                    }
                }catch (Exception e){
                    All.Show("1146",CT);
                    Log.d(tag,"1146=>"+e.toString());

                }
            }
        };
        post.GO();

    }
    void UpdateUI(){
        try{
            // A new adapter is set on every refresh; it reads device.AR_EventLog directly, so the
            // row count follows that list.
            Adapter_EventLog Adp=new Adapter_EventLog();
            LV_EventLog.setAdapter(Adp);
        }catch (Exception e){
            Log.d(tag,"1446=>"+e.toString());
        }
        // The progress bar is hidden even when setting the adapter failed and was only logged.
        PGB.setVisibility(View.INVISIBLE);
    }
    class Adapter_EventLog extends BaseAdapter{
        @Override
        public int getCount() {
            return device.AR_EventLog.size();
        }
        @Override
        public Object getItem(int i) {
            return "";
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored: each row is the EventLog's own view, refreshed by SetUI
            // before it is returned.
            EventLog EL=device.AR_EventLog.get(position);
            EL.SetUI();
            return EL.V;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
