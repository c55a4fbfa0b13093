/*
 * Loads and saves a doorbell's ring settings for the DeviceEntity taken from the intent. Loading
 * is a chain: the handler in loadRings calls loadRingsInfo, whose handler calls loadChimeType.
 * Each step shows and hides the progress dialog, and the chain moves on whether the step failed or
 * not. Saving starts at playRingRecord and walks four stages in a fixed order: third bell index,
 * abouted ring list, selected ring list and sound index. A stage with nothing pending is skipped,
 * each successful request calls a helper that continues from the next stage, and the first failure
 * stops the chain with a toast. The state the view edits (lists, indexes, flags) is held in fields
 * and read during saving, so dispatchIntentData must run before any load or save, because each
 * request reads deviceEntity.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.ids.alt.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.BellModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceConfigModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellConfigModelImpl;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellDataModelImpl;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorbellPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingsView;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RingSettingPresenter<T extends RingsView, F extends DeviceConfigModel2, H extends RingModel, K extends BellModel> extends BasePresenter<T> implements DoorbellPresenter {

    private Context context;
    /**
     * Becomes true when setRingPosition receives any value other than -1; returned by
     * isRingsEmpty.
     */
    private boolean thirdBellSet = false;
    /**
     * True when the current selected ring list is non-empty; returned by isRingsSelectAll.
     */
    private boolean ringSet = false;
    /**
     * Set only by setRingsEditMode; starts as true and is returned by isRingsLoading.
     */
    private boolean enabled = true;
    private F ringModel;
    private H soundModel;
    private K bellModel;
    private DeviceEntity deviceEntity;

    /**
     * After loadRings succeeds this holds the same list object as selectedRings, until deleteRings
     * replaces selectedRings.
     */
    private ArrayList<String> aboutedRings;
    private ArrayList<String> selectedRings;
    /**
     * -1 means no sound chosen; in that case the sound-index stage is skipped when saving.
     */
    private int selectedSoundIndex = -1;
    /**
     * -1 means no third bell value. loadChimeType stores the reported chime type here, so after a
     * successful load saving starts with saveThirdBell.
     */
    private int thirdBellIndex = -1;
    private ArrayList<RingsInfo> ringsInfo;

    public RingSettingPresenter(final T view, Context context) {
        super(view);
        this.context = context;
        ringModel = (F) new DoorbellDataModelImpl();
        soundModel = (H) new DoorbellModel();
        bellModel = (K) new DoorbellConfigModelImpl();
        aboutedRings = new ArrayList<>();
        selectedRings = new ArrayList<>();
        ringsInfo = new ArrayList<>();
    }

    @Override
    public void loadRings() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The no-argument Handler binds to the calling thread's Looper, so loadRings must run on a
        // thread that has one.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // Called before the result code is checked, so the load chain goes on even when
                // this request failed.
                loadRingsInfo();
                // 20000 is the success code for this request, as it is for the ring list and sound
                // requests below.
                if (msg.what == 20000) {
                    aboutedRings = (ArrayList<String>) msg.obj;
                    // Both fields now hold the same list object, and only deleteRings later points
                    // selectedRings at another list. Until one of these two assignments runs,
                    // selectedRings is an empty list.
                    selectedRings = (ArrayList<String>) msg.obj;
                    // ringSet follows whether the loaded list has any entries.
                    setRingSet(selectedRings.size() > 0 ? true : false);
                    mView.get().showRingImages((ArrayList<String>) msg.obj);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }
            }
        };
        // deviceEntity is null until dispatchIntentData has run, so this call needs that step
        // first.
        ringModel.loadRelatedNames(deviceEntity.getDeviceType(), deviceEntity.getSN(), handler);
    }

    public void loadRingsInfo() {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mView.get().hideProgressDialog();
                    // Continues the chain before looking at this reply's result code.
                    loadChimeType();
                    if (msg.what == 20000) {
                        // Keeps the loaded entries so that selectRingRecord can later mark one of
                        // them as checked.
                        ringsInfo = (ArrayList<RingsInfo>) msg.obj;
                        mView.get().showRings((ArrayList<RingsInfo>) msg.obj);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                    }
                }
            };
            soundModel.getRingsInfo(deviceEntity.getSN(), handler);
    }

    private void loadChimeType() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // This request reports success with code 1 rather than 20000.
                if (msg.what == 1) {
                    // msg.obj must be an Integer here, or the cast fails.
                    int chimeType = (int) msg.obj;
                    // Any value other than -1 marks thirdBellSet as true.
                    setRingPosition(chimeType);
                    // Only types 1 and 2 show chime text, 1 for mechanical and 2 for electronic;
                    // other values show nothing.
                    if (chimeType == 1 || chimeType == 2) {
                        mView.get().showRingsError(chimeType == 1 ? context.getString(StringRes.device_manager_mechanical_chime)
                                : context.getString(StringRes.device_manager_electronic_chime));
                    }
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed,
                            0);
                }
            }
        };
        bellModel.getChannelCount(deviceEntity.getSN(), handler);
    }

    @Override
    public void setRingsEditMode(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean isRingsEmpty() {
        return thirdBellSet;
    }

    @Override
    public boolean isRingsLoading() {
        return enabled;
    }

    @Override
    public boolean isRingsSelectAll() {
        return ringSet;
    }

    @Override
    public void deleteRings(ArrayList<String> ringsId) {
        // Updates ringSet from the given list and then makes it the selected ring list;
        // aboutedRings keeps its old contents.
        setRingSet(ringsId.size() > 0 ? true : false);
        selectedRings = ringsId;
    }

    @Override
    public void setRingPosition(int position) {
        setThirdBellSet(position == -1 ? false : true);
        thirdBellIndex = position;
    }

    @Override
    public void selectRingRecord(int soundId) {
        // onSelectionChanged is empty here, so this call has an effect only in a subclass that
        // overrides it.
        onSelectionChanged(soundId == -1 ? false : true);
        selectedSoundIndex = soundId;
        // Checks only the entry at soundId and unchecks the rest; -1 or an index past the end
        // leaves every entry unchecked.
        for (int i = 0; i < ringsInfo.size(); i++) {
            ringsInfo.get(i).setChecked(i == soundId ? true : false);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // Reads the "deviceEntity" extra; if the extra is absent, deviceEntity becomes null.
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public int getRingCount() {
        // Returns the stored third bell index, which is -1 until setRingPosition sets it.
        return thirdBellIndex;
    }

    @Override
    public ArrayList<String> getRingImageUrls() {
        return selectedRings;
    }

    @Override
    public DeviceEntity getDoorbellDevice() {
        return deviceEntity;
    }

    @Override
    public void playRingRecord() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The dialog opened here is hidden by whichever stage ends the save chain, on success or
        // on failure.
        saveAll();
    }

    // Saves each pending setting in turn; every successful step goes on with the next one.
    private void saveAll() {
        // Example: with thirdBellIndex 2, aboutedRings empty, selectedRings ["a"] and
        // selectedSoundIndex -1, the chain runs saveThirdBell(2), then saveAboutedAndSelected
        // skips to saveSelectedRingList, then saveSelectedSound finds no index and reports
        // success.
        if (thirdBellIndex != -1) {
            LogHelper.d("blue", "save third bell index = " + thirdBellIndex, null);
            saveThirdBell(thirdBellIndex);
        } else {
            if (aboutedRings.size() > 0) {
                LogHelper.d("blue", "save abouted ringlist", null);
                for (String item : aboutedRings) {
                    LogHelper.d("blue", "save abouted ringlist = " + item, null);
                }
                saveAboutedRingList(aboutedRings);
            } else {
                if (selectedRings.size() > 0) {
                    LogHelper.d("blue", "save selected ringlist", null);
                    for (String item : selectedRings) {
                        LogHelper.d("blue", "save selected ringlist = " + item, null);
                    }
                    saveSelectedRingList(selectedRings);
                } else {
                    if (selectedSoundIndex != -1) {
                        LogHelper.d("blue", "save selected sound index = " + selectedSoundIndex, null);
                        saveSoundIndex(selectedSoundIndex);
                    } else {
                        // With nothing pending, the success message is shown without sending any
                        // request.
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success,
                                20000);
                        mView.get().hideRingsLoading();
                    }

                }
            }
        }
    }

    /**
     * Continues the save chain from the abouted ring list stage; called after the third bell save
     * succeeds.
     */
    private void saveAboutedAndSelected() {
        if (aboutedRings.size() > 0) {
            LogHelper.d("blue", "save abouted ringlist", null);
            for (String item: aboutedRings ) {
                LogHelper.d("blue", "save abouted ringlist = " + item, null);
            }
            // When both lists are still the same object from loadRings, this stage and the
            // selected-list stage send the same entries.
            saveAboutedRingList(aboutedRings);
        } else if (selectedRings.size() > 0) {
            LogHelper.d("blue", "save selected ringlist", null);
            for (String item: selectedRings) {
                LogHelper.d("blue", "save selected ringlist = " + item, null);
            }
            saveSelectedRingList(selectedRings);
        } else if (selectedSoundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + selectedSoundIndex, null);
            saveSoundIndex(selectedSoundIndex);
        } else {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
            mView.get().hideRingsLoading();
        }
    }

    /**
     * Continues the save chain from the selected ring list stage; called after the abouted list
     * save succeeds.
     */
    private void saveSelectedRings() {
        if (selectedRings.size() > 0) {
            LogHelper.d("blue", "save selected ringlist", null);
            for (String item: selectedRings) {
                LogHelper.d("blue", "save selected ringlist = " + item, null);
            }
            saveSelectedRingList(selectedRings);
        } else if (selectedSoundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + selectedSoundIndex, null);
            saveSoundIndex(selectedSoundIndex);
        } else {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
            mView.get().hideRingsLoading();
        }
    }

    /**
     * Last stage of the save chain, called after the selected list save succeeds.
     */
    private void saveSelectedSound() {
        if (selectedSoundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + selectedSoundIndex, null);
            saveSoundIndex(selectedSoundIndex);
        } else {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
            mView.get().hideRingsLoading();
        }
    }

    @Override
    public ArrayList<RingsInfo> getRingsInfo() {
        return ringsInfo;
    }

    public void saveThirdBell(int thirdBell) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only this save handler checks whether the view is still active; the other save
                // handlers call the view without that check.
                if (!mView.get().isViewActive()) {
                    return;
                }
                // For setChimeType, 1 marks success. The chain goes on only when the reply object
                // is true; otherwise the save ends with a failure message.
                if (msg.what == 1) {
                    // msg.obj must be a Boolean here; it is unboxed by this cast.
                    boolean op = (boolean) msg.obj;
                    if (op == true) {
                        saveAboutedAndSelected();
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().hideProgressDialog();
                    // On failure the error text is taken from msg.arg1.
                    mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        bellModel.setChannelEnabled(deviceEntity.getSN(), thirdBell, handler);
    }

    public void saveAboutedRingList(List<String> ringsId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 20000) {
                    saveSelectedRings();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }
            }
        };
        // Sends the abouted list through ringModel; a success here moves on to the selected-list
        // stage.
        ringModel.bindChimes(deviceEntity.getSN(), ringsId, handler);
    }

    public void saveSelectedRingList(List<String> ringsId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 20000) {
                    saveSelectedSound();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }
            }
        };
        // Sends the selected list through bellModel; a success here moves on to the sound stage.
        bellModel.setRelatedChimes(deviceEntity.getSN(), ringsId, handler);
    }

    public void saveSoundIndex(int soundId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 20000) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                    mView.get().hideRingsLoading();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }
            }
        };
        // The final request: its success ends the save chain with the success message.
        soundModel.checkDoorbell(deviceEntity.getSN(), soundId, handler);
    }

    public void setRingSet(boolean ringSet) {
        this.ringSet = ringSet;
    }

    public void setThirdBellSet(boolean thirdBellSet) {
        this.thirdBellSet = thirdBellSet;
    }

    // Called when the selected sound changes; does nothing here.
    public void onSelectionChanged(boolean hasSelection) {
    }
}
