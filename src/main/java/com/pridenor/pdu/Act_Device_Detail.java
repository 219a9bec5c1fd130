/*
 * Shows the readings of one device, taken from the static device_now, and refreshes them every
 * 3000 ms. ReLoad posts a Device_Detail request. On success it passes the response to
 * device.SetDetail_ByJO, and UpdateUI then writes the device fields, with units, into text views.
 * Each tappable reading row carries a TS tag holding a display label and a key. One shared click
 * listener opens D_Select_Record with the tapped row's tag. Each ReLoad call builds a new reload
 * timer, and onDestroy cancels it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class Act_Device_Detail extends AppCompatActivity {
    Context CT=this;
    String tag=PDU.tag;
    Device device;
    LinearLayout LL_Detail;
    Button Btn_Back;
    /**
     * Holds only the timer created by the most recent ReLoad call.
     */
    CountDownTimer CDT_ReloadLoop;

    TextView
    TV_Title,
    TV_Name,
    TV_ModelNumber,
    TV_URL,
    TV_Voltage,
    TV_Frequency,
    TV_PowerFactor,
    TV_ActivePower,
    TV_ApparentPower,
    TV_MainEnergy,
    TV_AccumulateEnergy,
    TV_CarbonEmission,
    TV_TotalCurrent;

    RelativeLayout
    RL_Voltage,
    RL_Frequency,
    RL_PowerFactor,
    RL_ActivePower,
    RL_ApparentPower,
    RL_MainEnergy,
    RL_Temperature,
    RL_Humidity,
    RL_TotalCurrent;

    /**
     * Must be assigned before this activity starts, because onCreate copies it into device and
     * SetUI reads it at once.
     */
    static Device device_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_detail);
        this.device=device_now;
        SetUI();
        SetActions();
        ReLoad();
    }
    void SetUI(){
        TV_Title=findViewById(R.id.TV_Title);
        Btn_Back=findViewById(R.id.Btn_Back);
        LL_Detail=findViewById(R.id.LL_Detail);

        TV_Name=findViewById(R.id.TV_Name);
        TV_ModelNumber=findViewById(R.id.TV_ModelNumber);
        TV_URL=findViewById(R.id.TV_URL);
        TV_Voltage=findViewById(R.id.TV_Voltage);
        TV_Frequency=findViewById(R.id.TV_Frequency);
        TV_PowerFactor=findViewById(R.id.TV_PowerFactor);
        TV_ActivePower=findViewById(R.id.TV_ActivePower);
        TV_ApparentPower=findViewById(R.id.TV_ApparentPower);
        TV_MainEnergy=findViewById(R.id.TV_MainEnergy);
        TV_AccumulateEnergy=findViewById(R.id.TV_AccumulateEnergy);
        TV_CarbonEmission=findViewById(R.id.TV_CarbonEmission);
        TV_TotalCurrent=findViewById(R.id.TV_TotalCurrent);

        RL_Voltage=findViewById(R.id.RL_Voltage);
        RL_Frequency=findViewById(R.id.RL_Frequency);
        RL_PowerFactor=findViewById(R.id.RL_PowerFactor);
        RL_ActivePower=findViewById(R.id.RL_ActivePower);
        RL_ApparentPower=findViewById(R.id.RL_ApparentPower);
        RL_MainEnergy=findViewById(R.id.RL_MainEnergy);
        RL_Temperature=findViewById(R.id.RL_Temperature);
        RL_Humidity=findViewById(R.id.RL_Humidity);
        RL_TotalCurrent=findViewById(R.id.RL_TotalCurrent);

        // The title is built once here; UpdateUI does not refresh it, so a name change from
        // SetDetail_ByJO only shows in TV_Name.
        TV_Title.setText("["+device.Name+"]"+" 的詳細資料");
    }
    void SetActions(){
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_Device_Detail.this.finish();
            }
        });
        // Each TS holds a display label and then a field key; the temperature and humidity keys
        // differ from their labels. The shared listener below casts every tag back to TS, so any
        // row given that listener needs one of these tags.
        RL_Voltage.setTag(new TS("Voltage","Voltage"));
        RL_Frequency.setTag(new TS("Frequency","Frequency"));
        RL_PowerFactor.setTag(new TS("PowerFactor","PowerFactor"));
        RL_ActivePower.setTag(new TS("Active Power","ActivePower"));
        RL_ApparentPower.setTag(new TS("Apparent Power","ApparentPower"));
        RL_MainEnergy.setTag(new TS("Main Energy","MainEnergy"));
        RL_Temperature.setTag(new TS("Temperature","Temperature1"));
        RL_Humidity.setTag(new TS("Humidity","Humidity1"));
        RL_TotalCurrent.setTag(new TS("Total Current","TotalCurrent"));


        View.OnClickListener RecordSelect_OClick=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's tag decides which reading the record dialog opens for, so one listener
                // serves all nine rows.
                TS TKP=(TS)view.getTag();
                D_Select_Record ds=new D_Select_Record(CT,TKP,device,-1);
                ds.show();
            }
        };
        RL_Voltage.setOnClickListener(RecordSelect_OClick);
        RL_Frequency.setOnClickListener(RecordSelect_OClick);
        RL_PowerFactor.setOnClickListener(RecordSelect_OClick);
        RL_ActivePower.setOnClickListener(RecordSelect_OClick);
        RL_ApparentPower.setOnClickListener(RecordSelect_OClick);
        RL_MainEnergy.setOnClickListener(RecordSelect_OClick);
        RL_Temperature.setOnClickListener(RecordSelect_OClick);
        RL_Humidity.setOnClickListener(RecordSelect_OClick);
        RL_TotalCurrent.setOnClickListener(RecordSelect_OClick);

    }

    void ReLoad(){
        Post P=new Post(CT,PDU.ApiPath+"/API.php?ReqType=Device_Detail");
            P.AddField("Device_id",device.id);
            P.postListener=new Post.PostListener() {
                @Override
                public void OnFinish(String PostResult) {
                    try{
                        JSONObject JO=new JSONObject(PostResult);
                        // Only a true Result updates the device; a false one shows code 1028 and a
                        // parse error shows 1027, and in both cases the old values stay on screen.
                        if(JO.getBoolean("Result")){
                            device.SetDetail_ByJO(JO);
                            UpdateUI();
                        }else{
                            All.Show("1028",CT);
                        }
                    }catch (Exception e){
                        All.Show("1027",CT);
                        Log.d(tag,"1027=>"+e.toString());
                    }
                }
            };
            P.GO();
            // The timer starts right after the request is sent, not when it answers, so a poll
            // goes out every 3000 ms even when responses are slow or failing.
            CDT_ReloadLoop= new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    ReLoad();
                }
            };
            CDT_ReloadLoop.start();
    }
    void UpdateUI(){
        // Only odd child indexes get the Row_2 background, for example rows 1, 3 and 5, giving
        // alternating colours; this repeats on every reload with the same result.
        for(int x=0;x<LL_Detail.getChildCount();x++){
            View V_Row=LL_Detail.getChildAt(x);
            if(x%2==1){
                V_Row.setBackgroundColor(getResources().getColor(R.color.Row_2));
            }
        }
        TV_Name.setText(device.Name);
        TV_ModelNumber.setText(device.model.Number);
        TV_URL.setText(device.URL);
        TV_Voltage.setText(device.Voltage + " V");
        TV_Frequency.setText(device.Frequency + " Hz");
        // Total current comes from device.outlet_PDU rather than from a field of the device
        // itself.
        TV_TotalCurrent.setText(device.outlet_PDU.Current + " A");
        // Power factor and carbon emission are shown without a unit, unlike the other readings.
        TV_PowerFactor.setText(device.PowerFactor);
        TV_ActivePower.setText(device.ActivePower + " W");
        TV_ApparentPower.setText(device.ApparentPower + " VA");
        TV_MainEnergy.setText(device.MainEnergy + " kWh");
        TV_AccumulateEnergy.setText(device.AccumulateEnergy + " kWh");
        TV_CarbonEmission.setText(device.CarbonEmission);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null only if ReLoad never ran.
        if(CDT_ReloadLoop!=null){
            CDT_ReloadLoop.cancel();
        }
    }
}
