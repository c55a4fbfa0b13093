/*
 * Checks under Robolectric that a cloud record handed to the container screen opens
 * CloudPlaybackFragment, and that the screen requests sensor orientation again after it is left
 * and returned to. One bundle carries the record. It is set as the helper's cloud_playback
 * parameters and is also passed as the intent's index_params. PlayTests.close runs after each
 * test.
 */
package com.mm.android.playphone.playback.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.phone.main.ContainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.IdRes;
import app.util.PlayTests;

/** A tapped cloud record opens cloud playback, which turns with the phone. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackFragmentTest {

    @After
    public void closeScreens() {
        PlayTests.close();
    }

    @Test
    public void aPhoneFollowsTheSensorAgainAfterLeavingCloudPlaybackAndComingBack() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        // the intent of a tapped record on the cloud record page (BaseRecordQueryFragment)
        RecordInfo record = new RecordInfo();
        record.setType(RecordInfo.RecordType.PublicCloud);
        record.setDeviceSnCode("SIMNVR0001");
        // The record spans 60000 ms, because the end time is the start time plus one minute.
        record.setStartTime(1714550400000L);
        record.setEndTime(1714550460000L);
        Bundle bundle = new Bundle();
        bundle.putSerializable("record_param", record);
        // The bundle is registered with the helper before the activity is built, so it is in place
        // by the time the screen opens.
        MainNativationHelper.setFunctionParams(MainNativationHelper.FunctionMode.cloud_playback, bundle);
        ContainActivity screen = PlayTests.open(new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 13).putExtra("index_params", bundle));
        // The content container must hold CloudPlaybackFragment first; if any other fragment is
        // there, the test stops before the orientation check.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(IdRes.content) instanceof CloudPlaybackFragment);

        PlayTests.leaveAndReturn(screen);
        // After the return, the check requires SENSOR rather than a fixed portrait or landscape
        // value.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, screen.getRequestedOrientation());
    }
}
