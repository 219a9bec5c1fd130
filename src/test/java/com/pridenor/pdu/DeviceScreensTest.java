/*
 * Opens Act_Main_PDU from a device row and checks the screens its tiles start. It covers the
 * readings those screens show from the server's fixed data, record dialogs and charts, outlet
 * switching, polling that must hold or stop, and the push services. menu goes through myDevices,
 * so every test begins logged in with a loaded list. tile clicks a view and builds the activity it
 * started with next, which also checks the class. Colours are compared as ints: the background is
 * cast to ColorDrawable and the expected value is read from resources, so a background of another
 * drawable type fails the cast. Tests that stop the server check how failed requests are handled.
 */
package com.pridenor.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Act_Main_PDU and the screens that its tiles open. */
public class DeviceScreensTest extends App {
    /**
     * The row tap also sets Act_Main_PDU.device_now, which is the device the screens opened from
     * this menu work on.
     */
    static Act_Main_PDU menu(String name) {
        Act_ListDevice l = myDevices();
        row(l, name).v.performClick();
        return next(l, Act_Main_PDU.class);
    }

    /**
     * Fails inside next if the click started no activity, or one of another class.
     */
    static <T extends Activity> T tile(Act_Main_PDU m, int id, Class<T> cls) {
        m.findViewById(id).performClick();
        return next(m, cls);
    }

