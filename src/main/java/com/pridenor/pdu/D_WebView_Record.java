/*
 * Shows a web page, such as a chart URL built by D_Select_Record, inside a dialog with a back
 * button. The constructor runs SetUI before UpdateUI because loading the URL needs WV_Record to be
 * bound first.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

class D_WebView_Record extends Dialog {


    TextView TV_Title;
    Button Btn_Back;
    LSN lsn;

    Context CT;
    String Title;

    String tag = PDU.tag;

    WebView WV_Record;

    public D_WebView_Record(Context context, String Url) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_webview_record);
        this.CT = context;

        SetUI();
        SetActions();
        UpdateUI(Url);
    }

    void SetUI() {

        TV_Title = findViewById(R.id.TV_Title);
        Btn_Back = findViewById(R.id.Btn_Back);
        WV_Record = findViewById(R.id.WV_Record);


    }


    void SetActions() {

        Btn_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                D_WebView_Record.this.dismiss();
            }
        });

    }

    void UpdateUI(String Url){
        try {
            // Scripts are enabled and a WebChromeClient is attached before loadUrl, so both apply
            // to the first page load.
            WV_Record.getSettings().setJavaScriptEnabled(true);
            WV_Record.setWebChromeClient(new WebChromeClient());
            WV_Record.loadUrl(Url);
            // Logged after loadUrl returns, so this line is skipped if any of the calls above
            // throws.
            Log.d(tag, "1749=>" + Url);
        }catch (Exception e){Log.d(tag, "1736=>" + e.toString());}

    }

    interface LSN {
        void Run_Selected(View view);
    }


}
