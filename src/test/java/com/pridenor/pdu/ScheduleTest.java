/*
 * Tests a device's schedule and PING rule screens: their lists, their add dialogs as shaped by
 * each PDU's model, refusals that keep a dialog open, and deletion after confirmation, including
 * deletion with the network cut. The helpers reach each screen through DeviceScreensTest's device
 * menu and wait for RL_Add to show before returning the activity. Server work is asynchronous, so
 * results are awaited with until(...), and tick(...) advances time before some checks.
 */
package com.pridenor.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Act_Schedule and Act_Ping with their add dialogs. */
public class ScheduleTest extends App {
    /**
     * Opens the device's menu, taps the schedule tile and returns the Act_Schedule once RL_Add is
     * visible, which the tests below treat as the point where the list can be read.
     */
    static Act_Schedule schedules(String device) {
        Act_Schedule s = DeviceScreensTest.tile(DeviceScreensTest.menu(device), R.id.RL_Schedule, Act_Schedule.class);
        until(() -> s.RL_Add.getVisibility() == View.VISIBLE);
        return s;
    }

    /**
     * Same as schedules, but through the PING tile.
     */
    static Act_Ping pings(String device) {
        Act_Ping p = DeviceScreensTest.tile(DeviceScreensTest.menu(device), R.id.RL_Ping, Act_Ping.class);
        until(() -> p.RL_Add.getVisibility() == View.VISIBLE);
        return p;
    }

    @Test
    public void scheduleListShowsRowsWithActionText() {
        Act_Schedule s = schedules("Lab PDU");
        assertEquals(1, s.LL_FromHome.getChildCount());
        View row = s.LL_FromHome.getChildAt(0);
        assertEquals("Server A", text(row, R.id.TV_OutletName));
        assertEquals("On", text(row, R.id.TV_Action));
        assertEquals("Every", text(row, R.id.TV_Date));
        assertEquals("08:00~18:00", text(row, R.id.TV_Time));
    }

    @Test
    public void addScheduleOneOutletModelRangeMode() {
        Act_Schedule s = schedules("Lab PDU");
        s.Btn_Add.performClick();
        D_Schedule_New d = (D_Schedule_New) dialog();
        // The Lab PDU's model gives a single outlet spinner of 8 outlets, a time range with an end
        // time, and 9 day types.
        assertEquals(8, d.SP_Outlet_01.getCount());
        assertEquals(View.GONE, d.RL_Outlet_02.getVisibility());
        assertEquals(9, d.SP_DateType.getCount());
        assertEquals(View.VISIBLE, d.Btn_Time_End.getVisibility());
        assertEquals(new SimpleDateFormat("yy/MM/dd").format(new Date()), d.Btn_Date.getText().toString());
        assertEquals(View.GONE, d.RL_Date.getVisibility());
        // Index 8 is the last day type; RL_Date is hidden before this and visible only after tick
        // has let the spinner's selection be handled.
        d.SP_DateType.setSelection(8);
        tick(10);
        assertEquals(View.VISIBLE, d.RL_Date.getVisibility());
        // Outlet position 2 is Switch and action position 2 is Reboot, as the checks on the new
        // row below show.
        d.SP_Outlet_01.setSelection(2);
        d.SP_Action.setSelection(2);
        d.Btn_Create.performClick();
        until(() -> !d.isShowing() && s.LL_FromHome.getChildCount() == 2);
        View row = s.LL_FromHome.getChildAt(1);
        assertEquals("Switch", text(row, R.id.TV_OutletName));
        assertEquals("Reboot", text(row, R.id.TV_Action));
        // With the last day type, the row shows the date from Btn_Date (today's by default) rather
        // than a day name.
        assertEquals(d.Btn_Date.getText().toString(), text(row, R.id.TV_Date));
    }

    @Test
    public void addScheduleThreeInOneModelPointMode() {
        Act_Schedule s = schedules("Rack PDU");
        s.Btn_Add.performClick();
        D_Schedule_New d = (D_Schedule_New) dialog();
        // The Rack PDU's model has three outlet spinners, no end time and 2 actions; the third
        // spinner starts at Rack 17.
        assertEquals(8, d.SP_Outlet_03.getCount());
        assertEquals("Rack 17", d.SP_Outlet_03.getItemAtPosition(0));
        assertEquals(View.GONE, d.Btn_Time_End.getVisibility());
        assertEquals(2, d.SP_Action.getCount());
        // The schedule is created with every default, so the row name joins the three spinners'
        // picks in order with a comma and a space: Rack 01, Rack 09 and Rack 17.
        d.Btn_Create.performClick();
        until(() -> s.LL_FromHome.getChildCount() == 1);
        assertEquals("Rack 01, Rack 09, Rack 17", text(s.LL_FromHome.getChildAt(0), R.id.TV_OutletName));
    }

