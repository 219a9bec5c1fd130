/*
 * Drives Act_LogIn under Robolectric through start, disclaimer, language choice, a missing
 * network, log-in, sign-up and the company and department pickers, checking screen texts, dialogs,
 * alerts, toasts and what gets saved. The tests share process-wide state: All.preference,
 * PDU.User_id, the default Locale and the FirebaseMessaging singleton's topic set. Some tests
 * therefore prepare that state by logging another user in first, or put the Locale back
 * afterwards. Replies to log-in and sign-up arrive asynchronously, so their results are read only
 * after until(...) has seen them.
 */
package com.pridenor.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start, disclaimer, sign-up and log-in. */
public class LogInTest extends App {
    @Test
    public void startFetchesLanguageShowsLoginAndDisclaimerOnce() {
        Act_LogIn a = launch();
        assertEquals("Log in", a.Btn_LogIn.getText().toString());
        assertEquals("Username", a.ET_Username.getHint().toString());
        assertEquals("PDU Console", text(a, R.id.TV_Logo));
        D_Disclaim d = (D_Disclaim) dialog();
        assertTrue(((TextView) d.findViewById(R.id.TV_Content)).getText().toString().startsWith("App disclaimer"));
        d.findViewById(R.id.Btn_OK).performClick();
        assertFalse(d.isShowing());
        assertTrue(All.preference.getBoolean("isAgree", false));

        launch();
        // Identity with the first disclaimer means the second launch put up no new one once
        // isAgree was stored.
        assertTrue(dialog() == d);
    }

    @Test
    public void localeChoosesLanguageOfTextsAndDisclaimer() {
        // This changes the JVM-wide default, so the finally block puts it back to US and later
        // tests in the same JVM do not inherit the Taiwan locale.
        Locale.setDefault(Locale.TAIWAN);
        try {
            Act_LogIn a = launch();
            assertEquals("登入", a.Btn_LogIn.getText().toString());
            String content = ((TextView) dialog().findViewById(R.id.TV_Content)).getText().toString();
            assertTrue(content.contains("免責聲明"));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void withoutNetworkStartAlertsAndOkCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connection check at start finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Act_LogIn a = org.robolectric.Robolectric.buildActivity(Act_LogIn.class).setup().get();
        assertEquals("無網路連線，請連線後重新開啟App", shadowOf(alert()).getMessage().toString());
        ok(alert());
        // Confirming the alert is what ends the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void logInStoresUserSubscribesAndOpensMenu() {
        // li logs in first from this same process, so demo's log-in follows an earlier user of the
        // phone.
        logIn("li", "li");
        Act_Main m = logIn("demo", "demo");
        assertEquals("1", PDU.User_id);
        assertEquals("demo", All.preference.getString("Username", ""));
        // the password is not kept on the phone
        assertEquals("", All.preference.getString("Password", ""));
        // A default of 0 could not give -1, so this proves that demo's log-in wrote -1 for LanNO.
        assertEquals(-1, All.preference.getInt("LanNO", 0));
        // li logged in earlier on this phone: its topic goes, demo's comes
        assertEquals("[/topics/UserName_demo]", FirebaseMessaging.getInstance().topics.toString());
        assertTrue(m.findViewById(R.id.Btn_ListPDU) != null);
    }

    @Test
    public void userWithOwnLanguageKeepsItOverTheServersChoice() {
        logIn("li", "li");
        // With a default of -1, the 1 read here must have been stored by li's log-in, and the
        // launch below then shows the login texts in that language.
        assertEquals(1, All.preference.getInt("LanNO", -1));
        Act_LogIn a = launch();
        assertEquals("登入", a.Btn_LogIn.getText().toString());
    }

    @Test
    public void wrongPasswordAlertsAndStays() {
        Act_LogIn a = launch();
        type(a.ET_Username, "demo");
        type(a.ET_Password, "nope");
        a.Btn_LogIn.performClick();
        // The log-in reply comes back asynchronously, so the alert is awaited before it is read.
        until(() -> alert() != null);
        assertEquals("Wrong username or password", shadowOf(alert()).getMessage().toString());
        // No started activity means the menu was not opened.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void signUpFillsLoginAndLogsIn() {
        Act_LogIn a = launch();
        a.Btn_Register.performClick();
        D_User_New d = (D_User_New) dialog();
        // The trailing space is gone from the login field and from the saved username below, so
        // the name is trimmed on the way.
        type(d.ET_UserName, "ann ");
        type(d.ET_PassWord, "pw");
        d.Btn_Create.performClick();
        // Sign-up is followed by an automatic log-in, which shows up as the next started activity.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("ann", a.ET_Username.getText().toString());
        next(a, Act_Main.class);
        assertEquals("ann", All.preference.getString("Username", ""));
    }

    @Test
    public void takenUsernameShowsMessageAndDialogStays() {
        Act_LogIn a = launch();
        a.Btn_Register.performClick();
        D_User_New d = (D_User_New) dialog();
        type(d.ET_UserName, "demo");
        type(d.ET_PassWord, "x");
        d.Btn_Create.performClick();
        // The server's refusal shows as a toast, and the sign-up dialog stays open for another
        // name.
        until(() -> "Username demo is taken".equals(toast()));
        assertTrue(d.isShowing());
    }

    @Test
    public void companyThenDepartmentPickersOpenSignUp() {
        Act_LogIn a = launch();
        a.Company_Select();
        D_Select_01 companies = a.d_Company_Select;
        // Company names load asynchronously, and two rows are expected.
        until(() -> companies.LL_Select_01.getChildCount() == 2);
        assertEquals("Northwind Data", text(companies.LL_Select_01.getChildAt(0), R.id.TV_Name));
        companies.LL_Select_01.getChildAt(0).performClick();
        D_Select_01 departments = a.d_Department_Select;
        // The department list comes in a dialog object of its own, not in the company dialog
        // refilled.
        assertNotSame(companies, departments);
        until(() -> departments.LL_Select_01.getChildCount() == 2);
        assertEquals("Network", text(departments.LL_Select_01.getChildAt(1), R.id.TV_Name));
        departments.LL_Select_01.getChildAt(1).performClick();
        // Picking a department leads straight to the sign-up dialog.
        assertTrue(dialog() instanceof D_User_New);
    }
}
