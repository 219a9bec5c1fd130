/*
 * Shows a titled list of stored values for one key of a device, at a given rank. The constructor
 * keeps the title, key, device and rank, sets the title, wires Back and calls Reload. Reload posts
 * Device_Id, Key and Rank to the Device_Value_List API. On success it keeps the raw AR_Record JSON
 * array and the Unit string, then attaches a new adapter. The adapter turns each JSON entry into a
 * row on demand, showing its creation time and its value followed by the unit.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class D_Record extends Dialog {

    ArrayList<View> AR_Row = new ArrayList<View>();

    Button Btn_Back;
    TextView TV_Title;
    ListView LV_01;
    ProgressBar PGB_Loading;
    /**
     * Unit starts empty and is overwritten from each successful response before any row is built.
     */
    String Title,Key,Unit="";
    Device device;
    /**
     * Sent as text, so a rank of 3 posts "3".
     */
    int rank=-1;
    /**
     * Stays null until the first successful response. The adapter is created only after it is set,
     * because getCount reads its length.
     */
    JSONArray JA_Record;
    ArrayList<Record> AR_Record =new ArrayList<Record>();


    LSN lsn;
    String tag= PDU.tag;
    Context CT;
    public D_Record(Context context, String title, String key, Device device, int rank) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_listview_01);

        this.CT =context;
        this.Title=title;
        this.Key=key;
        this.device=device;
        this.rank=rank;

        SetUI();
        SetActions();
        Reload();
    }

    void SetUI(){
        LV_01 =findViewById(R.id.LV_01);
        TV_Title=findViewById(R.id.TV_Title);
        Btn_Back=findViewById(R.id.Btn_Back);
        PGB_Loading=findViewById(R.id.PGB_Loading);

        TV_Title.setText(Title);
    }

    void SetActions(){
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void Reload (){
        AR_Record.clear();
        AR_Row.clear();
        PGB_Loading.setVisibility(View.VISIBLE);

        Post post =new Post(CT,PDU.ApiPath+"/API.php?ReqType=Device_Value_List");
        post.AddField("Device_id",device.id);
        post.AddField("Key",Key);
        post.AddField("Rank",rank+"");
        post.postListener =new Post.PostListener() {
            @Override
            public void OnFinish(String Response) {
                try{
                    // Hidden before parsing, so the spinner disappears on errors as well.
                    PGB_Loading.setVisibility(View.INVISIBLE);
                    JSONObject jsonObject =new JSONObject(Response);
                    boolean Result=jsonObject.getBoolean("Result");
                    if(Result)
                    {
                        JA_Record=jsonObject.getJSONArray("AR_Record");
                        // A missing Unit key throws before UpdateUI, so the catch shows 1332 and
                        // no list appears.
                        Unit=jsonObject.getString("Unit");
                        UpdateUI();
                    }
                    else
                    {
                        All.Show(jsonObject.getString("Msg"),CT);
                    }
                }catch ( Exception ex)
                {
                    All.Show("1332",CT);
                    Log.d(tag,"1332=>"+ex.toString());
                }
            }
        };
        post.GO();
    }

    void UpdateUI(){

        try {
            // A fresh adapter on each load makes the ListView rebuild every row from the new
            // JA_Record.
            Adapter_Record adapter_record=new Adapter_Record(CT);
            LV_01.setAdapter(adapter_record);
        }catch (Exception ex)
        {
            Log.d(tag,"1446=>"+ex.toString());
        }
    }




    class Adapter_Record extends BaseAdapter {
        private LayoutInflater myInflater;

        public Adapter_Record(Context c) {
            myInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            // One row for each JSON entry. An empty array shows an empty list.
            return JA_Record.length();
        }

        @Override
        public Object getItem(int i) {
            // Rows read their data directly from JA_Record by position, so getItem is never the
            // data source.
            return "";
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The recycled view argument is not reused, so a new row is built on every call.
         */
        @Override
        public View getView(int i, View view, ViewGroup parent) {

            // This plain inflated row is returned if parsing entry i fails, so the list keeps its
            // row count.
            View v = myInflater.inflate(R.layout.row_record, null);

            try {
                JSONObject jsonObject =JA_Record.getJSONObject(i);
                Record record =new Record();
                record.Create_Time=jsonObject.getString("Create_Time");
                record.Value=jsonObject.getString("Value");
                record.SetView();
                // Replaced by the view that Record builds, which carries the filled-in texts.
                v=record.view;

            }catch ( Exception ex)
            {
                // Shown once for each failing row, so a malformed array can raise several messages
                // while scrolling.
                All.Show("1451",CT);
                Log.d(tag,"1451=>"+ex.toString());
            }
            return v;
        }
    }



    /**
     * Holds one history entry. SetView uses the dialog's context and the current Unit to build the
     * entry's own row view.
     */
    class Record{
        String Create_Time,Value;
        View view;
        void SetView()
        {
            view= LayoutInflater.from(CT).inflate(R.layout.row_record, null);
            TextView TV_CreateTime=view.findViewById(R.id.TV_CreateTime);
            TextView TV_Value=view.findViewById(R.id.TV_Value);
            TV_CreateTime.setText(Create_Time);
            // A Value of "220" with Unit "V" shows "220 V". An empty Unit leaves a trailing space,
            // as in "220 ".
            TV_Value.setText(Value+" "+ Unit);
        }
    }



    interface LSN {
        void Run_Selected(View view);
    }
}
