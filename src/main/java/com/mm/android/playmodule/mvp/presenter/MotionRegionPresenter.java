/*
 * Lets the user view and edit a motion-detection region as a grid of 0/1 cells, then either hands
 * the grid back through an Intent or saves it to a device. dispatchBundleData picks one of three
 * modes from the incoming bundle. Two modes take the grid straight from a config object in the
 * bundle. The third turns on device mode, where the grid is fetched once playback has switched and
 * saved back by resetWindows. Between presenter and device the grid travels as a comma-separated
 * list of decimal numbers, one per row, built by regionToString and decoded by parseRegionString;
 * motionRegion keeps the last fetched list so isFullscreen can tell whether the user changed it.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.playmodule.helper.CameraWindowState;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import app.main.StringRes;
import app.play.contract.PlaySettingPresenter;
import app.play.contract.SnapshotView;
import app.play.control.presenter.DeviceControlPresenter;
import app.play.control.presenter.WindowControlSource;
import app.provider3.ProviderHub;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class MotionRegionPresenter<T extends SnapshotView, M extends WindowControlSource> extends PlayBasePresenter<T, M> implements PlaySettingPresenter {
    /**
     * Config used in defaultWindow mode; kept so buildShareIntent can send it back together with
     * the edited grid.
     */
    private CFG_MOTION_INFO motionInfo;
    /**
     * Region last fetched from the device in device mode; null until a fetch returns one, and
     * while null isFullscreen reports false.
     */
    protected MotionRegionInfo motionRegion;
    private RegionInfo regionInfo;
    /**
     * Working grid, rows by columns; it stays null in device mode, where the grid comes from the
     * device instead.
     */
    private byte[][] regionGrid = null;
    /**
     * Set in dispatchBundleData; defaultWindow, modeFirst or modeSecond decides where the grid
     * comes from and where it goes.
     */
    int regionType = PlayConstants.defaultWindow;
    /**
     * True only in modeSecond; isSoundOn returns it, and the device fetch and save steps return
     * early while it is false.
     */
    boolean motionDetectEnabled = false;
    String deviceSn = null;
    String channelNo = null;
    int channelId;
    /**
     * Cleared at the start of every fetch reply and set again only when the device returns a
     * region, so editing is allowed only after a good fetch.
     */
    private boolean regionLoaded = false;

    public MotionRegionPresenter(T t) {
        super(t);
        // Device-control model that carries the region fetch and save calls used below.
        this.model = (M) new DeviceControlPresenter();
    }

    private void initWindowInfo() {
        // Only device mode needs the device serial and channel; they are read from window 0 before
        // the region is fetched.
        if (isSoundOn()) {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(0));
            if (windowInfo != null) {
                this.deviceSn = windowInfo.getDeviceSn();
                this.channelNo = String.valueOf(windowInfo.getChannelNum());
                updateScreenResolution();
            }
        }
    }

    @Override
    public boolean isSoundOn() {
        return this.motionDetectEnabled;
    }

    @Override
    protected void onPlaybackSwitched() {
        initWindowInfo();
    }

    @Override
    protected void onPlayModeChanged() {
    }

    @Override
    protected void onWindowSelected(int index) {
    }

    @Override
    protected void onWindowClosed(int index) {
    }

    @Override
    protected void onPlaybackEnd(int winIndex) {
    }

    @Override
    protected void onWindowStopped(int index) {
    }

    @Override
    protected void onSnapshotResult(int index) {
    }

    @Override
    public boolean isFullscreen() {
        if (this.motionRegion == null) {
            return false;
        }
        // True when the on-screen grid, encoded the same way as the device string, differs from
        // the fetched one ignoring case; e.g. fetched "5,15" against an edited "5,14" gives true.
        String currRegion = regionToString(((SnapshotView) this.mView.get()).getSnapshots());
        return (currRegion == null || currRegion.equalsIgnoreCase(this.motionRegion.getRegion())) ? false : true;
    }

    @Override
    public int[] getWindowIndexes() {
        int[] grid = new int[2];
        // Returns rows then columns; in any other mode, including device mode, both entries stay
        // 0.
        if (this.regionType == PlayConstants.defaultWindow) {
            grid[0] = this.regionGrid.length;
            grid[1] = this.regionGrid[0].length;
        } else if (this.regionType == PlayConstants.modeFirst) {
            grid[0] = this.regionInfo.nRegionRow;
            grid[1] = this.regionInfo.nRegionCol;
        }
        return grid;
    }

    @Override
    public void resetWindows() {
        // Saving goes to the device, so nothing happens outside device mode.
        if (!this.motionDetectEnabled) {
            return;
        }
        ((SnapshotView) this.mView.get()).showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler dHBaseHandler = new DHBaseHandler(this.mView) {
            @Override
            protected void handleBussiness(Message msg) {
                ((SnapshotView) MotionRegionPresenter.this.mView.get()).hideProgressDialog();
                // what 1 carries a Boolean save result; any other what carries an error code in
                // arg1 that is turned into a readable message.
                if (msg.what == 1) {
                    boolean success = ((Boolean) msg.obj).booleanValue();
                    if (success) {
                        ((SnapshotView) MotionRegionPresenter.this.mView.get()).setTalkVisible(false);
                        ((SnapshotView) MotionRegionPresenter.this.mView.get()).showToastInfo(StringRes.motion_area_save_succeed);
                        ((SnapshotView) MotionRegionPresenter.this.mView.get()).resetSnapshot();
                        return;
                    }
                    ((SnapshotView) MotionRegionPresenter.this.mView.get()).showToastInfo(StringRes.motion_area_save_failed);
                    return;
                }
                ((SnapshotView) MotionRegionPresenter.this.mView.get()).showToastInfo(BusinessErrorTip.getErrorTip(msg.arg1, ((SnapshotView) MotionRegionPresenter.this.mView.get()).getContextInfo()));
            }
        };
        ((WindowControlSource) this.model).connectWithCredentials(this.deviceSn, this.channelNo, regionToString(((SnapshotView) this.mView.get()).getSnapshots()), dHBaseHandler);
    }

    @Override
    public boolean isSnapshotAllowed() {
        return this.regionLoaded;
    }

    /**
     * Asks the device for its stored region; the reply handler decodes it with the row and column
     * counts sent with it and shows it as editable.
     */
    public void updateScreenResolution() {
        if (!this.motionDetectEnabled) {
            return;
        }
        DHBaseHandler dHBaseHandler = new DHBaseHandler(this.mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Reset first so a failed or empty reply leaves editing disabled.
                MotionRegionPresenter.this.regionLoaded = false;
                if (msg.what == 1) {
                    MotionRegionPresenter.this.motionRegion = (MotionRegionInfo) msg.obj;
                    if (MotionRegionPresenter.this.motionRegion == null) {
                        ((SnapshotView) MotionRegionPresenter.this.mView.get()).showToastInfo(StringRes.motion_area_get_region_failed);
                        return;
                    }
                    MotionRegionPresenter.this.regionLoaded = true;
                    byte[][] region = MotionRegionPresenter.this.parseRegionString(MotionRegionPresenter.this.motionRegion.getRow(), MotionRegionPresenter.this.motionRegion.getColumn(), MotionRegionPresenter.this.motionRegion.getRegion());
                    // An empty region string decodes to null; then nothing is drawn, although
                    // editing is already enabled.
                    if (region != null) {
                        ((SnapshotView) MotionRegionPresenter.this.mView.get()).showSnapshotData(region, MotionRegionPresenter.this.isSnapshotAllowed());
                        return;
                    }
                    return;
                }
                ((SnapshotView) MotionRegionPresenter.this.mView.get()).showToastInfo(StringRes.motion_area_get_region_failed);
            }
        };
        ((WindowControlSource) this.model).connectDevice(this.deviceSn, this.channelNo, dHBaseHandler);
    }

    public void resetWindowStates() {
        // Rebuilds the preview for the single channel id taken from the bundle; an unknown id,
        // including the default -1, only produces a toast.
        if (((WindowControlSource) this.model).getLocalChannelById(this.channelId) == null) {
            ((SnapshotView) this.mView.get()).showToastInfo(StringRes.push_chn_not_exist, 0);
            return;
        }
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(Integer.valueOf(this.channelId));
        CameraWindowState state = PlayHelper.getPreviewPlayParams(((SnapshotView) this.mView.get()).getContextInfo(), 0, this.windowManager, channelIds);
        if (state != null) {
            playCameras(state);
        }
    }

    @Override
    public Intent buildShareIntent(byte[][] region) {
        Intent intent = new Intent();
        // The edited grid replaces the working grid; in defaultWindow it is also pushed to the
        // main provider with motionInfo before motionInfo goes into the Intent. In any other mode
        // the Intent has no extras.
        if (this.regionType == PlayConstants.defaultWindow) {
            this.regionGrid = region;
            Bundle bundle = new Bundle();
            bundle.putSerializable("seria_param", this.motionInfo);
            ProviderHub.getMainProvider().updateMotionRegion(bundle, this.regionGrid);
            intent.putExtra("motionDetect", this.motionInfo);
        } else if (this.regionType == PlayConstants.modeFirst) {
            this.regionGrid = region;
            // RegionInfo carries the grid itself, so writing byRegion is what puts the edit into
            // the returned object.
            this.regionInfo.byRegion = this.regionGrid;
            intent.putExtra("regionInfo", this.regionInfo);
        }
        return intent;
    }

    /**
     * Decodes one number per row into that row's column bits, most significant first. Example with
     * row 3, column 4 and "5,15,20": 5 becomes 0101, 15 becomes 1111, and 20 is clamped to 15 and
     * also becomes 1111.
     */
    public byte[][] parseRegionString(int row, int column, String regionString) {
        if (TextUtils.isEmpty(regionString)) {
            return null;
        }
        // Largest value that fits in column bits, e.g. 15 for 4 columns; larger numbers are cut
        // down to all ones.
        long maxvalue = ((long) Math.pow(2.0d, column)) - 1;
        String[] regions = regionString.split(",");
        byte[][] mGrid = (byte[][]) Array.newInstance(Byte.TYPE, row, column);
        byte[] gridTempArray = new byte[column];
        // Rows past the end of the string stay all zero and entries past row are ignored; a
        // non-numeric entry makes Long.valueOf throw NumberFormatException.
        for (int i = 0; i < regions.length && i < row; i++) {
            String regionStr = regions[i];
            long num = Long.valueOf(regionStr).longValue();
            long num2 = maxvalue < num ? maxvalue : num;
            String binNum = Long.toBinaryString(num2);
            StringBuffer zeroPrefix = new StringBuffer();
            // Left-pads with zeros so the binary text has exactly column digits, e.g. 5 with
            // column 4 becomes 0101.
            for (int j = 0; j < column - binNum.length(); j++) {
                zeroPrefix.append("0");
            }
            String binNumber = zeroPrefix.toString().concat(binNum);
            for (int j = 0; j < binNumber.length(); j++) {
                gridTempArray[j] = (byte) (binNumber.charAt(j) - '0');
            }
            // The scratch array is reused for every row; each copy writes a full row of column
            // cells.
            System.arraycopy(gridTempArray, 0, mGrid[i], 0, gridTempArray.length);
        }
        return mGrid;
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        // The mode decides which bundle keys are read next.
        this.regionType = data.getInt("integer_param");
        if (this.regionType == PlayConstants.defaultWindow) {
            this.motionInfo = (CFG_MOTION_INFO) data.getSerializable("motionDetect");
            // When abDetectRegion is set the grid is copied from the first entry of stuRegion,
            // otherwise from the top-level byRegion, each sized by its own row and column counts.
            if (this.motionInfo.abDetectRegion) {
                this.regionGrid = (byte[][]) Array.newInstance(Byte.TYPE, this.motionInfo.stuRegion[0].nMotionRow, this.motionInfo.stuRegion[0].nMotionCol);
                for (int i = 0; i < this.regionGrid.length; i++) {
                    for (int j = 0; j < this.regionGrid[i].length; j++) {
                        this.regionGrid[i][j] = this.motionInfo.stuRegion[0].byRegion[i][j];
                    }
                }
            } else {
                this.regionGrid = (byte[][]) Array.newInstance(Byte.TYPE, this.motionInfo.nMotionRow, this.motionInfo.nMotionCol);
                for (int i = 0; i < this.regionGrid.length; i++) {
                    for (int j = 0; j < this.regionGrid[i].length; j++) {
                        this.regionGrid[i][j] = this.motionInfo.byRegion[i][j];
                    }
                }
            }
        } else if (this.regionType == PlayConstants.modeFirst) {
            this.regionInfo = (RegionInfo) data.getSerializable("regionInfo");
            // Here the grid shares its arrays with regionInfo rather than copying them.
            this.regionGrid = this.regionInfo.byRegion;
        } else if (this.regionType == PlayConstants.modeSecond) {
            this.motionDetectEnabled = true;
        }
        ((SnapshotView) this.mView.get()).setMute(isSoundOn());
        // Only the non-device modes already hold a grid, so only they show it now; device mode
        // waits for the fetch in updateScreenResolution.
        if (!isSoundOn()) {
            ((SnapshotView) this.mView.get()).showSnapshotData(this.regionGrid, isSnapshotAllowed());
        }
        // Read after the mode handling; -1 when missing, which resetWindowStates reports as a
        // channel that does not exist.
        this.channelId = data.getInt("channel_id", -1);
        // The preview is started on the handler after a delay of startTimeStamp rather than
        // inline.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MotionRegionPresenter.this.resetWindowStates();
            }
        }, startTimeStamp);
    }

    // Reads each row's cells as a binary number and joins the rows with commas.
    private String regionToString(byte[][] region) {
        StringBuilder builder = new StringBuilder();
        String[] string = new String[region.length];
        // For example rows [0,1,0,1] and [1,1,1,1] give "5,15", the same form that
        // parseRegionString decodes.
        for (int i = 0; i < region.length; i++) {
            StringBuilder builderTemp = new StringBuilder();
            for (int j = 0; j < region[i].length; j++) {
                builderTemp.append((int) region[i][j]);
            }
            string[i] = String.valueOf(Long.parseLong(builderTemp.toString(), 2));
            builder.append(string[i]);
            builder.append(",");
        }
        // Drops the trailing comma left by the loop.
        String result = builder.substring(0, builder.length() - 1);
        return result;
    }
}
