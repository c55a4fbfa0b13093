/*
 * Runs device queries and controls for play windows. Most public methods wrap their work in a task
 * handed to rxThread, so the blocking NetSDK, login and cloud-provider calls run off the caller's
 * thread. Each result goes back as a Message posted to the supplied Handler: what 1 carries a
 * result, and in several methods what 2 carries an SDK error number. Windows whose device id is
 * 1000000 or higher are treated as cloud devices; the others go through a local Device and a login
 * handle from LoginModule. The letrack toggle runs in three steps that share the analyseRules
 * buffer and flags: resumePlayback sets toggleRequested, loadLetrackRule fetches the rules, and
 * applyLetrackRule flips and saves them and then switches the scene.
 */
package app.play.control.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CFG_ANALYSEGLOBAL_INFO;
import com.company.NetSDK.CFG_ANALYSERULES_INFO;
import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.CFG_IVS_LETRACK_INFO;
import com.company.NetSDK.CFG_PTZ_PROTOCOL_CAPS_INFO;
import com.company.NetSDK.CFG_VIDEO_TALK_PHONE_GENERAL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_IN_ADJUSTRELATIVELENSFOCUS;
import com.company.NetSDK.NET_IN_GETLENSINFO;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_ADJUSTRELATIVELENSFOCUS;
import com.company.NetSDK.NET_OUT_GETLENSINFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.base.LoginTask;
import com.mm.android.playmodule.dipatcher.NetSDKDispatcher;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.db.PreviewSetting;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import app.playback.presenter.PlayController;
import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class DeviceControlPresenter extends PlayDataRepository implements WindowControlSource {


    /**
     * Shared rule buffer, constructed with 100, that loadLetrackRule fills from the device and
     * applyLetrackRule edits and sends back. The two must run in that order on the same instance
     * so that the send carries the rules just fetched.
     */
    private CFG_ANALYSERULES_INFO analyseRules = new CFG_ANALYSERULES_INFO(100);
    /**
     * Last known enabled state of the letrack rule. loadLetrackRule sets it from the device, and
     * applyLetrackRule flips it after a successful save, choosing result 4004 or 4005 from its
     * value before the flip.
     */
    private boolean letrackEnabled = false;
    /**
     * Set by resumePlayback just before loading. While true, applyLetrackRule inverts bRuleEnable
     * on each matching rule. It is cleared only after both the rule send and the scene change
     * succeed.
     */
    private boolean toggleRequested = false;
    /**
     * Set by loadLetrackRule whenever a rule of type 366 is seen. resumePlayback reads it to
     * report 4003 instead of 4002 when a load fails.
     */
    private boolean letrackFound = false;
    /** Serial of the device whose PTZ control was last started (see setDeviceSn). */
    private String deviceSn;

    @Override
    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /**
     * Edits the fetched rules, writes them back, then switches the analysis scene. Returns -1 if
     * the rule send fails and 4003 if the scene step fails. Otherwise it returns 4004 when
     * letrackEnabled was false before the call and 4005 when it was true, flipping letrackEnabled
     * to match.
     */
    private int applyLetrackRule(LoginHandle loginHandle, int channel) {
        long loginId = loginHandle.handle;

        for (int i = 0; i < analyseRules.nRuleCount; ++i) {
            // Only rules of type 366 are touched. The entry in pIvsRuleBuf at the same index is
            // cast to the letrack structure, so pRuleBuf and pIvsRuleBuf must stay aligned by
            // index.
            if (analyseRules.pRuleBuf[i].dwRuleType == 366) {
                CFG_IVS_LETRACK_INFO targetRuleInfo = (CFG_IVS_LETRACK_INFO) analyseRules.pIvsRuleBuf[i];
                if (toggleRequested) {
                    targetRuleInfo.bRuleEnable = !targetRuleInfo.bRuleEnable;
                }
                // Overwrites all 7 by 10 time sections with a window from 00:00:00 to 23:59:59 and
                // record mask 22, so the saved schedule spans the full day in every section.
                // stuTimeSection must be at least 7 by 10.
                for (int j = 0; j < 7; j++) {
                    for (int t = 0; t < 10; t++) {
                        targetRuleInfo.stuTimeSection[j][t].dwRecordMask = 22;
                        targetRuleInfo.stuTimeSection[j][t].nBeginHour = 0;
                        targetRuleInfo.stuTimeSection[j][t].nBeginMin = 0;
                        targetRuleInfo.stuTimeSection[j][t].nBeginSec = 0;
                        targetRuleInfo.stuTimeSection[j][t].nEndHour = 23;
                        targetRuleInfo.stuTimeSection[j][t].nEndMin = 59;
                        targetRuleInfo.stuTimeSection[j][t].nEndSec = 59;
                    }
                }
            }
        }
        int iRet;
        // The whole buffer is sent back, rules of other types included, using the same buffer
        // length 1048576 (2^20) that loadLetrackRule used for the fetch.
        if (NetSDKDispatcher.sendNewDevConfig("VideoAnalyseRule", analyseRules, loginId, channel, 1048576)) {
            // The scene is switched only after the rules are saved. If this second step fails, the
            // rule change has already been sent, while toggleRequested stays true and
            // letrackEnabled keeps its old value.
            if (!configureLetrackScene(loginHandle, channel)) {
                iRet = 4003;
            } else {
                if (letrackEnabled) {
                    iRet = 4005;
                    letrackEnabled = false;
                } else {
                    iRet = 4004;
                    letrackEnabled = true;
                }
                toggleRequested = false;
            }
        } else {
            iRet = -1;
        }
        return iRet;
    }

    /**
     * Posts a PTZ-related code as what 1. For a cloud device with availableEasy4IP true, it checks
     * the PTZ ability (3001 if present, 3004 if not). Otherwise it queries the MPTZ right over the
     * login handle, giving 3001 or 3002. It posts 3003 when no device is found or the query's
     * error code is -7777.
     */
    @Override
    public void setWindowTalk(final WindowInfo windowInfo, final boolean availableEasy4IP, final Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {

            @Override
            public void doTask() {
                Device device = null;
                // The id is parsed as a number, so a non-numeric device id throws
                // NumberFormatException inside the task.
                int channelNo = Integer.parseInt(windowInfo.getDeviceId());
                // ids from 1000000 on refer to cloud devices
                if (channelNo >= 1000000) {
                    DeviceEntity deviceEntity = getCloudDeviceBySN(windowInfo.getDeviceSn());
                    if(deviceEntity != null){
                        // The stored password is decrypted with the user key before the entity
                        // becomes a Device, so the later rights query logs in with the decrypted
                        // value.
                        String passwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getUserKey(), deviceEntity.getPassWord());
                        device = deviceEntity.toDevice();
                        device.setPassWord(passwd);
                        // With availableEasy4IP false, a found cloud device falls through to the
                        // same rights query used for local devices.
                        if(availableEasy4IP == true){
                            int dvrChannel = Integer.parseInt(windowInfo.getChannelId());
                            // Both ids are shifted back by 1000000 before the ability lookup. For
                            // example, device id 1000005 with channel id 1000002 checks the PTZ
                            // ability on 5 and 2.
                            int result = hasAbility(channelNo - 1000000, dvrChannel - 1000000, "PTZ") ? 3001 : 3004;
                            callback.obtainMessage(1, result).sendToTarget();
                            return;
                        }
                    }
                } else {
                    device = PlayHelper.getWindowDevice(windowInfo);
                }

                if (device != null) {
                    IN_QueryRights in_queryRights = new IN_QueryRights();
                    in_queryRights.nUserName = device.getUserName();
                    in_queryRights.right = new String("MPTZ");
                    OUT_QueryRights out_queryRights = new OUT_QueryRights();
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    boolean result = CommonConfigServer.instance().queryPTZRights(loginHandle.handle, in_queryRights, out_queryRights);
                    // An error code of -7777 takes priority over the boolean result and is
                    // reported as 3003, the same code used for a missing device.
                    if (out_queryRights.nErrorCode == -7777) {
                        callback.obtainMessage(1, 3003).sendToTarget();
                    } else {
                        callback.obtainMessage(1, result ? 3001 : 3002).sendToTarget();
                    }
                } else {
                    callback.obtainMessage(1, 3003).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Posts a boolean as what 1 telling whether the window can talk. With availableEasy4IP it
     * checks the AudioTalkV1 camera ability directly on the caller's thread. Otherwise it logs in
     * through a LoginTask and reads bTalkTransfer from the production definition.
     */
    public void hasTalkPermission(final WindowInfo windowInfo, boolean availableEasy4IP, final Handler callback) {

        if(availableEasy4IP){
            callback.obtainMessage(1, PlayHelper.hasCameraAbility(ProviderHub.getAppProvider().getContext(), windowInfo.getWindowChannelInfo().cameraParam, DeviceEntity.Ability.AudioTalkV1.name())).sendToTarget();
        }else{
            LoginTask task = new LoginTask(callback, windowInfo) {
                @Override
                public void onLoginResult(int error, long loginHandle) {
                    SDK_PRODUCTION_DEFNITION productDefnition = new SDK_PRODUCTION_DEFNITION();

                    LogHelper.i("talkopt", "PreviewModel.hasChannelTalkPermission, before call QueryProductionDefinition...", null);
                    boolean ret = INetSDK.QueryProductionDefinition(loginHandle, productDefnition, 5000);
                    LogHelper.i("talkopt", "PreviewModel.hasChannelTalkPermission, after call QueryProductionDefinition...", null);

                    // A failed query (5000 ms timeout) is posted as false rather than as an error,
                    // the same answer as a device without the capability.
                    boolean result = ret ? productDefnition.bTalkTransfer : false;
                    callback.obtainMessage(1, result).sendToTarget();
                }
            };
            rxThread.createThread(task);
        }

    }

    /**
     * Queries the production definition and posts bRainBrushControl as what 1, or the SDK's last
     * error as what 2 when the query fails. stopWindow falls back to this whenever the PTZ
     * capability reply does not settle the question.
     */
    public void hasRainBrushControl(WindowInfo windowInfo, final Handler callback) {
        LoginTask task = new LoginTask(callback, windowInfo) {
            @Override
            public void onLoginResult(int error, long loginHandle) {
                SDK_PRODUCTION_DEFNITION productDefnition = new SDK_PRODUCTION_DEFNITION();
                boolean ret = INetSDK.QueryProductionDefinition(loginHandle, productDefnition, 5000);
                if (ret) {
                    boolean result = productDefnition.bRainBrushControl;
                    callback.obtainMessage(1, result).sendToTarget();
                } else {
                    int errorNo = INetSDK.GetLastError();
                    callback.obtainMessage(2, errorNo).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Backing list for group queries. getGroupList refills it in place and returns this same
     * object, so a list a caller already holds changes on the next reload.
     */
    private List<Group> groups = new ArrayList<>();
    /**
     * Application context used for group lookups and camera ability checks in the tasks below. It
     * is read once, when the instance is created.
     */
    Context context = ProviderHub.getAppProvider().getContext();

    /**
     * Returns null while the list is null or empty. On a non-empty list, a position outside 0 to
     * size-1 makes List.get throw IndexOutOfBoundsException.
     */
    @Override
    public Group getGroup(int groupPosition) {
        if (groups != null && groups.size() > 0)
            return groups.get(groupPosition);
        return null;
    }

    /**
     * Replaces the list contents synchronously with the groups of the given type for the account's
     * username. Clearing first keeps repeated calls from piling up duplicates.
     */
    @Override
    public List<Group> getGroupList(int groupType) {
        if (groups != null) {
            groups.clear();
            groups.addAll(GroupManager.instance().getAllGroupsByType(context, groupType, ProviderHub.getApiAccountProvider().getUsername(3)));
        }
        return groups;
    }

    /**
     * Reads the VideoAnalyseGlobal config, sets its scene type to LeTrack and writes it back.
     * Returns true only when both the fetch and the send succeed; a failed fetch skips the send.
     */
    private boolean configureLetrackScene(LoginHandle loginHandle, int channel) {
        CFG_ANALYSEGLOBAL_INFO targetInfo = new CFG_ANALYSEGLOBAL_INFO(10, 10);
        long loginId = loginHandle.handle;
        boolean retOK = false;
        String name = "VideoAnalyseGlobal";

        if (NetSDKDispatcher.fetchNewDevConfig(name, targetInfo, loginId, channel, 4096)) {
            // The field is zero-filled first so that bytes left over from a longer previous name
            // cannot trail after LeTrack in the fixed-size field. The copy needs szSceneType to
            // hold at least the 7 bytes of the name.
            Arrays.fill(targetInfo.szSceneType, (byte) 0);
            System.arraycopy("LeTrack".getBytes(), 0, targetInfo.szSceneType, 0, "LeTrack".getBytes().length);
            // Only the first entry of the scene type list is replaced, with an empty byte array;
            // every other entry is sent back as fetched.
            targetInfo.szSceneTypeList[0] = "".getBytes();

            if (NetSDKDispatcher.sendNewDevConfig("VideoAnalyseGlobal", targetInfo, loginId, channel, 4096)) {
                retOK = true;
            }
        }
        return retOK;
    }

    /**
     * Toggles the letrack rule on the window's channel and posts a single what 1 message. With no
     * device, obj is 4001. When login fails, arg1 is 5001 and arg2 is the login error. When the
     * rule cannot be loaded, obj is 4003 or 4002. Otherwise obj is applyLetrackRule's result.
     */
    @Override
    public void resumePlayback(WindowInfo _windowInfo, final Handler callback) {
        final WindowInfo windowInfo = _windowInfo;

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {

            @Override
            public void doTask() {
                Device device = PlayHelper.getWindowDevice(windowInfo);
                if (device == null) {
                    callback.obtainMessage(1, 4001).sendToTarget();
                    return;
                }

                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);

                if (loginHandle.handle == 0) {
                    callback.obtainMessage(1, 5001, loginHandle.errorCode).sendToTarget();
                    return;
                }
                // Setting the flag before loading is what makes the following applyLetrackRule
                // invert the rule instead of only rewriting its schedule.
                toggleRequested = true;
                boolean loadOK = loadLetrackRule(loginHandle, windowInfo.getWindowIndex());

                if (!loadOK) {
                    // A load failure is 4003 when a rule of type 366 has been seen on this or an
                    // earlier call, or when the SDK reports an error. It is 4002 only when the
                    // fetch went through without error and held no such rule.
                    if (letrackFound || INetSDK.GetLastError() != 0) {
                        callback.obtainMessage(1, 4003).sendToTarget();
                    } else {
                        callback.obtainMessage(1, 4002).sendToTarget();
                    }
                    return;
                }

                // The window index serves as the channel for the rule fetch, the rule send and the
                // scene change.
                int ret = applyLetrackRule(loginHandle, windowInfo.getWindowIndex());
                callback.obtainMessage(1, ret).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Saves the window layout for the chosen mode. Cloud windows (id 1000000 or more) become
     * memory preview entries keyed by serial and window index. Other windows are stored as local
     * channel ids in a PreviewSetting along with the split. When done, it posts true as what 1.
     */
    @Override
    public void startMultiWindow(boolean liveState, final int split, final List<WindowInfo> windowInfoList, Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {

            @Override
            public void doTask() throws BusinessException {
                PreviewSetting previewSetting = new PreviewSetting();
                // Earlier memory entries for this mode are cleared first, so the stored set
                // reflects only this call's windows and does not add to the last save.
                clearMemoryPreview(liveState);
                previewSetting.setSplit(split);
                List<Integer> windowIds = new ArrayList<>();
                // A local window whose channel cannot be resolved is skipped, so the stored id
                // list can be shorter than windowInfoList.
                for (WindowInfo window : windowInfoList) {
                    Integer windowId = Integer.parseInt(window.getDeviceId());
                    if (windowId >= 1000000) {
                        // The mode chooses the entity type: door preview entries when liveState is
                        // true, plain preview entries otherwise. setLiveState reads each back from
                        // the matching list.
                        if (liveState) {
                            List<MemoryDoorPreviewEntity> memoryPreviewEntities = new ArrayList<>();
                            MemoryDoorPreviewEntity entity = new MemoryDoorPreviewEntity();
                            entity.setSplit(split);
                            entity.setSn(window.getDeviceSn());
                            entity.setChannelNum(window.getWindowIndex());
                            memoryPreviewEntities.add(entity);
                            addMemoryDoorPreview(entity);
                        } else {
                            List<MemoryPreviewEntity> memoryPreviewEntities = new ArrayList<>();
                            MemoryPreviewEntity entity = new MemoryPreviewEntity();
                            entity.setSplit(split);
                            entity.setSn(window.getDeviceSn());
                            entity.setChannelNum(window.getWindowIndex());
                            memoryPreviewEntities.add(entity);
                            addMemoryPreview(entity);
                        }
                    } else {
                        Channel channel = PlayHelper.getWindowChannel(window);
                        if (channel == null)
                            continue;
                        windowIds.add(channel.getId());
                    }
                }
                previewSetting.setWindowIds(windowIds);
                saveStore(previewSetting, liveState);
                callback.obtainMessage(1, true).sendToTarget();
            }
        };
        // Uses the thread-pool variant, unlike most methods here, which call createThread.
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    /**
     * Decides whether the channel has a wiper from the current PTZ protocol caps. It posts true as
     * what 1 when bWiper is set or an aux entry reads Wiper, ignoring case. Every other outcome,
     * including a failed query or parse, defers to hasRainBrushControl, which then posts the
     * answer.
     */
    @Override
    public void stopWindow(final WindowInfo windowInfo, Handler callback) {
        LoginTask task = new LoginTask(callback, windowInfo) {
            @Override
            public void onLoginResult(int error, long loginHandle) {
                CFG_PTZ_PROTOCOL_CAPS_INFO ptzCaps = new CFG_PTZ_PROTOCOL_CAPS_INFO();
                // The raw reply lands in this 10 * 1024 char buffer, and ParseData then fills
                // ptzCaps from it.
                char[] ptzCfgBuffer = new char[10 * 1024];
                Integer nerror = new Integer(0);
                if (INetSDK.QueryNewSystemInfo(loginHandle, "ptz.getCurrentProtocolCaps", windowInfo.getWindowIndex(), ptzCfgBuffer, nerror, 5000)) {
                    if (!INetSDK.ParseData("ptz.getCurrentProtocolCaps", ptzCfgBuffer, ptzCaps, null)) {
                        hasRainBrushControl(windowInfo, callback);
                    } else {
                        if (ptzCaps.bWiper) {
                            callback.obtainMessage(1, true).sendToTarget();
                            return;
                        }

                        if (ptzCaps.bAux) {
                            for (int i = 0; i < ptzCaps.szAuxs.length; i++) {
                                // Each aux entry is turned into a String and trimmed. trim strips
                                // every char up to U+0020, so NUL or space padding around the name
                                // does not block a match.
                                if (("Wiper").equalsIgnoreCase(new String(ptzCaps.szAuxs[i]).trim())) {
                                    callback.obtainMessage(1, true).sendToTarget();
                                    return;
                                }
                            }
                            hasRainBrushControl(windowInfo, callback);
                            return;
                        }
                        hasRainBrushControl(windowInfo, callback);
                    }
                } else {
                    // The fallback query is scheduled before the failure is logged; the log line
                    // does not affect what is posted.
                    hasRainBrushControl(windowInfo, callback);
                    LogHelper.d("gdmss", "INetSDK.QueryNewSystemInfo CFG_CAP_CMD_PTZ error", null);
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Rebuilds the stored layout for a mode and posts it as a fresh PreviewSetting in what 1.
     * Cloud entries are added only when a user key exists, and the stored local ids follow them.
     * split starts at 1, is taken from the first memory entry, and is then overridden by the
     * stored setting's split. Example: memory split 4 and stored split 9 give 9.
     */
    @Override
    public void setLiveState(final boolean liveState, Handler callback) {

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {

            @Override
            public void doTask() throws BusinessException {
                List<Integer> windowIds = new ArrayList<>();

                int split = 1;
                // Without a user key the cloud memory lists are not read at all, and only stored
                // local ids are returned.
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getUserKey())) {
                    if (liveState) {
                        List<MemoryDoorPreviewEntity> memoryDoorPreviewEntities = getMemoryDoorPreviewList();
                        if (memoryDoorPreviewEntities != null && memoryDoorPreviewEntities.size() > 0) {
                            split = memoryDoorPreviewEntities.get(0).getSplit();
                            for (int i = 0; i < memoryDoorPreviewEntities.size(); i++) {
                                ChannelEntity channelEntity = getCloudChannelBySNAndNum(memoryDoorPreviewEntities.get(i).getSn(), memoryDoorPreviewEntities.get(i).getChannelNum());
                                if (channelEntity != null) {
                                    // Cloud channels get their id plus 1000000 so they land in the
                                    // cloud range the other methods test for; for example, channel
                                    // id 12 becomes 1000012. Entries whose channel can no longer
                                    // be found are dropped.
                                    windowIds.add(channelEntity.getId() + 1000000);
                                }
                            }
                        }
                    } else {
                        List<MemoryPreviewEntity> memoryPreviewEntities = getMemoryPreviewList2();
                        if (memoryPreviewEntities != null && memoryPreviewEntities.size() > 0) {
                            split = memoryPreviewEntities.get(0).getSplit();
                            for (int i = 0; i < memoryPreviewEntities.size(); i++) {
                                ChannelEntity channelEntity = getCloudChannelBySNAndNum(memoryPreviewEntities.get(i).getSn(), memoryPreviewEntities.get(i).getChannelNum());
                                if (channelEntity != null) {
                                    windowIds.add(channelEntity.getId() + 1000000);
                                }
                            }
                        }
                    }
                }
                PreviewSetting setting = getStore(liveState);
                if(setting != null){
                    split = setting.getSplit();
                    // Stored local ids are appended after the cloud ids, so the posted order is
                    // cloud windows first.
                    for(int i=0; i<setting.getWindowIds().size(); i++){
                        windowIds.add(setting.getWindowIds().get(i));
                    }
                }
                setting = new PreviewSetting();
                setting.setWindowIds(windowIds);
                setting.setSplit(split);
                callback.obtainMessage(1, setting).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Passes speed as ControlDevice's second argument, with an access-open option on channel 0 and
     * a 10 s timeout. Posts 0 as what 1 on success or the last SDK error as what 2.
     */
    @Override
    public void setPlaySpeed(final WindowInfo windowInfo, final int speed, final Handler callback) {
        LoginTask task = new LoginTask(callback, windowInfo) {
            @Override
            public void onLoginResult(int error, long loginHandle) {
                NET_CTRL_ACCESS_OPEN openOption = new NET_CTRL_ACCESS_OPEN();
                openOption.nChannelID = 0;
                boolean result = INetSDK.ControlDevice(loginHandle, speed, openOption, 10 * 1000);
                if (result) {
                    callback.obtainMessage(1, 0).sendToTarget();
                } else {
                    callback.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Routes a PTZ request. focus_add and focus_dec become local ptzMove calls with command 6 or 7
     * and param as the step. Every other operation goes to the cloud ptzControl with a direction
     * code, x/y offsets or a zoom speed, and a duration. A BusinessException from that call is
     * only printed.
     */
    @Override
    public void dispatchPtzOperation(final PTZDispatcher.PtzOperationType operation, final boolean stop, final WindowInfo windowInfo, final boolean longPressCommand, final int param) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                if (operation == PTZDispatcher.PtzOperationType.focus_add || operation == PTZDispatcher.PtzOperationType.focus_dec) {
                    // param is narrowed to a byte, so values above 127 wrap; for example, 200
                    // becomes -56.
                    byte direction = -1;
                    byte step = 0;
                    switch (operation) {
                        case focus_add:
                            direction = 6;
                            step = (byte) param;
                            break;
                        case focus_dec:
                            direction = 7;
                            step = (byte) param;
                            break;
                    }
                    // ptzMove schedules its own task, so this one returns without waiting for the
                    // lens command.
                    ptzMove(direction, stop, (byte) 0, step, windowInfo);
                    return;
                }

                String direction = "";
                double x = 0.0;
                double y = 0.0;
                double speed = 0.0;
                // Pan and tilt use a fixed magnitude of dpm / 100 = 0.625, with the sign giving
                // direction: up and right are positive, down and left negative, and diagonals set
                // both axes.
                double dpm = 62.5;

                // Moves are sent with 200 ms. A long-press zoom gets 10000 ms instead, leaving
                // room for the later stop request with direction 10.
                long duration = 200;
                if (longPressCommand && (operation == PTZDispatcher.PtzOperationType.zoomin || operation == PTZDispatcher.PtzOperationType.zoomout)) {
                    duration = 10000;
                }

                if (!stop) {
                    switch (operation) {
                        case up:
                            direction = "0";
                            y = dpm / 100.0;
                            break;
                        case down:
                            direction = "1";
                            y = -dpm / 100.0;
                            break;
                        case left:
                            direction = "2";
                            x = -dpm / 100.0;
                            break;
                        case right:
                            direction = "3";
                            x = dpm / 100.0;
                            break;
                        case leftUp:
                            direction = "4";
                            x = -dpm / 100.0;
                            y = dpm / 100.0;
                            break;
                        case leftDown:
                            direction = "5";
                            x = -dpm / 100.0;
                            y = -dpm / 100.0;
                            break;
                        case rightUp:
                            direction = "6";
                            x = dpm / 100.0;
                            y = dpm / 100.0;
                            break;
                        case rightDown:
                            direction = "7";
                            x = dpm / 100.0;
                            y = -dpm / 100.0;
                            break;
                        case zoomin:
                            direction = "9";
                            // zoomin sends speed -0.5 and zoomout sends +0.5, with no x or y
                            // movement.
                            speed = -0.5;
                            break;
                        case zoomout:
                            direction = "8";
                            speed = 0.5;
                            break;
                        // Any other operation leaves the direction empty and x, y and speed at 0.
                        default:
                            break;
                    }
                } else {
                    // A stop sends direction 10 with zero x, y and speed whatever the operation,
                    // though a long-press zoom stop still carries the 10000 ms duration.
                    direction = "10";
                }

                try {
                    // The window index is sent as the channel string, with a 15000 ms timeout.
                    ProviderHub.getSaasProvider().ptzControl(windowInfo.getDeviceSn(), windowInfo.getWindowIndex() + "", x, y, speed, duration, direction, 15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    /**
     * Turns the siren on for this channel through enableSirenChannels when the channel is
     * available and has the ChnSiren ability. Otherwise it calls disableSiren with only the device
     * serial. The boolean result is posted as what 1.
     */
    @Override
    public void setWindowMute(final WindowInfo windowInfo, final boolean channelAvailable, final Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                List<Integer> windowIds = new ArrayList<>();
                windowIds.add(windowInfo.getWindowIndex());
                boolean hasChnSiren = PlayHelper.hasCameraAbility(context, windowInfo.getWindowChannelInfo().getCameraParam(), "ChnSiren");
                boolean result;
                if (channelAvailable && hasChnSiren) {
                    result = ProviderHub.getSaasProvider().enableSirenChannels(windowInfo.getDeviceSn(), windowIds, 15 * 1000);
                } else {
                    result = ProviderHub.getSaasProvider().disableSiren(windowInfo.getDeviceSn(), 15 * 1000);
                }
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Sends a PTZ command for the window's channel over the local login. Commands 4 to 7 first try
     * relative lens adjustment; every other command goes straight to SDKPTZControl. With no device
     * or a zero or null login handle it returns without posting anything.
     */
    @Override
    public void ptzMove(final int operation, final boolean stop, final byte param1, final byte param2, final WindowInfo windowInfo) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {

                Device device = PlayHelper.getWindowDevice(windowInfo);
                if (device == null)
                    return;

                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle == null || loginHandle.handle == 0)
                    return;

                // When GetLensInfo fails, the command falls back to plain SDKPTZControl with the
                // given params and stop flag.
                if (operation == 7 || operation == 6 || operation == 5 || operation == 4) {
                    NET_IN_GETLENSINFO inGetLensInfo = new NET_IN_GETLENSINFO();
                    NET_OUT_GETLENSINFO outGetLensInfo = new NET_OUT_GETLENSINFO();
                    inGetLensInfo.nChannel = windowInfo.getWindowIndex();
                    boolean result = INetSDK.GetLensInfo(loginHandle.handle, inGetLensInfo, outGetLensInfo, 5000);
                    if (!result) {
                        LogHelper.d("waylen", "GetLensInfo Failed!", null);
                        LogHelper.d("PTZOPT", "before call INetSDK.SDKPTZControl...", null);
                        INetSDK.SDKPTZControl(loginHandle.handle, windowInfo.getWindowIndex(), operation, param1, param2, (byte) 0, stop);
                        LogHelper.d("PTZOPT", "after call INetSDK.SDKPTZControl...", null);
                    } else {
                        LogHelper.d("waylen", "镜头类型" + outGetLensInfo.emLensType, null);
                        NET_IN_ADJUSTRELATIVELENSFOCUS inAdjustRelativeLensFocus = new NET_IN_ADJUSTRELATIVELENSFOCUS();
                        NET_OUT_ADJUSTRELATIVELENSFOCUS outAdjustRelativeLensFocus = new NET_OUT_ADJUSTRELATIVELENSFOCUS();
                        inAdjustRelativeLensFocus.nChannel = windowInfo.getWindowIndex();
                        inAdjustRelativeLensFocus.stuCmdInfo.emLensAction = 0;
                        int step = getDefaultSplitCount();
                        if (operation == 7 || operation == 6) {
                            inAdjustRelativeLensFocus.stuCmdInfo.nZoom = 0;
                            if (operation == 7) {
                                inAdjustRelativeLensFocus.stuCmdInfo.nFocus = -step;
                            } else {
                                inAdjustRelativeLensFocus.stuCmdInfo.nFocus = step;
                            }
                        } else {
                            inAdjustRelativeLensFocus.stuCmdInfo.nFocus = 0;
                            if (operation == 5) {
                                inAdjustRelativeLensFocus.stuCmdInfo.nZoom = -step;
                            } else {
                                inAdjustRelativeLensFocus.stuCmdInfo.nZoom = step;
                            }
                        }
                        result = INetSDK.AdjustRelativeLensFocus(loginHandle.handle, inAdjustRelativeLensFocus, outAdjustRelativeLensFocus, 5000);
                        if (!result) {
                            LogHelper.d("waylen", "AdjustRelativeLensFocus Failed!", null);
                        } else {
                            LogHelper.d("waylen", "AdjustRelativeLensFocus Success!", null);
                        }
                    }

                } else {
                    // Commands outside 4 to 7 pass straight through with param1, param2 and the
                    // stop flag, logged before and after the call.
                    LogHelper.d("PTZOPT", "before call INetSDK.SDKPTZControl...389, control:" + operation + ", step1:" + param1 + ", step2:" + param2 + ", isStop:" + stop, null);
                    INetSDK.SDKPTZControl(loginHandle.handle, windowInfo.getWindowIndex(), operation, param1, param2, (byte) 0, stop);
                    LogHelper.d("PTZOPT", "after call INetSDK.SDKPTZControl...389", null);
                }
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    /**
     * Sends value as a device setting for the serial and channel through updateDeviceSetting (15 s
     * timeout) and posts the boolean result as what 1.
     */
    @Override
    public void connectWithCredentials(final String deviceSn, final String channelId, final String value, final Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderHub.getSaasProvider().updateDeviceSetting(deviceSn, channelId, value, 15000);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Queries the motion region for the serial and channel from the cloud provider (15 s timeout)
     * and posts the MotionRegionInfo as what 1.
     */
    @Override
    public void connectDevice(final String deviceSn, final String channel, Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                MotionRegionInfo motionRegionInfo = ProviderHub.getSaasProvider().queryMotionRegion(deviceSn, channel, 15000);
                callback.obtainMessage(1, motionRegionInfo).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Sends one timed pulse of a PTZ command through ptzControlPulse when the window's device has
     * a non-zero login handle; otherwise it does nothing and posts nothing.
     */
    @Override
    public void ptzStep(final int operation, final byte param1, final byte param2, final WindowInfo windowInfo) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {

            @Override
            public void doTask() {
                Device device = PlayHelper.getWindowDevice(windowInfo);
                if (device == null)
                    return;

                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle != null && loginHandle.handle != 0) {
                    ptzControlPulse(loginHandle.handle, windowInfo.getWindowIndex(), operation, param1, param2);
                }
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }


    /**
     * Applies the stream type as the real-play policy for the window through the controller, on a
     * worker thread, and posts the long it returns as what 1.
     */
    @Override
    public void startPreview(final int windowId, final PlayController controller, final int streamType, final Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() {
                final long ret = controller.setRealPlayPolicy(windowId, streamType);
                callback.obtainMessage(1, ret).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Starts the command, sleeps 200 ms, then sends the same command with stop true, so each call
     * moves for about 200 ms and blocks its thread that long. If the sleep is interrupted, the
     * stop is still sent, just earlier.
     */
    private void ptzControlPulse(long loginHandle, int nchannel, int operation, byte param1, byte param2) {
        INetSDK.SDKPTZControl(loginHandle, nchannel, operation, param1, param2, (byte) 0, false);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        INetSDK.SDKPTZControl(loginHandle, nchannel, operation, param1, param2, (byte) 0, true);
    }

    /**
     * Decides whether the window supports siren and light control and posts 6001 (yes) or 6002
     * (no) as what 1. Available channels are judged from cloud ability strings. Others are judged
     * from the coaxial IO caps over the local login, and SDK failures there are posted as what 2.
     */
    @Override
    public void setWindowSound(final WindowInfo windowInfo, final boolean channelAvailable, final Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() {
                int errorCode;
                if (channelAvailable) {
                    DeviceEntity deviceEntity = getCloudDeviceBySN(windowInfo.getDeviceSn());
                    ChannelEntity channelEntity = getCloudChannelBySNAndNum(windowInfo.getDeviceSn(), windowInfo.getWindowIndex());

                    // A missing cloud device or channel entity is posted as 6003 and ends the
                    // check.
                    if (channelEntity == null || deviceEntity == null) {
                        errorCode = 6003;
                        callback.obtainMessage(1, errorCode).sendToTarget();
                        return;
                    }

                    // For a single-channel device, the device-level ability string is checked
                    // first: containing both Siren and WhiteLight is enough for 6001 without
                    // reading the channel. Otherwise the channel's own ability decides.
                    if (deviceEntity != null && deviceEntity.getChannelCount() == 1) {
                        String ability = deviceEntity.getAbility();
                        if (ability.contains("Siren") && ability.contains("WhiteLight")) {
                            errorCode = 6001;
                            callback.obtainMessage(1, errorCode).sendToTarget();
                            return;
                        }
                    }

                    String ability = channelEntity.getAbility();
                    // A channel with no ability text counts as unsupported (6002).
                    if (ability == null || ability.isEmpty()) {
                        errorCode = 6002;
                        callback.obtainMessage(1, errorCode).sendToTarget();
                        return;
                    }

                    // Both substrings must be present; a channel with only Siren gets 6002.
                    errorCode = (ability.contains("Siren") && ability.contains("WhiteLight")) ? 6001 : 6002;
                    callback.obtainMessage(1, errorCode).sendToTarget();
                    return;
                } else {
                    // The default 6002 is what gets posted when no local device is found, so a
                    // missing device reads as unsupported rather than as an error.
                    errorCode = 6002;
                    Device device = PlayHelper.getWindowDevice(windowInfo);
                    if (device != null) {
                        NET_IN_GET_COAXIAL_CONTROL_IO_CAPS inCaps = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
                        inCaps.nChannel = (windowInfo.getWindowIndex());
                        LoginHandle data = LoginModule.instance().getLoginHandle(device);
                        // A zero login handle posts the SDK's last error as what 2 and skips the
                        // caps query.
                        if (data.handle == 0) {
                            int error = INetSDK.GetLastError();
                            callback.obtainMessage(2, error).sendToTarget();
                            return;
                        }
                        long loginHandle = data.handle;
                        NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCaps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
                        boolean result = INetSDK.GetDevCaps(loginHandle, 30, inCaps, outCaps, 10 * 1000);
                        if (!result) {
                            int error = INetSDK.GetLastError();
                            callback.obtainMessage(2, error).sendToTarget();
                            return;
                        }
                        // Support for either light control or speaker control is enough for 6001.
                        errorCode = (outCaps.bSupportControlLight || outCaps.bSupportControlSpeaker) ? 6001 : 6002;
                    }
                    callback.obtainMessage(1, errorCode).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }


    /**
     * Fetches all VideoAnalyseRule entries into the shared analyseRules buffer. Returns true when
     * at least one rule has type 366, copying its enabled flag into letrackEnabled. With several
     * such rules, the last one's flag is kept. A failed fetch returns false and leaves the flags
     * untouched.
     */
    private boolean loadLetrackRule(LoginHandle loginHandle, int channel) {
        long loginId = loginHandle.handle;

        String ruleType = "VideoAnalyseRule";
        boolean retOK = false;
        int bufLen = 1048576;

        // The buffer length 1048576 matches the one applyLetrackRule uses to send the same rules
        // back.
        if (NetSDKDispatcher.fetchNewDevConfig(ruleType, analyseRules, loginId, channel, bufLen)) {

            for (int i = 0; i < analyseRules.nRuleCount; ++i) {
                if (analyseRules.pRuleBuf[i].dwRuleType == 366) {
                    CFG_IVS_LETRACK_INFO targetRuleInfo = (CFG_IVS_LETRACK_INFO) analyseRules.pIvsRuleBuf[i];
                    letrackEnabled = targetRuleInfo.bRuleEnable;
                    letrackFound = true;
                    retOK = true;
                }
            }
        }

        return retOK;
    }

    /**
     * Reads the access control caps on channel 0 and posts a code as what 1: 9001 when
     * nAccessControlGroups is exactly 2, 9002 for any other count, and -1 when the query or the
     * parse fails.
     */
    @Override
    public void pausePlayback(WindowInfo windowInfo, final Handler callback) {
        LoginTask task = new LoginTask(callback, windowInfo) {
            @Override
            public void onLoginResult(int error, long loginHandle) {
                CFG_CAP_ACCESSCONTROL accessControl = new CFG_CAP_ACCESSCONTROL();
                char[] accessControlBuff = new char[1024 * 10];
                if (!INetSDK.QueryNewSystemInfo(loginHandle, "accessControlManager.getCaps", 0, accessControlBuff, new Integer(0), 5000)) {
                    callback.obtainMessage(1, -1).sendToTarget();
                    return;
                }
                if (!INetSDK.ParseData("accessControlManager.getCaps", accessControlBuff, accessControl, null)) {
                    callback.obtainMessage(1, -1).sendToTarget();
                } else {
                    if (accessControl.nAccessControlGroups == 2) {
                        callback.obtainMessage(1, 9001).sendToTarget();
                    } else {
                        callback.obtainMessage(1, 9002).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Passes 254 as ControlDevice's second argument with an access-open option whose channel field
     * carries the StreamType argument and whose target id is null. Posts 0 as what 1 on success or
     * the SDK error as what 2.
     */
    @Override
    public void setStreamType(final WindowInfo windowInfo, final int StreamType, final Handler callback) {
        LoginTask task = new LoginTask(callback, windowInfo) {
            @Override
            public void onLoginResult(int error, long loginHandle) {
                NET_CTRL_ACCESS_OPEN openOption = new NET_CTRL_ACCESS_OPEN();
                openOption.nChannelID = StreamType;
                openOption.szTargetID = null;
                boolean result = INetSDK.ControlDevice(loginHandle, 254, openOption, 10 * 1000);
                if (result) {
                    callback.obtainMessage(1, 0).sendToTarget();
                } else {
                    callback.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Reads VideoTalkPhoneGeneral into a 10 * 1024 char buffer and posts bLeaveMessageUpload as
     * what 1, with the window's channel id in arg1 when there is a channel. A parse failure posts
     * false, and a read failure posts the SDK error as what 2.
     */
    @Override
    public void stopPreview(final WindowInfo windowInfo, final Handler callback) {
        LoginTask task = new LoginTask(callback, windowInfo) {
            @Override
            public void onLoginResult(int error, long loginHandle) {
                CFG_VIDEO_TALK_PHONE_GENERAL leaveWordVideoTalk = new CFG_VIDEO_TALK_PHONE_GENERAL();

                Integer retLen = new Integer(0);
                int index = -1;
                char[] buffer = new char[1024 * 10];

                boolean retVal = INetSDK.GetNewDevConfig(loginHandle, "VideoTalkPhoneGeneral", index, buffer, buffer.length, retLen, 10000);

                if (retVal) {
                    if (INetSDK.ParseData("VideoTalkPhoneGeneral", buffer, leaveWordVideoTalk, null)) {
                        LogHelper.i("queryLeaveWordAbility", "ParseData true!", null);
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = leaveWordVideoTalk.bLeaveMessageUpload;
                        // Without a channel, arg1 keeps the 0 that Message.obtain starts with.
                        if (windowInfo != null && windowInfo.getChannel() != null) {
                            message.arg1 = windowInfo.getChannel().getId();
                        }
                        callback.sendMessage(message);
                    } else {
                        LogHelper.i("queryLeaveWordAbility", "ParseData false!", null);
                        callback.obtainMessage(1, false).sendToTarget();
                    }
                } else {
                    LogHelper.i("queryLeaveWordAbility", "RemoteSpeackCaps Failed!", null);
                    callback.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }


    /**
     * Queries the sound camera status of the given type and posts the SoundCameraStatusInfo as
     * what 1. The query is per channel when the channel is available and has ChnSiren, and by
     * serial only otherwise; both use a 15 s timeout.
     */
    @Override
    public void captureSnapshot(final WindowInfo windowInfo, final boolean channelAvailable, final String type, final Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                SoundCameraStatusInfo soundCameraStatusInfo;
                List<Integer> windowIds = new ArrayList<>();
                windowIds.add(windowInfo.getWindowIndex());
                boolean hasChnSiren = PlayHelper.hasCameraAbility(context, windowInfo.getWindowChannelInfo().getCameraParam(), "ChnSiren");
                if (channelAvailable && hasChnSiren) {
                    soundCameraStatusInfo = ProviderHub.getSaasProvider().querySoundCameraStatusForChannels(windowInfo.getDeviceSn(), type, windowIds, 15 * 1000);
                } else {
                    soundCameraStatusInfo = ProviderHub.getSaasProvider().querySoundCameraStatus(windowInfo.getDeviceSn(), type, 15 * 1000);
                }
                callback.obtainMessage(1, soundCameraStatusInfo).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Posts a camera status as what 1. queryCameraStatus is called only when the window exists,
     * has the light or siren ability and is online; in every other case the posted object is null.
     */
    @Override
    public void startRecordToFile(final WindowInfo window, final String type, final Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                SoundCameraStatusInfo soundCameraStatusInfo = null;
                if (window != null) {
                    boolean hasLightOrSirenAbility = PlayHelper.hasLightOrSirenAbility(context, window.getWindowChannelInfo().getCameraParam());
                    boolean windowOnline = PlayHelper.isWindowOnline(window, context);
                    if (hasLightOrSirenAbility && windowOnline) {
                        soundCameraStatusInfo = ProviderHub.getSaasProvider().queryCameraStatus(window.getDeviceSn(), type, 15 * 1000);
                    }
                }
                callback.obtainMessage(1, soundCameraStatusInfo).sendToTarget();
            }
        };

        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    /**
     * For a SearchLight channel, first reads the device's response map and takes the entry at its
     * current index, normalized through normalizeRecordMode. It then sets the light mode named
     * after searchLight or whiteLight and posts a WhiteLightModeInfo holding the ability flag, the
     * success result and that response.
     */
    @Override
    public void setAudioEnabled(final WindowInfo windowInfo, final boolean channelAvailable, final Handler callback) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                boolean hasSearchLight = PlayHelper.hasCameraAbility(context, windowInfo.getWindowChannelInfo().getCameraParam(), "SearchLight");
                String response = "";
                if (hasSearchLight) {
                    ResponseMapInfo responseMapInfo = ProviderHub.getSaasProvider().queryResponseMap(windowInfo.getDeviceSn(), 15 * 1000);
                    TreeMap<Integer, String> map = responseMapInfo.getResponseMap();
                    // The entry is used only when the index is not -1 and the map holds a non-null
                    // value there; otherwise response stays empty before it is normalized.
                    // Example: index 2 with map {1: a, 2: b} gives b.
                    if (responseMapInfo.getIndex() != -1 && map != null && !map.isEmpty() && map.get(responseMapInfo.getIndex()) != null) {
                        response = map.get(responseMapInfo.getIndex());
                    }
                    response = PlayHelper.normalizeRecordMode(response);
                }
                // setLightMode receives the ability enum's name, not the response text; a channel
                // without SearchLight always gets the whiteLight name and an empty response.
                String responseMap = (hasSearchLight ? DeviceEntity.Ability.searchLight : DeviceEntity.Ability.whiteLight).name();
                boolean success = ProviderHub.getSaasProvider().setLightMode(windowInfo.getDeviceSn(), String.valueOf(windowInfo.getWindowIndex()), responseMap, channelAvailable, 15 * 1000);
                WhiteLightModeInfo whiteLightModeInfo = new WhiteLightModeInfo(hasSearchLight, success, response);
                callback.obtainMessage(1, whiteLightModeInfo).sendToTarget();
            }
        };

        rxThread.createThread(baseRxOnSubscribe);
    }
}
