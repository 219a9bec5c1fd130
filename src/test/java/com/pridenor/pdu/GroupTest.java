/*
 * Tests Act_GroupList, creating and deleting groups, a group's devices shown in Act_ListDevice,
 * and switching outlets across a group's devices. groups logs in as demo and waits for the three
 * groups in the server's data. open taps a group and waits only for PGB_Loading to go, so callers
 * that need statuses also call loaded. Owner rules are tested from both sides: groups the demo
 * user did not create refuse deletion and device removal with a toast, while his own groups ask
 * first and then act.
 */
package com.pridenor.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;

/** Act_GroupList, a group's devices and group outlet control. */
public class GroupTest extends App {
    static Act_GroupList groups() {
        Act_Main m = logIn("demo", "demo");
        m.Btn_ListGroup.performClick();
        Act_GroupList g = next(m, Act_GroupList.class);
        // Three groups come from the server's data, and the list keeps their order.
        until(() -> g.LL_Group.getChildCount() == 3);
        return g;
    }

    static Group group(Act_GroupList g, String name) {
        return g.AR_Group.stream().filter(x -> x.Name.equals(name)).findFirst().get();
    }

    static Act_ListDevice open(Act_GroupList g, String name) {
        group(g, name).v.performClick();
        Act_ListDevice l = next(g, Act_ListDevice.class);
        // An empty group never gets statuses, so this waits on the loading spinner instead of
        // using loaded.
        until(() -> l.PGB_Loading.getVisibility() == View.GONE);
        return l;
    }

    @Test
    public void listShowsNameAndDeviceCount() {
        Act_GroupList g = groups();
        // Each row reads as the name, a slash and the number of devices in the group.
        assertEquals("Lab / 1", text(g.LL_Group.getChildAt(0), R.id.TV_Name));
        assertEquals("Shared lab / 2", text(g.LL_Group.getChildAt(1), R.id.TV_Name));
        assertEquals("Spare racks / 0", text(g.LL_Group.getChildAt(2), R.id.TV_Name));
    }

    @Test
    public void newGroupPicksModelAndIsListed() {
        Act_GroupList g = groups();
        g.Btn_New.performClick();
        // New opens D_Model_Select first. Picking the second of three models opens D_Group_New
        // with that model's number, and creating the group closes both dialogs.
        D_Model_Select models = (D_Model_Select) dialog();
        until(() -> models.LL_Model.getChildCount() == 3);
        models.AR_Model.get(1).v.performClick();
        D_Group_New d = (D_Group_New) dialog();
        assertEquals("DGP-2403", d.TV_ModelNumber.getText().toString());
        type(d.ET_Name, "Hall B");
        d.Btn_Create.performClick();
        until(() -> g.LL_Group.getChildCount() == 4);
        assertFalse(d.isShowing());
        assertFalse(models.isShowing());
        assertEquals("Hall B / 0", text(g.LL_Group.getChildAt(3), R.id.TV_Name));
    }

    @Test
    public void blankNameIsRefusedInTheDialog() {
        Act_GroupList g = groups();
        // Built directly with the Lab group's model, skipping the model picker.
        D_Group_New d = new D_Group_New(g, group(g, "Lab").model);
        d.show();
        type(d.ET_Name, "   ");
        d.Btn_Create.performClick();
        // A name made only of spaces is refused at once. The dialog is still open a second later,
        // and after a reload the list still holds three groups, so nothing was created.
        assertEquals("名稱不可空白", toast());
        tick(1000);
        assertTrue(d.isShowing());
        g.ReLoad();
        until(() -> g.LL_Group.getChildCount() == 3);
    }

    @Test
    public void creatorDeletesGroupOthersAreRefused() {
        Act_GroupList g = groups();
        group(g, "Shared lab").v.performLongClick();
        // The refusal toast appears at once on a long click on a group another user created.
        assertEquals("Only the group's creator may delete it", toast());
        // A real press and hold is used, so the test also proves the touch shows only the confirm
        // alert and does not start the group screen as a tap would.
        longPress(group(g, "Lab").v);
        assertEquals("Delete the group [Lab] ?", shadowOf(alert()).getMessage().toString());
        assertNull(shadowOf(g).getNextStartedActivity());
        ok(alert());
        until(() -> "Deleted [Lab]".equals(toast()));
        until(() -> g.LL_Group.getChildCount() == 2);
    }

