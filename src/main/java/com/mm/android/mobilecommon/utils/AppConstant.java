/*
 * Holds the app's shared constants: user and device type codes, push type strings, paging sizes, a
 * notification id, and nested groups of keys. These groups cover analytics events, intent and
 * bundle extras, dialog arguments, dialog tags and request codes. Nothing here has behaviour; the
 * values matter only as agreements between the classes that write a key and those that read it, so
 * a value must stay the same on both sides. Fields in the nested interfaces are implicitly public
 * static final, while several fields in the outer class lack final and can be reassigned at
 * runtime.
 */
package com.mm.android.mobilecommon.utils;

public class AppConstant {
    //用户类型
    public static final int USER_TYPE_EASY4IP = 0;//Easy4ip用户
    public static final int USER_TYPE_FACEBOOK = 1;//FaceBook 用户

    //私有设备分享
    public final static String AUTHORITY_HARDISK = "MHardisk";
    //私有存储属性
    public final static String AUTHORITY_STORE_CONFIG = "AuthStoreCfg";

    //消息列表界面最多显示的历史记录条数
    public static final int MAX_HISTORY_RECORDS = 6;

    //设备类型分支
    public static int DB10_TYPE = 1; //开屏监所
    /**
     * These device type codes, counting DB10_TYPE above, run 1 to 8 with no gaps. They are static
     * but not final, so they are not compile-time constants: each can be reassigned at runtime,
     * and none can serve as a case label in a switch.
     */
    public static int IPC_TYPE = 2;
    public static int NVR_TYPE = 3;
    public static int HUB_TYPE = 4;
    public static int DB11_TYPE = 5;
    public static int DS11_TYPE = 6;
    public static int ARC_TYPE = 7;  //ARC管理器
    public static int ARC_CAMERA_TYPE = 8;  // ARC40F


    /**
     * The values mix naming styles (alarmPIR, VideoMotion, headerDetect), so compare them exactly
     * as written rather than by any case rule.
     */
    public static final String PUSH_TYPE_ALARM_PIR = "alarmPIR";
    public static final String PUSH_TYPE_ALARM_LOCAL = "alarmLocal";
    public static final String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
    public static final String PUSH_TYPE_HUMAN_DETECT = "headerDetect";
    public static final String PUSH_TYPE_MOBILE_DETECT = "mobileDetect";
    public static final String PUSH_TYPE_MOTION_DETECT = "motionDetect";

    /**
     * Paging starts at 1, not 0; with 10 per page, page 3 covers items 21 to 30 counted from 1.
     */
    public static final int PAGE_START = 1;//页码的起始值

    public static final int PER_PAGE_SIZE = 10;//分页加载页面中每页数据的大小

    /**
     * Keep this id distinct from any other notification id the app posts, since Android treats
     * posts with the same id as one notification.
     */
    public final static int ALARM_NOTIFY_ID = 2001;

    /**
     * Not final, so any class can reassign it; writers and readers of the bundle agree only while
     * it keeps one value.
     */
    public static String BUNDLE_KEY = "BUNDLE_KEY";

    public interface HomeDeviceSearch {
        /**
         * Interface fields are implicitly static final; the channel result uses -1 so it stays
         * apart from the positive device and history codes.
         */
        public static int SEARCh_RESULT_DEVICE = 1;
        public static int SEARCh_RESULT_CHANNEL = -1;
        public static int SEARCh_RESULT_HISTORY = 2;
    }

    public static class APPHomeFragment {
        /**
         * A class rather than an interface, so final has to be spelled out here.
         */
        public static final String DEVICES_LIST = "DEVICES_LIST";
    }

