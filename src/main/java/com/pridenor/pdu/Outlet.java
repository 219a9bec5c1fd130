/*
 * Holds one outlet of a device and builds two list rows for it: a control row with on/off icons
 * and a progress bar, and an output row showing its current. SetByJO_Detail fills the fields from
 * server JSON and inflates both rows. It must run before SetMode, which needs the control row's
 * icons, and before UpdateUI_Power, which needs the output row. isSwitching and ModeToSet let
 * SetMode hide the progress bar once the reported state matches the one that was requested.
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

public class Outlet {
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
    boolean isSwitching=false;
    String ModeToSet="On";
    int PowerStatus = 0 ;//1=>Power On
    int Amp_Warn = 0 , Amp_OverLoad = 0 ;
    String Status = "Normal" ;


    public Outlet(Context context, Device device){
        CT=context;
        this.device=device;
    }

    View v;
    ImageView IV_PowerOn , IV_PowerOff;
    ProgressBar PGB_Control;

    void SetUI_Control(){
        v= LayoutInflater.from(this.CT).inflate(R.layout.row_control,null);
        TextView TV_NO = v.findViewById(R.id.TV_NO);
        TextView TV_Name = v.findViewById(R.id.TV_Name);
        IV_PowerOn = v.findViewById(R.id.IV_PowerOn);
        IV_PowerOff = v.findViewById(R.id.IV_PowerOff);
        PGB_Control = v.findViewById(R.id.PGB);
        // The bar shows only if a switch is already pending at the moment the row is inflated.
        PGB_Control.setVisibility(isSwitching ? View.VISIBLE : View.INVISIBLE);
        // The number label is left blank; NO is stored but not shown in this row.
        TV_NO.setText("");
        TV_Name.setText(Name);

    }//void SetUI_Control()


    void SetUI_Output(){
        V_Output = LayoutInflater.from(this.CT).inflate(R.layout.row_output, null);
        TextView TV_Name = V_Output.findViewById(R.id.TV_Name);
        TV_Current = V_Output.findViewById(R.id.TV_Current);
        TV_Name.setText(Name);
    }



    /**
     * Rank arrives as a string and is parsed to int, so a non-numeric Rank lands in the catch. Any
     * failure stops at that field, keeps the values read so far and skips inflating both rows.
     */
    void SetByJO_Detail(JSONObject jo ,Context context){
        try{
            CT = context ;
            this.NO=Integer.parseInt(jo.getString("Rank"));
            this.Name =jo.getString("Name")  ;
            this.Current = jo.getDouble("Current");
            this.PowerStatus = jo.getInt("Power") ;
            SetUI_Control();
            SetUI_Output();
        } catch (Exception e) {
            Log.d(this.tag,"1353=>"+e.toString());
        }
    }//void SetByJO_Detail

    void SetMode(Boolean On){
        String State= (On)? "On" : "Off";
        this.On=On;
        IV_PowerOff.setImageResource( (On)?  R.mipmap.power_off_n: R.mipmap.power_off_y);
        IV_PowerOn.setImageResource((On)? R.mipmap.power_on_y: R.mipmap.power_on_n );
        // For example, with ModeToSet "On", SetMode(true) gives State "On" and hides the bar,
        // while SetMode(false) leaves it showing.
        if(this.isSwitching){
            if(State.equals(this.ModeToSet)){
                PGB_Control.setVisibility(View.INVISIBLE);
            }
        }

    }//void SetMode


    void UpdateUI_Power(){
        // Only PowerStatus 1 counts as on. With Current 2.5 the label reads "2.5 A" on white; any
        // other status shows "OFF" on gray.
        if(this.PowerStatus!=1){
            TV_Current.setText("OFF");
            V_Output.setBackgroundResource(R.color.Gray_PowerOff);
        }else{
            TV_Current.setText(this.Current+" A");
            V_Output.setBackgroundResource(R.color.White);
        }

    }//void UpdateUI_Power()

    public String toString(){
        return this.Name ;
    }
}
