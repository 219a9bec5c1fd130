/*
 * Static helpers shared across the app. Init stores the context and a preference store, and
 * installs the no-network handler that Post runs. The remaining methods show toasts and dialogs,
 * round a view's background once it has been measured, and load an image from a URL into an
 * ImageView on a background thread. Init must run before anything reads preference or CT, and
 * before Post needs Run_NoNet.
 */
package com.pridenor.pdu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class All {
    static String tag=PDU.tag;
    /**
     * Opened by Init from the file "preFile" in private mode (0); it is null until Init runs.
     */
    static SharedPreferences preference;
    static Context CT;


    /**
     * Init also replaces Post.Run_NoNet, so that dialog is built on the context given here.
     * Pressing OK casts this context to AppCompatActivity, so it must be one.
     */
    static void Init(Context CT_In){
        CT=CT_In;
        preference = CT.getSharedPreferences("preFile",0);
        Post.Run_NoNet=new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CT);
                alertDialogBuilder.setMessage("無網路連線，請連線後重新開啟App")
                        .setCancelable(false)
                        .setPositiveButton(Lan.S("L06_OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((AppCompatActivity)CT).finish();
                            }
                        })
                        .show();
                return;
            }
        };
    }

    static void Show(String Msg, Context CT){
        Toast.makeText(CT, Msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One-button notice; OK only closes the dialog.
     */
    static void Alert_01(String Msg,Context CT){
        AlertDialog.Builder dialog_Confirm=new AlertDialog.Builder(CT)
                .setMessage(Msg)
                .setPositiveButton(Lan.S("L06_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog_Confirm.show();
    }

    /**
     * Cancel only dismisses the dialog. OK runs Run, and the dialog then closes as any AlertDialog
     * button closes it.
     */
    static void Alert_02(String Msg,final Runnable Run,Context CT){
        AlertDialog.Builder dialog_confirm=new AlertDialog.Builder(CT)
                .setMessage(Msg)
                .setNegativeButton(Lan.S("W88_Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(Lan.S("L06_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Run.run();
                    }
                });
        dialog_confirm.show();
    }

    /**
     * Polls every 10 ms for up to 10 s, because the layout height can still be 0 before the view
     * is laid out. On the first tick with a nonzero height it sets a solid Color background with a
     * corner radius of half that height, then cancels itself. Example: a height of 120 gives a
     * radius of 60, which turns a 120-high box into a pill or circle.
     */
    static void Circle_01(final View v, final int Color){
        CountDownTimer CDT=new CountDownTimer(10000,10) {
            @Override
            public void onTick(long l) {
                int Length=v.getLayoutParams().height/2;
                Log.d(tag,"1200=>"+Length);
                if(Length!=0){
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color);//背景色
                    gd.setCornerRadius(Length);//圓角
                    v.setBackground(gd);
                    Log.d(tag,"1201");
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                Log.d(tag,"1202");
            }
        }.start();
    }

    /**
     * Returns at once; the image appears on IV_In later, when the download completes.
     */
    static void PicDL_01(String Url,ImageView IV_In){
        PicDL_01 PD=new PicDL_01();
        PD.Url=Url;
        PD.IV=IV_In;
        PD.execute();
    }

    /**
     * Inputs come in through the Url and IV fields rather than execute arguments. The decoded
     * image goes back through the bitmap field, and the String result is always empty.
     */
    static class PicDL_01 extends AsyncTask<String,Void,String>{
        ImageView IV;
        String Url;
        Bitmap bitmap;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                InputStream is = new URL(Url).openConnection().getInputStream();
                // bitmap stays null if the stream cannot be decoded. Any network or decode error
                // is only logged, which also leaves bitmap null.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch(Exception e) {
                Log.d(tag,"err in Getting Pic from URL=>"+e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String srt) {
            super.onPostExecute(srt);
            try{
                // Runs on the main thread. A null bitmap clears the image, and any exception here
                // is swallowed.
                IV.setImageBitmap(bitmap);
            }catch (Exception e){}
        }
    }


}
