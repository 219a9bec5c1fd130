/*
 * Collects a name for a new device group of a given model and asks the server API to create it.
 * The constructor shows the model number and wires two buttons: one closes the dialog and the
 * other validates the name and sends the request. On a successful reply the caller is told through
 * the lsn callback.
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

class D_Group_New extends Dialog {
    String tag = PDU.tag;
    /**
     * Must be set by the caller before a success reply arrives; a null value throws inside the
     * response handler and shows the error code instead.
     */
    LSN lsn;            //創建事件
    Model model;        //機型
    Context CT;         //上下文

    TextView TV_ModelNumber;    //機型
    EditText ET_Name;           //群組名稱
    Button Btn_Back;            //回上頁
    Button Btn_Create;          //創建

    public D_Group_New(Context context, Model model) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_group_new);
        this.model = model;
        CT = context;
        SetUI();
        SetActions();
    }

    void SetUI() {
        TV_ModelNumber = findViewById(R.id.TV_ModelNumber);
        ET_Name = findViewById(R.id.ET_Name);
        Btn_Back = findViewById(R.id.Btn_Back);
        Btn_Create = findViewById(R.id.Btn_Create);
        TV_ModelNumber.setText(model.Number);
    }

    void SetActions() {
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                D_Group_New.this.dismiss();
            }
        });
        Btn_Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a name of only spaces counts as empty and is rejected before any
                // request is made.
                String Name = ET_Name.getText().toString().trim();
                if(Name.length()==0){
                    All.Show("名稱不可空白",CT);
                    return;
                }
                // The request carries the logged-in user id, the model id and the trimmed name.
                Post post = new Post(CT, PDU.ApiPath + "/API.php?ReqType=Group_New");
                post.AddField("User_id", PDU.User_id);
                post.AddField("Model_id", model.id);
                post.AddField("Name", Name);
                post.SetPostListener(new Post.PostListener() {
                    @Override
                    public void OnFinish(String r) {

                        try {
                            JSONObject jsonObject = new JSONObject(r);
                            // A false Result shows the server's message. Bad JSON, a missing key
                            // or a failing callback all land in the catch and show a fixed code.
                            if(jsonObject.getBoolean("Result")){
                                All.Show("已新增群組:"+Name, CT);
                                // The dialog stays open after success; closing it is left to the
                                // caller's callback.
                                lsn.Run_CreateOK();
                            }
                            else {
                                All.Show(jsonObject.getString("Msg"), CT);
                            }
                        } catch (Exception e) {
                            All.Show("1438", CT);
                        }
                    }
                });
                post.GO();
            }
        });
    }

    interface LSN{
        void Run_CreateOK();
    }

}
