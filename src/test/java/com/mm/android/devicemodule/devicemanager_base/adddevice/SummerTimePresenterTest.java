/*
 * Tests SummerTimePresenter.validateTime against a fake view that supplies the two time texts and
 * records any toast the presenter raises.
 */
package com.mm.android.devicemodule.devicemanager_base.adddevice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.devicemodule.devicemanager_base.contract.SummerTimeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A summer time range is kept only when its two ends are more than an hour apart. */
@RunWith(RobolectricTestRunner.class)
public class SummerTimePresenterTest {

    /**
     * validateTime reads from and to, and a refusal lands in toast, so a null toast means no
     * message was shown.
     */
    private static class Screen implements SummerTimeView {
        String from;
        String to;
        String toast;

        @Override
        public String getFromTimeText() {
            return from;
        }

        @Override
        public String getToTimeText() {
            return to;
        }

        @Override
        public void showToast3(String msg, int length) {
            toast = msg;
        }
    }

    @Test
    public void rangeOfAnHourOrLessIsRefused() {
        Screen screen = new Screen();
        SummerTimePresenter presenter = new SummerTimePresenter(RuntimeEnvironment.getApplication(), screen);
        // The two ends are exactly one hour apart, which the presenter must refuse and explain
        // with a toast.
        screen.from = "03-29 02:00";
        screen.to = "03-29 03:00";
        assertFalse(presenter.validateTime());
        assertNotNull(screen.toast);

        // The toast is cleared first, so the null check below shows that the accepted range raised
        // nothing.
        screen.toast = null;
        screen.to = "10-25 03:00";
        assertTrue(presenter.validateTime());
        assertNull(screen.toast);
    }
}
