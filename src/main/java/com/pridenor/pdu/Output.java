/*
 * Holds one output of a device for a read-only list row. SetByJO_Detail fills rank, name, current
 * and power status from server JSON and inflates the row. UpdateUI_Power then shows the current in
 * amps on white, or "OFF" on gray.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class Output {

    Context CT;
    Device device;
    interface LSN{
        void Run_Select();
    }

    LSN lsn;
    int NO=0;
    String Name;
    View V_Output;
    TextView TV_Current;
    String tag= PDU.tag;
    Boolean On=true;
    double Current = 0;
    int PowerStatus = 0 ;//1=>Power On


    public Output(Context context,Device device){
        CT=context;
        this.device=device;
    }

    View v;



    void SetUI_Output(){
        V_Output = LayoutInflater.from(this.CT).inflate(R.layout.row_output, null);
        TextView TV_Name = V_Output.findViewById(R.id.TV_Name);
        TV_Current = V_Output.findViewById(R.id.TV_Current);
        TV_Name.setText(Name);
    }//void SetUI_Output()



    /**
     * A missing key or a non-numeric Rank is logged and skips SetUI_Output, which leaves V_Output
     * and TV_Current null for UpdateUI_Power.
     */
    void SetByJO_Detail(JSONObject jo ,Context context){
        try{
            CT = context ;
            this.NO=Integer.parseInt(jo.getString("Rank"));
            this.Name =jo.getString("Name")  ;
            this.Current = jo.getDouble("Current");
            this.PowerStatus = jo.getInt("Power") ;

            SetUI_Output();
        } catch (Exception e) {
            Log.d(this.tag,"1353=>"+e.toString());
        }
    }//void SetByJO_Detail

    void UpdateUI_Power(){
        // Any PowerStatus other than 1, including the default 0, reads as off.
        if(this.PowerStatus!=1){
            TV_Current.setText("OFF");
            V_Output.setBackgroundResource(R.color.Gray_PowerOff);
        }else{
            TV_Current.setText(this.Current+" A");
            V_Output.setBackgroundResource(R.color.White);
        }

    }//void UpdateUI_Power()
}//class Output
