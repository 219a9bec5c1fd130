/*
 * Offers three ways to view one recorded value of a device: the full record list, a weekly chart
 * or a monthly chart. The constructor takes the value's title and key from a TS, along with the
 * device and a rank. Each button passes these on: all records open in D_Record, while the week and
 * month charts load as a server page in D_WebView_Record.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

class D_Select_Record extends Dialog {


    TextView TV_Title;
    Button Btn_Back,Btn_Record_All, Btn_Record_Week, Btn_Record_Month;
    LSN lsn;

    Context CT;
    String Title;

    String tag = PDU.tag;

    Device device;
    TS ts;
    /**
     * Passed through unchanged to D_Record and to the chart pages; it is -1 only until the
     * constructor sets it.
     */
    int rank = -1;

    public D_Select_Record(Context context, TS TS, Device Device,int Rank) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_select_record);
        this.CT = context;
        // The title comes from the TS, so this dialog and the record list opened from it show the
        // same heading.
        this.Title = TS.Title;

        this.ts = TS;
        this.device = Device;
        this.rank=Rank;

        SetUI();
        SetActions();

    }

    void SetUI() {

        TV_Title = findViewById(R.id.TV_Title);
        Btn_Back = findViewById(R.id.Btn_Back);
        Btn_Record_All = findViewById(R.id.Btn_Record_All);
        Btn_Record_Week = findViewById(R.id.Btn_Record_Week);
        Btn_Record_Month = findViewById(R.id.Btn_Record_Month);

        TV_Title.setText(Title);

        Btn_Record_All.setText(Lan.S("L32_AllRecords"));
        Btn_Record_Week.setText(Lan.S("L33_ChartWeek"));
        Btn_Record_Month.setText(Lan.S("L34_ChartMonth"));


    }


    void SetActions() {

        Btn_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                D_Select_Record.this.dismiss();
            }
        });

        Btn_Record_All.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This dialog is not dismissed, so it stays underneath and is visible again once
                // D_Record closes.
                new D_Record(CT,ts.Title,ts.Key,device,rank).show();
            }
        });

        Btn_Record_Week.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The week and month URLs differ only in the Mode parameter; device id, key and
                // rank are concatenated into the query string as they are.
                String Url = PDU.ApiPath  +"/PDU_Chart.php?Device_id="+device.id+"&Key="+ts.Key+"&Mode=Week&Rank="+rank;
                D_WebView_Record D_WVR = new D_WebView_Record(CT,Url);
                D_WVR.show();
            }
        });

        Btn_Record_Month.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String Url = PDU.ApiPath  +"/PDU_Chart.php?Device_id="+device.id+"&Key="+ts.Key+"&Mode=Month&Rank="+rank;
                D_WebView_Record D_WVR = new D_WebView_Record(CT,Url);
                D_WVR.show();
            }
        });


    }


    interface LSN {
        void Run_Selected(View view);
    }


}
