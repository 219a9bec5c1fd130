/*
 * Shows a full-screen dialog listing the models the server returns for the current user and
 * reports a tapped model to the listener. The constructor binds the views, wires Back and starts
 * the load. ReLoad posts User_id to the Model_List API asynchronously. On a true Result it
 * rebuilds the list from the returned array; on false it shows the server's Msg; on a parse error
 * it shows code 1719.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class D_Model_Select extends Dialog {

    LinearLayout LL_Model;
    Button Btn_Back;

    /**
     * Replaced by a new list on a successful response rather than filled in place, so UpdateUI
     * always reads the latest result.
     */
    ArrayList<Model> AR_Model = new ArrayList<Model>();


    /**
     * Must be set by the caller before any row is tapped, because each row's click calls it
     * directly.
     */
    LSN lsn;
    String tag = PDU.tag;
    Context CT;

    public D_Model_Select(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_model_select);
        this.CT = context;

        SetUI();
        SetActions();
        ReLoad();
    }

    void SetUI()
    {
        LL_Model = findViewById(R.id.LL_Model);
        Btn_Back = findViewById(R.id.Btn_Back);
    }

    void SetActions()
    {
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void ReLoad() {
        // The rows already on screen stay until a successful response reaches UpdateUI.
        AR_Model.clear();

        Post post = new Post(CT, PDU.ApiPath + "/API.php?ReqType=Model_List");
        post.AddField("User_id", PDU.User_id);
        post.SetPostListener(new Post.PostListener() {
            @Override
            public void OnFinish(String Response) {
                try {
                    JSONObject JO_Response = new JSONObject(Response);
                    boolean Result=JO_Response.getBoolean("Result");
                    if(Result)
                    {
                        JSONArray jsonArray=JO_Response.getJSONArray("AR_Model");
                        AR_Model=Model.GetAR_ByJA(jsonArray,CT);
                        UpdateUI();
                    }
                    else
                    {
                        All.Alert_01(JO_Response.getString("Msg"),CT);
                    }
                }catch ( Exception ex) {
                    All.Show("1719", CT);
                }
            }
        });
        post.GO();
    }

    void UpdateUI()
    {
        Log.d(tag, "1055=>" + AR_Model.size());
        LL_Model.removeAllViews();
        // wr flips sign before each row, so rows 0, 2 and 4 keep their own background and rows 1,
        // 3 and 5 get White, giving alternating stripes.
        int wr=-1;
        for(final Model model:AR_Model) {
            wr*=-1;
            if(wr==-1)
            {
                model.v.setBackgroundResource(R.color.White);
            }
            LL_Model.addView(model.v);
            // Each listener captures its own model, so a tap reports the model whose view was
            // tapped.
            Model_SetClick(model);
        }
    }

    void Model_SetClick(final Model model ) {
        model.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsn.Run_Selected(model);
            }
        });
    }


    interface LSN {
        void Run_Selected(Model model);
    }

}
