/*
 * Drives Act_ListDevice through the demo user's own devices, as opened by myDevices, against the
 * server that App starts before each test. Each test clicks or types into real views. It then uses
 * until to run the main looper while replies arrive on other threads, and checks the views, the
 * Device objects in AR_Device, toasts and the latest dialog or alert. Dialogs are picked up with
 * dialog() straight after the click, so each click must show its dialog without waiting on the
 * looper. The server's fixed data holds six devices, which is where counts such as 6, 5 and 7 come
 * from.
 */
package com.pridenor.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Act_ListDevice with the user's own devices. */
public class DeviceListTest extends App {
    @Test
    public void rowsShowDevicesAndTheirStatus() {
        // myDevices returns only once every row is built and each device has Status_Checked set,
        // so the status icons read below are final.
        Act_ListDevice l = myDevices();
        assertEquals(6, l.LL_Device.getChildCount());
        Device lab = row(l, "Lab PDU");
        assertEquals("http://192.0.2.11", text(lab.v, R.id.TV_URL));
        assertEquals("DGP-0801", text(lab.v, R.id.TV_ModelNumber));
        // The trailing space is part of the text the row shows, so the expected strings keep it.
        assertEquals("5.6 ", text(lab.v, R.id.TV_Amp));
        assertEquals("512.4 ", text(lab.v, R.id.TV_kWh));
        // Four devices cover four status icons: warning, overload, normal and offline. Old PDU is
        // also OffLine in its Status field, which is the row tapOpensOnlineDeviceOnly expects to
        // start nothing.
        assertEquals(R.mipmap.warn, icon(lab.IV_Status));
        assertEquals(R.mipmap.overload, icon(row(l, "Rack PDU").IV_Status));
        assertEquals(R.mipmap.normal, icon(row(l, "Office PDU").IV_Status));
        assertEquals(R.mipmap.offline, icon(row(l, "Old PDU").IV_Status));
        assertEquals(Device.E_Status.OffLine, row(l, "Old PDU").Status);
    }

    @Test
    public void searchHidesRowsNotMatchingNameOrUrlAndClearShowsAll() {
        Act_ListDevice l = myDevices();
        // The count is checked straight after typing, with no until, so the filter runs on the
        // text change itself.
        type(l.ET_Search, "Rack");
        assertEquals(1, visibleRows(l).size());
        // A partial address matches as a substring: five of the six rows contain this prefix in
        // their address and one does not.
        type(l.ET_Search, "192.0.2.1");
        assertEquals(5, visibleRows(l).size());
        // Clear must both empty the box and make all six rows visible again.
        l.Btn_Clear.performClick();
        assertEquals("", l.ET_Search.getText().toString());
        assertEquals(6, visibleRows(l).size());
    }

