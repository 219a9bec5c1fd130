/*
 * Registers a new user account through a dialog with username and password fields. SetUI binds the
 * fields and fills the label texts from Lan, and SetActions makes the create button post the
 * trimmed credentials to the server's User_New request. A true Result in the reply shows a success
 * message, notifies the caller through lsn and closes the dialog. Otherwise the server's message
 * is shown and the form stays open.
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

class D_User_New extends Dialog {


    Button Btn_Back, Btn_Create;
    EditText ET_Company, ET_Department, ET_UserName, ET_PassWord;
    /**
     * Must be assigned by the caller before a successful sign-up reply arrives, because the reply
     * handler calls it directly.
     */
    LSN lsn;
    String tag = PDU.tag;
    Context CT;


    public D_User_New(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_user_new);
        this.CT = context;

        SetUI();
        SetActions();

    }


    void SetUI() {// binds views, sets title and label texts

        ET_Company = findViewById(R.id.ET_Company);
        ET_Department = findViewById(R.id.ET_Department);
        ET_UserName = findViewById(R.id.ET_UserName);
        ET_PassWord = findViewById(R.id.ET_PassWord);
        Btn_Create = findViewById(R.id.Btn_Create);
        Btn_Back = findViewById(R.id.Btn_Back);

        TextView TV_Title = findViewById(R.id.TV_Title);
        TextView TV_Username = findViewById(R.id.TV_Username);
        TextView TV_Password = findViewById(R.id.TV_Password);

        TV_Title.setText(Lan.S("L05_SingUp"));
        TV_Username.setText(Lan.S("L02_Username"));
        TV_Password.setText(Lan.S("L03_Password"));
        Btn_Create.setText(Lan.S("L06_OK"));


    }


    void SetActions() {

        Btn_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                D_User_New.this.dismiss();
            }
        });
        Btn_Create.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Post post = new Post(CT, PDU.ApiPath + "/API.php?ReqType=User_New");
                // Surrounding spaces are trimmed from both fields; empty values are not checked
                // here and are still posted.
                post.AddField("Username", ET_UserName.getText().toString().trim());
                post.AddField("Password", ET_PassWord.getText().toString().trim());
                // The department is always sent as "0".
                post.AddField("Department_id", "0");

                post.SetPostListener(new Post.PostListener() {
                    @Override
                    public void OnFinish(String reply) {
                        try {
                            JSONObject jobj = new JSONObject(reply);

                            if (jobj.getBoolean("Result") == true) {
                                All.Show(Lan.S("L10_SignUpOK"), CT);
                                // The caller is notified before this dialog closes.
                                lsn.Run_CreateOK();
                                D_User_New.this.dismiss();

                            } else {
                                // On a false Result the dialog stays open with its fields intact,
                                // so the user can edit and press create again.
                                All.Show(jobj.getString("Msg"), CT);
                            }
                        } catch (Exception e) {
                            // Shown when the reply is not JSON or lacks Result or Msg.
                            All.Show("1107", CT);
                        }
                    }

                });
                post.GO();
            }
        });

    }







    interface LSN {
        void Run_CreateOK();
    }
}
