/*
 * Full-screen dialog for editing an existing Device. It fills its fields from the device,
 * splitting the stored URL into address and port. On OK it builds a new Device that carries the
 * same id and the edited values, and hands it to Device.Update. The caller's Run_OK runs, and the
 * dialog closes, only when Update runs the Runnable it was given.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

class D_Device_Edit extends Dialog {
    Context CT;
    String Title;
    String tag=PDU.tag;
    Device device;
    Runnable Run_OK;
    LSN lsn;
    //UI
    TextView TV_Title;
    Button Btn_Back;
    Button Btn_OK;
    EditText ET_Name;
    EditText ET_IP;
    EditText ET_Port;
    EditText ET_UserName;
    EditText ET_PassWord;

    interface LSN{
        void Run_Selected(View V);
    }

    public D_Device_Edit(Context context, String title,Device D,Runnable Run_OK_IN) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        device=D;
        Run_OK=Run_OK_IN;
        // The content view must be set before SetUI looks up its views.
        this.setContentView(R.layout.d_device_edit);
        CT=context;
        Title=title;
        SetUI();
        SetActions();
    }

    void SetUI(){
        TV_Title=findViewById(R.id.TV_Title);
        Btn_Back=findViewById(R.id.Btn_Back);
        Btn_OK=findViewById(R.id.Btn_OK);
        ET_Name=findViewById(R.id.ET_Name);
        ET_IP=findViewById(R.id.ET_IP);
        ET_Port=findViewById(R.id.ET_Port);
        ET_UserName=findViewById(R.id.ET_UserName);
        ET_PassWord=findViewById(R.id.ET_PassWord);

        ET_Name.setHint(Lan.S("L29_NamePDU"));
        ET_UserName.setHint(Lan.S("L02_Username"));
        ET_PassWord.setHint(Lan.S("L03_Password"));
        try{
            ET_Name.setText(device.Name);
            // GetPort and GetURL throw on a null URL. The catch below then reports the error and
            // leaves the later fields empty.
            ET_IP.setText(GetURL(device.URL));
            ET_Port.setText(GetPort(device.URL));
            ET_UserName.setText(device.Username);
            ET_PassWord.setText(device.Password);
        }catch(Exception e){
            Log.d(tag,"0941=>"+e.toString());
            All.Show("0941=>"+e.toString(),CT);
        }

        TV_Title.setText(Title);
    }

    void SetActions(){
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Device D=new Device();
                D.id=device.id;
                D.Name=ET_Name.getText().toString().trim();
                // An empty port keeps only the address. Otherwise address and port are joined with
                // a colon, reversing the split done in SetUI.
                if(ET_Port.getText().toString().trim().equals("")){
                    D.URL=ET_IP.getText().toString().trim();
                }else{
                    D.URL=ET_IP.getText().toString().trim()+":"+ET_Port.getText().toString().trim();
                }
                D.Username=ET_UserName.getText().toString().trim();
                D.Password=ET_PassWord.getText().toString().trim();

                Runnable Run_Device_Edit_OK= new Runnable(){
                    @Override
                    public void run(){
                        Run_OK.run();
                        dismiss();
                    }
                };
                // The dialog closes only from Run_Device_Edit_OK, which is handed to
                // Device.Update.
                D.Update(CT,Run_Device_Edit_OK);
            }
        });

    }

    static String GetPort(String In){
        int position=In.indexOf(":",10)+1;
        if(position>10){
            return In.substring(position,In.length());
        }else{
            return "";
        }
    }

    static String GetURL(String In){
        String Port=GetPort(In);
        if(!Port.equals("")){
            return In.substring(0,In.length()-Port.length()-1);
        }else{
            return In;
        }

    }

    void UpdateUI(ArrayList<View> AR_View){
    }



}
