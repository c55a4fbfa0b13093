// The app's route table: what the router's annotation processor would write into this package from
// the app's route annotations. Each path is the exact string that the code builds (spaces and case
// included), mapped to the class of the first commit that serves it.
package com.alibaba.android.arouter.routes;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static: the static block fills ROUTES once when the class is first initialised,
 * and find and interceptors only read from it afterwards.
 */
public final class AppRoutes {
    /**
     * Maps each exact path to a fully qualified class name rather than a Class, so no class is
     * loaded until its path is asked for. Only the static block below writes it, and the JVM
     * finishes class initialisation before another thread can use the class, so later
     * unsynchronised reads see the full table.
     */
    private static final Map<String, String> ROUTES = new HashMap<>();
    /**
     * Loaded in this order by interceptors(); a name whose class is absent is dropped from the
     * result, not replaced.
     */
    private static final String[] INTERCEPTORS = {
            "app.core.main.message.interceptor.MessageRouteInterceptor",
    };

    static {
        // providers
        ROUTES.put("/LogicModule/provider/AccountCustomProvider", "app.provider.AppProviderImpl");
        // A second path for the same class as the line above; both keys give the same Class
        // object, since Class.forName returns one Class per name for a given class loader.
        ROUTES.put("/apiModule/provider/AccountCustomProvider", "app.provider.AppProviderImpl");
        ROUTES.put("/UserModule/provider/UserProvider", "com.mm.android.usermodule.provider.UserAccountProvider");
        ROUTES.put("/commonModule/provider/APPProvider", "app.core.common.host.provider.AppProvider");
        ROUTES.put("/apiModule/provider/ChannelCacheProvider", "app.provider.ChannelProviderImpl");
        ROUTES.put("/apiModule/provider/DeviceProvider", "app.provider.DeviceProviderImpl");
        ROUTES.put("/apiModule/provider/P2PProvider", "app.provider.ServerProviderImpl");
        ROUTES.put("/apiModule/provider/RecordProvider", "app.provider.RecordManager");
        ROUTES.put("/playModule/provider/DecodeProvider", "app.provider.ImageDecoderFactoryImpl");
        ROUTES.put("/MainModule/provider/DMSSCompatibleProvider", "app.navigation.AppNavigator");
        ROUTES.put("/MainModule/provider/DMSSLocalDataProvider", "app.config.AppSettings");
        ROUTES.put("/MainModule/provider/DMSSMainProvider", "app.config.ActivityNavigator");
        ROUTES.put("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider", "app.play.nav.PlayNavigator");
        ROUTES.put("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider", "app.module.device.DeviceModuleNavigator");
        ROUTES.put("/DMSSDeviceModule/provider/DMSSDeviceFunProvider", "app.module.bridge.ModuleFragmentProvider");
        ROUTES.put("/DMSSDeviceModule/provider/DMSSVideoEncryProvider", "app.module.bridge.EncryptionVerifier");
        ROUTES.put("/deviceaddmodule/provider/DeviceAddProvider", "com.mm.android.deviceaddbase.provider.DeviceAddProvider");
        ROUTES.put("/EventCollectionModule/provider/EventCollectionProvider", "eventreport.hsview.sdk.EventCollector");
        ROUTES.put("/FlutterModule/provider/FlutterFunProvider", "app.help.route.HelpRouteModule");
        ROUTES.put("/MessageModule/provider/MessageProvider", "com.mm.android.messagemodule.provider.MessageProvider2");
        ROUTES.put("/MessageModule/provider/PushConfigProvider", "app.core.main.message.provider.PushConfigProvider");
        ROUTES.put("/SaasModule/provider/SaasProvider", "app.cloud.api.CloudApiClient");
        ROUTES.put("/SaasModule/provider/DCloudProvider", "app.cloud.api.CloudApiClient");
        // Same class as the DeviceProvider path above, so either path yields the same Class.
        ROUTES.put("/LogicModule/provider/DeviceCacheProvider", "app.provider.DeviceProviderImpl");
        ROUTES.put("/commonModule/provider/FuncControlProvider", "app.provider.FuncControlProviderImpl");
        ROUTES.put("/playModule/provider/CloudRecordDownloadProvider", "app.provider.CloudRecordDownloadProviderImpl");
        ROUTES.put("/apiModule/provider/StatisticsProvider", "app.system.StatisticsProvider");
        // activities
        ROUTES.put("/app/activity/MainActivity", "com.mm.android.phone.main.CCTVMainActivity");
        // Lookup is an exact string match, so this key with its space after the slash answers only
        // a path built with that space; "/MainModule/activity/FagActivity" without it gets null
        // from find.
        ROUTES.put("/MainModule/activity/ FagActivity", "com.mm.android.direct.gdmssphone.FaqActvivity");
        ROUTES.put("/UserModule/activity/UserLoginActivity", "com.mm.android.usermodule.login.UserLoginActivity");
        ROUTES.put("/UserModule/activity/AccountInfoExportActivity", "com.mm.android.usermodule.account.AccountInfoExportActivity");
        ROUTES.put("/UserModule/activity/AccountCancellationActivity", "com.mm.android.usermodule.account.AccountCancellationActivity");
        ROUTES.put("/MainModule/activity/PushEventsTabActivity", "com.mm.android.phone.push.PushEventsTabActivity");
        // Shares its class with the PushEventsTabActivity path above; the two paths cannot be told
        // apart by the class that find returns.
        ROUTES.put("/MainModule/activity/DoorPushEventsTabActivityPath", "com.mm.android.phone.push.PushEventsTabActivity");
        ROUTES.put("/MessageModule/activity/CommonMessageListActivity", "com.mm.android.messagemodule.ui.activity.CommonMessageListActivity");
        ROUTES.put("/deviceaddmodule/activity/AddDeviceActivity", "com.mm.android.deviceaddphone.AddDeviceActivity");
        ROUTES.put("/DeviceModule/activity/ DeviceFunctionCombineActivity", "com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity");
        ROUTES.put("/DeviceModule/activity/ WiredCommonActivity", "com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredCommonActivity");
        ROUTES.put("/DMSSDeviceModule/provider/DeviceTalkActivity", "com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceTalkActivity");
        ROUTES.put("/DMSSPlayModule/activity/ PlayActivity", "com.mm.android.playmodule.base.PlayActivity");
        ROUTES.put("/DMSSPlayModule/activity/ ConfigPreviewActivity", "com.mm.android.playmodule.base.ConfigPreviewActivity");
        ROUTES.put("/DMSSPlayModule/activity/ DoorCallingActivity", "com.mm.android.playmodule.preview.door.DoorCallingActivity");
        ROUTES.put("/DMSSPlayModule/activity/ DetectAreaPlayActivity", "com.mm.android.playmodule.p_areadetect.DetectAreaActivity");
        ROUTES.put("/DMSSPlayModule/activity/ DMSSFilePlayActivity", "com.mm.android.playphone.pfile.FilePlayActivity");
        ROUTES.put("/playModule/activity/MediaPlayActivity", "com.mm.android.playmodule.base.MediaPlayActivity");
    }

    /**
     * No instances; the table lives only in static state.
     */
    private AppRoutes() {
    }

    /** The class registered for the path, or null when none is registered or it can't be loaded. */
    public static Class<?> find(String path) {
        // HashMap accepts a null key, so find(null) gets null here instead of throwing.
        String name = ROUTES.get(path);
        // A registered path whose class is missing from the build also yields null, so a caller
        // cannot tell an unknown path from an unloadable one by the return value.
        return name == null ? null : load(name);
    }

    public static List<Class<?>> interceptors() {
        // A new list on each call, so a caller may change it without touching the table; it is
        // empty when no interceptor class loads.
        List<Class<?>> types = new ArrayList<>();
        for (String name : INTERCEPTORS) {
            Class<?> type = load(name);
            if (type != null) {
                types.add(type);
            }
        }
        return types;
    }

    private static Class<?> load(String name) {
        try {
            // The one-argument forName also initialises the class, so its static initialisers run
            // on the first lookup; an error raised there is not a ClassNotFoundException and
            // passes out of this method.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Logged under the router's tag and turned into null, so a route whose class is left
            // out of the build becomes a missing route rather than an exception.
            Log.w("ARouter", "Route class " + name + " is not in the build");
            return null;
        }
    }
}
