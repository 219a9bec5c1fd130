package com.pridenor.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LogInTest extends App {
    @Test
    public void startShowsLoginScreenWithTexts() {
        Act_LogIn a = launch();
        assertEquals("Log in", a.Btn_LogIn.getText().toString());
        assertEquals("PDU Console", text(a, R.id.TV_Logo));
        assertTrue(dialog() instanceof D_Disclaim);
    }
}
