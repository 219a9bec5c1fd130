/*
 * Parses a PDU model record. It holds the output and monitor counts, feature flags, schedule modes
 * and three option lists (ping actions, ping response times and schedule actions) used by other
 * screens, and inflates a row showing the model number. GetAR_ByJA builds a list of models from a
 * JSON array.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Model {
    String id="NA",Number="NA";
    JSONObject JO=new JSONObject();
    /**
     * Control defaults to 0 as an int field and is filled from the record's "Output" value.
     */
    int Control,Monitor=0;
    ArrayList<Ping.PingAction> AL_PA=new ArrayList<>();
    ArrayList<Ping.PingRT> AL_PRT=new ArrayList<>();
    ArrayList<Schedule.Action> AL_SchAction=new ArrayList<>();
    boolean is_Power=true;
    String SchTimeMode="Point";
    String SchOutletMode="Normal";
    Boolean Func_EventLog=true;
    boolean isPok=false;
    int Sensors=0;
    Context CT;

    View v;

    static Model SetByJO(JSONObject JO,Context CT){
        String tag=PDU.tag;
        Model Me=new Model();
        Me.JO=JO;
        Me.CT=CT;

        try{
            Me.id=JO.getString("id");
            Me.Number=JO.getString("Number");
            // Output and Monitor arrive as strings and are parsed here. A non-numeric value throws
            // into the outer catch, which leaves the later fields at their defaults and skips
            // SetUI.
            Me.Control=Integer.parseInt(JO.getString("Output"));
            Me.Monitor=Integer.parseInt(JO.getString("Monitor"));
            // is_Power is true only for the exact string "Y".
            Me.is_Power=JO.getString("is_Power").equals("Y");
            Me.SchTimeMode=JO.getString("SchTimeMode");
            Me.SchOutletMode=JO.getString("SchOutletMode");
            Me.Func_EventLog=JO.getBoolean("Func_EventLog");
            Me.Sensors=JO.getInt("Sensors");
            Me.isPok=JO.getBoolean("isPok");

            // Each of the three lists has its own try block, so a missing array shows an error but
            // parsing still goes on to the next list and to SetUI. A failure in the middle of a
            // loop keeps the entries added so far.
            try{
                Me.AL_PA.clear();

                JSONArray JA_PingAction=JO.getJSONArray("AR_PingAction");

                for(int l=0;l<JA_PingAction.length();l++){
                    Ping.PingAction oPingAction=new Ping.PingAction();
                    oPingAction.NO=JA_PingAction.getJSONObject(l).getString("NO");
                    oPingAction.Action=JA_PingAction.getJSONObject(l).getString("Action");

                    Me.AL_PA.add(oPingAction);
                }
            }catch (Exception ex){
                All.Show("error:1027",CT);
            }

            try{
                Me.AL_PRT.clear();

                JSONArray JA_PingRT=JO.getJSONArray("AR_PingRT");

                for(int r=0;r<JA_PingRT.length();r++){
                    Ping.PingRT oPingRT=new Ping.PingRT();
                    oPingRT.Min=JA_PingRT.getJSONObject(r).getInt("Min");
                    oPingRT.Name=JA_PingRT.getJSONObject(r).getString("Name");

                    Me.AL_PRT.add(oPingRT);
                }
            }catch (Exception ex){
                All.Show("error:1036",CT);
            }

            try{
                Me.AL_SchAction.clear();

                JSONArray JA_SchAction=JO.getJSONArray("AR_SchAction");

                Schedule.Action oAction;
                for(int s=0;s<JA_SchAction.length();s++){
                    oAction=new Schedule.Action();
                    oAction.NO=JA_SchAction.getJSONObject(s).getString("NO");
                    oAction.Action=JA_SchAction.getJSONObject(s).getString("Action");

                    Me.AL_SchAction.add(oAction);
                }
            }catch (Exception ex){
                All.Show("error 1534",CT);
            }

            // This line is reached only when every scalar field above has parsed.
            Me.SetUI();
        }catch(Exception ex){
            Log.d(tag,"1053=>"+ex.toString());
        }
        return Me;
    }

    void SetUI(){
        v= LayoutInflater.from(CT).inflate(R.layout.row_model,null);
        TextView TV_Number=v.findViewById(R.id.TV_Number);
        TV_Number.setText(Number);
    }

    /**
     * The first failing element ends the loop, and the models built before it are returned.
     */
    static ArrayList<Model> GetAR_ByJA(JSONArray JA_Model,Context CT){
        ArrayList<Model> Result=new ArrayList<>();

        Model m=null;

        try{
            for(int i=0;i<JA_Model.length();i++){
                m=SetByJO(JA_Model.getJSONObject(i),CT);
                Result.add(m);
            }
        }catch(Exception ex){
            All.Show("1036",CT);
        }
        return Result;
    }
}
