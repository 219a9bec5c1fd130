/*
 * Lists PDU devices: all of the user's devices when the static group_Now is null, or the members
 * of that group otherwise. The user can filter the list, add devices, and edit, delete or unshare
 * them. Every onResume calls ReLoad, which clears AR_Device, posts Device_List or
 * DeviceInGroup_List, and rebuilds the list from the reply before calling UpdateUI. UpdateUI adds
 * each device's view to LL_Device, attaches the long-press menu and starts CDT_CheckStatus. Delete
 * actions post their own requests and call ReLoad when they succeed. onPause and onDestroy cancel
 * unfinished status posts and stop the timer.
 */
package com.pridenor.pdu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_ListDevice extends AppCompatActivity
{
    Context CT=this;
    String tag= PDU.tag;
    /**
     * Static and read by SetUI, ReLoad, UpdateUI and the long-press handler. Null selects the
     * user's home list; otherwise the screen works on this group.
     */
    static Group group_Now;
    /**
     * Cleared at the start of each ReLoad and replaced by each successful reply.
     * Device_CancelSearch walks it to cancel open posts.
     */
    ArrayList<Device> AR_Device=new ArrayList<>();
    EditText ET_Search;
    RelativeLayout RL_New,RL_Power,RL_Search;
    TextView TV_GroupName;
    Button Btn_New,Btn_Back,Btn_Control,Btn_Clear;
    ProgressBar PGB_Loading;
    LinearLayout LL_Device;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_listdevice);

        SetUI();
        SetActions();
        Log.d(tag, "0934");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard hidden when the screen returns, even though the search field can take
        // focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Reloading here rather than in onCreate refreshes the list every time the screen comes
        // back to the front.
        ReLoad("from Resume");
    }


    void SetUI()
    {
        LL_Device=findViewById(R.id.LL_Device);

        RL_New=findViewById(R.id.RL_New);
        Btn_New=findViewById(R.id.Btn_New);

        PGB_Loading=findViewById(R.id.PGB_Loading);
        Btn_Back=findViewById(R.id.Btn_Back);

        TV_GroupName=findViewById(R.id.TV_GroupName);
        RL_Power=findViewById(R.id.RL_Power);
        Btn_Control=findViewById(R.id.Btn_Control);
        RL_Search=findViewById(R.id.RL_Search);
        ET_Search=findViewById(R.id.ET_Search);
        Btn_Clear=findViewById(R.id.Btn_Clear);

        // The group control strip stays gone until UpdateUI finds a controllable group with at
        // least one device.
        RL_Power.setVisibility(View.GONE);


        // Group mode hides adding and searching and shows the group name. Home mode hides the
        // group name instead.
        if(group_Now!=null)
        {
            RL_New.setVisibility(View.GONE);
            RL_Search.setVisibility(View.GONE);
        }
        else
            TV_GroupName.setVisibility(View.GONE);

        TextView TV_Title=findViewById(R.id.TV_Title);
        TextView TV_Normal=findViewById(R.id.TV_Normal);
        TextView TV_Warning=findViewById(R.id.TV_Warning);
        TextView TV_Overload=findViewById(R.id.TV_Overload);
        TextView TV_Unreachable=findViewById(R.id.TV_Unreachable);
        TV_Title.setText(Lan.S("L08_ListPDU"));
        TV_Normal.setText(Lan.S("L24_Normal"));
        TV_Warning.setText(Lan.S("L25_Warning"));
        TV_Overload.setText(Lan.S("L26_Overload"));
        TV_Unreachable.setText(Lan.S("L27_Unreachable"));
        ET_Search.setHint(Lan.S("A19_SearchBy"));
        Btn_Clear.setText(Lan.S("W11_Clear"));

    }

    void SetActions()
    {
        Btn_New.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                D_Device_New D_DNew=new D_Device_New(CT);
                D_DNew.show();
                D_DNew.lsn=new D_Device_New.LSN() {
                    @Override
                    public void Run_CreateOK() {
                        // A successful create reloads the list so the new device appears.
                        ReLoad("from device Create OK");
                    }
                };
            }
        });


        Btn_Control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Opens outlet control for the whole current group. The button sits in RL_Power,
                // which UpdateUI shows only in group mode.
                D_GroupOutlet_List D_GOL=new D_GroupOutlet_List(CT,group_Now);
                D_GOL.show();
            }
        });

        ET_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including Btn_Clear setting empty text, which shows every
                // row again.
                Filter(editable.toString());
            }
        });

        Btn_Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ET_Search.setText("");
            }
        });

        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                finish();
            }
        });
    }



    void ReLoad(final String from)
    {
        PGB_Loading.setVisibility(View.VISIBLE);
        Log.d(tag,"0934=>"+from);

        Post POST_Data = null;
        // If the reply fails, AR_Device stays empty while the old rows stay on screen.
        // Device_CancelSearch then has nothing to cancel.
        AR_Device.clear();
        if (group_Now == null)//Home List
        {
            POST_Data = new Post(CT, PDU.ApiPath + "/API.php?ReqType=Device_List");
            POST_Data.AddField("User_id",PDU.User_id);
        }
        else//Group
        {
            POST_Data = new Post(CT, PDU.ApiPath + "/API.php?ReqType=DeviceInGroup_List");
            POST_Data.AddField("DeviceGroup_id", group_Now.id);
        }

        POST_Data.SetPostListener(new Post.PostListener() {
            @Override
            public void OnFinish(String JS) {
                try {
                    JSONObject JO_PN = new JSONObject(JS);
                    boolean  R = JO_PN.getBoolean("Result");
                    if (R) {

                        JSONArray JA_Device = JO_PN.getJSONArray("AR_Device");
                        // The parsed array becomes a fresh list of Device objects. UpdateUI then
                        // shows their views.
                        AR_Device =Device.GetAR_byJA(JA_Device,CT);

                        UpdateUI();
                    }
                    else
                    {
                        // On failure the progress bar is hidden here; on success UpdateUI hides it
                        // after the rebuild.
                        PGB_Loading.setVisibility(View.GONE);
                        String Msg = JO_PN.getString("Msg");
                        All.Alert_01(Msg, CT);
                    }
                }
                catch (Exception e)
                {
                    PGB_Loading.setVisibility(View.GONE);
                    All.Show("1624", CT);
                }
            }
        });
        POST_Data.GO();
    }



    void UpdateUI()
    {
        // The rebuild runs 100 ms later through a one-shot timer. After a good reply the spinner is
        // hidden only then.
        CountDownTimer CDT_show=new CountDownTimer(100,100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // All rows are removed first, because the loop adds every device's view again on
                // each reload.
                LL_Device.removeAllViews();
                // Index flips sign before the test: the first device gets 1, the second -1 and the
                // third 1. Only the 2nd, 4th and later even rows are set to white; the others keep
                // their view's own background.
                int Index=-1;
                for (final Device device : AR_Device)
                {
                    Index*=-1;
                    if(Index==-1)
                    {
                        device.v.setBackgroundResource(R.color.White);
                    }

                    LL_Device.addView(device.v);
                    Device_SetLongClick(device);
                }
                PGB_Loading.setVisibility(View.GONE);


                if(group_Now!=null)
                {
                    // Shows the group name and its device count, for example "Lab / 3".
                    TV_GroupName.setText(group_Now.Name+" / "+AR_Device.size());
                    // Group control appears only when the group model's Control is above zero and
                    // the group has at least one device.
                    if(group_Now.model.Control>0 &&  AR_Device.size()>0)
                        RL_Power.setVisibility(View.VISIBLE);
                }
                // start() restarts the status timer on every rebuild.
                CDT_CheckStatus.start();
            }
        };
        CDT_show.start();
    }

    void Filter(String StrFilter)
    {
        // Works only on the rows currently in LL_Device, reading each row's Device from its view
        // tag.
        for(int i=0;i<LL_Device.getChildCount();i++)
        {
            View view_item=LL_Device.getChildAt(i);
            Device device=(Device) view_item.getTag();
            boolean Is_Contain=true;

            // Blank or whitespace-only text shows every row. Otherwise the untrimmed text is
            // matched as a case-sensitive substring of URL or Name, so "ab " does not match a
            // device named "abc".
            if (StrFilter.trim().length() != 0)
                Is_Contain = device.URL.contains(StrFilter) || device.Name.contains(StrFilter);

            view_item.setVisibility(Is_Contain?View.VISIBLE:View.GONE);
        }
    }



    /**
     * 2592000000 ms is 30 days, ticking every 100 ms, and each tick only logs. UpdateUI restarts
     * it, and onPause and onDestroy cancel it.
     */
    CountDownTimer CDT_CheckStatus = new CountDownTimer(2592000000L, 100)
    {
        @Override
        public void onTick(long l) {
            Log.d(tag, "0930=>Status Checking");

        }

        @Override
        public void onFinish() {

        }
    };




    void Device_SetLongClick(final Device device)
    {
        device.v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //Modify or Delete
                if (group_Now == null)
                {
                    final Runnable Run_Delete = new Runnable() {
                        @Override
                        public void run() {
                            Device_Delete(device);
                        }
                    };

                    String Str_Modify = Lan.S("A13_Modify");
                    String Str_Delete = Lan.S("W81_Delete");
                    String Str_Stop = Lan.S("W78_StopShare");
                    // Ownership means the device's user id equals the logged-in PDU.User_id.
                    String Str_neg = device.user.id.equals(PDU.User_id) ? Str_Delete : Str_Stop;

                    AlertDialog.Builder AD_Short_menu=new AlertDialog.Builder(CT);
                    AD_Short_menu.setMessage(device.Name)
                            .setNegativeButton(Str_neg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Run_Delete.run();
                                }
                            })
                            .setNeutralButton(Lan.S("W88_Cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton(Str_Modify, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ownership is checked again before editing, so non-owners get
                                    // a toast and no dialog. A successful edit reloads the list
                                    // through run.
                                    if(device.user.id.equals(PDU.User_id))
                                    {
                                        Runnable run=new Runnable() {
                                            @Override
                                            public void run() {
                                                ReLoad("UpdateOK");
                                            }
                                        };
                                        D_Device_Edit D_DE=new D_Device_Edit(CT,Lan.S("A13_Modify"),device,run);
                                        D_DE.show();
                                    }
                                    else
                                    {
                                        Toast.makeText(CT,Lan.S("A14_PermitDeny"),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .show();
                }
                //Device delete from group
                else
                {
                    // Only the group's owner may remove a device from the group. Others get a
                    // message.
                    if(group_Now.user.id.equals(PDU.User_id))//admin
                    {
                        final Runnable Run_Delete = new Runnable() {
                            @Override
                            public void run() {
                                Device_DeleteFromGroup(device);
                            }
                        };
                        String Str_RemoveFromGroup=Lan.S("L22_SureRemoveFromGroup")+" ["+device.Name+"]?";
                        All.Alert_02(Str_RemoveFromGroup,Run_Delete,CT);
                    }
                    else
                    {
                        All.Show(Lan.S("L23_OnlyGroupManager"),CT);
                        return true;
                    }
                }
                // Consuming the long press keeps the release from also opening the device.
                return true;
            }
        });
    }

    void Device_Delete(final Device device)
    {
        // The loading dialog is dismissed first thing in the reply handler, so it closes on
        // success, on a false Result and on parse errors alike.
        final D_Loading D_L=new D_Loading(CT);
        D_L.show();

        Post POST_Delete=new Post(CT,PDU.ApiPath + "/API.php?ReqType=Device_Delete");
        POST_Delete.AddField("User_id", PDU.User_id);
        POST_Delete.AddField("Device_id",device.id);
        POST_Delete.SetPostListener(new Post.PostListener() {
            @Override
            public void OnFinish(String JS) {
                try {

                    D_L.dismiss();
                    JSONObject JO_PN = new JSONObject(JS);
                    boolean R = JO_PN.getBoolean("Result");
                    if (!R) {
                        String Msg = JO_PN.getString("Msg");
                        All.Show(Msg, CT);

                    } else//Delete Device OK
                    {
                        String Str_DeleteOK = Lan.S("L44_DeleteOK");
                        All.Show(" [" + device.Name + "] " + Str_DeleteOK, CT);
                        // The reload after success removes the deleted row. On failure the list is
                        // left as it was.
                        ReLoad(" from delete");
                    }
                }
                catch (Exception e)
                {
                    Log.d(tag, "1727=>" + e.toString());
                    All.Show("Error:1542", CT);
                }
            }
        });
        POST_Delete.GO();
    }
    void Device_DeleteFromGroup(final Device device)
    {
        final D_Loading D_L=new D_Loading(CT);
        D_L.show();

        Post POST_Delete=new Post(CT,PDU.ApiPath + "/API.php?ReqType=DeviceInGroup_Delete");
        POST_Delete.AddField("DeviceGroup_id", group_Now.id);
        // The array-style field name carries a single device id here.
        POST_Delete.AddField("Device_id[]",device.id);
        POST_Delete.SetPostListener(new Post.PostListener() {
            @Override
            public void OnFinish(String JS) {
                try {

                    D_L.dismiss();
                    JSONObject JO_PN = new JSONObject(JS);
                    boolean R = JO_PN.getBoolean("Result");
                    if (!R) {
                        String Msg = JO_PN.getString("Msg");
                        All.Show(Msg, CT);

                    } else//Delete Device OK
                    {
                        String Str_DeleteOK = Lan.S("L44_DeleteOK");
                        All.Show(" [" + device.Name + "] " + Str_DeleteOK, CT);
                        // Reloads the group list so the removed device's row disappears.
                        ReLoad(" from delete from group");
                    }
                }
                catch (Exception e)
                {
                    All.Show("Error(1539)", CT);
                }
            }
        });
        POST_Delete.GO();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the screen cancels the posts of devices not yet checked. onResume reloads
        // everything anyway.
        Device_CancelSearch();
        CDT_CheckStatus.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Device_CancelSearch();
        CDT_CheckStatus.cancel();
    }

    void Device_CancelSearch()
    {
        for (Device device:AR_Device)
        {
            // Only devices whose Status_Checked is still false have their post cancelled.
            if (!device.Status_Checked)
            {
                device.post.Cancel();
                Log.d(tag, "1434=>" + device.URL + " Post Cancel");
            }
        }
    }

}
