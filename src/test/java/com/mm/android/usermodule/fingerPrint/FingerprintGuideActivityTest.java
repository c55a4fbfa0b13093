package com.mm.android.usermodule.fingerPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import app.ui.resources.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fingerprint guide, opened as the account security screen opens it to turn fingerprint
 * login off: it shows the title, question and buttons that the launcher names, and its confirm
 * button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintGuideActivityTest {

    @Test
    public void showsItsTextsAndConfirmCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FingerprintActivityLauncher.openFingerprintGuide(caller, "FORBIT_FINGERPRINT");
        FingerprintGuideActivity guide = Robolectric.buildActivity(FingerprintGuideActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals("Fingerprint login", text(guide, IdRes.fp_tv_title));
        assertEquals("Do you close fingerprint login", text(guide, IdRes.fp_tv_message));
        assertEquals("Cancel", text(guide, IdRes.tv_cancel_fp));
        assertEquals("Confirm", text(guide, IdRes.tv_open_fp));
        guide.findViewById(IdRes.tv_open_fp).performClick();
        assertTrue(guide.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
