/*
 * Robolectric tests open the main activity through PlayTests, switch to the home tab, and tap the
 * title bar's search entry to reach the device search screen. They type a query into its field and
 * let PlayTests pass time before reading the results. One test taps the result row showing the
 * recorder's name and checks that the play activity it starts puts each normal channel into its
 * window, in order, and plays it. The other checks that narrowing the query to a shorter prefix
 * keeps the same number of adapter items. PlayTests.close in the @After method closes the opened
 * screens.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.main.IdRes;
import app.util.PlayTests;

/**
 * The home page's search: the recorder found by its name and tapped opens live preview of its
 * channels, which play.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceSearchActivityTest {

    @After
    public void closeScreens() {
        PlayTests.close();
    }

    @Test
    public void aDeviceTappedInTheSearchPlaysItsChannels() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device recorder = PlayTests.addRecorder();
        CCTVMainActivity<?> main = PlayTests.open(new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class));
        main.findViewById(R.id.menu_index).performClick();
        PlayTests.pass(1000);
        // Clicks the view tagged 3 inside the title bar; the next started activity is expected to
        // be the search screen.
        main.findViewById(app.common.module.device.ViewIds.title).findViewWithTag(3).performClick();
        HomeDeviceSearchActivity search = PlayTests.openStarted();

        ((EditText) search.findViewById(R.id.device_search_search_edit)).setText("NVR");
        PlayTests.pass(500);
        // Fails unless a view showing exactly "NVR" has a clickable row at or above it, and that
        // row's click is handled.
        assertTrue(tap(search.findViewById(R.id.rv_search_result), "NVR"));
        PlayTests.pass(500);
        PlayActivity play = PlayTests.openStarted();

        // Copied into a list so window indexes can be matched to channel ids by position.
        ArrayList<Integer> channels = new ArrayList<>(ChannelManager.instance().getNormalChannelIdsByDid(recorder.getId()));
        // The recorder must have 4 normal channels for the per-window loop to cover them all.
        assertEquals(4, channels.size());
        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        PlayPresenter<?, ?> presenter = PlayTests.presenter(preview);
        // Window i must hold the i-th channel id, compared as a string, and must report its stream
        // as played.
        for (int window = 0; window < channels.size(); window++) {
            assertEquals(String.valueOf(channels.get(window)), presenter.getWindowInfo(window).getChannelId());
            assertTrue(presenter.isStreamPlayed(window));
        }
    }

    @Test
    public void aSecondSearchShowsOnlyItsOwnResults() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        PlayTests.addRecorder();
        CCTVMainActivity<?> main = PlayTests.open(new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class));
        main.findViewById(R.id.menu_index).performClick();
        PlayTests.pass(1000);
        main.findViewById(app.common.module.device.ViewIds.title).findViewWithTag(3).performClick();
        HomeDeviceSearchActivity search = PlayTests.openStarted();
        RecyclerView results = search.findViewById(R.id.rv_search_result);

        ((EditText) search.findViewById(R.id.device_search_search_edit)).setText("NVR");
        PlayTests.pass(500);
        // Counts adapter items after "NVR". The later assertion that this is positive keeps the
        // equality from passing on two empty lists.
        int sections = results.getAdapter().getItemCount();
        ((EditText) search.findViewById(R.id.device_search_search_edit)).setText("NV");
        PlayTests.pass(500);
        assertTrue(sections > 0);
        // "NV" is a prefix of "NVR", yet the count must stay the same.
        assertEquals(sections, results.getAdapter().getItemCount());
    }

    /** Taps the row under the given view that shows the text, as a user's finger does. */
    private static boolean tap(View view, String text) {
        // On an exact text match, walks up from the TextView to the first view with click
        // listeners (the TextView itself or a row above it) and returns whether its click was
        // handled.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View row = view; row != null; row = (View) row.getParent()) {
                if (row.hasOnClickListeners()) {
                    return row.performClick();
                }
            }
        }
        // Otherwise searches children depth-first and stops at the first successful tap; a leaf
        // with no match returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
