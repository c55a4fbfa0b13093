/*
 * Checks AlarmBoxHelper's per-mode state on an alarm part, its saving to and reading from the
 * default shared preferences for each box, and the parsing of scanned part codes. buildModeState
 * produces the value stored on the part, and isPartEnabled, isPartInMode and isInMode read it
 * back. saveModeStates and readModeStates connect the preference store to the parts of a box.
 */
package com.mm.android.devicemodule.devicebase.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mm.android.deviceaddbase.helper.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * An alarm box part armed for a mode: it is enabled only while the box is in that mode, and the
 * choice is kept per box across screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxHelperTest {

    /**
     * Wraps one part as the only child of a box with the given ip, the shape that saveModeStates
     * and readModeStates take.
     */
    private static AlarmBoxDevice box(String ip, AlarmPart part) {
        AlarmBoxDevice box = new AlarmBoxDevice();
        box.setIp(ip);
        ArrayList<AlarmPart> parts = new ArrayList<>();
        parts.add(part);
        box.setChildDevices(parts);
        return box;
    }

    @Test
    public void partArmedForOutsideIsEnabledOnlyOutsideAndIsRemembered() {
        AlarmPart part = new AlarmPart();
        part.setSnName("10000");
        part.setModeState(AlarmBoxHelper.buildModeState(AlarmBoxMode.OUTSIDE, part, true));
        assertTrue(AlarmBoxHelper.isPartEnabled(AlarmBoxMode.OUTSIDE, part));
        assertFalse(AlarmBoxHelper.isPartEnabled(AlarmBoxMode.HOME, part));

        // The same preference store is written here and read below, so the reread part gets its
        // state only through it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        AlarmBoxHelper.saveModeStates(prefs, box("SN-BOX", part));

        // A new part with the same serial under the same box picks up the saved state, while the
        // same serial under another box stays at 0, so the stored state is tied to the box and not
        // only to the part.
        AlarmPart reread = new AlarmPart();
        reread.setSnName("10000");
        AlarmBoxHelper.readModeStates(prefs, box("SN-BOX", reread));
        assertTrue(AlarmBoxHelper.isPartInMode(AlarmBoxMode.OUTSIDE, reread));
        AlarmPart otherBox = new AlarmPart();
        otherBox.setSnName("10000");
        AlarmBoxHelper.readModeStates(prefs, box("SN-OTHER", otherBox));
        assertEquals(0, otherBox.getModeState());

        // Building with false for the same mode turns that mode off again, as checked on the raw
        // state value.
        reread.setModeState(AlarmBoxHelper.buildModeState(AlarmBoxMode.OUTSIDE, reread, false));
        assertFalse(AlarmBoxHelper.isInMode(AlarmBoxMode.OUTSIDE, reread.getModeState()));
    }

    @Test
    public void scannedPartCodeGivesItsSerial() {
        // A tagged code yields the value after SN: up to the comma; an untagged code is trimmed of
        // its surrounding spaces.
        assertEquals("4A1B2C", AlarmBoxHelper.parseScanResult("SN:4A1B2C,DT:WP2"));
        assertEquals("PLAIN01", AlarmBoxHelper.parseScanResult(" PLAIN01 "));
    }
}
