/*
 * Turns one schedule entry from server JSON into a list row showing outlet name, action, date and
 * time range, and lets a long press delete it. Get_ByJO only fills the fields; the caller then
 * runs SetUI to inflate the row and SetActions to attach the delete handler, in that order, since
 * SetActions needs the view SetUI creates. DateType holds the static list of day choices, and
 * Action pairs an action number with its display text.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class Schedule {
    Context CT ;
    String OutletName , Date , Time_Start  , Time_End , ActionNO,RowNO  ;
    View V;
    static String tag = PDU.tag;
    Device device;

    /**
     * A day choice: Code 0–6 are Sun–Sat, 7 is every day and 8 is once. Notation is the localized
     * label that toString returns for display.
     */
    static class DateType{

        static ArrayList<DateType> AL = new ArrayList<DateType>();
        int Code ;
        String Notation ;
        String Name ;

        public DateType(int Code , String Notation,String Name){
            this.Code= Code  ;
            this.Notation =Notation;
            this.Name = Name ;
        }

        public String toString(){
            return  Notation ;
        }


        /**
         * Clears AL first, so repeated calls never duplicate entries. Labels are looked up through
         * Lan.S when this runs, so it has to run again for a language change to show.
         */
        static void Create(){
            AL.clear();
            AL.add( new DateType(0, Lan.S("L59_W0"),"Sun") );
            AL.add( new DateType(1, Lan.S("L60_W1"),"Mon") );
            AL.add( new DateType(2, Lan.S("L61_W2"),"Tue") );
            AL.add( new DateType(3, Lan.S("L62_W3"),"Wed") );
            AL.add( new DateType(4, Lan.S("L63_W4"),"Thu") );
            AL.add( new DateType(5, Lan.S("L64_W5"),"Fri") );
            AL.add( new DateType(6, Lan.S("L65_W6"),"Sat") );
            AL.add( new DateType(7, Lan.S("L66_W7"),"Every") );
            AL.add( new DateType(8, Lan.S("L67_W8"),"Once") );
        }

    }
    /**
     * Pairs an action number with its text; toString gives the text for lists, and SetUI uses NO
     * to look it up.
     */
    static class Action {
        String NO,Action;
        @Override
        public String toString(){ return Action ;}
    }

    /**
     * Unlike Ping.Get_ByJO, this builds no view; SetUI and SetActions must follow.
     */
    static Schedule Get_ByJO( JSONObject jo ,Device currentDevice,Context context ){
        Schedule schedule =new Schedule();
        schedule.Set_ByJO(jo,currentDevice,context);
        return schedule ;
    }//static Schedule Get_ByJO( JSONObject jo ,Device currentDevice,Context context ){

    /**
     * A missing key is logged and stops at that field, so the fields after it stay null.
     */
    void Set_ByJO( JSONObject jo ,Device currentDevice,Context context){
        CT=context;
        this.device =currentDevice;
        try{
            this.RowNO = jo.getString("RowNO");
            this.OutletName = jo.getString("Name");
            this.Date = jo.getString("Date");
            this.Time_Start = jo.getString("Time_Start");
            this.Time_End = jo.getString("Time_End");
            this.ActionNO = jo.getString("ActionNO");
        } catch (Exception e) {
            Log.d(tag,"1612=>"+e.toString()+" =>"+jo.toString());
        }
    }//void Set_ByJO( JSONObject jo ,Device currentDevice,Context context){

    void SetUI(){
        V=LayoutInflater.from(CT).inflate(R.layout.row_schedule,null);
        TextView  TV_OutletName=V.findViewById(R.id.TV_OutletName);
        TextView  TV_Action=V.findViewById(R.id.TV_Action);
        TextView  TV_Date=V.findViewById(R.id.TV_Date);
        TextView  TV_Time=V.findViewById(R.id.TV_Time);
        TV_OutletName.setText(this.OutletName);
        String Action ="";
        // Matching ignores case and the last match wins; with no match the label stays empty.
        for(Schedule.Action action :device.model.AL_SchAction){
            if(action.NO.equalsIgnoreCase(this.ActionNO)){
                Action = action.Action;
            }
        }
        TV_Action.setText(Action);
        TV_Date.setText(this.Date);
        // For example, Time_Start "08:00" and Time_End "17:00" show as "08:00~17:00".
        TV_Time.setText(this.Time_Start + "~" +this.Time_End);
    }//void SetUI(){

    /**
     * Needs V from SetUI; called before it, V is null.
     */
    void SetActions(){
        V.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Runnable Run_Confirm = new Runnable() {
                    @Override
                    public void run() {

                        //region del
                        try {
                            final D_Loading d_loading = new D_Loading(CT) ;
                            d_loading.show();
                            // Only Device_id and RowNO identify the entry to delete.
                            Post post  = new Post( CT,PDU.ApiPath+"/API.php?ReqType=Device_Schedule_Delete");
                            post.AddField("Device_id",device.id );
                            post.AddField("RowNO",RowNO );

                            post.SetPostListener(new Post.PostListener() {
                                @Override
                                public void OnFinish(String response) {
                                    try{
                                        d_loading.dismiss();
                                        // A null or malformed response, or one without Result,
                                        // ends in the catch and shows "1305".
                                        JSONObject jo = new JSONObject(response);
                                        if(jo.getBoolean("Result")){
                                            All.Show("OK",CT) ;
                                        }else{
                                            All.Alert_01(jo.getString("Msg"),CT);
                                        }
                                    } catch (Exception e) {
                                        All.Show("1305",CT);
                                    }
                                }//public void OnFinish(String response)
                            });//post.SetPostListener(new Post.PostListener() {
                            post.GO();
                            Log.d(tag ,"1422=>Deete" );
                        } catch (Exception e) {
                            All.Show("error 1513",CT);
                            Log.d(tag ,"error 1513=>"+e.toString() );
                        }
                        //endregion del


                    }//public void run() {
                };//Runnable Run_Confirm = new Runnable() {
                All.Alert_02( Lan.S("L69_ConfirmSchDelete"),Run_Confirm, CT) ;
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });//V.setOnLongClickListener(new View.OnLongClickListener() {
    }//void SetActions(){


}//public class Schedule{
