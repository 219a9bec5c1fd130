package com.pridenor.pdu;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the cloud stand-in on a free loopback port, the app pointed at it, Act_LogIn
 * launched from the launcher's intent under Robolectric; prints what the login screen shows.
 */
public class Start extends App {
    @Test
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Act_LogIn a = Robolectric.buildActivity(Act_LogIn.class, launcher).setup().get();
        until(() -> a.findViewById(R.id.Btn_LogIn) != null);
        System.out.println("Cloud stand-in at " + server.root + ", language " + Lan.LanNO);
        System.out.println("Login screen: [" + text(a, R.id.TV_Logo) + "] " + a.ET_Username.getHint() + " / "
                + a.ET_Password.getHint() + " [" + a.Btn_LogIn.getText() + "] [" + a.Btn_Register.getText() + "]");
        if (dialog() instanceof D_Disclaim) {
            String disclaimer = ((TextView) dialog().findViewById(R.id.TV_Content)).getText().toString();
            System.out.println("Disclaimer shown: " + disclaimer.substring(0, disclaimer.indexOf('\n')));
        }
    }
}