    public interface FlurryKey {
        /**
         * Analytics event names, grouped by screen in the comments below. The values, not the
         * field names, identify an event. As compile-time constants they are copied into calling
         * classes, so a changed value takes effect only where callers are recompiled.
         */
        String LOGIN_FACEBOOK_CLICK = "loginClickFacebook";
        String LOGIN_PWD_VISIBLE_CLICK = "loginClickPwdVisible";
        String REGISTER_CODE_DYRATION = "registerCodeDuration";
        String REGISTER_PWD_DURATION = "registerPwdDuration";
        String REGISTER_EMAIL_DURATION = "registerEmailDuration";
        String REGISTER_REGISTER_CLICK = "registerClick";
        String REGISTER_LOGIN_CLICK = "registerClickLogin";
        String REGISTER_CODE_RESEND_CLICK = "registerClickCodeResend";

        String REGISTER_BACK_CLICK = "registerClickBack";

        String FORGET_ACCOUT_DURATION = "forgetAccountDuration";
        String FORGET_PWD_DURATION = "forgetPwdDuration";
        String FORGET_LOGIN_CLICK = "forgetClickLogin";
        String FORGET_CODE_RESEND_CLICK = "forgetClickCodeResend";
        String FORGET_BACK_CLICK = "forgetClickBack";
        String FORGET_CODE_DURATION = "forgetCodeDuration";
        String FORGET_FORGETPWD_CLICK = "forgetClickPwdClick";
        //add_device
        String ADD_DEVICE_SCAN_CODE_DURATION = "addDeviceScanCodeDuration";
        String ADD_DEVICE_MANUAL_INPUT_SN = "addDeviceManualInputSN";
        String ADD_DEVICE_BINDING_DURATION = "addDeviceBindingDuration";
        String ADD_DEVICE_SET_RESERVE_EMAIL = "addDeviceSetReserveEmail";
        String ADD_DEVICE_DEVICE_PWD_DURATION = "addDeviceDevicePwdDuration";
        String ADD_DEVICE_CONFIG_DEVICE_NET_DURATION = "addDeviceConfigDeviceNetDuration";
        String ADD_DEVICE_NOT_SET_WIFI = "addDeviceNotSetWifi";
        String ADD_DEVICE_SET_PHONE_WIFI = "addDeviceSetPhoneWifi";
        String ADD_DEVICE_RESET_DEVICE_WIFI = "addDeviceResetDeviceWifi";
        String ADD_DEVICE_SET_DEVICE_WIFI = "addDeviceSetDeviceWifi";
        String ADD_DEVICE_SET_TIME_ZONE = "addDeviceSetTimeZone";
        String ADD_DEVICE_CLICK_SUMMER_TIME = "addDeviceClickSummerTime";
        String ADD_DEVICE_CLICK_DEFAULT_SET = "addDeviceClickDefaultSet";
        String ADD_DEVICE_CLICK_LIVEPREVIEW = "addDeviceClickLivePreview";
        String ADD_DEVICE_CANCEL_ADD = "addDeviceCancelAdd";
        String ADD_DEVICE_REMINDER_CONFIRM = "addDeviceReminderConfirm";
        String ADD_DEVICE_REMINDER_CANCEL = "addDeivceReminderCancel";
        String ADD_DEVICE_CLICK_RIGHT_CORNER = "addDeviceClickRightCorner";
        String ADD_DEVICE_CLICK_CENTER = "addDeviceClickCenter";

