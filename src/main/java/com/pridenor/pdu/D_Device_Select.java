/*
 * Full-screen dialog that lists the devices belonging to one Model and reports a tapped device
 * through lsn. The load starts during construction, posting the model id to the API. The response
 * replaces AR_Device, and the list is then rebuilt from each device's own row view.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class D_Device_Select extends Dialog {
    Context CT;
    Model model;
    String tag=PDU.tag;
    LSN lsn;
    ArrayList<Device> AR_Device=new ArrayList<>();

    //UI
    Button Btn_Back;
    LinearLayout LL_Device;

    interface LSN{
        void Run_Selected(Device device);
    }

    public D_Device_Select(Context context, Model Model) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.d_device_select);
        CT=context;
        model=Model;
        SetUI();
        SetActions();
        ReLoad();
    }

    void SetUI(){
        Btn_Back=findViewById(R.id.Btn_Back);
        LL_Device=findViewById(R.id.LL_Device);
    }

    void SetActions(){
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    void ReLoad() {
        AR_Device.clear();
        Post POST = new Post(CT, PDU.ApiPath+ "/API.php?ReqType=Device_List_ForModel");
        POST.AddField("Model_id",model.id);
        POST.SetPostListener(new Post.PostListener(){
            @Override
            public void OnFinish(String Content){
                try{
                    JSONObject jo=new JSONObject(Content);
                    if(jo.getBoolean("Result")){
                        JSONArray AR_Device_JA=jo.getJSONArray("AR_Device");
                        // GetAR_byJA returns a new list, and each of its Devices supplies the row
                        // view v that UpdateUI adds.
                        AR_Device=Device.GetAR_byJA(AR_Device_JA,CT);
                        UpdateUI();
                    }else{
                        // A refusal is shown in a dialog, and UpdateUI is not called, so the rows
                        // already shown stay.
                        All.Alert_01(jo.getString("Msg"),CT);
                    }
                }catch(Exception e){
                    All.Show("1416",CT);
                }

            }
        });
        POST.GO();
    }

    void UpdateUI(){
        Log.d(tag,"1055=>"+AR_Device.size());
        LL_Device.removeAllViews();
        // Flips between 1 and -1 for each device, so every second row (2nd, 4th, ...) gets a white
        // background. Odd rows keep their own background.
        int Color=-1;
        for(Device device:AR_Device){
            Color*=-1;
            if(Color==-1) {
                device.v.setBackgroundResource(R.color.White);
            }
            LL_Device.addView(device.v);
            Device_SetClick(device);
        }
    }

    void Device_SetClick(final Device D_In){
        D_In.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View_In) {
                // lsn must be set before a row is tapped.
                lsn.Run_Selected(D_In);
            }
        });
    }
}
