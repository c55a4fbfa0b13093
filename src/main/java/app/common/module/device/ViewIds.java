/*
 * Holds the view ids the device home page looks up, each copied from the same-named R.id field.
 * View ids are shared across all layouts, so any layout that declares one of these names yields
 * this same value.
 */
package app.common.module.device;

import com.mm.android.mobilecommon.R;

/**
 * View id resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class ViewIds {
    public static final int abl_appbar = R.id.abl_appbar;
    public static final int btn_home_login = R.id.btn_home_login;
    public static final int cloud_import_line = R.id.cloud_import_line;
    public static final int coordinator_layout = R.id.coordinator_layout;
    public static final int device_export_img = R.id.device_export_img;
    /**
     * The device_manager_add_device_type_ ids, the layout one and four others, are separate R.id
     * entries that must each exist for the class to compile.
     */
    public static final int device_manager_add_device_type_import = R.id.device_manager_add_device_type_import;
    public static final int device_manager_add_device_type_ip = R.id.device_manager_add_device_type_ip;
    public static final int device_manager_add_device_type_layout = R.id.device_manager_add_device_type_layout;
    public static final int device_manager_add_device_type_online = R.id.device_manager_add_device_type_online;
    public static final int device_manager_add_device_type_scan = R.id.device_manager_add_device_type_scan;
    public static final int device_manager_device_detail = R.id.device_manager_device_detail;
    public static final int device_manager_device_share = R.id.device_manager_device_share;
    public static final int device_manager_device_top = R.id.device_manager_device_top;
    public static final int device_manager_tv_device_top = R.id.device_manager_tv_device_top;
    public static final int more_share_line = R.id.more_share_line;
    public static final int no_device_tip = R.id.no_device_tip;
    public static final int pop_add_root_view = R.id.pop_add_root_view;
    public static final int pop_bg_arrow = R.id.pop_bg_arrow;
    public static final int pop_bg_arrow_down = R.id.pop_bg_arrow_down;
    public static final int pop_drag_root_view = R.id.pop_drag_root_view;
    public static final int rv_devices_list = R.id.rv_devices_list;
    public static final int rv_menus = R.id.rv_menus;
    public static final int srl = R.id.srl;
    /**
     * title is read from R.id.title, so it equals the id of every view declared with that name in
     * any layout.
     */
    public static final int title = R.id.title;
}