        String ADD_DEVICE_CLOSE_TIME_ZONE_PAGE = "addDeviceCloseTimeZonePage";
        //message
        String MESSAGE_CLICK_PREVIEW = "messageClickPreview";
        String MESSAGE_PLAYBACK_TIME = "messagePlaybackTime";
        String MESSAGE_PULL_STREAM_TIME = "messagePullStreamTime";
        String MESSAGE_SHOW_MSG_DETAIL = "messageShowMsgDetail";
        String MESSAGE_EDIT_DELETE = "messageEditDelete";
        String MESSAGE_EDIT_READED = "messageEditReaded";
        //preview
        String PREVIEW_PTZ_CLICK = "previewPTZClick";
        String PREVIEW_VIDEO_RECORD = "previewVideoRecord";
        String PREVIEW_CAPTURE = "previewCapture";
        String PREVIEW_SWITCH_SCREEN = "previewSwitchScreen";
        String PREVIEW_CLICK_PLAYBACK = "previewClickPlayback";
        String PREVIEW_CLICK_BACK = "previewClickBack";
        String PREVIEW_SWITCH_HD = "previewSwitchHD";
        String PREVIEW_SWITCH_SD = "previewSwitchSD";
        String PREVIEW_CLICK_REFRESH = "previewClickRefresh";
        String PREVIEW_OPERATION_PTZ = "previewOperatePTZ";
        String PREVIEW_INTERCOM = "previewIntercom";
        String PREVIEW_CLICK_AUDIO = "previewClickAudio";
        String PREVIEW_CLICK_SETUP = "previewClickSetup";
        String PREVIEW_FULL_SCREEN = "previewFullScreen";
        String PREVIEW_CLICK_PLAY_PAUSE_BTN = "previewClickPlayPauseBtn";
        //playback
        String PLAYBACK_RECORDING = "playbackRecording";
        String PLAYBACK_SWITCH_DATE = "playbackSwitchDate";
        String PLAYBACK_DRAG_PROGRESS = "playbackDragProgress";
        String PLAYBACK_DEV_RECORDING = "playbackDevRecording";
        String PLAYBACK_CLICK_PROGRESS = "playbackClickProgress";
        String PLAYBACK_AUDIO_SWITCH = "playbackAudioSwitch";
        String PLAYBACK_CALENDAR = "playbackCalendar";
        String PLAYBACK_REFRESH = "playbackRefresh";
        String PLAYBACK_VIDEO_SWITCH = "playbackVideoSwitch";
        String PLAYBACK_DRAG_RECORDING_PROGRESSING = "playbackDragRecordingProgress";
        //dev_setting
        String DEV_SETTING_DEV_UPGRADE = "devSettingClickDevUpgrade";
        String DEV_SETTING_SETUP_REGION = "devSettingSetupRegion";
        String DEV_SETTING_DELETE_DEV = "devSettingDeleteDev";
        String DEV_SETTING_SET_CHANNEL_NAME = "devSettingSetChannelName";
        String DEV_SETTING_SET_DEV_NAME = "devSettingSetDevName";
        String DEV_SETTING_SET_COVER_PHOTO = "devSettingSetCoverPhotograph";
        String DEV_SETTING_SET_COVER_ALBUM = "devSettingSetCoverAlbum";
        String DEV_SETTING_SET_DEV_NEW_PWD = "devSettingSetDevNewPwd";
        String DEV_SETTING_SAVE_DEV_NEW_WIFI = "devSettingSaveDevNewWIFI";
        String DEV_SETTING_OPEN_SUMMER_TIME = "devSettingOpenDaylightSaveTime";
        String DEV_SETTING_SUMMER_TIME_PERIOD = "devSettingSetDaylightSaveTime";
        String DEV_SETTING_SET_TIME_ZONE = "devSettingSetTimezone";
        String DEV_SETTING_PIC_ROTATION = "devSettingPicRotation";
        String DEV_SETTING_ADD_SHARE_USER = "devSettingAddSharingUser";
        String DEV_SETTING_DELETE_SAHRE_USER = "devSettingDeleteSharingUser";
        String DEV_SETTING_CHECK_CLOUD_STORAGE = "devSettingCheckCloudStorage";
        String DEV_SETTING_ALARM_LOCAL = "devSettingClickAlarmLocal";
        String DEV_SETTING_FORMAT_LOCAL_STORAGE = "devSettingFormatDevLocalStorary";
        String DEV_SETTING_OPEN_LOCAL_STORAGE = "devSettingOpenDevLocalStorage";
        String DEV_SETTING_OPEN_CLOUD_STORE_NOPWD = "devSettingOpenCloudStoragyNoPwd";
        String DEV_SETTING_CLOSE_CLOUD_STORE_NOPWD = "devSettingCloseCloudStoragyNoPwd";
        String DEV_SETTING_SAVE_CLOUD_STORAGE_PWD = "devSettingSaveCloudStoragyPwd";
        String DEV_SETTING_DRAG_REGION = "devSettingDragRegion";
        String DEV_SETTING_CLEAR_REGION = "devSettingClearRegion";
        //me fragment
        String ME_CLICK_NOTICE = "meClickNotice";
        String ME_CLICK_NOTICE_LIST_DETAILS = "meClickNoticeListDetails";
        String ME_USER_EXPERIENCE_OPEN = "meUserExperienceOpen";
        String ME_USER_EXPERIENCE_CLOSE = "meUserExperienceClose";
        String ME_MESSAGE_REMIND_CLOSE = "meMessageRemindClose";
        String ME_MESSAGE_REMIND_OPEN = "meMessageRemindOpen";
        String ME_MESSAGE_REMIND_PERIOD = "meMessageRemindPeriod";
        String ME_MODIFY_ACCOUNT_PWD = "meModifyAccountPwd";
        String ME_EDIT_NICKNAME = "meEditNickname";
        String ME_EDIT_HEAD_PORTRAIT = "meEditHeadPortrait";
        String ME_EDIT_COUNTRY = "meEditCountry";
        String ME_FEEDBACK = "meFeedback";
        String ME_LOCAL_PICTURE_CLICK = "meClickLocalPicture";
        String ME_LOCAL_VIDEO_CLICK = "meClickLocalVideo";
        String ME_ACCOUNT_EXIT = "meAccountExit";
        String ME_LOCAL_FILE_DELETE = "meLocalFileDelete";
        String ME_LOCAL_FILE_SHARE = "meLocalFileShare";
        String ME_LOCAL_ALL_SELECT = "meLocalFileAllSelect";

