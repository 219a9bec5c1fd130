/*
 * Collects a new schedule entry for the current device in a full-screen dialog and posts it to the
 * server's Device_Schedule_Add request. The constructor loads the layout and takes the device from
 * Act_Main_PDU.device_now. It then runs SetUI, which fills the spinners and default texts from
 * that device's model, and SetActions, which wires the pickers and the create button. The model
 * decides the form's shape: SchOutletMode "3in1" shows three outlet spinners and any other value
 * shows one, while SchTimeMode "Point" hides the end-time button. Create reads every control,
 * sends the values as form fields, and closes the dialog only when the reply's Result is true.
 */
package com.pridenor.pdu;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

class D_Schedule_New extends Dialog {


    TextView TV_Title;
    Button Btn_Back, Btn_Create, Btn_Time_Start,Btn_Date,Btn_Time_End;
    Spinner SP_Outlet_01, SP_Outlet_02, SP_Outlet_03,SP_DateType,SP_Action;
    RelativeLayout RL_Outlet_01,RL_Outlet_02,RL_Outlet_03,RL_Date;
    LSN lsn;
    String tag = PDU.tag;
    Context CT;
    EditText ET_IP;
    /**
     * The device the schedule is created for, set once in the constructor; reassigning device_now
     * later does not change which device an open dialog posts for.
     */
    Device device;
    /**
     * Today's date as YY/MM/DD, computed in SetUI; the date button shows it when the dialog opens
     * and again whenever "Once" is chosen.
     */
    String Date_ymd;

    public D_Schedule_New(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_schedule_new);
        this.CT = context;
        // Must be non-null before SetUI runs, because SetUI reads the device's outlet list and
        // model settings right away.
        this.device = Act_Main_PDU.device_now;

