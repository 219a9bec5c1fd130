package com.pridenor.pdu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;

/** Shared by the tests: starts the cloud stand-in, points the app at it and runs the looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class App {
    CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start();
        PDU.AppRoot_Pub = PDU.AppRoot_Dev = server.root;
        PDU.AppRoot = server.root;
        PDU.ApiPath = server.root + "/" + PDU.ApiFolder;
        Act_ListDevice.group_Now = null;
        Lan.LanNO = 1;
        FirebaseMessaging.getInstance().topics.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, and the app's clock by 50 ms a turn, until cond holds; replies come on
     * other threads, so this waits for them.
     */
    static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            tick(50);
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's timers see ms go by. */
    static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the app as the launcher does and waits for the login screen. */
    static Act_LogIn launch() {
        Act_LogIn a = Robolectric.buildActivity(Act_LogIn.class).setup().get();
        until(() -> a.findViewById(R.id.Btn_LogIn) != null);
        return a;
    }

    static Act_Main logIn(String user, String password) {
        Act_LogIn a = launch();
        type(a.ET_Username, user);
        type(a.ET_Password, password);
        a.Btn_LogIn.performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a, Act_Main.class);
    }

    /** Builds the activity that from last started, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Presses v as a finger does: down, held past the long-press timeout, then up. */
    static void longPress(View v) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tick(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout());
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        tick(100);
    }

    static void type(EditText e, String s) {
        e.setText(s);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The resource that an image view shows. */
    static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Logs demo in and opens the list of his own devices, each with its status back. */
    static Act_ListDevice myDevices() {
        Act_Main m = logIn("demo", "demo");
        m.Btn_ListPDU_Mine.performClick();
        Act_ListDevice l = next(m, Act_ListDevice.class);
        loaded(l);
        return l;
    }

    static void loaded(Act_ListDevice l) {
        until(() -> l.LL_Device.getChildCount() == l.AR_Device.size() && l.AR_Device.size() > 0
                && l.AR_Device.stream().allMatch(d -> d.Status_Checked));
    }

    static Device row(Act_ListDevice l, String name) {
        return l.AR_Device.stream().filter(d -> d.Name.equals(name)).findFirst().get();
    }
}
