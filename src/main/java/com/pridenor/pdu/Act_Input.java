/*
 * Shows live input readings for the device held in Act_Main_PDU.device_now and refreshes them
 * about every three seconds. onCreate binds the views, wires the buttons and then calls ReLoad.
 * ReLoad posts a Device_Detail request and schedules its own next call with a CountDownTimer. A
 * successful reply is written into the Device object, and UpdateUI copies its fields into the text
 * views and the row colour. Each measurement button opens D_Select_Record for its field and for
 * the outlet chosen in the spinner. onDestroy cancels the pending timer, which ends the reload
 * chain.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class Act_Input extends AppCompatActivity
{
    Context CT=this;
    String tag= PDU.tag;

    /**
     * Same reference as Act_Main_PDU.device_now when the screen is created, so every reply ReLoad
     * applies lands in that shared object.
     */
    Device device;
    /**
     * Holds only the most recently scheduled reload timer. Each ReLoad replaces it, so cancelling
     * this one field stops the whole chain.
     */
    CountDownTimer CDT_ReloadLoop;


    LinearLayout LL_Detail;
    RelativeLayout RL_GoMain;
    TextView TV_Title,TV_Voltage,TV_Frequency,TV_MainEnergy,TV_TotalCurrent,TV_ActivePower,TV_ApparentPower,TV_PowerFactor,TV_AmpOL,TV_AmpWarn;
    Spinner sp_outlet;
    LinearLayout LL_Voltage,LL_Frequency,LL_MainEnergy,LL_TotalCurrent,LL_ActivePower,LL_ApparentPower,LL_PowerFactor;
    Button Btn_TotalCurrent,Btn_Voltage,Btn_Frequency,Btn_MainEnergy,Btn_ActivePower,Btn_ApparentPower,Btn_PowerFactor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_input);

        // Must be assigned before SetUI, which reads device.model and device.Name.
        device=Act_Main_PDU.device_now;
        SetUI();
        SetActions();

        ReLoad();
    }


    void SetUI()
    {
        TV_Title=findViewById(R.id.TV_Title);
        LL_Detail=findViewById(R.id.LL_Detail);
        TV_Voltage=findViewById(R.id.TV_Voltage);
        TV_Frequency=findViewById(R.id.TV_Frequency);
        TV_MainEnergy=findViewById(R.id.TV_MainEnergy);
        TV_TotalCurrent=findViewById(R.id.TV_TotalCurrent);
        TV_ActivePower=findViewById(R.id.TV_ActivePower);
        TV_ApparentPower=findViewById(R.id.TV_ApparentPower);
        TV_PowerFactor=findViewById(R.id.TV_PowerFactor);

        LL_Voltage=findViewById(R.id.LL_Voltage);
        LL_Frequency=findViewById(R.id.LL_Frequency);
        LL_MainEnergy=findViewById(R.id.LL_MainEnergy);
        LL_TotalCurrent=findViewById(R.id.LL_TotalCurrent);
        LL_ActivePower=findViewById(R.id.LL_ActivePower);
        LL_ApparentPower=findViewById(R.id.LL_ApparentPower);
        LL_PowerFactor=findViewById(R.id.LL_PowerFactor);

        Btn_TotalCurrent=findViewById(R.id.Btn_TotalCurrent);
        Btn_Voltage=findViewById(R.id.Btn_Voltage);
        Btn_Frequency=findViewById(R.id.Btn_Frequency);
        Btn_MainEnergy=findViewById(R.id.Btn_MainEnergy);
        Btn_ActivePower=findViewById(R.id.Btn_ActivePower);
        Btn_ApparentPower=findViewById(R.id.Btn_ApparentPower);
        Btn_PowerFactor=findViewById(R.id.Btn_PowerFactor);

        // Models without is_Power hide the whole row that holds the total-current button.
        // INVISIBLE keeps the row's space in the layout.
        if(!device.model.is_Power)
        {
            View LLV_TotalCurrent=(View) Btn_TotalCurrent.getParent();
            LLV_TotalCurrent.setVisibility(View.INVISIBLE);
        }
        TV_AmpOL=findViewById(R.id.TV_AmpOL);
        TV_AmpWarn=findViewById(R.id.TV_AmpWarn);
        RL_GoMain=findViewById(R.id.RL_GoMain);
        sp_outlet=findViewById(R.id.sp_outlet);
        // The outlet picker is shown only for isPok models, but UpdateUI fills it on every model.
        sp_outlet.setVisibility(device.model.isPok?View.VISIBLE:View.INVISIBLE);
        TV_Title.setText(Lan.S("L12_Input"));
        TextView tv_pduName = findViewById(R.id.tv_pduName);
        tv_pduName.setText(device.Name);
    }

    void SetActions()
    {
        // Each tag pairs a display label with a field key. The shared click listener reads the tag
        // back to know which measurement was pressed.
        Btn_Voltage.setTag(new TS("Voltage","Voltage"));
        Btn_Frequency.setTag(new TS("Frequency","Frequency"));
        Btn_MainEnergy.setTag(new TS("Main Energy","MainEnergy"));
        Btn_TotalCurrent.setTag(new TS("Total Current","TotalCurrent"));
        Btn_ActivePower.setTag(new TS("Active Power","ActivePower"));
        Btn_ApparentPower.setTag(new TS("Apparent Power","ApparentPower"));
        Btn_PowerFactor.setTag(new TS("Power Factor","PowerFactor"));
        View.OnClickListener OC_ShowChart=new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                TS TKP_click=(TS) v1.getTag();
                // The position is zero-based, but D_Select_Record gets it plus one. The second
                // outlet (position 1) is passed as 2, and an empty spinner (position -1) is passed
                // as 0.
                int SpID=sp_outlet.getSelectedItemPosition();
                D_Select_Record DSR_run=new D_Select_Record(CT,TKP_click,device,SpID+1);
                DSR_run.show();
            }
        };
        Btn_Voltage.setOnClickListener(OC_ShowChart);
        Btn_Frequency.setOnClickListener(OC_ShowChart);
        Btn_MainEnergy.setOnClickListener(OC_ShowChart);
        Btn_TotalCurrent.setOnClickListener(OC_ShowChart);
        Btn_ActivePower.setOnClickListener(OC_ShowChart);
        Btn_ApparentPower.setOnClickListener(OC_ShowChart);
        Btn_PowerFactor.setOnClickListener(OC_ShowChart);


        RL_GoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                finish();
            }
        });
    }

    void ReLoad()
    {
        Post POST_byLink=new Post(CT,PDU.ApiPath + "/API.php?ReqType=Device_Detail");
        POST_byLink.AddField("Device_id",device.id);
        int SpID=sp_outlet.getSelectedItemPosition();
        // With no selection the position is -1, which is sent as "0". The first request always
        // sends "0", because onCreate calls ReLoad before any reply has filled the spinner.
        POST_byLink.AddField("Rank",""+(SpID>=0?SpID:0));
        POST_byLink.postListener=new Post.PostListener() {
            @Override
            public void OnFinish(String JS) {
                try {
                    JSONObject JO_PN = new JSONObject(JS);
                    // Only a true Result updates the device and the screen. A false Result or an
                    // unparsable reply passes a code to All.Show and leaves the previous values
                    // shown.
                    if (JO_PN.getBoolean("Result")) {
                        device.SetDetail_ByJO(JO_PN);
                        UpdateUI();
                    } else {
                        All.Show("1028", CT);
                    }
                } catch (Exception e) {
                    All.Show("1027", CT);
                    Log.d(tag, "1027=>" + e.toString());
                }
            }
        };
        POST_byLink.GO();


        // Started right after the request rather than after its reply, so a request goes out about
        // every 3 s even when replies are slow or failing. onFinish calls ReLoad, which builds the
        // next timer.
        CDT_ReloadLoop=new CountDownTimer(3000,3000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                ReLoad();
            }
        };
        CDT_ReloadLoop.start();
    }

    void UpdateUI()
    {
        TV_Voltage.setText(device.Voltage);
        TV_Frequency.setText(device.Frequency);
        TV_MainEnergy.setText(device.MainEnergy);
        // Appending a space turns the numeric current into the text that setText needs.
        TV_TotalCurrent.setText(device.outlet_PDU.Current+" ");
        TV_ActivePower.setText(device.ActivePower);
        TV_ApparentPower.setText(device.ApparentPower);
        TV_PowerFactor.setText(device.PowerFactor);
        TV_AmpWarn.setText(""+device.outlet_PDU.Amp_Warn);
        TV_AmpOL.setText(""+device.outlet_PDU.Amp_OverLoad);

        // "Normal" gives a white total-current row and "OverLoad" a red one. Any other status
        // gives yellow.
        if(!device.outlet_PDU.Status.equals("Normal"))
        {
            boolean isOverLoad=device.outlet_PDU.Status.equals("OverLoad");
            LL_TotalCurrent.setBackgroundResource(isOverLoad?R.color.Red_OverLoad:R.color.Yellow_Warn);
        }
        else
        {
            LL_TotalCurrent.setBackgroundResource(R.color.White);
        }

        Log.d(All.tag,"c181007_2014=>"+sp_outlet.getCount());
        // The spinner is filled only while it is empty, so outlet names come from the first reply
        // that lists outlets. Replacing the adapter on every 3 s refresh would reset the chosen
        // outlet.
        if(sp_outlet.getCount()==0)//Fill Spinner
        {
            ArrayList<String> SR_OutletName= new ArrayList<>();
            for(Outlet outlet:device.AR_Outlet)
                SR_OutletName.add(outlet.Name);

            ArrayAdapter ArrayAdapter_outlet=new ArrayAdapter(CT,android.R.layout.simple_spinner_dropdown_item,SR_OutletName);
            sp_outlet.setAdapter(ArrayAdapter_outlet);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the pending timer here keeps ReLoad from posting again after the screen is
        // gone.
        if(CDT_ReloadLoop!=null)
            CDT_ReloadLoop.cancel();
    }
}
