/*
 * Builds and manages one list row for a single outlet of a Device: it inflates the row, shows the
 * outlet's name and power state, and sends on/off requests to the server. UpdateData receives
 * fresh JSON for the outlet and redraws only when that JSON has changed. The power icons start a
 * switch through Switch_Start, and turning off needs confirmation first. The spinner shown while
 * switching is hidden either by the next redraw or by a failed response.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

public class Control {
    Device device;
    TextView TV_Name;
    TextView TV_NO;
    ImageView IV_PowerOn;
    ImageView IV_PowerOff;
    ProgressBar PGB_Control;
    View v;
    /**
     * Power state from the last UpdateData; the click handlers read it to decide whether a tap
     * does anything.
     */
    boolean On=false;
    boolean isSwitching=false;
    String ModeToSet;
    String tag=PDU.tag;
    Context CT;
    String Name="";
    /**
     * The outlet's Rank, sent as Select[] to pick this outlet in a power request; it is 0 until
     * UpdateData succeeds.
     */
    int NO=0;
    /**
     * Starts as empty JSON, so the first real UpdateData always differs and draws the row.
     */
    JSONObject JO_Last=new JSONObject();


    public Control(Device D,Context CT_In){
        device=D;
        CT=CT_In;
        SetUI();
        SetActions();
    }

    void SetUI(){
        v= LayoutInflater.from(CT).inflate(R.layout.row_control,null);
        TV_Name=v.findViewById(R.id.TV_Name);
        TV_NO=v.findViewById(R.id.TV_NO);
        IV_PowerOn=v.findViewById(R.id.IV_PowerOn);
        IV_PowerOff=v.findViewById(R.id.IV_PowerOff);
        PGB_Control=v.findViewById(R.id.PGB);
        // isSwitching is still false when the constructor calls this, so the spinner starts
        // hidden.
        PGB_Control.setVisibility(isSwitching?View.VISIBLE:View.INVISIBLE);
        TV_NO.setVisibility(View.INVISIBLE);
    }

    void UpdateData(JSONObject jo_Control){
        try{
            NO=jo_Control.getInt("Rank");
            On=(jo_Control.getInt("Power")==1);
            Name=jo_Control.getString("Name");
            // Compares the whole JSON text, so a change to any field triggers a redraw, even a
            // field that is not displayed. Identical text is skipped.
            if(!jo_Control.toString().equals(JO_Last.toString())){
                UpdateUI();
            }
        }catch (Exception e){
            All.Show("1304",CT);
            Log.d(tag,"1303=>"+e.toString());
        }
        // Stored even after a parse error, so the next comparison is made against this input.
        JO_Last=jo_Control;
    }

    void UpdateUI(){
        TV_Name.setText(Name);
        // Each state lights one icon: on shows power_on_y with power_off_n, and off shows
        // power_on_n with power_off_y.
        IV_PowerOff.setImageResource(On?R.mipmap.power_off_n:R.mipmap.power_off_y);
        IV_PowerOn.setImageResource(On?R.mipmap.power_on_y:R.mipmap.power_on_n);
        PGB_Control.setVisibility(View.GONE);
    }

    void SetActions(){
        IV_PowerOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the icon of the current state does nothing; only a change of state sends
                // a request.
                if(On==false){
                    Switch_Start(true); //ON
                }
            }
        });
        IV_PowerOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(On==true) {
                    Runnable Run_TurnOff = new Runnable() {
                        @Override
                        public void run() {
                            Switch_Start(false);//Off
                        }
                    };
                    Log.d(tag, "1841=>" + On);
                    // The request is sent only if the user confirms with OK; Cancel leaves
                    // everything as it was.
                    All.Alert_02(Lan.S("L35_CheckTurnOff") + " ["+Name+"] ?", Run_TurnOff, CT);

                }
            }
        });
    }

    void Switch_Start(Boolean To){
        try{
            isSwitching=true;
            ModeToSet=To?"On":"Off";
            PGB_Control.setVisibility(View.VISIBLE);
            Post post = new Post(CT, PDU.AppRoot+ "/?a=Admin/Device&b=PowerControl");
            post.AddField("id", device.id);
            post.AddField("Mode", ModeToSet);
            post.AddField("AppUser", PDU.AppUser);
            // NO comes from the last UpdateData, so a row that was never updated sends 0.
            post.AddField("Select[]", NO+"");
            post.postListener = new Post.PostListener(){
                @Override
                public void OnFinish(String Content){
                    Log.d(tag,"0953"+Content);
                    // A switch done is shown by the next refresh, which hides the spinner. One
                    // refused or not done leaves the outlet as it was, so the spinner goes here.
                    try{
                        JSONObject jo=new JSONObject(Content);
                        if(!jo.getBoolean("Result")){
                            PGB_Control.setVisibility(View.GONE);
                            All.Show(jo.getString("Msg"),CT);
                        }
                    }catch (Exception e){
                        PGB_Control.setVisibility(View.GONE);
                        All.Show("1313",CT);
                    }
                }
            };
            post.GO();
        }catch (Exception e){
            All.Show("error 1312",CT);
            Log.d(tag,"error 1312->"+e.toString());
        }
    }
}
