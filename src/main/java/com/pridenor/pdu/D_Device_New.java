/*
 * Full-screen dialog for adding a device. It collects a name, an address, an optional port and
 * credentials, then posts them with the current user to the server's device Create action. On
 * success it reports through lsn and closes. A loading dialog covers the request and is closed as
 * soon as the response arrives.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

class D_Device_New extends Dialog {
    Context CT;
    String tag=PDU.tag;

    //UI
    Button Btn_Back;
    Button Btn_Create;
    EditText ET_Name;
    EditText ET_IP;
    EditText ET_Port;
    EditText ET_UserName;
    EditText ET_PassWord;
    /**
     * Must be set by the caller before a create can succeed, since success calls Run_CreateOK.
     */
    LSN lsn;

    interface LSN{
        void Run_CreateOK();
    }

    public D_Device_New(Context context) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.d_device_new);
        CT=context;
        SetUI();
        SetActions();
    }

    void SetUI(){
        ET_Name=findViewById(R.id.ET_Name);
        ET_IP=findViewById(R.id.ET_IP);
        ET_Port=findViewById(R.id.ET_Port);
        ET_UserName=findViewById(R.id.ET_UserName);
        ET_PassWord=findViewById(R.id.ET_PassWord);
        Btn_Create=findViewById(R.id.Btn_Create);
        Btn_Back=findViewById(R.id.Btn_Back);
        TextView TV_Title=findViewById(R.id.TV_Title);
        TV_Title.setText(Lan.S("L28_AddPDU"));

        ET_Name.setHint(Lan.S("L29_NamePDU"));
        ET_UserName.setHint(Lan.S("L02_Username"));
        ET_PassWord.setHint(Lan.S("L03_Password"));
    }

    void SetActions(){
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Btn_Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final D_Loading d_loading=new D_Loading(CT);
                d_loading.show();
                String Name=ET_Name.getText().toString().trim();
                String URL="http://"+ET_IP.getText().toString().trim();
                if(ET_Port.getText().toString().trim().length()>0){
                    URL=URL+":"+ET_Port.getText().toString().trim();
                }
                String Username=ET_UserName.getText().toString().trim();
                String Password=ET_PassWord.getText().toString().trim();

                Post POST = new Post(CT, PDU.AppRoot+ "/?a=Admin/Device&b=Create");
                // User_id[] and AppUser are read from PDU's static fields at the moment of the
                // click.
                POST.AddField("User_id[]", PDU.User_id);
                POST.AddField("AppUser", PDU.AppUser);
                POST.AddField("Name", Name);
                POST.AddField("URL", URL);
                POST.AddField("Username", Username);
                POST.AddField("Password", Password);
                POST.SetPostListener(new Post.PostListener(){
                    @Override
                    public void OnFinish(String Content){
                        try{
                            // Dismissed first, so the loading dialog closes even when the response
                            // cannot be parsed.
                            d_loading.dismiss();
                            JSONObject jo=new JSONObject(Content);
                            if(jo.getBoolean("Result")){
                                All.Show(Lan.S("L30_CreateOK"),CT);
                                lsn.Run_CreateOK();
                                dismiss();
                            }else{
                                // A refused create takes the server text from "Message". The
                                // dialog stays open so the user can correct the fields.
                                All.Show(jo.getString("Message"),CT);
                            }
                        }catch (Exception e){
                            // A parse or missing-key error shows code 1438 and also keeps the
                            // dialog open.
                            All.Show("1438",CT);
                        }
                    }
                });
                POST.GO();


            }
        });
    }



}
