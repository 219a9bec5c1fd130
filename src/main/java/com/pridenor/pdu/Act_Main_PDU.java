/*
 * Shows the per-device menu for the device held in the static device_now, which must be assigned
 * before this activity starts because SetUI reads its Name at once. Each feature tile checks a
 * flag or count on the device or its model, then either starts the matching screen or shows the
 * A15_NoFunc toast; System has no check. Tapping the device name hands the same device to
 * Act_Device_Detail through that class's static field. Feature screens are started with plain
 * intents, so they receive no device in extras from here.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Act_Main_PDU extends AppCompatActivity {

    Button Btn_Back;
    RelativeLayout RL_Input, RL_Control, RL_Output, RL_Schedule, RL_Sensor, RL_Ping, RL_EventLog,RL_Menu,RL_System;
    /**
     * Static so the caller can set it without intent extras; it outlives this activity and keeps
     * its value until overwritten.
     */
    static Device device_now;
    Context CT = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_pdu);
        SetUI();
        SetActions();
    }
    void SetUI(){
        Btn_Back = findViewById(R.id.Btn_Back);
        RL_Input = findViewById(R.id.RL_Input);
        RL_Control = findViewById(R.id.RL_Control);
        RL_Output = findViewById(R.id.RL_Output);
        RL_Schedule = findViewById(R.id.RL_Schedule);
        RL_Sensor = findViewById(R.id.RL_Sensor);
        RL_Menu = findViewById(R.id.RL_Menu);
        RL_Ping = findViewById(R.id.RL_Ping);
        RL_EventLog = findViewById(R.id.RL_EventLog);
        RL_System = findViewById(R.id.RL_System);

        //串接

        TextView TV_Title = findViewById(R.id.TV_Title);
        TextView TV_Input = findViewById(R.id.TV_Input);
        TextView TV_Control = findViewById(R.id.TV_Control);
        TextView TV_Output = findViewById(R.id.TV_Output);
        TextView TV_Schedule = findViewById(R.id.TV_Schedule);
        TextView TV_Sensor = findViewById(R.id.TV_Sensor);
        TextView TV_Ping = findViewById(R.id.TV_Ping);
        TextView TV_EventLog = findViewById(R.id.TV_EventLog);
        TextView TV_System = findViewById(R.id.TV_System);

        //語系套用
        TV_Title.setText(Lan.S("L11_MainMenu"));
        TV_Input.setText(Lan.S("L12_Input"));
        TV_Control.setText(Lan.S("L13_Control"));
        TV_Output.setText(Lan.S("L14_Output"));
        TV_Schedule.setText(Lan.S("L15_Schedule"));
        TV_Sensor.setText(Lan.S("L16_Sensor"));
        TV_Ping.setText(Lan.S("L17_PING"));
        TV_EventLog.setText(Lan.S("L18_EventLog"));
        TV_System.setText(Lan.S("L19_System"));

        // device_now must be non-null here; its Name is shown and the same view is the tap target
        // for details.
        TextView tv_pduName=findViewById(R.id.tv_pduName);
        tv_pduName.setText(device_now.Name);
    }
    void SetActions(){
        //返回
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //開關控制
        RL_Input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //決定可不可以進入開關控制功能
                if (device_now.model.is_Power) {
                    Intent intent = new Intent(CT.getApplicationContext(), Act_Input.class);
                    CT.startActivity(intent);
                } else {
                    Toast.makeText(CT, Lan.S("A15_NoFunc"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //迴路控制
        RL_Control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //決定可不可以進入迴路控制功能
                if (device_now.model.Control == 0) {
                    Toast.makeText(CT, Lan.S("A15_NoFunc"), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CT.getApplicationContext(), Act_Control.class);
                    CT.startActivity(intent);
                }
            }
        });
        //輸出監控
        RL_Output.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //決定可不可以進入輸出監控功能
                if (device_now.model.Monitor == 0) {
                    Toast.makeText(CT, Lan.S("A15_NoFunc"), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CT.getApplicationContext(), Act_Output.class);
                    CT.startActivity(intent);
                }
            }
        });
        //時間周期表
        RL_Schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //決定可不可以進入定時功能
                if (device_now.Func_SEPT) {
                    Intent intent = new Intent(CT.getApplicationContext(), Act_Schedule.class);
                    CT.startActivity(intent);
                } else {
                    Toast.makeText(CT, Lan.S("A15_NoFunc"), Toast.LENGTH_SHORT).show();
                }

            }
        });
        //環境感測器
        RL_Sensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //決定可不可以進入環境感測器功能
                if (device_now.model.Sensors > 0) {
                    Intent intent = new Intent(CT.getApplicationContext(), Act_Sensor.class);
                    CT.startActivity(intent);
                } else {
                    Toast.makeText(CT, Lan.S("A15_NoFunc"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        RL_Ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //決定可不可以進入PING功能
                if (device_now.Func_SEPT) {
                    Intent intent = new Intent(CT.getApplicationContext(), Act_Ping.class);
                    CT.startActivity(intent);
                } else {
                    Toast.makeText(CT, Lan.S("A15_NoFunc"), Toast.LENGTH_SHORT).show();
                }

            }
        });
        //事件日誌：EventLog
        RL_EventLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //決定可不可以進入事件日誌功能
                if (device_now.model.Func_EventLog) {
                    Intent intent = new Intent(CT.getApplicationContext(), Act_EventLog.class);
                    CT.startActivity(intent);
                } else {
                    Toast.makeText(CT, Lan.S("A15_NoFunc"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //系統：System
        RL_System.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No capability check: every device can open the system screen.
                Intent intent = new Intent(CT.getApplicationContext(), Act_System.class);
                CT.startActivity(intent);
            }
        });
        //詳細資料
        findViewById(R.id.tv_pduName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assigned before startActivity so Act_Device_Detail finds the device when it is
                // created.
                Act_Device_Detail.device_now = device_now;
                Intent intent = new Intent(CT.getApplicationContext(), Act_Device_Detail.class);
                CT.startActivity(intent);
            }
        });
        //回到上頁
        RL_Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as Btn_Back: finishing returns to the screen that started this
                // one.
                finish();
            }
        });
    }
}
