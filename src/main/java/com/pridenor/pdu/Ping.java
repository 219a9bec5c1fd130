/*
 * Turns one ping entry from server JSON into a list row showing outlet name, action and IP.
 * Set_ByJO reads the fields and finds the action's number in the current device model's
 * ping-action list. It then calls SetUI, which inflates the row and attaches a long-press handler.
 * After the user confirms, that handler posts a delete request through Post and reports the
 * server's Result or Msg.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class Ping{
    Context CT ;
    String OutletName , Action , IP  ;
    String OutletNO , ActionNO = "1" , sqlvalue ;
    View V;
    TextView TV_OutletName ,TV_Action  , TV_IP ;
    static String tag = PDU.tag;
    Device device;

    /**
     * toString returns the action text so lists and spinners display it; Set_ByJO matches that
     * same text to find the action's NO.
     */
    static class PingAction{
        String NO , Action ;
        @Override
        public String toString() {
            return Action;
        }
    }

    static class PingRT{
        String Name ;
        int Min ;
        @Override
        public String toString() {
            return Name;
        }
    }

    /**
     * Builds a Ping and its row view in one step, since Set_ByJO ends by calling SetUI.
     */
    static Ping Get_ByJO(JSONObject jo,Device currentDevice ,Context context){
        Ping ping  = new Ping();
        ping.Set_ByJO(jo,currentDevice,context);
        return  ping ;
    }

    void Set_ByJO( JSONObject jo,Device currentDevice ,Context context){
        CT= context ;
        try{
            device = currentDevice;
            this.OutletName=jo.getString("OutletName");
            this.Action=jo.getString("Action");
            this.IP=jo.getString("IP");
            this.OutletNO=jo.getString("NO");
            // The action lookup and the sqlvalue read each have their own catch, so a failure
            // there shows a toast but the row is still built. A missing OutletName, Action, IP or
            // NO goes to the outer catch instead, which skips SetUI and leaves V null.
            try{
                for(Ping.PingAction v:currentDevice.model.AL_PA){
                    // Matching ignores case and the last match wins; with no match, ActionNO keeps
                    // its default "1".
                    if( v.Action.equalsIgnoreCase(this.Action)){
                        ActionNO =v.NO ;
                    }
                }
            }catch (Exception e){
                Log.d(tag,"error 1629");
                All.Show("error 1629",context);
            }
            try{
                this.sqlvalue=jo.getString("sqlvalue");
            }catch (Exception e){
                Log.d(tag,"error 1637");
                All.Show("error 1637",context);
            }
            SetUI();
        } catch (Exception e) {
            Log.d(tag,"1141=>"+e.toString()+" =>"+jo.toString());
        }

    }//void Set_ByJO( JSONObject jo,Device currentDevice ,Context context){

    void SetUI(){
        V= LayoutInflater.from(CT).inflate(R.layout.row_ping,null);
        TV_OutletName=V.findViewById(R.id.TV_OutletName);
        TV_Action=V.findViewById(R.id.TV_Action);
        TV_IP=V.findViewById(R.id.TV_IP);
        TV_OutletName.setText(OutletName);
        TV_Action.setText(Action);
        TV_IP.setText(IP);


        //region ctrl
        V.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Runs only after the user confirms in the Alert_02 dialog below.
                Runnable Run_Confirm = new Runnable() {
                    @Override
                    public void run() {
                            try{
                                Log.d("PingDel" ,"OutletNO=>"+ OutletNO);
                                Log.d("PingDel" ,"IP=>"+ IP);
                                Log.d("PingDel" ,"ActionNO=>"+ ActionNO);
                                Log.d("PingDel" ,"Enable=>0");
                                Log.d("PingDel" ,"sqlvalue=>"+ sqlvalue);
                                final D_Loading d_loading = new D_Loading(CT) ;
                                d_loading.show();
                                // The delete request sends Enable "0" together with device id,
                                // outlet number, IP, action number and sqlvalue to identify the
                                // entry.
                                Post post  = new Post( CT,PDU.ApiPath+"/API.php?ReqType=Device_Ping_Delete");
                                post.AddField("Device_id",device.id );
                                post.AddField("OutletNO",OutletNO );
                                post.AddField("IP",IP );
                                post.AddField("ActionNO",ActionNO );
                                post.AddField("Enable","0");
                                post.AddField("sqlvalue", sqlvalue );
                                post.SetPostListener(new Post.PostListener() {
                                    @Override
                                    public void OnFinish(String response) {
                                        try{
                                            d_loading.dismiss();
                                            // A null response, which Post passes on when offline
                                            // or when the request fails, cannot be parsed here and
                                            // shows "1209". A reply without Result does the same.
                                            JSONObject jo = new JSONObject(response);
                                            if(jo.getBoolean("Result")){
                                                All.Show("OK",CT) ;
                                            }else{
                                                All.Alert_01(jo.getString("Msg"),CT);
                                            }
                                        } catch (Exception e) {
                                            All.Show("1209",CT);
                                        }
                                    }//public void OnFinish(String response)
                                });//post.SetPostListener(new Post.PostListener() {
                                post.GO();
                        } catch (Exception e) {
                            All.Show("error 1413",CT);
                            Log.d(tag ,"error 1413=>"+e.toString() );
                        }

                    }//public void run() {
                };//Runnable Run_Confirm = new Runnable() {
                All.Alert_02( Lan.S("L57_ConfirmPingDelete"),Run_Confirm, CT) ;
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });//V.setOnLongClickListener(new View.OnLongClickListener() {
        //endregion ctrl

    }//void SetUI(){

}//public class Ping{