    /**
     * Reads names back through each row view's tag, so it depends on every row being tagged with
     * its Device. Hidden rows stay children of LL_Device, which is why the child count alone
     * cannot measure the filter.
     */
    static List<String> visibleRows(Act_ListDevice l) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < l.LL_Device.getChildCount(); i++) {
            View v = l.LL_Device.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) names.add(((Device) v.getTag()).Name);
        }
        return names;
    }

    @Test
    public void newDeviceIsCreatedAndListed() {
        Act_ListDevice l = myDevices();
        l.Btn_New.performClick();
        D_Device_New d = (D_Device_New) dialog();
        type(d.ET_Name, "Second rack");
        type(d.ET_IP, "192.0.2.12");
        type(d.ET_Port, "8080");
        type(d.ET_UserName, "admin");
        type(d.ET_PassWord, "secret");
        d.Btn_Create.performClick();
        // Both AR_Device and LL_Device must reach seven, so the test does not assert while one has
        // grown and the other has not.
        until(() -> l.AR_Device.size() == 7 && l.LL_Device.getChildCount() == 7);
        assertFalse(d.isShowing());
        assertEquals("http://192.0.2.12:8080", row(l, "Second rack").URL);
    }

    @Test
    public void newDeviceWithUnknownAddressOrWrongLoginShowsMessage() {
        Act_ListDevice l = myDevices();
        l.Btn_New.performClick();
        D_Device_New d = (D_Device_New) dialog();
        // Name, port and login are left blank and the address is one no device answers at. The
        // toast names the address that was tried.
        type(d.ET_IP, "192.0.2.50");
        d.Btn_Create.performClick();
        until(() -> "No PDU answers at http://192.0.2.50".equals(toast()));
        type(d.ET_IP, "192.0.2.11");
        type(d.ET_UserName, "admin");
        type(d.ET_PassWord, "wrong");
        d.Btn_Create.performClick();
        // A known address with a wrong password gives a different message. The dialog stays open
        // and the list stays at six, so a failed creation adds nothing.
        until(() -> "Wrong PDU username or password".equals(toast()));
        assertTrue(d.isShowing());
        assertEquals(6, l.AR_Device.size());
    }

    @Test
    public void modifyOpensSplitAddressAndUpdates() {
        Act_ListDevice l = myDevices();
        // A long click on a row opens an alert. For the owner its negative button reads Delete,
        // and its positive button opens the edit dialog.
        row(l, "Rack PDU").v.performLongClick();
        assertEquals("Delete", alert().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ok(alert());
        D_Device_Edit e = (D_Device_Edit) dialog();
        assertEquals("Rack PDU", e.ET_Name.getText().toString());
        // ET_IP holds the URL without its port, and the port goes into ET_Port, so the stored URL
        // is split back into its parts for editing.
        assertEquals("http://192.0.2.12", e.ET_IP.getText().toString());
        assertEquals("8080", e.ET_Port.getText().toString());
        assertEquals("secret", e.ET_PassWord.getText().toString());
        type(e.ET_Name, "Rack 2");
        e.Btn_OK.performClick();
        until(() -> !e.isShowing());
        // After the edit dialog closes, loaded waits for rows and statuses again before the
        // renamed row is looked up.
        loaded(l);
        // Only the name changed, so the rejoined URL is the same as before the edit.
        assertEquals("http://192.0.2.12:8080", row(l, "Rack 2").URL);
    }

    @Test
    public void anotherUsersDeviceCannotBeModifiedNorDeleted() {
        Act_ListDevice l = myDevices();
        Device lab = row(l, "Lab PDU");
        // Setting PDU.User_id after loading makes the app see a user other than the one whose list
        // was loaded. The same long click then offers Stop share instead of Delete.
        PDU.User_id = "2";
        lab.v.performLongClick();
        assertEquals("Stop share", alert().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ok(alert());
        // The modify refusal is checked at once, without until, while the delete refusal below is
        // waited for.
        assertEquals("Only the owner may modify this PDU", toast());
        lab.v.performLongClick();
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(() -> "Only the owner may delete this PDU".equals(toast()));
    }

    @Test
    public void deleteRemovesTheDevice() {
        Act_ListDevice l = myDevices();
        row(l, "Old PDU").v.performLongClick();
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The toast text begins with a space before the bracketed name.
        until(() -> " [Old PDU] Deleted".equals(toast()));
        loaded(l);
        // Six rows minus the deleted one leaves five once the list has reloaded.
        assertEquals(5, l.LL_Device.getChildCount());
    }

    @Test
    public void tapOpensOnlineDeviceOnly() {
        Act_ListDevice l = myDevices();
        // device_now is cleared first so that the assertSame below proves the tap set it.
        Act_Main_PDU.device_now = null;
        row(l, "Old PDU").v.performClick();
        assertNull(shadowOf(l).getNextStartedActivity());
        row(l, "Lab PDU").v.performClick();
        assertSame(row(l, "Lab PDU"), Act_Main_PDU.device_now);
        assertEquals(Act_Main_PDU.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modelWithoutOutletsHasNoSwitch() {
        Act_ListDevice l = myDevices();
        Device meter = row(l, "Meter");
        // A model with no outlets gets a disabled switch and a power icon drawn at alpha 100 out
        // of 255, so it looks dimmed.
        assertFalse(meter.Btn_Switch.isEnabled());
        assertEquals(100, ((ImageView) meter.v.findViewById(R.id.IV_Power)).getImageAlpha());
        assertTrue(row(l, "Lab PDU").Btn_Switch.isEnabled());
    }

    @Test
    public void outletListPollsPowerState() {
        Act_ListDevice l = myDevices();
        Device lab = row(l, "Lab PDU");
        lab.Btn_Switch.performClick();
        D_Outlet_List d = (D_Outlet_List) dialog();
        // LL_Outlet is null until the dialog builds its layout, hence the null check before
        // counting the eight outlets.
        until(() -> d.LL_Outlet != null && d.LL_Outlet.getChildCount() == 8);
        Outlet router = lab.AR_Outlet.get(3);
        // Power state arrives by polling after the rows exist, so the fourth outlet's off icon is
        // waited for rather than checked at once.
        until(() -> icon(router.IV_PowerOff) == R.mipmap.power_off_y);
        assertEquals(R.mipmap.power_on_y, icon(lab.AR_Outlet.get(0).IV_PowerOn));
        Control c = new Control(lab, l);
        // NO counts from one and AR_Outlet from zero, so NO 4 and index 3 are the same outlet.
        // Switch_Start(true) turns it on, and the open dialog's polling then shows the change on
        // the router row.
        c.NO = 4;
        c.Switch_Start(true);
        until(() -> icon(router.IV_PowerOn) == R.mipmap.power_on_y);
        // Once the outlet is on, its off icon shows the unselected form.
        assertEquals(R.mipmap.power_off_n, icon(router.IV_PowerOff));
    }

    @Test
    public void deviceSelectListsModelsDevicesAndReportsTap() {
        Act_ListDevice l = myDevices();
        Device[] picked = new Device[1];
        // Built directly with Lab PDU's model, the selector lists five devices. The listener
        // writes into a one-element array because a lambda may only capture effectively final
        // locals.
        D_Device_Select s = new D_Device_Select(l, row(l, "Lab PDU").model);
        s.lsn = device -> picked[0] = device;
        s.show();
        until(() -> s.LL_Device.getChildCount() == 5);
        s.AR_Device.stream().filter(d -> d.Name.equals("Office PDU")).findFirst().get().v.performClick();
        assertEquals("Office PDU", picked[0].Name);
    }
}