    @Test
    public void groupShowsItsDevicesWithPowerRow() {
        Act_GroupList g = groups();
        Act_ListDevice l = open(g, "Shared lab");
        loaded(l);
        assertEquals(2, l.LL_Device.getChildCount());
        assertEquals("Shared lab / 2", l.TV_GroupName.getText().toString());
        // A group's list hides the new and search rows and shows the power row while it holds
        // devices.
        assertEquals(View.GONE, l.RL_New.getVisibility());
        assertEquals(View.GONE, l.RL_Search.getVisibility());
        assertEquals(View.VISIBLE, l.RL_Power.getVisibility());
    }

    @Test
    public void emptyGroupHasNoPowerRow() {
        Act_ListDevice l = open(groups(), "Spare racks");
        assertEquals("Spare racks / 0", l.TV_GroupName.getText().toString());
        assertEquals(View.GONE, l.RL_Power.getVisibility());
    }

    @Test
    public void groupOutletControlSwitchesCheckedOutletsOfEveryDevice() {
        Act_ListDevice l = open(groups(), "Lab");
        loaded(l);
        assertEquals("5.6 ", text(l.AR_Device.get(0).v, R.id.TV_Amp));
        l.Btn_Control.performClick();
        D_GroupOutlet_List d = (D_GroupOutlet_List) dialog();
        until(() -> d.LL_GroupOutlet != null && d.LL_GroupOutlet.getChildCount() == 8);
        // RL_Switch is visible only while at least one outlet box is checked, as the toggling
        // below shows.
        assertEquals(View.INVISIBLE, d.RL_Switch.getVisibility());
        CheckBox first = d.group.AR_GroupOutlet.get(0).v.findViewById(R.id.CB_Outlet);
        CheckBox second = d.group.AR_GroupOutlet.get(1).v.findViewById(R.id.CB_Outlet);
        first.setChecked(true);
        assertEquals(View.VISIBLE, d.RL_Switch.getVisibility());
        first.setChecked(false);
        assertEquals(View.INVISIBLE, d.RL_Switch.getVisibility());
        first.setChecked(true);
        second.setChecked(true);
        d.Btn_Off.performClick();
        until(() -> "Command sent".equals(toast()));
        l.ReLoad("test");
        loaded(l);
        // Switching the first two outlets off drops the first device's current from 5.6 to 2.1
        // once ReLoad and loaded have fetched new statuses.
        assertEquals("2.1 ", text(l.AR_Device.get(0).v, R.id.TV_Amp));

        // a command that does not reach the server is not reported as sent
        server.stop();
        d.Btn_On.performClick();
        // Instead of Command sent, the failure shows a toast with this code.
        until(() -> "1314".equals(toast()));
    }

    @Test
    public void creatorRemovesDeviceFromGroupOthersAreRefused() {
        Act_GroupList g = groups();
        Act_ListDevice shared = open(g, "Shared lab");
        loaded(shared);
        shared.AR_Device.get(0).v.performLongClick();
        // The refusal comes at once on a device of a group another user created.
        assertEquals("Only the group manager may do this", toast());

        Act_ListDevice lab = open(g, "Lab");
        loaded(lab);
        // Removal goes through a real press and hold, asks with the device's name and starts
        // nothing. After confirming, the title's count drops to zero.
        longPress(lab.AR_Device.get(0).v);
        assertEquals("Remove from the group [Lab PDU]?", shadowOf(alert()).getMessage().toString());
        assertNull(shadowOf(lab).getNextStartedActivity());
        ok(alert());
        until(() -> " [Lab PDU] Deleted".equals(toast()));
        until(() -> "Lab / 0".equals(lab.TV_GroupName.getText().toString()));
    }
}
