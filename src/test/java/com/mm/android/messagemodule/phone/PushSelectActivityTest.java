/*
 * Checks that a pick made in the alarm-input picker survives a recreation of PushSelectActivity.
 * One "AlarmLocal" node with two inputs is passed in, and row 0 opens the picker. The activity is
 * then recreated, and the picker's result naming id 1 is delivered to the new instance. Pressing
 * back returns the node list under "data", where only the second input may be checked.
 */
package com.mm.android.messagemodule.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import app.res.anim.IdRes;

import com.mm.android.messagemodule.common.PushNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The push types of a device: alarm inputs picked while the screen was turned are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSelectActivityTest {

    @Test
    public void inputsPickedAfterTheScreenTurnedAreChecked() {
        PushNode local = new PushNode();
        local.setTitle("Local alarm");
        local.setType("AlarmLocal");
        local.setId(2);
        local.setPushItems(new ArrayList<>(Arrays.asList(new PushNode(1, "Input 01", "AlarmLocal", 0),
                new PushNode(2, "Input 02", "AlarmLocal", 1))));
        // as PushConfigActivity.startPushSelectActivity opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushSelectActivity.class)
                .putExtra("data", new ArrayList<>(Arrays.asList(local))).putExtra("eventId", 2)
                .putExtra("title", "Alarm types").putExtra("channelNum", -1);
        ActivityController<PushSelectActivity> types = Robolectric.buildActivity(PushSelectActivity.class, intent).setup();
        ListView list = types.get().findViewById(IdRes.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The picker's intent is taken before recreation so the result can be sent back as the
        // answer to that request.
        Intent picker = shadowOf(types.get()).getNextStartedActivity();

        // recreate tears down and rebuilds the activity as a configuration change would, and
        // types.get() now returns the new instance; the result below reaches only that instance,
        // so the node list must come back from saved state or the intent, not from the old
        // object's fields.
        types.recreate();
        shadowOf(types.get()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("item_selected_ids", new ArrayList<>(Arrays.asList(1))));
        // Back makes the screen set its result intent, which is read right after.
        types.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);

        ArrayList<PushNode> result = (ArrayList<PushNode>) shadowOf(types.get()).getResultIntent().getSerializableExtra("data");
        // Checking both flags catches either the pick being lost or every input being checked.
        assertEquals(Arrays.asList(false, true), Arrays.asList(result.get(0).getPushItems().get(0).isChecked(),
                result.get(0).getPushItems().get(1).isChecked()));
    }
}
