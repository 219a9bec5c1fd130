/*
 * Shows a titled dialog whose body is a list of row views supplied later through UpdateUI, with a
 * back button that closes it. The caller builds the rows and their click handlers, and this class
 * lays them out and shades every other one.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class D_Select_01 extends Dialog {


    TextView TV_Title;
    Button Btn_Back;
    LSN lsn;

    Context CT;
    String Title;
    ArrayList<View> AR_Row = new ArrayList<>();

    String tag = PDU.tag;

    LinearLayout LL_Select_01;

    public D_Select_01(Context context,String title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_select_01);
        this.CT = context;
        this.Title = title;

        SetUI();
        SetActions();

    }

    void SetUI() {

        LL_Select_01 = findViewById(R.id.LL_Select_01);
        TV_Title = findViewById(R.id.TV_Title);

        Btn_Back = findViewById(R.id.Btn_Back);

        TV_Title.setText(Title);
    }


    void SetActions() {

        Btn_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                D_Select_01.this.dismiss();
            }
        });



    }

    void UpdateUI(ArrayList<View> AR) {

        // Keeps the caller's list itself, not a copy.
        AR_Row = AR;

        // Clears earlier rows so a second call replaces the list instead of appending to it.
        LL_Select_01.removeAllViews();

        int i = -1;// every second row gets a white background
        for (View view : AR) {
            // The sign flips before each row: the first row gets i=1 and is left alone, the second
            // gets i=-1 and turns white, the third is left alone, and so on; unshaded rows keep
            // whatever background they already had.
            i *= -1;
            if (i == -1) {
                view.setBackgroundResource(R.color.White);
            }
            LL_Select_01.addView(view);
        }
    }




    interface LSN {
        void Run_Selected(View view);
    }


}
