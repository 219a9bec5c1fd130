/*
 * Holds one event-log entry (date, time and event text) parsed from JSON, and builds a list row
 * for it on demand. Get_ByJO only parses. SetUI must be called afterwards, because it inflates the
 * row with the Context stored during parsing.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class EventLog {
static String tag=PDU.tag;
Context CT;

    String Date,Time,Event;
    TextView TV_Date,TV_Time,TV_Event;
    View V;

    static EventLog Get_ByJO(JSONObject JO,Device device,Context CT){
        EventLog Result=new EventLog();
        Result.Set_ByJO(JO,device,CT);
        return Result;
    }

    /**
     * A missing key is logged. Fields read before it keep their values, and later fields stay
     * null, so the row shows empty text for them.
     */
    void Set_ByJO(JSONObject JO,Device device,Context CT){
        this.CT=CT;

        try{
            Date=JO.getString("Date");
            Time=JO.getString("Time");
            Event=JO.getString("Event");
        }catch (Exception ex){
            Log.d(tag,"1141=>"+ex.toString()+" =>"+JO.toString());
        }
    }
    void SetUI(){
        V= LayoutInflater.from(CT).inflate(R.layout.row_eventlog,null);
        TV_Date=V.findViewById(R.id.TV_Date);
        TV_Time=V.findViewById(R.id.TV_Time);
        TV_Event=V.findViewById(R.id.TV_Event);

        TV_Date.setText(Date);
        TV_Time.setText(Time);
        TV_Event.setText(Event);
    }
}
