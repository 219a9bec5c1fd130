/*
 * Shows the groups returned for the signed-in user (PDU.User_id) as a vertical list of their
 * views, loaded by a Group_List request. Tapping a group stores it in Act_ListDevice.group_Now and
 * opens Act_ListDevice. Long-pressing lets only the group's creator confirm and delete it, and the
 * list then reloads. The New button chains two dialogs: D_Model_Select picks a model, then
 * D_Group_New creates the group. On success both dialogs close and the list reloads.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_GroupList extends AppCompatActivity {
    Button Btn_Back,
    Btn_New;
    ConstraintLayout CL_Bottom;
    LinearLayout LL_Group;
    TextView TV_Title;
    /**
     * Replaced as a whole by each successful response, not merged.
     */
    ArrayList<Group> AR_Group=new ArrayList<Group>();
    Context CT=this;
    String tag=PDU.tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_grouplist);
        SetUI();
        SetActions();
        ReLoad();
    }
    void SetUI(){
        LL_Group=findViewById(R.id.LL_Group);
        Btn_Back=findViewById(R.id.Btn_Back);
        TV_Title=findViewById(R.id.TV_Title);
        CL_Bottom=findViewById(R.id.CL_Bottom);
        Btn_New=findViewById(R.id.Btn_New);
        TV_Title.setText(Lan.S("L09_ListGroup"));
    }
    void SetActions(){
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_GroupList.this.finish();
            }
        });
        Btn_New.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Declared final so the nested listener can dismiss it once the group is created,
                // closing both dialogs back to this list.
                final D_Model_Select modelDialog=new D_Model_Select(CT);

                modelDialog.lsn=new D_Model_Select.LSN() {
                    @Override
                    public void Run_Selected(Model model) {
                        // The dialog gets the model chosen in the first dialog.
                        final D_Group_New newGroup=new D_Group_New(CT,model);
                        newGroup.show();
                        newGroup.lsn=new D_Group_New.LSN() {
                            @Override
                            public void Run_CreateOK() {
                                newGroup.dismiss();
                                modelDialog.dismiss();
                                ReLoad();
                            }
                        };
                    }
                };
                modelDialog.show();
            }
        });
    }
    void ReLoad(){
        // The list data is cleared before the request. On a failed or unparsable response UpdateUI
        // is not called, so LL_Group keeps showing the old views while AR_Group is empty.
        AR_Group.clear();
        Post post=new Post(CT,PDU.ApiPath+"/API.php?ReqType=Group_List");
        post.AddField("User_id",PDU.User_id);
        post.SetPostListener(new Post.PostListener() {
            @Override
            public void OnFinish(String PostResult) {
                try{
                    JSONObject JO=new JSONObject(PostResult);
                    if (JO.getBoolean("Result")){
                        JSONArray JA_GroupList=JO.getJSONArray("AR_Group");
                        AR_Group=Group.GetGroupByJA(JA_GroupList,CT);
                        UpdateUI();
                    }else{
                        // A false Result shows the server's Msg text, while a parse error shows
                        // code 1651.
                        All.Alert_01(JO.getString("Msg"),CT);
                    }
                }catch (Exception e){
                    All.Show("1651",CT);
                }
            }
        });
        post.GO();
    }
    void UpdateUI(){
        // The list is rebuilt from scratch, and listeners are attached again to each group's view.
        LL_Group.removeAllViews();
        for (final Group item:AR_Group){
            LL_Group.addView(item.v);
            Group_SetAction(item);
        }
    }
    void Group_SetAction(final Group group){
        group.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I=new Intent(getApplicationContext(),Act_ListDevice.class);
                // The static group_Now is set before startActivity so that it is in place when
                // Act_ListDevice starts.
                Act_ListDevice.group_Now=group;
                startActivity(I);
            }
        });
        group.v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (group.user.id.equals(PDU.User_id)){//Only creator can delete group!!
                    Runnable Run_Delete=new Runnable() {
                        @Override
                        public void run() {


                            Runnable Run_ReLoad=new Runnable() {
                                @Override
                                public void run() {
                                    ReLoad();
                                }
                            };
                            // ReLoad is wrapped and handed to Delete instead of being called here,
                            // so Delete decides when the list refreshes.
                            group.Delete(CT,Run_ReLoad);
                        }
                    };
                    // Run_Delete is passed to Alert_02 together with the question text, which
                    // includes the group name.
                    All.Alert_02(Lan.S("L40_CheckDeleteGroup")+" ["+group.Name+"] ?",Run_Delete,CT);
                }else{
                    // Other users only get a message, and the long press is still consumed.
                    All.Show(Lan.S("L41_OnlyGroupMNG"),CT);
                    return true;
                }

                // Consuming the long press keeps the release from also firing the click listener set above.
                return true;
            }
        });
    }

}
