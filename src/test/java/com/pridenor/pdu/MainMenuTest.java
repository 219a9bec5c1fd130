/*
 * Checks Act_Main after a demo log-in: each menu button starts its activity or shows the
 * disclaimer, and both log-out and back ask for confirmation before the activity finishes, with
 * log-out also dropping the user's messaging topic.
 */
package com.pridenor.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

public class MainMenuTest extends App {
    @Test
    public void buttonsOpenDeviceListsGroupListsAndDisclaimer() {
        Act_Main m = logIn("demo", "demo");
        assertEquals("PDU list", m.TV_ListPDU.getText().toString());
        // A non-null group set before each list button lets the null check after the click show
        // that the button clears it.
        Act_ListDevice.group_Now = new Group();
        m.Btn_ListPDU_Mine.performClick();
        assertNull(Act_ListDevice.group_Now);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
        // the intent from the click just before it.
        assertEquals(Act_ListDevice.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        Act_ListDevice.group_Now = new Group();
        m.Btn_ListPDU.performClick();
        assertNull(Act_ListDevice.group_Now);
        assertEquals(Act_ListDevice.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.Btn_ListGroup.performClick();
        assertEquals(Act_GroupList.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.Btn_GroupList_Shared.performClick();
        assertEquals(Act_GroupList.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.Btn_Disclaim.performClick();
        assertTrue(dialog() instanceof D_Disclaim && dialog().isShowing());
    }

    @Test
    public void logOutAsksThenUnsubscribesAndCloses() {
        Act_Main m = logIn("demo", "demo");
        m.Btn_LogOut.performClick();
        assertEquals("Log out", shadowOf(alert()).getMessage().toString());
        // Before OK, the activity keeps running and the topic stays; both change only on
        // confirmation.
        assertFalse(m.isFinishing());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("/topics/UserName_demo"));
        ok(alert());
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
        assertTrue(m.isFinishing());
    }

    @Test
    public void backAsksBeforeQuitting() {
        Act_Main m = logIn("demo", "demo");
        m.onBackPressed();
        assertEquals("Quit the app?", shadowOf(alert()).getMessage().toString());
        assertFalse(m.isFinishing());
        ok(alert());
        assertTrue(m.isFinishing());
    }
}
