/*
 * Represents one PDU device that is built from a server JSON record. SetByJO_ copies the identity
 * fields and the nested model, inflates a list row, wires its click handlers and then starts an
 * asynchronous Device_Detail request. When the reply arrives, SetDetail_ByJO fills in the
 * electrical readings, the sensors, the total-current figures and the per-outlet list, and Status
 * moves from Waiting to OK or OffLine. The row's click handler reads Status, so the detail screen
 * opens only after a successful detail reply. Update posts edited fields back to the server and
 * runs a callback on success.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Device {
    /**
     * Each of these fields starts as "NA". If a parse fails partway through, the fields after the
     * failing key show that placeholder instead of null.
     */
    String id="NA",Name="NA",URL="NA",Username="NA",Password="NA";
    User user=new User();
    Model model;
    /**
     * JO keeps the list record passed to SetByJO_. JO_Detail keeps the last full Device_Detail
     * reply, as stored by SetDetail_ByJO.
     */
    JSONObject JO=new JSONObject(),JO_Detail;

    String tag=PDU.tag;
    Context CT;
    ImageView IV_Status;
    ProgressBar PGB_Status;
    TextView TV_Amp,TV_kWh;

    ArrayList<Outlet> AR_Outlet=new ArrayList<>();
    ArrayList<Output> AR_Output =new ArrayList<>();
    ArrayList<Control> AR_Control=new ArrayList<>();
    ArrayList<String> AR_SchON=new ArrayList<>(),AR_OutletName_Ping=new ArrayList<>();
    /**
     * Inside the anonymous listeners below, `this` is the listener, so Me is used to refer to the
     * device.
     */
    Device Me=this;
    View v;
    String Voltage="NA",Frequency="NA",PowerFactor="NA";
    String ActivePower="NA",ApparentPower="NA",MainEnergy="NA";
    String AccumulateEnergy="NA",CarbonEmission="NA";
    /**
     * Holds the whole-device totals read from Detail.TotalCurrent, kept apart from the per-outlet
     * entries in AR_Outlet.
     */
    Outlet outlet_PDU=new Outlet(CT,this);
    Button Btn_Switch;
    Boolean Func_SEPT=true,PortMain8=false;
    Sensor Temp01=new Sensor(),Temp02=new Sensor();
    Sensor Humid01=new Sensor(),Humid02=new Sensor();
    /**
     * Becomes true once Status_Get's callback has handled any outcome, whether success, server
     * failure or a parse error.
     */
    boolean Status_Checked=false;
    enum E_Status{Waiting,Checking,OffLine,OK}
    E_Status Status=E_Status.Waiting;
    /**
     * Copied from Detail.Status. Any value other than "Normal" replaces the normal status icon
     * with the overload or warning icon.
     */
    String Status_WarnOL="Normal";
    ArrayList<Schedule> AR_Schedule=new ArrayList<>();
    ArrayList<Ping> AR_Ping=new ArrayList<>();
    ArrayList<EventLog> AR_EventLog=new ArrayList<>();

    Post post;

    static Device SetByJO(JSONObject JO,Context CT){
        Device Me=new Device();
        Me.SetByJO_(JO,CT);
        return Me;
    }
    /**
     * The order matters. SetUI reads Name, URL and model, and Status_Get comes last so its reply
     * updates views that already exist. If any key is missing, the exception is logged and the
     * remaining steps are skipped, so v and the listeners stay unset.
     */
    void SetByJO_(JSONObject JO,Context CT){
        this.JO=JO;
        this.CT=CT;
        try{
            id=JO.getString("id");
            // User_id may be JSON null, in which case user.id keeps its default value.
            if(!JO.isNull("User_id")) {
                user.id = JO.getString("User_id");
            }
            Name=JO.getString("Name");
            URL=JO.getString("URL");
            // The model must be parsed before SetUI, because SetUI reads model.Number and
            // model.Control.
            model=Model.SetByJO(JO.getJSONObject("Model"),CT);
            Username=JO.getString("Username");
            Password=JO.getString("Password");

            SetUI();
            SetActions();
            Status_Get();
        }catch (Exception ex){
            Log.d(tag,"1019=>"+ex.toString());
        }
    }
    void SetUI(){
        v= LayoutInflater.from(CT).inflate(R.layout.row_device,null);
        // Tagging the row with its Device lets code that holds only the view reach the device.
        v.setTag(this);

        TextView TV_Name=v.findViewById(R.id.TV_Name);
        TextView TV_URL=v.findViewById(R.id.TV_URL);
        ImageView IV_Power=v.findViewById(R.id.IV_Power);
        TextView TV_ModelNumber=v.findViewById(R.id.TV_ModelNumber);
        Btn_Switch=v.findViewById(R.id.Btn_Switch);
        IV_Status=v.findViewById(R.id.IV_Status);
        PGB_Status=v.findViewById(R.id.PGB_Status);
        TV_Amp=v.findViewById(R.id.TV_Amp);
        TV_kWh=v.findViewById(R.id.TV_kWh);

        TV_Name.setText(Name);
        TV_URL.setText(URL);
        TV_ModelNumber.setText(model.Number);

        // Control comes from the model's "Output" field. When it is 0, the switch button is
        // disabled and the power icon is faded to alpha 100 of 255.
        if(model.Control==0){
            Btn_Switch.setEnabled(false);

            IV_Power.setImageAlpha(100);
        }
    }
    void SetActions(){
        Btn_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                D_Outlet_List d_outlet_list=new D_Outlet_List(CT,Me);
                d_outlet_list.show();
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detail page only opens once the device status is known and online
                if(Status==E_Status.OffLine||Status== E_Status.Checking||Status== E_Status.Waiting){
                    return;
                }

                // The device is passed to Act_Main_PDU through a static field, because the Intent
                // carries no extras.
                Act_Main_PDU.device_now=Me;
                Intent intent=new Intent(CT.getApplicationContext(),Act_Main_PDU.class);
                CT.startActivity(intent);
            }
        });
    }

    void Status_Get(){
        // The request identifies the device only by id. The listener runs when Post finishes.
        post=new Post(CT,PDU.ApiPath+"/API.php?ReqType=Device_Detail");
        post.AddField("Device_id",id);
        post.postListener=new Post.PostListener() {
            @Override
            public void OnFinish(String Result) {
                try{
                    // The progress bar is swapped for the status icon whatever the outcome.
                    PGB_Status.setVisibility(View.GONE);
                    IV_Status.setVisibility(View.VISIBLE);

                    JSONObject JO=new JSONObject(Result);
                    // On a true Result, the icon is first set to normal and then overridden if
                    // Status_WarnOL is not "Normal". For example, "OverLoad" shows the overload
                    // icon, and any other non-Normal value such as "Warning" shows the warn icon.
                    if(JO.getBoolean("Result")){
                        SetDetail_ByJO(JO);

                        //*********set UI
                        IV_Status.setImageResource(R.mipmap.normal);
                        TV_Amp.setText(outlet_PDU.Current +" ");
                        if(!Status_WarnOL.equals("Normal"))IV_Status.setImageResource(Status_WarnOL.equals("OverLoad")?R.mipmap.overload:R.mipmap.warn);
                        TV_kWh.setText(MainEnergy +" ");

                        Log.d(tag,"1142 =>"+URL+"_OK =>"+AR_Outlet.size());

                        Status=E_Status.OK;
                    }else{
                        Status=E_Status.OffLine;
                        IV_Status.setImageResource(R.mipmap.offline);
                    }
                }catch (Exception ex){
                    Status=E_Status.OffLine;
                    IV_Status.setImageResource(R.mipmap.offline);

                    Log.d(tag,"1027=>"+ex.toString());
                }

                Status_Checked=true;
            }
        };
        post.GO();
    }

    /**
     * Each device starts its own detail request while it is built. SetByJO_ catches its own
     * errors, so a bad record still adds a Device. Only a failure of getJSONObject ends the loop,
     * and then the devices built so far are returned.
     */
    static ArrayList<Device> GetAR_byJA(JSONArray JA_Device,Context CT){
        ArrayList<Device> Result=new ArrayList<>();
        Device d=null;

        try {
            for(int i=0;i<JA_Device.length();i++){
                d=SetByJO(JA_Device.getJSONObject(i),CT);
                Result.add(d);
            }
        }catch (Exception ex){
            All.Show("1036",CT);
        }

        return Result;
    }

    /**
     * Declared as an inner class so it can use the enclosing device's tag and CT. Its fields stay
     * null until SetByJO succeeds.
     */
    class Sensor{
        private JSONObject JO;
        String Value,Lower,Upper;
        String Status;

        void SetByJO(JSONObject JO){
            try{
                this.JO=JO;

                Value=JO.getString("Value");
                Lower=JO.getString("Lower");
                Upper=JO.getString("Upper");
                Status=JO.getString("Status");
            }catch (Exception ex){
                Log.d(tag,"1716=>"+ex.toString());
                All.Show("1716",CT);
            }
        }
    }

    /**
     * The sensor block and the TotalCurrent block each catch their own errors and let parsing
     * continue. A failure in the top-level Detail fields returns before the outlet list is
     * touched. A missing AR_Outlet array is ignored silently, and the previous list is kept
     * because clear() has not run yet.
     */
    void SetDetail_ByJO(JSONObject JO){
        JO_Detail=JO;

        try{
            JSONObject Detail=JO_Detail.getJSONObject("Detail");
            Voltage=Detail.getString("Voltage");
            Frequency=Detail.getString("Frequency");
            PowerFactor=Detail.getString("PowerFactor");
            ActivePower=Detail.getString("ActivePower");
            ApparentPower=Detail.getString("ApparentPower");
            MainEnergy =Detail.getString("MainEnergy");
            AccumulateEnergy=Detail.getString("AccumulateEnergy");
            CarbonEmission=Detail.getString("CarbonEmission");

            Status_WarnOL=Detail.getString("Status");

            Func_SEPT=Detail.getBoolean("Func_SEPT");

            try{
                Temp01.SetByJO(Detail.getJSONObject("Temp01"));
                Temp02.SetByJO(Detail.getJSONObject("Temp02"));
                Humid01.SetByJO(Detail.getJSONObject("Humid01"));
                Humid02.SetByJO(Detail.getJSONObject("Humid02"));
            }catch (Exception ex){
                Log.d(tag,"1710=>"+ex.toString()+" =>"+Detail.toString());
                All.Show("error 1710",CT);
            }

            try{
                //**********outlet_PDU
                JSONObject JO_outlet_PDU=Detail.getJSONObject("TotalCurrent");
                outlet_PDU.Current=JO_outlet_PDU.getDouble("Current");
                outlet_PDU.Amp_Warn=JO_outlet_PDU.getInt("Warning");
                outlet_PDU.Amp_OverLoad=JO_outlet_PDU.getInt("OverLoad");
                outlet_PDU.Status=JO_outlet_PDU.getString("Status");
            }catch (Exception ex){
                Log.d(tag,"1116=>"+ex.toString());
                All.Show("error 1116",CT);
            }
        }catch (Exception ex){
            Log.d(tag,"1032=>"+ex.toString());
            All.Show("1032",CT);
            return;
        }

        try{
            JSONArray JA_Outlet=JO_Detail.getJSONArray("AR_Outlet");

            // Cleared so that each refresh replaces the outlets instead of appending to them.
            AR_Outlet.clear();

            for(int j=0;j<JA_Outlet.length();j++){
                try{
                    Outlet o=new Outlet(CT,this);
                    o.SetByJO_Detail(JA_Outlet.getJSONObject(j),CT);
                    // NO is the array index plus one, so skipped entries still use up a number.
                    // For example, if the third element fails, the list holds NO 1, 2 and 4.
                    o.NO=(j+1);

                    o.UpdateUI_Power();

                    o.device=this;

                    AR_Outlet.add(o);
                }catch (Exception ex){
                    Log.d(tag,"1614=>"+ex.toString());
                    All.Show("error 1614",CT);
                }
            }
        }catch (Exception ex){
        }
    }

    /**
     * The request sends PDU.User_id, not this device's user.id. run_Finish runs only when Result
     * is true; otherwise the server's Msg is shown.
     */
    void Update(Context CT,Runnable run_Finish){
        Post post=new Post(CT,PDU.AppRoot+"/?a=Admin/Device&b=Update");
        post.AddField("AppUser",PDU.AppUser);
        post.AddField("id",id);
        post.AddField("User_id",PDU.User_id);
        post.AddField("Name",Name);
        post.AddField("URL", URL);
        post.AddField("Username", Username);
        post.AddField("Password", Password);

        post.postListener=new Post.PostListener() {
            @Override
            public void OnFinish(String Result) {
                try{
                    JSONObject JO=new JSONObject(Result);
                    if(JO.getBoolean("Result")) {
                        run_Finish.run();
                    }else{
                        All.Show(JO.getString("Msg"),CT);
                    }
                }catch (Exception ex){
                    All.Show("1613",CT);
                    Log.d(tag,"1613=>"+ex.toString());
                }
            }
        };
        post.GO();
    }
}
