/*
 * A Robolectric test of BaseMvpActivity's start-up hooks and its active-view flag. A subclass
 * records each hook as it is called, and notes the flag while initData runs. The test runs the
 * activity through setup, compares the recorded order, then destroys the activity and checks that
 * the flag has turned off.
 */
package com.mm.android.mobilecommon.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An MVP screen gets its hooks in the order the screens rely on (layout, views, events, presenter,
 * data), and stops being an active view once destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityLifecycleTest {

    /**
     * Public and static so that Robolectric can create it by reflection. Each hook only appends
     * its name, apart from the ones noted.
     */
    public static class RecordingActivity extends BaseMvpActivity<IBasePresenter> {
        final List<String> calls = new ArrayList<String>();
        /**
         * Catches isViewActive during initData, since the flag must already be true by the time
         * data loading starts.
         */
        boolean activeDuringInitData;

        @Override
        protected void initLayout() {
            calls.add("initLayout");
            // Sets a plain FrameLayout, so that the activity has a content view without any layout
            // resource.
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void initView() {
            calls.add("initView");
        }

        @Override
        protected void bindEvent() {
            calls.add("bindEvent");
        }

        @Override
        protected void initPresenter() {
            calls.add("initPresenter");
        }

        @Override
        protected void initData() {
            calls.add("initData");
            activeDuringInitData = isViewActive();
        }
    }

    @Test
    public void hooksRunInOrderAndViewTurnsInactiveOnDestroy() {
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity activity = controller.get();

        // The exact list also shows that each hook runs once during setup.
        assertEquals(Arrays.asList("initLayout", "initView", "bindEvent", "initPresenter", "initData"), activity.calls);
        assertTrue(activity.activeDuringInitData);
        assertTrue(activity.isViewActive());

        // Runs the rest of the lifecycle, after which the view must report inactive.
        controller.pause().stop().destroy();
        assertFalse(activity.isViewActive());
    }
}
