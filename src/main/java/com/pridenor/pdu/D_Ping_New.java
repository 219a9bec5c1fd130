/*
 * Builds a dialog for adding a ping rule to the device currently selected in the main screen.
 * SetUI fills three spinners: outlet names from the device, actions from its model, and response
 * times from its model. It hides the response-time row when the model has none. Create shows a
 * loading dialog and posts the device id, the selected outlet's position, the IP, the response
 * time in minutes, the action number, the owner and Enable=1 to the Device_Ping_Add API. A true
 * Result shows OK and closes the dialog; otherwise the server's Msg is shown in an alert.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;

class D_Ping_New extends Dialog {

    RelativeLayout RL_PingRT;
    Button Btn_Back, Btn_Create;
    TextView TV_Title;
    EditText ET_IP;
    Spinner SP_Outlet,SP_ResponseTime,SP_Action;

    Device device;

    LSN lsn;
    String tag = PDU.tag;
    Context CT;
    public D_Ping_New(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_ping_new);

        this.CT = context;
        // The static device_now is read once here. It and its model must already be loaded,
        // because SetUI dereferences device.model right away.
        device = Act_Main_PDU.device_now;
        SetUI();
        SetActions();
    }

    void SetUI()
    {
        Btn_Back = findViewById(R.id.Btn_Back);
        TV_Title = findViewById(R.id.TV_Title);
        Btn_Create = findViewById(R.id.Btn_Create);
        SP_Outlet = findViewById(R.id.SP_Outlet);
        SP_ResponseTime = findViewById(R.id.SP_ResponseTime);
        SP_Action = findViewById(R.id.SP_Action);
        RL_PingRT = findViewById(R.id.RL_PingRT);
        ET_IP = findViewById(R.id.ET_IP);

        TV_Title.setText(Lan.S("L56_PING_Add"));


        // With no response-time choices the section is hidden, and the request later leaves out
        // the ResponseTime field entirely.
        if( device.model.AL_PRT.size() == 0 ){
            RL_PingRT.setVisibility(View.GONE);
        }

        /*==== 1 Outlet ====*/
        ArrayAdapter outletArrayAdapter = new ArrayAdapter(CT,
                android.R.layout.simple_spinner_dropdown_item,
                device.AR_OutletName_Ping);
        SP_Outlet.setAdapter(outletArrayAdapter);
        /*==== 2 Action ====*/
        ArrayAdapter actionArrayAdapter = new ArrayAdapter(CT,
                android.R.layout.simple_spinner_dropdown_item,
                device.model.AL_PA);
        SP_Action.setAdapter(actionArrayAdapter);
        /*==== 3 ResponseTime ====*/
        ArrayAdapter responseTimeArrayAdapter = new ArrayAdapter(CT,
                android.R.layout.simple_spinner_dropdown_item,
                device.model.AL_PRT);
        SP_ResponseTime.setAdapter(responseTimeArrayAdapter);
    }

    void SetActions()
    {
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Btn_Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            try {
                final D_Loading d_loading = new D_Loading(CT);
                d_loading.show();
                Post post = new Post(CT, PDU.ApiPath + "/API.php?ReqType=Device_Ping_Add");
                post.AddField("Device_id", device.id);
                // Sends the spinner position, not the entry text. Choosing the third entry sends
                // "2". An empty spinner gives -1.
                post.AddField("OutletNO", "" + SP_Outlet.getSelectedItemPosition());
                post.AddField("IP", ET_IP.getText().toString());
                // A position below zero, which an empty spinner returns, is clamped to 0 before
                // indexing. The size check keeps get from running on an empty list. Picking
                // position 2 sends AL_PRT.get(2).Min.
                int p = SP_ResponseTime.getSelectedItemPosition();
                if( device.model.AL_PRT.size() > 0 ){
                post.AddField("ResponseTime", "" + device.model.AL_PRT.get((p<0)?0:p).Min);
                }
                // Reuses p for the action spinner, with the same clamping. ActionNO is sent only
                // when the model has actions.
                p = SP_Action.getSelectedItemPosition();
                if( device.model.AL_PA.size() > 0 ) {
                    post.AddField("ActionNO", "" + device.model.AL_PA.get((p < 0) ? 0 : p).NO);
                }
                post.AddField("Owner", device.Username);
                // New rules are always created enabled.
                post.AddField("Enable", "1");
                post.SetPostListener(new Post.PostListener() {
                    @Override
                    public void OnFinish(String Response) {
                    try {
                        // Dismissed before parsing, so the loading dialog closes even when the
                        // response is malformed.
                        d_loading.dismiss();
                        JSONObject jsonObject = new JSONObject(Response);
                        boolean Result = jsonObject.getBoolean("Result");
                        if (Result) {
                            All.Show("OK",CT);
                            dismiss();
                        } else {
                            All.Alert_01(jsonObject.getString("Msg"), CT);
                        }
                    }catch (Exception ex)
                    {
                        // Any parse failure or missing Result or Msg key ends up here.
                        All.Show("1207",CT);
                    }
                    }
                });
                post.GO();
                }catch( Exception ex)
                {
                // Catches errors that occur while building or sending the request, before any
                // response arrives.
                All.Show("error 1413",CT);
                Log.d(tag,"error 1413=>"+ex.toString());
                }
            }
        });
    }


    interface LSN {
        void Run_CreateOK();
    }

}