    static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * The one-argument getColor reads the colour without applying any theme.
     */
    static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void menuShowsLabelsAndOpensEveryTile() {
        Act_Main_PDU m = menu("Lab PDU");
        assertEquals("Lab PDU", text(m, R.id.tv_pduName));
        assertEquals("PING", text(m, R.id.TV_Ping));
        assertEquals("Event log", text(m, R.id.TV_EventLog));
        assertEquals("Sensor", text(m, R.id.TV_Sensor));
        // tiles and screens are parallel arrays: a click on tiles[i] must start screens[i], and
        // the name label opens the detail screen.
        int[] tiles = {R.id.RL_Input, R.id.RL_Control, R.id.RL_Output, R.id.RL_Schedule, R.id.RL_Sensor,
                R.id.RL_Ping, R.id.RL_EventLog, R.id.RL_System, R.id.tv_pduName};
        Class<?>[] screens = {Act_Input.class, Act_Control.class, Act_Output.class, Act_Schedule.class,
                Act_Sensor.class, Act_Ping.class, Act_EventLog.class, Act_System.class, Act_Device_Detail.class};
        for (int i = 0; i < tiles.length; i++) {
            m.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn sees only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        // Compared by identity: the detail screen must hold the very same Device object as the
        // menu.
        assertTrue(Act_Device_Detail.device_now == Act_Main_PDU.device_now);
        // RL_Menu finishes the menu rather than starting another screen.
        m.RL_Menu.performClick();
        assertTrue(m.isFinishing());
    }

    @Test
    public void tilesOfMissingFunctionsOpenNothing() {
        // Meter lacks all seven of these functions. Each click shows the same toast and starts
        // nothing, while RL_System still opens and the back button finishes the menu.
        Act_Main_PDU m = menu("Meter");
        for (int id : new int[]{R.id.RL_Input, R.id.RL_Control, R.id.RL_Output, R.id.RL_Schedule,
                R.id.RL_Sensor, R.id.RL_Ping, R.id.RL_EventLog}) {
            m.findViewById(id).performClick();
            assertEquals("This PDU does not have this function", toast());
            assertNull(shadowOf(m).getNextStartedActivity());
        }
        m.RL_System.performClick();
        assertEquals(Act_System.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.Btn_Back.performClick();
        assertTrue(m.isFinishing());
    }

    @Test
    public void inputShowsReadingsAndWarningColour() {
        Act_Input a = tile(menu("Lab PDU"), R.id.RL_Input, Act_Input.class);
        // Voltage is the value waited for. The other fields are read straight after it, so the
        // test expects them to be filled by then.
        until(() -> a.TV_Voltage.getText().toString().equals("230.2"));
        assertEquals("50.0", a.TV_Frequency.getText().toString());
        assertEquals("5.6 ", a.TV_TotalCurrent.getText().toString());
        assertEquals("5", a.TV_AmpWarn.getText().toString());
        assertEquals("10", a.TV_AmpOL.getText().toString());
        assertEquals("0.97", a.TV_PowerFactor.getText().toString());
        // A total current of 5.6 lies between the warning limit of 5 and the overload limit of 10,
        // so the row is yellow.
        assertEquals(color(R.color.Yellow_Warn), background(a.LL_TotalCurrent));
        // The outlet spinner lists all eight outlets, with the first outlet's name selected.
        assertEquals(View.VISIBLE, a.sp_outlet.getVisibility());
        assertEquals(8, a.sp_outlet.getCount());
        assertEquals("Server A", a.sp_outlet.getSelectedItem());
        a.Btn_Voltage.performClick();
        D_Select_Record d = (D_Select_Record) dialog();
        // The voltage button opens D_Select_Record for the key Voltage at rank 1.
        assertEquals("Voltage", d.ts.Key);
        assertEquals(1, d.rank);
    }

    @Test
    public void inputTotalCurrentRowIsRedOnOverloadAndWhiteWhenNormal() {
        Act_Input rack = tile(menu("Rack PDU"), R.id.RL_Input, Act_Input.class);
        // Rack PDU has 24 outlets. Its filled spinner is the sign that the reply has been applied,
        // yet the spinner itself stays invisible, and the overloaded total current row is red.
        until(() -> rack.sp_outlet.getCount() == 24);
        assertEquals(color(R.color.Red_OverLoad), background(rack.LL_TotalCurrent));
        assertEquals(View.INVISIBLE, rack.sp_outlet.getVisibility());
        Act_Input office = tile(menu("Office PDU"), R.id.RL_Input, Act_Input.class);
        until(() -> office.sp_outlet.getCount() == 8);
        // Office PDU's current is below warning, so its row is white.
        assertEquals(color(R.color.White), background(office.LL_TotalCurrent));
    }

    @Test
    public void recordsListSamplesAndChartsOpenTheirPage() {
        Act_Input a = tile(menu("Lab PDU"), R.id.RL_Input, Act_Input.class);
        until(() -> a.sp_outlet.getCount() == 8);
        a.Btn_Frequency.performClick();
        D_Select_Record s = (D_Select_Record) dialog();
        // Record All replaces the selector as the latest dialog with D_Record. Its adapter is set
        // only once the records arrive.
        s.Btn_Record_All.performClick();
        D_Record r = (D_Record) dialog();
        until(() -> r.LV_01.getAdapter() != null);
        // one sample from the list's status query, one or more from Act_Input
        assertTrue(r.LV_01.getAdapter().getCount() >= 2);
        // getView with a null convert view inflates the first row on its own, so its text can be
        // read without laying out the list.
        View first = r.LV_01.getAdapter().getView(0, null, r.LV_01);
        assertEquals("50.0 Hz", text(first, R.id.TV_Value));
        s.Btn_Record_Week.performClick();
        String week = shadowOf(((D_WebView_Record) dialog()).WV_Record).getLastLoadedUrl();
        // The chart page loads in a WebView. Its query carries the device id, the key, the mode
        // and the rank chosen in the selector.
        assertEquals(server.root + "/AppApi/PDU_Chart.php?Device_id=1&Key=Frequency&Mode=Week&Rank=1", week);
        s.Btn_Record_Month.performClick();
        assertTrue(shadowOf(((D_WebView_Record) dialog()).WV_Record).getLastLoadedUrl().contains("&Mode=Month&"));
    }

    @Test
    public void controlSwitchesOnAtOnceAndAsksBeforeOff() {
        Act_Control c = tile(menu("Lab PDU"), R.id.RL_Control, Act_Control.class);
        until(() -> c.LL_Control.getChildCount() == 8);
        // AR_Control follows outlet order: index 3 is Router, which starts off, and index 0 is
        // Server A, which starts on.
        Control router = c.device.AR_Control.get(3);
        Control serverA = c.device.AR_Control.get(0);
        assertEquals("Router", router.TV_Name.getText().toString());
        assertEquals(R.mipmap.power_on_n, icon(router.IV_PowerOn));
        assertEquals(R.mipmap.power_on_y, icon(serverA.IV_PowerOn));
        // Switching on takes effect without asking, while switching off first shows an alert
        // naming the outlet.
        router.IV_PowerOn.performClick();
        until(() -> icon(router.IV_PowerOn) == R.mipmap.power_on_y);
        serverA.IV_PowerOff.performClick();
        assertEquals("Turn off [Server A] ?", shadowOf(alert()).getMessage().toString());
        ok(alert());
        until(() -> icon(serverA.IV_PowerOff) == R.mipmap.power_off_y);

        Act_EventLog e = tile(menu("Lab PDU"), R.id.RL_EventLog, Act_EventLog.class);
        until(() -> e.LV_EventLog.getAdapter() != null);
        // getView(0) is the newest entry, the switch-off just confirmed, and the log holds two
        // entries after the two switches.
        View newest = e.LV_EventLog.getAdapter().getView(0, null, e.LV_EventLog);
        assertEquals("Outlet Server A switched Off", text(newest, R.id.TV_Event));
        assertEquals(2, e.LV_EventLog.getAdapter().getCount());
    }

    @Test
    public void controlThatFailsHidesItsSpinnerAndSaysSo() {
        Act_Control c = tile(menu("Lab PDU"), R.id.RL_Control, Act_Control.class);
        until(() -> c.LL_Control.getChildCount() == 8);
        Control router = c.device.AR_Control.get(3);
        // With the server stopped, the click shows PGB_Control at once. The failed request then
        // hides it and shows a toast with this code, and the icon stays unselected because the
        // outlet never switched.
        server.stop();
        router.IV_PowerOn.performClick();
        assertEquals(View.VISIBLE, router.PGB_Control.getVisibility());
        until(() -> router.PGB_Control.getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast("1313"));
        assertEquals(R.mipmap.power_on_n, icon(router.IV_PowerOn));
    }

    @Test
    public void outputKeepsItsRowsWhileARefreshIsPending() {
        Act_Output o = tile(menu("Lab PDU"), R.id.RL_Output, Act_Output.class);
        until(() -> o.LL_Output.getChildCount() == 8);
        synchronized (server) {
            // the next refresh goes out and the server holds its reply
            tick(3000);
            // Three seconds of app time send a refresh while its reply is held back. AR_Output
            // must still hold all eight outputs, so a pending refresh does not empty the list.
            assertEquals(8, o.device.AR_Output.size());
        }
    }

    @Test
    public void outputShowsCurrentOrOffOnGrey() {
        Act_Output o = tile(menu("Lab PDU"), R.id.RL_Output, Act_Output.class);
        until(() -> o.LL_Output.getChildCount() == 8);
        // The first outlet is on and shows its current on white. The fourth is off and shows OFF
        // on grey.
        assertEquals("1.5 A", text(o.LL_Output.getChildAt(0), R.id.TV_Current));
        assertEquals(color(R.color.White), background(o.LL_Output.getChildAt(0)));
        assertEquals("OFF", text(o.LL_Output.getChildAt(3), R.id.TV_Current));
        assertEquals(color(R.color.Gray_PowerOff), background(o.LL_Output.getChildAt(3)));
    }

    @Test
    public void sensorsShowValuesWarningsAndNa() {
        Act_Sensor s = tile(menu("Lab PDU"), R.id.RL_Sensor, Act_Sensor.class);
        until(() -> s.PGB.getVisibility() == View.INVISIBLE);
        // Values carry a unit and a trailing space. A missing humidity reading shows n/a, the
        // second temperature is at warning and the first is normal.
        assertEquals("24.5C ", s.TV_Temp_01.getText().toString());
        assertEquals("45% ", s.TV_Humidity_01.getText().toString());
        assertEquals("n/a", s.TV_Humidity_02.getText().toString());
        assertEquals(color(R.color.Yellow_Warn), background(s.LL_Temp02));
        assertEquals(color(R.color.White), background(s.LL_Temp01));
        assertEquals("Temperature 1", text(s, R.id.TV_Temp_01_));
        s.LL_Humid01.performClick();
        // Tapping the humidity block opens the record selector for the key Humidity1.
        assertEquals("Humidity1", ((D_Select_Record) dialog()).ts.Key);
    }

    @Test
    public void sensorsLeftWithARequestPendingStopPolling() throws InterruptedException {
        Act_Main_PDU m = menu("Lab PDU");
        m.findViewById(R.id.RL_Sensor).performClick();
        // The controller is kept, unlike in tile, so the test can pause, stop and destroy the
        // screen itself.
        ActivityController<Act_Sensor> c = Robolectric.buildActivity(Act_Sensor.class,
                shadowOf(m).getNextStartedActivity()).setup();
        until(() -> c.get().PGB.getVisibility() == View.INVISIBLE);
        server.stop();
        // With the server stopped, three seconds of app time send a refresh that will fail. The
        // screen is destroyed while it is still pending.
        tick(3000);
        c.pause().stop().destroy();
        // the reply to the refresh that was out comes after the screen is gone
        until(() -> "1528".equals(toast()));
        // After that late toast, three more seconds of app time, a real wait for other threads and
        // one more tick must show no toast. This proves that destroying the screen stopped its
        // polling.
        ShadowToast.reset();
        tick(3000);
        Thread.sleep(500);
        tick(50);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void modelWithOneSensorHidesTheSecondPair() {
        Act_Sensor s = tile(menu("Rack PDU"), R.id.RL_Sensor, Act_Sensor.class);
        // Rack PDU has one sensor, so the second temperature and humidity pairs are INVISIBLE
        // rather than GONE, and the first pair stays visible.
        assertEquals(View.INVISIBLE, s.LL_Temp02.getVisibility());
        assertEquals(View.INVISIBLE, s.LL_Humid02.getVisibility());
        assertEquals(View.VISIBLE, s.LL_Temp01.getVisibility());
    }

    @Test
    public void systemShowsIpVersionAndTime() {
        Act_System s = tile(menu("Rack PDU"), R.id.RL_System, Act_System.class);
        until(() -> s.PGB.getVisibility() == View.INVISIBLE);
        assertEquals("192.0.2.12", s.TV_IP.getText().toString());
        assertEquals("3.0.4", s.TV_Version.getText().toString());
        // Only the format year/month/day hour:minute:second is checked, since the value follows
        // the clock.
        assertTrue(s.TV_Time.getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, s.RL_Time.getVisibility());
        Act_System office = tile(menu("Office PDU"), R.id.RL_System, Act_System.class);
        // Office PDU removes the time row with GONE.
        assertEquals(View.GONE, office.RL_Time.getVisibility());
    }

    @Test
    public void detailShowsReadingsWithUnits() {
        Act_Device_Detail d = tile(menu("Lab PDU"), R.id.tv_pduName, Act_Device_Detail.class);
        // Detail readings put their unit after a space, unlike the bare values in the list rows
        // and Act_Input.
        until(() -> d.TV_Voltage.getText().toString().equals("230.2 V"));
        assertEquals("DGP-0801", d.TV_ModelNumber.getText().toString());
        assertEquals("http://192.0.2.11", d.TV_URL.getText().toString());
        assertEquals("1290 W", d.TV_ActivePower.getText().toString());
        assertEquals("5.6 A", d.TV_TotalCurrent.getText().toString());
        assertEquals("2048.9 kWh", d.TV_AccumulateEnergy.getText().toString());
        d.RL_TotalCurrent.performClick();
        // The total current row opens the record selector for the key TotalCurrent.
        assertEquals("TotalCurrent", ((D_Select_Record) dialog()).ts.Key);
    }

    @Test
    public void pushPostsNotificationsThatOpenInput() {
        MyFirebaseMessagingService s = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Messages are passed straight to onMessageReceived, and each must appear as its own
        // notification.
        s.onMessageReceived(new RemoteMessage("cloud", "Overload", "Rack PDU is over its limit"));
        s.onMessageReceived(new RemoteMessage("cloud", "Warning", "Lab PDU is warm"));
        NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(2, all.size());
        // Android 8 and later drop a notification without a channel unless the app targets below 26.
        for (Notification each : all)
            assertTrue(s.getApplicationInfo().targetSdkVersion < 26
                    || each.getChannelId() != null && nm.getNotificationChannel(each.getChannelId()) != null);
        // The notification stored under MyFirebaseMessagingService.SN carries the second message,
        // and its content intent opens Act_Input.
        Notification n = shadowOf(nm).getNotification(MyFirebaseMessagingService.SN);
        assertEquals("Lab PDU is warm", shadowOf(n).getContentText().toString());
        assertEquals("Warning", shadowOf(n).getContentTitle().toString());
        assertEquals(Act_Input.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A token refresh must write the new token to the log under PDU.tag with this exact
        // prefix.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String logged = "Dev 1325 Refreshed token: " + FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag(PDU.tag).stream().anyMatch(l -> l.msg.equals(logged)));
    }
}
