/*
 * Builds one numbered checkbox row for an outlet in a group. Every check change calls the listener
 * in lsn.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class GroupOutlet {
    interface LSN{void Run_Select();}
    Outlet.LSN lsn;

    View v;
    int NO=0;
    Context CT;
    public GroupOutlet(Context CT){
        this.CT=CT;
    }

    /**
     * lsn must be set before the user toggles the box. The listener fires on both checking and
     * unchecking.
     */
    void SetUI(){
        v= LayoutInflater.from(CT).inflate(R.layout.row_groupoutlet,null);
        TextView TV_NO=v.findViewById(R.id.TV_NO);
        CheckBox CB_Outlet=v.findViewById(R.id.CB_Outlet);

        TV_NO.setText(NO+"");
        CB_Outlet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                lsn.Run_Select();
            }
        });
    }
}