        /**
         * Sits outside the screen groups above and is the only key here named as a page duration.
         */
        String PLAY_ACTIVITY_PAGE_DURATION = "playActivityPageDuration";


    }

    public interface RelateDeviceList {
        /**
         * RESET_PWD carries newResetPwd, kept apart from OLD_METHOD_RESET_PWD's resetPwd so the
         * two reset paths stay distinguishable; the public static final on the old one adds
         * nothing inside an interface.
         */
        String RELATE_DEVICE = "relateDevice";
        String RESET_PWD = "newResetPwd";
        //旧方案
        public static final String OLD_METHOD_RESET_PWD = "resetPwd";
    }


    public interface CheckTool {
        /**
         * Mixes a String key with two int codes. The codes 100 and 101 must stay distinct, and if
         * passed as activity request codes they must fit in 16 bits.
         */
        String TOOL_PWD_RESET = "TOOL_PWD_RESET";
        int CAPTUER_REQUEST_RELATE_CODE = 100;
        int CAPTUER_REQUEST_RESET_CODE = 101;
    }

    public interface PwdResetTool {
        /**
         * The modifiers are redundant inside an interface; both values are plain key strings.
         */
        public static final String DEVICE_RELATE_ENCRYPT_INFO = "DeviceRelateEncryptInfo";
        public static final String DEVICE_RELATE_CODE = "DeviceRelateCode";
    }

    public interface ScheduleTime {
        /**
         * Snake_case keys, unlike the camelCase used by most other groups; copy them exactly.
         */
        String TIME_SECTION_INFO = "time_section_info";
        String ALL_DETECT_TIME_MAP = "all_detect_time_map";
        String WEEK_POSITION = "week_position";
        String ADD_NEW_ITEM = "add_new_item";
        String MORE_TYPE_KEEP_WEEK = "more_type_keep_week";
        String ALL_DETECT_TIME_NUM = "all_detect_time_num";
        String MAX_NUM = "max_num";
        String JUDGE_LESS_THAN_MAX_NUM = "judge_less_than_max_num";
    }

