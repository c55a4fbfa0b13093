/*
 * Event object for the player module's EventBus traffic. Each instance has a type string, handed
 * to BaseEvent, and an optional Bundle of extras. The static fields list the type strings used as
 * action names. OrientationListener, for example, posts orientationChangedEvent with an int under
 * "requestedOrientation". notifyEvent posts the instance to the default EventBus.
 */
package app.player.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class PlayerEvent extends BaseEvent {
    /**
     * With this constructor the bundle stays null until setBundle is called, so getBundle can
     * return null.
     */
    public PlayerEvent(String type) {
        super(type);
    }

    Bundle bundle;

    /**
     * Returns the stored reference itself, so a change made through it is visible to every holder
     * of this event.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public PlayerEvent(String type, Bundle bundle) {
        super(type);
        this.bundle = bundle;
    }


    /**
     * Delivers this instance to subscribers registered on the default EventBus for PlayerEvent or
     * a supertype. Calling it again posts the same object again.
     */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }


    /**
     * Lets extras be attached after building with the type-only constructor, before notifyEvent.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /** 显示输入设备密码窗口 **/
    public static String showDevPwdDialogAction = "show_dev_pwd_dialog_action";
    /**输入设备密码确认事件**/
    public static String devPwdConfimAction = "dev_pwd_confim_action";
    /**
     * This and the other _floatwindow fields differ from their base action strings, so an exact
     * comparison against the base action does not match them.
     */
    public static String devPwdConfimActionFloatwindow = "dev_pwd_confim_action_floatwindow";
    /**云密码确认结果事件**/
    public static String cloudPwdConfimResultAction = "cloud_pwd_confim_result_action";
    public static String cloudPwdConfimResultActionFloatwindow = "cloud_pwd_confim_result_action_floatwindow";

    public static String changePlayPskAction = "change_play_psk_action";
    public static String changePlayPwdAction = "change_play_pwd_action";

    public static String doorDevListStateAction = "door_dev_list_state_action";

    public static String controlLandSmoothAction = "control_land_smooth_action";
    public static String controlLandPicflipAction = "control_land_picflip_action";
    public static String controlLandNetadaptAction = "control_land_netadapt_action";

    public static String landAddGroup = "land_add_group";


    /**播放速度设置**/
    public static String playSpeedSetAction = "play_speed_set_action";
    public static String closeFloatWindow = "close_float_window";
    public static String sharedLinStop = "shared_lin_stop";

    /**屏幕方向变化事件**/
    public static String orientationChangedEvent = "Orientation_Changed_Event";
    /**登录模式切换事件**/
    public static String changeLoginModeEvent = "change_login_mode_event";
    /**控制操作动作**/
    public static String controlOperateAction = "control_operate_action";
    /**码流切换**/
    public static String controlStreamAction = "control_stream_action";
    /**分屏切换事件**/
    public static String controlSplitAction = "control_split_action";
    /**收藏控制事件**/
    public static String controlFavAction = "control_fav_action";
    /**视频收藏添加**/
    public static String favAddAction = "fav_add_action";
    /**门禁收藏添加**/
    public static String favAddDoorAction = "fav_add_door_action";
    /**视频收藏item点击事件**/
    public static String favItemClickAction = "fav_item_click_action";
    /**门禁收藏item点击事件**/
    public static String favDoorItemClickAction = "fav_door_item_click_action";
    /**刷新顶部控制栏**/
    public static String refreshTopControlAction = "refresh_top_control_action";
    /**打开对讲列表事件**/
    public static String openTalkListAction = "open_talk_list_action";
    /**云台打开事件**/
    public static String ptzOpenAction = "ptz_open_action";
    /**添加预览子控制视图**/
    public static String addPreviewChildControlAction = "add_preview_child_control_action";
    /**添加方向控制视图事件**/
    public static String addPtzControlViewAction = "add_ptz_control_view_action";
    /**添加颜色控制视图事件**/
    public static String addColorControlViewAction = "add_color_control_view_action";
    /**添加鱼眼视图view事件**/
    public static String addFishEyeViewAction = "add_fish_eye_view_action";
    /**退出鱼眼view事件**/
    public static String exitFishEyeViewAction = "exit_fish_eye_view_action";
    /**移除控制事件**/
    public static String removeControlViewAction = "remove_control_view_action";
    /**恢复默认视图事件**/
    public static String restoreDefaultViewAction = "restore_default_view_action";
    /**配置打开事件**/
    public static String configOpenAction = "config_open_action";
    /**雨刷打开事件**/
    public static String rainbrushOpenAction = "rainbrush_open_action";
    /**红外打开事件**/
    public static String pirOpenAction = "pir_open_action";
    /**打开设备列表事件**/
    public static String pbOpenDeviceListAction = "pb_open_device_list_action";
    /** 显示输入云密码窗口 **/
    public static String showCloudPwdDialogAction = "show_cloud_pwd_dialog_action";
    /** 云密码确认事件**/
    public static String cloudPwdConfimAction = "cloud_pwd_confim_action";

    /**
     * Each action name needs a string not used by another field here. Two fields with the same
     * string could not be told apart by type.
     */
    public static String cloudPwdConfimActionFloatwindow = "cloud_pwd_confim_action_floatwindow";



}