        SetUI();
        SetActions();

    }


    void SetUI() {// binds views, sets title text and spinner contents

        Btn_Back = findViewById(R.id.Btn_Back);
        TV_Title = findViewById(R.id.TV_Title);
        Btn_Create = findViewById(R.id.Btn_Create);
        Btn_Time_Start = findViewById(R.id.Btn_Time_Start);
        Btn_Date = findViewById(R.id.Btn_Date);
        Btn_Time_End = findViewById(R.id.Btn_Time_End);

        SP_Outlet_01 = findViewById(R.id.SP_Outlet_01);
        SP_Outlet_02 = findViewById(R.id.SP_Outlet_02);
        SP_Outlet_03 = findViewById(R.id.SP_Outlet_03);
        RL_Outlet_01 = findViewById(R.id.RL_Outlet_01);
        RL_Outlet_02 = findViewById(R.id.RL_Outlet_02);
        RL_Outlet_03 = findViewById(R.id.RL_Outlet_03);
        RL_Date = findViewById(R.id.RL_Date);

        SP_DateType = findViewById(R.id.SP_DateType);
        SP_Action = findViewById(R.id.SP_Action);


        RL_Date.setVisibility(View.GONE);

        TV_Title.setText(Lan.S("L58_Schedule_Add"));


        // Copies the device's outlet names into a list so it can be sliced with subList for the
        // three-spinner layout.
        ArrayList<String> AR = new ArrayList<>();
        for (String x : device.AR_SchON) {
            AR.add(x);
        }

        // In 3in1 mode the list must hold at least 24 names: entries 0-7 go to the first spinner,
        // 8-15 to the second and 16-23 to the third, and any names past 24 are not offered; with
        // fewer than 24, subList throws.
        if(device.model.SchOutletMode.equals("3in1")){
            SP_Outlet_01.setAdapter(new ArrayAdapter<>(CT, android.R.layout.simple_spinner_dropdown_item, AR.subList(0,8)));
            SP_Outlet_02.setAdapter(new ArrayAdapter<>(CT, android.R.layout.simple_spinner_dropdown_item, AR.subList(8,16)));
            SP_Outlet_03.setAdapter(new ArrayAdapter<>(CT, android.R.layout.simple_spinner_dropdown_item, AR.subList(16,24)));

        }else{//1in1
            RL_Outlet_02.setVisibility(View.GONE);
            RL_Outlet_03.setVisibility(View.GONE);
            SP_Outlet_01.setAdapter(new ArrayAdapter<>(CT, android.R.layout.simple_spinner_dropdown_item, AR));
        }

        // The end-time button is only hidden; its text is still read and sent as Time_E.
        if(device.model.SchTimeMode.equalsIgnoreCase("Point")){//Point ,Range
            Btn_Time_End.setVisibility(View.GONE);
        }

        // Builds the shared DateType list before the adapter and the listeners below index into it
        // by spinner position.
        Schedule.DateType.Create();
        SP_DateType.setAdapter(new ArrayAdapter<>(CT, android.R.layout.simple_spinner_dropdown_item, Schedule.DateType.AL));

        // Calendar.MONTH is zero-based while DAY_OF_MONTH is one-based, hence the +1 on the month
        // only.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Appending a space gives a five-character string for a four-digit year, so characters 2
        // and 3 are its last two digits; month and day are zero-padded, so month 3 becomes "03"
        // and 11 stays "11".
        String Y = (year+" ").substring(2,4);
        String M = (month<10) ? "0"+month : month+"";
        String D = (day<10) ? "0"+day : day+"";
        Date_ymd = Y+"/"+M+"/"+D;
        Btn_Date.setText(Date_ymd);

        // Spinner positions line up with indexes in AL_SchAction, which the create handler uses to
        // find the chosen action's NO.
        SP_Action.setAdapter(new ArrayAdapter<>(CT, android.R.layout.simple_spinner_dropdown_item, device.model.AL_SchAction));


    }




    void SetActions() {

        Btn_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                D_Schedule_New.this.dismiss();
            }
        });

        SP_DateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Log.d(tag,Schedule.DateType.AL.get(pos).Name);
                // Only the "Once" type shows the date row, and showing it resets the button to
                // Date_ymd, replacing any date picked earlier.
                if(Schedule.DateType.AL.get(pos).Name=="Once"){
                    RL_Date.setVisibility(View.VISIBLE);
                    Btn_Date.setText(Date_ymd);

                }else{
                    RL_Date.setVisibility(View.GONE);
                }

            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        View.OnClickListener OCL_Date = new View.OnClickListener() {
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date currently on the
                // button; the month stays zero-based here because DatePickerDialog expects it that
                // way.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                DatePickerDialog DD = new DatePickerDialog(CT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // the picker reports months zero-based
                        int shownMonth = month + 1;
                        String Y = (year+" ").substring(2,4);
                        String M = (shownMonth<10) ? "0"+shownMonth : shownMonth+"";
                        String D = (dayOfMonth<10) ? "0"+dayOfMonth : dayOfMonth+"";
                        // Formatted the same way as Date_ymd in SetUI, but only the button text
                        // changes; Date_ymd keeps the date from when the dialog opened.
                        String Date = Y+"/"+M+"/"+D;
                        Btn_Date.setText(Date);

                    }
                }, year, month, day);

                DD.show();
            }
        };

        Btn_Date.setOnClickListener(OCL_Date);

        View.OnClickListener OCL_Time = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // One listener serves both time buttons; the clicked view decides which button
                // receives the picked time.
                final Button Btn = (Button) v;

                // The default hour is 8 for the start button and 18 for the end button, both at
                // minute 0; the final argument selects the 24-hour picker.
                int hour = 8;
                if(Btn==Btn_Time_End) hour = 18 ;

                int minute = 0;
                TimePickerDialog TP = new TimePickerDialog(CT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int Hour, int Minute) {
                        // Both parts are zero-padded, so hour 7 and minute 5 become "07:05".
                        String M = (Minute<10) ? "0"+Minute : Minute+"";
                        String H = (Hour<10) ? "0"+Hour : Hour+"";
                        Btn.setText(H+":"+M);
                    }
                }, hour, minute, true);

                TP.show();
            }
        };

        Btn_Time_Start.setOnClickListener(OCL_Time);
        Btn_Time_End.setOnClickListener(OCL_Time);

        Btn_Create.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The loading dialog is shown before the fields are read and is dismissed only
                    // in the reply handler.
                    final D_Loading d_loading = new D_Loading(CT);
                    d_loading.show();

                    // A position of -1 means the spinner has no selection or no adapter, as with
                    // the hidden spinners in 1in1 mode.
                    String Outlet_01 = (SP_Outlet_01.getSelectedItemPosition()==-1) ? "" :  SP_Outlet_01.getSelectedItem().toString();
                    String Outlet_02 = (SP_Outlet_02.getSelectedItemPosition()==-1) ? "" :  SP_Outlet_02.getSelectedItem().toString();
                    String Outlet_03 = (SP_Outlet_03.getSelectedItemPosition()==-1) ? "" :  SP_Outlet_03.getSelectedItem().toString();
                    String Day = Schedule.DateType.AL.get(SP_DateType.getSelectedItemPosition()).Name;
                    // The date text is sent for every date type, including when the date row is
                    // hidden.
                    String Date = Btn_Date.getText().toString();
                    String Time_S = Btn_Time_Start.getText().toString().trim();
                    String Time_E = Btn_Time_End.getText().toString().trim();
                    // Looks up the action by spinner position, which works because SetUI built the
                    // action adapter from this same list.
                    String ActionNO = device.model.AL_SchAction.get(SP_Action.getSelectedItemPosition()).NO;
                    String Owner = device.Username;


                    Log.d(tag, "1422 Outlet_01=>" + Outlet_01);
                    Log.d(tag, "1422 Outlet_02=>" + Outlet_02);
                    Log.d(tag, "1422 Outlet_03=>" + Outlet_03);
                    Log.d(tag, "1422 Day=>" + Day);
                    Log.d(tag, "1422 Date=>" + Date);
                    Log.d(tag, "1422 Time_S=>" + Time_S);
                    Log.d(tag, "1422 Time_E=>" + Time_E);
                    Log.d(tag, "1422 ActionNO=>" + ActionNO);
                    Log.d(tag, "1422 Owner=>" + Owner);
                    Log.d(tag, "1422 RowNO=>");

                    // Every value travels as a form field on one request, and RowNO is sent empty.
                    Post post = new Post(CT, PDU.ApiPath + "/API.php?ReqType=Device_Schedule_Add");
                    post.AddField("Device_id", device.id);
                    post.AddField("Outlet_01", Outlet_01);
                    post.AddField("Outlet_02", Outlet_02);
                    post.AddField("Outlet_03", Outlet_03);
                    post.AddField("Day", Day);
                    post.AddField("Date", Date);
                    post.AddField("Time_S", Time_S);
                    post.AddField("Time_E", Time_E);
                    post.AddField("ActionNO", ActionNO);
                    post.AddField("Owner", Owner);
                    post.AddField("RowNO", "");

                    post.SetPostListener(new Post.PostListener() {
                        @Override
                        public void OnFinish(String reply) {
                            try {
                                // Dismissed first so the loading dialog closes whether the reply
                                // succeeds, fails or cannot be parsed.
                                d_loading.dismiss();
                                JSONObject jobj = new JSONObject(reply);

                                // Only a true Result closes the form; a false one keeps it open
                                // and shows the server's Msg so the user can adjust and retry.
                                if (jobj.getBoolean("Result") == true) {
                                    All.Show("OK", CT);
                                    D_Schedule_New.this.dismiss();

                                } else {
                                    All.Alert_01(jobj.getString("Msg"), CT);
                                }
                            } catch (Exception e) {
                                // Reached when the reply is not JSON or lacks Result or Msg; the
                                // form stays open.
                                All.Show("1206", CT);
                            }
                        }

                    });
                    post.GO();
                }catch (Exception e){
                    // Catches failures while reading the controls or starting the request, such as
                    // an out-of-range spinner position.
                    All.Show("error 1546",CT);
                    Log.d(tag, "error 1546=>"+e.toString());
                }
            }
        });

    }







    interface LSN {
        void Run_CreateOK();
    }
}