    public interface CCTVMain {
        /**
         * If both tags are used to look up dialogs, they must differ so one dialog can be found
         * without matching the other.
         */
        String GUIDE_VIDEO_DIALOG_TAG = "GuideVideoDialog";
        String UPDATE_PLATFORM_DIALOG_TAG = "UpdatePlatformDialog";
        int UPDATE_PLATFORM_MARK = 1;
    }


    public interface CommonDialog {
        /**
         * Argument keys for a shared dialog: title, tip text, the two button labels and an icon.
         */
        String COMMON_TITLE = "commonTitle";
        String COMMON_TIPS = "commonTips";
        String COMMON_LEFT_BTN_TEXT = "commonLeftBtnText";
        String COMMON_RIGHT_BTN_TEXT = "commonRightBtnText";
        String COMMON_ICON = "commonIcon";
    }

    public interface Finferprint {
        /**
         * Fingerprint flow action names compared as plain strings, so a value must match exactly
         * wherever it is checked.
         */
        String OPEN_FINGERPRINT = "openFingerprint";//Activity
        String DISMISS_DIALOG = "dismissDialog";//点击提示弹框中的取消按钮
        String CHECK_FINGERPRINT_ENROLLED = "checkFingerprintEnrolled";//点击开启新指纹,检测指纹改变是否合法
        String I_KNOW = "iKnow";//点击 提示知道啦 按钮
        String SHOW_SETTING_ACCOUNT_TIP = "showSettingAccountTip";
        String GOTO_ACCOUNT_SAFETY = "gotoAccountSafety";
        String TRY_AGAIN = "tryAgain";
        String CLOSE_FINGERPRINT = "closeFingerprint";
        String SETTING_FINGERPRINT = "settingFingerprint";
        String CANCLE_VERIFY_FINGERPRINT = "cancleVerifyFingerprint";
        String VERIFY_FINGERPRINT = "verifyFingerprint";//Activity
        String GOTO_USE_PWD_LOGIN = "gotoUsePwdLogin";
        String UP_TO_MAXIXUM_WRONG_TIMES = "upTpMaxixumWrongTimes";
        String NOT_OPEN_FINGERPRINT = "notOpenFingerprint";
    }

    public interface TelTeleConfigList {
        /**
         * ACTION_INTENT_DEVICE is a bare key, while the TYPE_ keys all start with type_; each
         * value must differ from the others so a reader can tell the cases apart.
         */
        String ACTION_INTENT_DEVICE = "device";
        String TYPE_BLIND_INFO = "type_blind_Info";
        String TYPE_MOTION_ALARM = "type_motion_alarm";
        String TYPE_ALARM_BOX = "type_alarm_box";
        String TYPE_ALARM_BOX_IN = "type_alarm_box_in";
        String TYPE_MOTION_INFO = "type_motion_info";
        String TYPE_NET_ALARM = "type_net_alarm";
        String TYPE_IPC_OUT_SIDE_ALARM = "type_ipc_out_side_alarm";
        String TYPE_IPC_OUT_LINE_ALARM = "type_ipc_out_line_alarm";
        String TYPE_LIGHT_CONFIG = "type_light_config";
        String TYPE_LINKAGE_TIME_SECTION = "type_linkage_time_section";
    }

    public interface IntentKey {
        /**
         * Always refer to these through the constants: several values are spelled differently from
         * their field names, so a retyped string can miss.
         */
        String UPGREDE_STATUS = "upgradeStatus";
        String UPGREDE_PERCENT = "upgradePercent";
        String DEVICE_VERSION = "deviecVersion";
        String DEV_SN = "devSN";
        String SERVICE_ADDRESS_INFO = "serviceAddressInfo";
        String IS_REGISTER = "isRegister";
        String IS_FROM_PLAY = "isFromPlay";
        String IS_LOCAL_PIC = "isLocalPic";
        String CHANNEL_NUM = "channelNum";
        String IS_FIRST_LOGIN = "isFirstLogin";
        String LOGOUT_MSG = "logoutMsg";
    }
}
