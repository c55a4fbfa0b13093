/*
 * Drives PeriodSelectDialog through a real FragmentActivity under Robolectric. The begin and end
 * times go in as arguments. Confirm is tapped by its place in the layout, and the listener must
 * receive those times unchanged together with the dialog itself.
 */
package com.mm.android.mobilecommon.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The period picker opens on the period it is given, and confirm hands the picked period and the
 * dialog to the listener (the push schedule and receive-time screens).
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodSelectDialogTest {

    @Test
    public void confirmHandsThePeriodToTheListener() {
        // setup() takes the activity through create, start and resume, so the fragment manager can
        // show a dialog at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PeriodSelectDialog dialog = new PeriodSelectDialog();
        Bundle args = new Bundle();
        args.putInt("BEGIN_HOUR", 22);
        args.putInt("BEGIN_MINUTE", 0);
        args.putInt("END_HOUR", 6);
        args.putInt("END_MINUTE", 30);
        dialog.setArguments(args);
        // One-element arrays let the anonymous listener store results, since it can only capture
        // effectively final locals.
        final int[] period = new int[4];
        final BaseDialogFragment[] confirmed = new BaseDialogFragment[1];
        dialog.setPeriodSelectListener(new PeriodSelectDialog.PeriodSelectListener() {
            @Override
            public void onPeriodConfirm(int hourBegin, int minuteBegin, int hourEnd, int minuteEnd, BaseDialogFragment d) {
                period[0] = hourBegin;
                period[1] = minuteBegin;
                period[2] = hourEnd;
                period[3] = minuteEnd;
                confirmed[0] = d;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "period");
        // show() only queues a transaction. Without running it now, getDialog() below would still
        // be null.
        activity.getSupportFragmentManager().executePendingTransactions();

        ViewGroup content = dialog.getDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // The fourth child of the dialog layout's root is the confirm control; a change to the
        // layout's order would make this tap the wrong view.
        root.getChildAt(3).performClick();

        // 22:00 to 06:30 crosses midnight, yet the values come back exactly as given, with no
        // reordering or wrapping.
        assertArrayEquals(new int[] {22, 0, 6, 30}, period);
        assertSame(dialog, confirmed[0]);
    }
}
