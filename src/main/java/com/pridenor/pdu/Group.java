/*
 * Represents a named group of devices parsed from a server record, with its model, device count
 * and an inflated list row. Groups are built through GetGroupByJA or SetByJO, and Delete asks the
 * server to remove the group while a loading dialog is shown.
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

public class Group {
    String id="NA";
    User user=new User();
    String Name="NA";
    JSONObject JO=new JSONObject();
    Context CT;
    Model model;
    ArrayList<Device> AR_Device=new ArrayList<>();
    ArrayList<GroupOutlet> AR_GroupOutlet=new ArrayList<>();
    String DeviceCount="0";

    View v;

    /**
     * Fields are read in order and the row is inflated last. On any exception the error is logged
     * and a partly filled Group is still returned, possibly without a view.
     */
    static Group SetByJO(JSONObject JO,Context CT){
        String tag=PDU.tag;

        Group Me=new Group();
        Me.JO=JO;
        Me.CT=CT;

        try{

            Me.id=JO.getString("id");
            Me.user.id =JO.getString("User_id");
            Me.Name=JO.getString("Name");
            Me.model=Model.SetByJO(JO.getJSONObject("Model"),CT);
            Me.DeviceCount=JO.getString("DeviceCount");

            Me.SetUI();
        }catch (Exception ex){
            Log.d(tag,"1018=>"+ex.toString());
        }

        return Me;
    }
    void SetUI(){
        v=LayoutInflater.from(CT).inflate(R.layout.row_group,null);
        TextView TV_Name=v.findViewById(R.id.TV_Name);

        // The row shows the name and the count, for example "Rack A / 3".
        TV_Name.setText(Name+" / "+DeviceCount);
    }

    /**
     * The first failing element ends the loop, and the groups built before it are returned.
     */
    static ArrayList<Group> GetGroupByJA(JSONArray JA_Group,Context CT){
        ArrayList<Group> Result=new ArrayList<>();

        Group g=null;

        try{
            for(int i=0;i<JA_Group.length();i++){
                g=SetByJO(JA_Group.getJSONObject(i),CT);
                Result.add(g);
            }
        }catch(Exception ex){
            All.Show("1036",CT);
        }

        return Result;
    }

    void Delete(Context CT,Runnable run_OK){
        Post post=new Post(CT,PDU.ApiPath+"/API.php?ReqType=Group_Delete");
        post.AddField("id",id);
        D_Loading d_loading=new D_Loading(CT);
        d_loading.show();
        post.postListener=new Post.PostListener() {
            @Override
            public void OnFinish(String Result) {
                // The dialog is dismissed before parsing, so it closes whether the reply succeeds,
                // fails or is malformed.
                d_loading.dismiss();
                try{
                    JSONObject JO=new JSONObject(Result);
                    if(JO.getBoolean("Result")){
                        All.Show(Lan.S("L44_DeleteOK")+" ["+Name+"]",CT);
                        run_OK.run();
                    }else{
                        All.Show(JO.getString("Msg"),CT);
                    }
                }catch(Exception ex){
                    All.Show("Error:1524",CT);
                }
            }
        };
        post.GO();
    }
}
