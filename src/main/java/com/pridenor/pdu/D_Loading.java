/*
 * Shows a full-screen translucent dialog with the loading layout and no title; it has no behaviour
 * of its own.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class D_Loading extends Dialog {
    public D_Loading(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_loading);
    }
}