    @Test
    public void scheduleWithoutOutletIsRefusedAndDialogStays() {
        // With no outlet chosen for Spare PDU, the server refuses the schedule.
        Act_Schedule s = schedules("Spare PDU");
        s.Btn_Add.performClick();
        D_Schedule_New d = (D_Schedule_New) dialog();
        d.Btn_Create.performClick();
        until(() -> alert() != null);
        assertEquals("Choose at least one outlet", shadowOf(alert()).getMessage().toString());
        assertTrue(d.isShowing());
    }

    @Test
    public void deleteScheduleAsksThenRowGoes() {
        Act_Schedule s = schedules("Lab PDU");
        s.LL_FromHome.getChildAt(0).performLongClick();
        assertEquals("Delete this schedule?", shadowOf(alert()).getMessage().toString());
        ok(alert());
        until(() -> "OK".equals(toast()));
        tick(3000);
        until(() -> s.LL_FromHome.getChildCount() == 0);
    }

    @Test
    public void deleteWithoutNetworkAlertsAndClosesItsLoadingDialog() {
        Act_Schedule s = schedules("Lab PDU");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut only after the list has loaded, so the failure hits the delete
        // request rather than the first load.
        shadowOf(cm).setActiveNetworkInfo(null);
        s.LL_FromHome.getChildAt(0).performLongClick();
        // Confirming the delete question brings up the no-network alert.
        ok(alert());
        assertEquals("無網路連線，請連線後重新開啟App", shadowOf(alert()).getMessage().toString());
        // Any D_Loading shown for the delete must be closed again, not left showing behind the
        // alert.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof D_Loading && d.isShowing()));
    }

    @Test
    public void pingListShowsRules() {
        Act_Ping p = pings("Lab PDU");
        assertEquals(1, p.LL_FromHome.getChildCount());
        View row = p.LL_FromHome.getChildAt(0);
        assertEquals("Server B", text(row, R.id.TV_OutletName));
        assertEquals("Reboot", text(row, R.id.TV_Action));
        assertEquals("198.51.100.7", text(row, R.id.TV_IP));
    }

    @Test
    public void addPingRuleSendsChoicesAndShowsIt() {
        Act_Ping p = pings("Lab PDU");
        p.Btn_Add.performClick();
        D_Ping_New d = (D_Ping_New) dialog();
        assertEquals(8, d.SP_Outlet.getCount());
        // The Lab PDU's model offers response times, with 5 min as the second choice.
        assertEquals(View.VISIBLE, d.RL_PingRT.getVisibility());
        assertEquals("5 min", d.SP_ResponseTime.getItemAtPosition(1).toString());
        // Outlet position 4 is NAS and action position 1 is Turn off, as the new row shows.
        d.SP_Outlet.setSelection(4);
        d.SP_Action.setSelection(1);
        type(d.ET_IP, "198.51.100.9");
        d.Btn_Create.performClick();
        until(() -> !d.isShowing());
        tick(3000);
        until(() -> p.LL_FromHome.getChildCount() == 2);
        View row = p.LL_FromHome.getChildAt(1);
        assertEquals("NAS", text(row, R.id.TV_OutletName));
        assertEquals("Turn off", text(row, R.id.TV_Action));
        assertEquals("198.51.100.9", text(row, R.id.TV_IP));
    }

    @Test
    public void pingRuleWithoutIpIsRefusedAndModelWithoutTimesHidesThem() {
        Act_Ping p = pings("Rack PDU");
        p.Btn_Add.performClick();
        D_Ping_New d = (D_Ping_New) dialog();
        // The Rack PDU's model hides the response-time row.
        assertEquals(View.GONE, d.RL_PingRT.getVisibility());
        // An empty IP is refused by the server, and the dialog stays open for another try.
        d.Btn_Create.performClick();
        until(() -> alert() != null);
        assertEquals("An IP address is required", shadowOf(alert()).getMessage().toString());
        assertTrue(d.isShowing());
    }

    @Test
    public void deletePingRuleAsksThenRowGoes() {
        Act_Ping p = pings("Lab PDU");
        p.LL_FromHome.getChildAt(0).performLongClick();
        assertEquals("Delete this PING rule?", shadowOf(alert()).getMessage().toString());
        ok(alert());
        until(() -> "OK".equals(toast()));
        tick(3000);
        until(() -> p.LL_FromHome.getChildCount() == 0);
        // Deleting the last rule leaves the screen open with an empty list.
        assertFalse(p.isFinishing());
    }
}
