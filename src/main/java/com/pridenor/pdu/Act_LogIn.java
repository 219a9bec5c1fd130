/*
 * Runs the app's login screen: on create it sets up shared helpers and picks the API root from a
 * saved flag. Then, in the callback given to Lan.Set, it builds the translated form, wires the
 * buttons and shows the disclaimer until its agreement flag is stored. Pressing login posts the
 * username, password and Firebase token to the API. On a true Result it swaps topic subscriptions,
 * saves user state into preferences and static fields, and opens Act_Main. Registering opens
 * D_User_New, whose success callback fills the form and clicks login, so it reuses the same path.
 * PDU.AppRoot and PDU.ApiPath are static state, so changing the dev flag here changes where later
 * requests built from them go.
 */
package com.pridenor.pdu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_LogIn extends AppCompatActivity {
    EditText ET_Username, ET_Password;
    Button Btn_LogIn, Btn_Register;
    CheckBox CB_Dev;
    ImageView IV_Logo;
    TextView TV_Logo;
    RelativeLayout RL_Bottom;

    //Global
    String tag = PDU.tag;
    /**
     * Kept as a Context so dialogs, the loading view and the Post request can all use this
     * activity; LogIn later casts it back to Activity to finish it.
     */
    Context CT = this;
    Boolean isDev = false;
    Boolean isTesting = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading layout stays up until the Lan.Set callback replaces it with the login form.
        setContentView(R.layout.d_loading);
        // Must run before SetEnv, which reads All.preference.
        All.Init(CT);
        SetEnv();
        Lan.Set(new Runnable() {
            @Override
            public void run() {
                // The order inside this callback matters: SetUI finds the views that Test and
                // SetAction then use, so calling either of them first would touch null fields.
                setContentView(R.layout.act_login);
                SetUI();
                if (isTesting) {
                    Test();
                }
                SetAction();
                // The disclaimer cannot be cancelled and reappears on each launch until the
                // isAgree preference is true.
                if (!All.preference.getBoolean("isAgree",false)){
                    D_Disclaim dialog = new D_Disclaim(CT);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }, CT);
    }

    /**
     * Example: with AppRoot_Dev saved as false, AppRoot becomes AppRoot_Pub and ApiPath becomes
     * that root plus "/" plus ApiFolder; LogIn builds its request URL from ApiPath.
     */
    void SetEnv() {
        //讀取是否為開發環境
        isDev = All.preference.getBoolean("AppRoot_Dev", false);
        //設公私有ＡＰＩ
        PDU.AppRoot = isDev ? PDU.AppRoot_Dev : PDU.AppRoot_Pub;
        PDU.ApiPath = PDU.AppRoot + "/" + PDU.ApiFolder;
    }

    /**
     * Runs after SetUI and undoes its GONE on RL_Bottom.
     */
    void Test() {
        RL_Bottom.setVisibility(View.VISIBLE);
        CB_Dev.setChecked(isDev);
    }

    void SetUI() {
        Btn_LogIn = findViewById(R.id.Btn_LogIn);
        Btn_Register = findViewById(R.id.Btn_Register);
        ET_Username = findViewById(R.id.ET_UserName);
        ET_Password = findViewById(R.id.ET_PassWord);
        IV_Logo = findViewById(R.id.IV_Logo);
        CB_Dev = findViewById(R.id.CB_Dev);
        RL_Bottom = findViewById(R.id.RL_Bottom);
        RL_Bottom.setVisibility(View.GONE);
        TV_Logo = findViewById(R.id.TV_Logo);

        //設定
        CB_Dev.setChecked(isDev);
        // A successful login writes the username back and removes the Password key, so the
        // password field usually starts empty.
        ET_Username.setText(All.preference.getString("Username", ""));
        ET_Password.setText(All.preference.getString("Password", ""));

        //語系套用
        TV_Logo.setText(Lan.S("L01_Logo"));
        ET_Username.setHint(Lan.S("L02_Username"));
        ET_Password.setHint(Lan.S("L03_Password"));
        Btn_LogIn.setText(Lan.S("L04_Login"));
        Btn_Register.setText(Lan.S("L05_SingUp"));


        //Final
        CB_Dev.setVisibility(View.GONE);

    }

    void SetAction() {
        //登入
        Btn_LogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(tag, "1601");
                LogIn();
            }
        });
        // Passes null, so registration started here has no chosen department; Department_Select is
        // the path that supplies one.
        Btn_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User_New(null);
            }
        });

        // Mirrors SetEnv for the new value and saves it, so the next launch's SetEnv picks the
        // same root; Lan.Set gets an empty callback, so the current screen is not rebuilt.
        CB_Dev.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isDev = b;
                PDU.AppRoot = isDev ? PDU.AppRoot_Dev : PDU.AppRoot_Pub;
                PDU.ApiPath = PDU.AppRoot + "/" + PDU.ApiFolder;
                All.preference.edit().putBoolean("AppRoot_Dev", b).apply();
                boolean dev = All.preference.getBoolean("AppRoot_Dev", false);
                Log.d(tag, dev + " ");

                //切換語系
                Lan.Set(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, CT);
            }
        });
    }


    D_Select_01 d_Company_Select;

    /**
     * Chains two pickers: choosing a company opens Department_Select for it, and choosing a
     * department opens User_New. Each listener is assigned to a static lsn field after the dialog
     * is shown.
     */
    void Company_Select() {
        d_Company_Select = new D_Select_01(CT, "選擇公司");
        Company.Select_Show(CT, d_Company_Select);
        Company.lsn = new Company.LSN() {
            @Override
            public void Run_Selected(Company company) {
                Department_Select(company);
            }
        };
    }


    D_Select_01 d_Department_Select;

    void Department_Select(Company company) {
        d_Department_Select = new D_Select_01(CT, "選擇部門");
        Department.Select_Show(CT, company, d_Department_Select);
        Department.lsn = new Department.LSN() {
            @Override
            public void Run_Selected(Department department) {
                User_New(department);
            }
        };
    }

    /**
     * The company and department fields are disabled so this dialog cannot edit them. On success
     * the new credentials are copied into the form and the login button is clicked, which relies
     * on SetAction having already attached its listener.
     */
    void User_New(Department department) {
        D_User_New d_user_new = new D_User_New(CT);

        //D_User_New
        d_user_new.ET_Company.setEnabled(false);
        d_user_new.ET_Department.setEnabled(false);

        d_user_new.show();
        d_user_new.lsn = new D_User_New.LSN() {
            @Override
            public void Run_CreateOK() {
                ET_Username.setText(d_user_new.ET_UserName.getText().toString().trim());
                ET_Password.setText(d_user_new.ET_PassWord.getText().toString().trim());
                Btn_LogIn.performClick();
            }
        };
    }


    void LogIn() {
        // Stays empty if Firebase throws, and the login request is still sent with an empty token.
        String Token_FCM = "";

        try {
            //更新目前的FCM Token!便於進行推播
            Token_FCM = FirebaseInstanceId.getInstance().getToken();
            Log.d(tag, "Snail_1422=>" + Token_FCM);
        } catch (Exception e) {
            Log.d(tag, "Snail_1423=>" + e.toString());
        }

        final D_Loading d_loading = new D_Loading(CT);
        // Dismissed first in OnFinish, before parsing, so it closes even when the response is not
        // valid JSON.
        d_loading.show();
        Post post = new Post(CT, PDU.ApiPath + "/API.php?ReqType=LogIn");
        post.AddField("Username", ET_Username.getText().toString());
        post.AddField("Password", ET_Password.getText().toString());
        post.AddField("Token_FCM", Token_FCM);
        post.SetPostListener(new Post.PostListener() {
            @Override
            public void OnFinish(String jsonStr) {
                try {
                    d_loading.dismiss();
                    JSONObject json = new JSONObject(jsonStr);
                    // Each step of a successful login has its own try, so a parse error in the
                    // saved-state block still lets the topic subscription and the move to Act_Main
                    // run.
                    if (json.getBoolean("Result")) {
                        //登入處理
                        try {
                            //刪掉原始訂閱
                            JSONArray AR_SubTopic = json.getJSONArray("AR_SubTopic");
                            for (int i = 0; i < AR_SubTopic.length(); i++) {
                                // Drops each topic the server lists before the user-specific topic
                                // is added below.
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + AR_SubTopic.getString(i));
                                Log.d(tag, "Snail_1516 unsub=>/topics/" + AR_SubTopic.getString(i));
                            }
                            //將使用者帳號儲存，下次自動填入；密碼不留在手機上
                            All.preference.edit().putString("Username", ET_Username.getText().toString()).apply();
                            All.preference.edit().remove("Password").apply();
                            //把預設語系編號儲存下次自動選擇
                            String Lan_Web = json.getString("Lan_Web");//取得爲Null時存-1
                            All.preference.edit().putInt("LanNO", Lan_Web.equals("null") ? -1 : json.getInt("LanNO")).apply();
                            Log.d(tag, "1508=>" + Lan_Web.equals("null"));
                            //切換語系
                            Lan.LanNO = json.optInt("LanNO", Lan.LanNO);

                            //儲存目前UserId，請見static類別
                            PDU.User_id = json.getString("User_id");
                        } catch (Exception ex) {
                            All.Show("1756 解析json錯誤", CT);
                        }
                        //註冊FCM用戶名
                        try {
                            // Same topic name that Act_Main unsubscribes from on logout, built
                            // from the same username.
                            FirebaseMessaging.getInstance().subscribeToTopic("/topics/UserName_" + ET_Username.getText().toString());
                            Log.d(tag, "Snail_458 sub=>/topics/UserName_" + ET_Username.getText().toString());
                        } catch (Exception ex) {
                            //無法順利與FireBase建立連線
                            All.Show("1757 和FireBase連線發生錯誤", CT);
                        }
                        //進入下一頁
                        try {
                            Intent intent = new Intent(getApplicationContext(), Act_Main.class);
                            // Finishing this activity leaves Act_Main without the login screen
                            // beneath it.
                            startActivity(intent);
                            ((Activity) CT).finish();
                        } catch (Exception ex) {
                            //進入下一頁發生錯誤
                            All.Show("1758 進入下一頁發生錯誤", CT);
                        }
                    } else {
                        // A false Result shows the server's Msg; a missing Msg, Result or
                        // unparsable body ends in the outer catch.
                        String msg = json.getString("Msg");
                        All.Alert_01(msg, CT);
                    }
                } catch (Exception ex) {
                    All.Show("1205", CT);
                }
            }
        });
        post.GO();
    }
}
