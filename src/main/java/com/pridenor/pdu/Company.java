/*
 * Loads the company list from the API and fills a selection dialog with one clickable row per
 * company, reporting the chosen company through the static lsn callback. The dialog is shown
 * before the request is sent, so it is visible while loading. lsn must be set before any row is
 * tapped.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Company {
    String id;
    String Name;

    /**
     * Static, so it is shared by every row built here; assigning it again changes the target for
     * all open lists.
     */
    static LSN lsn;
    interface LSN{
        void Run_Selected(Company C);
    }

    static void Select_Show(final Context CT,final D_Select_01 d_Company_Select){
        d_Company_Select.show();
        Post post=new Post(CT,PDU.ApiPath+"/API.php?ReqType=Company_List");
        post.postListener=new Post.PostListener() {
            @Override
            public void OnFinish(String Content) {
                try{
                    JSONObject jo=new JSONObject(Content);
                    if(jo.getBoolean("Result")){
                        JSONArray ja=jo.getJSONArray("AR_Company");
                        ArrayList<View> AR_V=new ArrayList<>();
                        for(int i=0;i<ja.length();i++){
                            JSONObject _jo=ja.getJSONObject(i);
                            final Company company=new Company();
                            company.id=_jo.getString("id");
                            company.Name=_jo.getString("Name");


                            View V = LayoutInflater.from(CT).inflate(R.layout.row_select_01,null);
                            ((TextView)V.findViewById(R.id.TV_Name)).setText(company.Name);

                            // The Company is also stored as the row's tag, so code holding only
                            // the View can read it back.
                            V.setTag(company);
                            V.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    lsn.Run_Selected(company);
                                }
                            });
                            AR_V.add(V);
                        }
                        d_Company_Select.UpdateUI(AR_V);
                    }else{
                        // A Result of false shows the server's Msg. A parse error or missing key
                        // shows code 1317 instead. In both cases UpdateUI is not called.
                        All.Show(jo.getString("Msg"),CT);
                    }
                }catch (Exception e){
                    All.Show("1317",CT);
                }
            }
        };
        post.GO();
    }

}
