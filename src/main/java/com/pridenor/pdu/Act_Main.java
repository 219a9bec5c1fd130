/*
 * Shows the main menu after login, with buttons that open the device list, the group list, the
 * disclaimer or a logout prompt. Both device-list buttons clear the static
 * Act_ListDevice.group_Now before starting that screen, and both group buttons start Act_GroupList
 * with a plain intent. Back press and logout each go through All.Alert_02 with a Runnable, and
 * logout also drops the Firebase topic tied to the saved username before closing.
 */
package com.pridenor.pdu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

//主選單
public class Act_Main extends AppCompatActivity {

    Button Btn_Back, Btn_ListPDU_Mine, Btn_ListPDU, Btn_ListGroup, Btn_GroupList_Shared, Btn_LogOut,Btn_Disclaim;
    TextView TV_ListPDU, TV_ListGroup, TV_LogOut;

    String tag = PDU.tag;
    Context CT = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        SetUI();
        SetActions();

    }
    void SetUI(){
        Btn_Back = findViewById(R.id.Btn_Back);
        Btn_ListPDU_Mine = findViewById(R.id.Btn_ListPDU_Mine);
        Btn_ListPDU = findViewById(R.id.Btn_ListPDU);
        Btn_ListGroup = findViewById(R.id.Btn_ListGroup);
        Btn_GroupList_Shared = findViewById(R.id.Btn_GroupList_Shared);
        Btn_LogOut = findViewById(R.id.Btn_LogOut);
        Btn_Disclaim = findViewById(R.id.Btn_DisClaim);

        TV_ListPDU = findViewById(R.id.TV_ListPDU);
        TV_ListGroup = findViewById(R.id.TV_ListGroup);
        TV_LogOut = findViewById(R.id.TV_LogOut);

        //語系套用
        TextView TV_Title = findViewById(R.id.TV_Title);
        TV_Title.setText(Lan.S("L07_Menu"));
        TV_ListPDU.setText(Lan.S("L08_ListPDU"));
        TV_ListGroup.setText(Lan.S("L09_ListGroup"));
        TV_LogOut.setText(Lan.S("L55_LogOut"));

    }
    void SetActions(){
        //回上頁
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //顯示我的PDU
        Btn_ListPDU_Mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //顯示PDU頁
                Intent intent = new Intent(getApplicationContext(), Act_ListDevice.class);
                // Set to null before starting the screen because group_Now is static and would
                // otherwise keep a group chosen on an earlier visit.
                Act_ListDevice.group_Now = null;
                startActivity(intent);
            }
        });
        //顯示所有的PDU
        Btn_ListPDU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //顯示PDU頁
                Intent intent = new Intent(getApplicationContext(), Act_ListDevice.class);
                Act_ListDevice.group_Now = null;
                startActivity(intent);
            }
        });
        //顯示所有的群組
        Btn_ListGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //顯示群組頁
                Intent intent = new Intent(getApplicationContext(), Act_GroupList.class);
                startActivity(intent);
            }
        });
        //顯示已分享的群組
        Btn_GroupList_Shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //顯示群組頁
                Intent intent = new Intent(getApplicationContext(), Act_GroupList.class);
                startActivity(intent);
            }
        });
        //登出
        Btn_LogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogOut_Check();
            }
        });
        //Disclaim
        Btn_Disclaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                D_Disclaim dialog = new D_Disclaim(CT);
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not close the menu directly; Run_Quit runs only if the user confirms the
        // Alert_02 prompt.
        All.Alert_02(Lan.S("A21_Quit"),Run_Quit,CT);
    }

    /**
     * Finishes only this activity; the login screen finished itself after starting this one, so it
     * is not waiting underneath.
     */
    Runnable Run_Quit = new Runnable() {
        @Override
        public void run() {
            ((Activity) CT).finish();
        }
    };

    /**
     * Uses the logout label as the confirmation text, so Run_LogOut runs only after the user
     * agrees.
     */
    void LogOut_Check() {
        All.Alert_02(Lan.S("L55_LogOut"), Run_LogOut, CT);
    }

    /**
     * Reads Username from preferences, which a successful login writes, to rebuild the UserName_
     * topic it subscribed to; with no saved name the topic is just UserName_. It then reuses
     * Run_Quit to close the menu.
     */
    Runnable Run_LogOut = new Runnable() {
        @Override
        public void run() {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/UserName_" + All.preference.getString("Username", ""));
            Run_Quit.run();
        }
    };

}
