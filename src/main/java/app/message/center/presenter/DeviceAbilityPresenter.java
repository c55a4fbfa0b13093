/*
 * Reads and writes two detection switches on one camera channel for an AbilityView: motion
 * detection and SMD. dispatchIntentData must run first. It loads the device record, the channel
 * record and the channel number that every other method reads, then refreshAbilities starts
 * background status queries. queryAbilityStatus and saveAbilities each run a provider call on an
 * RxThread and post the result to an LCBusinessHandler. That handler's handleBusiness updates the
 * view through applyAbility. setMotionEnabled and setSmdEnabled pass the matching ability keys to
 * saveAbilities.
 */
package app.message.center.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import app.message.contract.AbilityPresenter;
import app.message.contract.AbilityView;
import app.provider3.ProviderHub;
import app.res.anim.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceAbilityPresenter<T extends AbilityView> extends BasePresenter<T> implements AbilityPresenter{
    /**
     * Set by dispatchIntentData; it must be loaded before any other method runs, because they all
     * read it.
     */
    private DeviceEntity deviceEntity;
    private ChannelEntity channelEntity;

    private Context context;
    /**
     * The channel that queries and writes target. It is forced to 0 for devices with at most one
     * channel; otherwise it is taken from the intent, where it defaults to -1.
     */
    private int channelNum;
    public DeviceAbilityPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * A multi-channel device answers only from the channel's ability list. A device with one
     * channel or none also accepts the ability from the device record. Example: a four-channel
     * device whose device record lists AlarmMD but whose channel record does not returns false.
     */
    private boolean isAbilitySupported(String typeKey) {
        LogHelper.d("blue","device ability = "+deviceEntity.getAbility(),null);
        LogHelper.d("blue","channel ability = "+channelEntity.getAbility(),null);
        if(deviceEntity.getChannelCount() > 1) {
            return channelEntity.hasAbility(typeKey);
        } else {
            return deviceEntity.hasAbility(typeKey) || channelEntity.hasAbility(typeKey);
        }
    }
    /**
     * Chooses the key sent to the provider: mobileDetect when MobileDetect is supported, otherwise
     * motionDetect.
     */
    private String getMotionAbilityKey() {
        String motionDetect = DeviceEntity.AbilitysSwitch.motionDetect.name();
        if(isAbilitySupported("MobileDetect")) {
            motionDetect = DeviceEntity.AbilitysSwitch.mobileDetect.name();
        }
        return motionDetect;
    }

    /**
     * Motion and SMD are queried as two separate background requests, each after showing its own
     * loading state, so their results can arrive in either order. A feature that is not supported
     * gets neither a loading state nor a query.
     */
    private void refreshAbilities() {
        if(isAbilitySupported("AlarmMD") || isAbilitySupported("MobileDetect")) {
            mView.get().showMotionLoading();
            List<String> motionTypes = new ArrayList<>();
            motionTypes.add(getMotionAbilityKey());
            queryAbilityStatus(motionTypes);
        }

        if(isAbilitySupported("VideoMotionSMD")) {
            mView.get().showSmdLoading();
            List<String> smdTypes = new ArrayList<>();
            smdTypes.add(DeviceEntity.AbilitysSwitch.smdHuman.name());
            smdTypes.add(DeviceEntity.AbilitysSwitch.smdVehicle.name());
            queryAbilityStatus(smdTypes);
        }
    }

    /**
     * Queries the on/off status of the given keys for channelNum and passes each returned key to
     * applyAbility.
     */
    private void queryAbilityStatus(final List<String> abilityKeys) {

        LCBusinessHandler bizHander = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                LogHelper.d("blue","type = "+abilityKeys.get(0),null);
                // what 1 is the success message posted by doTask below. Any other message counts
                // as failure and resets the first requested key's switch to off with the reload
                // flag set.
                if(msg.what == 1) {
                    AbilityStatusInfo result = (AbilityStatusInfo)msg.obj;
                    if (result != null) {
                        SparseArray<HashMap<String, String>> channelAbilities = result.getChannelArray();
                        // Only the entry whose key equals channelNum is applied, and the loop
                        // stops after it.
                        if(channelAbilities != null && channelAbilities.size() > 0) {
                            for(int index = 0; index < channelAbilities.size(); ++index) {
                                int key = channelAbilities.keyAt(index);
                                if(key == channelNum) {
                                    HashMap<String, String> abilityStatus = channelAbilities.valueAt(index);
                                    Set<String> abilityKeys = abilityStatus.keySet();
                                    for(String abilityKey : abilityKeys) {
                                        // Only a case-insensitive "on" counts as on; "off", any
                                        // other text or a missing value gives false.
                                        boolean isOn = "on".equalsIgnoreCase(abilityStatus.get(abilityKey));
                                        applyAbility(abilityKey, isOn, false);
                                    }
                                    break;
                                }
                            }
                        }

                        // Device-level statuses are applied after channel ones, so for a key
                        // present in both, the view ends with the device value.
                        HashMap<String, String> abilityStatus = result.getDeviceMap();
                        if(abilityStatus != null && !abilityStatus.isEmpty()) {
                            Set<String> abilityKeys = abilityStatus.keySet();
                            for(String abilityKey : abilityKeys) {
                                boolean isOn = "on".equalsIgnoreCase(abilityStatus.get(abilityKey));
                                applyAbility(abilityKey, isOn, false);
                            }
                        }
                    }
                } else {
                    applyAbility(abilityKeys.get(0), false, true);
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(bizHander) {

            @Override
            public void doTask() throws BusinessException {
                // The request maps the channel number, as text, to the keys, e.g. "0" ->
                // [motionDetect].
                Map<String, List<String>> channelTypes = new HashMap<>();
                channelTypes.put(String.valueOf(channelNum), abilityKeys);

                // A blocking call on the RxThread worker; 15 * 1000 = 15000 is passed as the
                // timeout argument.
                AbilityStatusInfo result = ProviderHub.getSaasProvider().getAbilityStatus(deviceEntity.getSN(),
                        null, channelTypes, 15 * 1000);
                Handler handler = getHander();
                // The result is posted only while a handler is available; otherwise no view update
                // happens for this query.
                if(handler != null) {
                    Message msg = handler.obtainMessage(1, result);
                    msg.sendToTarget();
                }
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Routes a key to the matching view switch by case-insensitive name, and ignores keys outside
     * the four motion and SMD names. Both SMD keys drive the same switch, so when both come back
     * the last one applied wins, and HashMap iteration order decides which that is.
     */
    private void applyAbility(String abilityKey, boolean isOn, boolean reload) {
        if(DeviceEntity.AbilitysSwitch.motionDetect.name().equalsIgnoreCase(abilityKey) ||
                DeviceEntity.AbilitysSwitch.mobileDetect.name().equalsIgnoreCase(abilityKey)) {
            mView.get().setMotionSwitch(isOn, reload);
        } else if(DeviceEntity.AbilitysSwitch.smdHuman.name().equalsIgnoreCase(abilityKey) ||
                DeviceEntity.AbilitysSwitch.smdVehicle.name().equalsIgnoreCase(abilityKey)) {
            mView.get().setSmdSwitch(isOn, reload);
        }
    }

    /**
     * Writes the same key that getMotionAbilityKey picks for queries, so reads and writes use the
     * same name.
     */
    @Override
    public void setMotionEnabled(boolean isOn) {
        List<String> abilityKeys = new ArrayList<>();
        abilityKeys.add(getMotionAbilityKey());
        saveAbilities(abilityKeys, isOn);
    }

    /**
     * Human and vehicle SMD are always written together with the same value.
     */
    @Override
    public void setSmdEnabled(boolean isOn) {
        List<String> abilityKeys = new ArrayList<>();
        abilityKeys.add(DeviceEntity.AbilitysSwitch.smdHuman.name());
        abilityKeys.add(DeviceEntity.AbilitysSwitch.smdVehicle.name());
        saveAbilities(abilityKeys, isOn);
    }

    /**
     * Shows a progress dialog and writes every key as "on" or "off" on channelNum in the
     * background. It then hides the dialog and shows a toast with the outcome.
     */
    private void saveAbilities(final List<String> abilityKeys, final boolean isOn) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler bizHander = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                LogHelper.d("blue","set type = "+abilityKeys.get(0),null);
                if(msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    // On success only the first key is applied to the view; for SMD that is
                    // smdHuman, which still updates the single SMD switch.
                    if(result) {
                        applyAbility(abilityKeys.get(0), isOn, false);
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed);
                    }
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed);
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(bizHander) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo param = new AbilityStatusInfo();

                SparseArray<HashMap<String, String>> channelArray = new SparseArray<>();
                HashMap<String, String> value = new HashMap<>();
                for(String abilityKey : abilityKeys) {
                    value.put(abilityKey, isOn? "on":"off");
                }

                // All keys go into one map under channelNum, e.g. channel 0 -> {smdHuman: on,
                // smdVehicle: on}. 30000 is passed as the timeout below.
                channelArray.put(channelNum, value);

                param.setChannelArray(channelArray);

                boolean result =  ProviderHub.getSaasProvider().setAbilityStatus(deviceEntity.getSN(),
                        String.valueOf(channelNum), param, 30000);
                Handler handler = getHander();
                if(handler != null) {
                    Message msg = handler.obtainMessage(1, result);
                    msg.sendToTarget();
                }
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Reads deviceId and channelNum from the intent, loads the device and channel records, then
     * refreshes the switches. Both records must be loaded before refreshAbilities, because
     * isAbilitySupported reads both of them.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            int deviceId=intent.getIntExtra("deviceId",-1);
            channelNum=intent.getIntExtra("channelNum",-1);
            deviceEntity = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(deviceId-1000000);
            // A device with one channel or none is always addressed as channel 0, whatever the
            // intent says.
            if(deviceEntity.getChannelCount()<=1){
                channelNum=0;
            }
            channelEntity=ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(),channelNum);
            refreshAbilities();
        }
    }
}
