/*
 * Represents a department of a company and builds the dialog list used to pick one. Select_Show
 * opens the given D_Select_01 at once and posts Department_List for the company. When the reply
 * arrives it turns each array entry into a Department and a clickable row, then hands the rows to
 * the dialog's UpdateUI. A click reports the row's department through the static lsn.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Department {

    String id, Name;
    Company company;

    static void Select_Show(final Context CT, final Company company, final D_Select_01 d_Department_Select) {

        // Shown before the request, so the titled dialog is visible while the list loads and stays
        // empty until the reply is handled.
        d_Department_Select.show();

        Post post = new Post(CT, PDU.ApiPath + "/API.php?ReqType=Department_List");
        post.AddField("Company_id", company.id);
        post.postListener = new Post.PostListener() {
            @Override
            public void OnFinish(String reply) {
                try {
                    JSONObject jobj = new JSONObject(reply);
                    if (jobj.getBoolean("Result") == true) {
                        JSONArray ja = jobj.getJSONArray("AR_Department");
                        ArrayList<View> AR = new ArrayList<>();

                        // An empty array yields an empty list, and the dialog still gets UpdateUI
                        // with it.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject obj = ja.getJSONObject(i);

                            final Department department = new Department();
                            department.id = obj.getString("id");
                            department.Name = obj.getString("Name");
                            // Each department keeps a reference to the company it was requested
                            // for.
                            department.company = company;
                            View view_row = LayoutInflater.from(CT).inflate(R.layout.row_select_01, null);

                            ((TextView) view_row.findViewById(R.id.TV_Name)).setText(department.Name);

                            view_row.setTag(department);
                            view_row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // lsn is read when the row is clicked, so it must be set
                                    // before the user taps a row and the latest assignment wins;
                                    // the dialog is not dismissed here.
                                    lsn.Run_Selected(department);
                                }
                            });

                            AR.add(view_row);

                        }

                        d_Department_Select.UpdateUI(AR);


                    } else {
                        All.Show(jobj.getString("Msg"), CT);
                    }
                } catch (Exception e) {All.Show("1402", CT);}
            }
        };
        post.GO();

    }

    /**
     * Static, so every Select_Show call shares this one listener.
     */
    static LSN lsn;

    interface LSN {
        void Run_Selected(Department department);
    }

}
