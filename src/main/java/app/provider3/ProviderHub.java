/*
 * Finds each module's service by its ARouter route path. Every getter builds the path, calls
 * navigation() and casts the result to the interface its callers expect, so a module can be
 * reached without a compile-time link to its implementation. Nothing is cached or kept here, and
 * each call repeats the route lookup. getSaasProvider alone chooses between two paths, and it asks
 * getAppProvider for the server type on every call to do so. The later getters only call one of
 * the earlier ones under another name.
 */
package app.provider3;

import app.account.provider.AccountProvider;
import app.account.provider.UserProvider;
import app.account.callback.ThirdPartyCallback;
import app.provider.channel.ChannelProvider;
import app.cloud.CloudService;
import app.device.DeviceManager2;
import app.device.DeviceQuery;
import app.message.MessageManager;
import app.message.PushAlarmManager;
import app.provider.module.AppProvider;
import app.provider.module.CloudRecordDownloadProvider;
import app.provider.module.DecodeProvider;
import app.provider.module.DeviceAddProvider;
import app.provider.module.DmssCompatibleProvider;
import app.provider.module.DmssDeviceCompatibleProvider;
import app.provider.module.DmssDeviceFunProvider;
import app.provider.module.DmssLocalDataProvider;
import app.provider.module.DmssMainProvider;
import app.provider.module.DmssPlayCompatibleProvider;
import app.provider.module.FuncControlProvider;
import app.provider.module.ServerListProvider;
import app.navigation2.ActivityClassProvider;
import app.record2.RecordManager;
import app.system.ActivityNavigator;
import app.system.SystemManager;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 按路由路径获取各模块的服务
 */
public class ProviderHub {

    /**
     * Same AccountProvider type as getApiAccountProvider but under the LogicModule route path, so
     * the two getters can hand out different implementations.
     */
    public static AccountProvider getLogicAccountProvider() {
        // The cast throws ClassCastException if the object registered at this path does not
        // implement AccountProvider; a null result passes through the cast unchanged.
        return (AccountProvider) ARouter.getInstance().build("/LogicModule/provider/AccountCustomProvider").navigation();
    }

    public static AccountProvider getApiAccountProvider() {
        return (AccountProvider) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    public static UserProvider getUserProvider() {
        return (UserProvider) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    /**
     * Looked up again on each call, including the call inside getSaasProvider, so changing this
     * route also changes where getSaasProvider reads the server type.
     */
    public static AppProvider getAppProvider() {
        return (AppProvider) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    /**
     * Returned as the raw ChannelProvider type, so a caller sees queryChannel's result as Object.
     */
    public static ChannelProvider getChannelProvider() {
        return (ChannelProvider) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    public static CloudRecordDownloadProvider getCloudRecordDownloadProvider() {
        return (CloudRecordDownloadProvider) ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    /**
     * Under the MainModule prefix, like getDmssLocalDataProvider and getDmssMainProvider; the
     * aliases further down reach these three services only through their getters.
     */
    public static DmssCompatibleProvider getDmssCompatibleProvider() {
        return (DmssCompatibleProvider) ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    /**
     * Also reached through getAddDeviceProvider below.
     */
    public static DeviceAddProvider getDeviceAddProvider() {
        return (DeviceAddProvider) ARouter.getInstance().build("/deviceaddmodule/provider/DeviceAddProvider").navigation();
    }

    public static DmssDeviceCompatibleProvider getDmssDeviceCompatibleProvider() {
        return (DmssDeviceCompatibleProvider) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").navigation();
    }

    public static DmssDeviceFunProvider getDmssDeviceFunProvider() {
        return (DmssDeviceFunProvider) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    public static DmssLocalDataProvider getDmssLocalDataProvider() {
        return (DmssLocalDataProvider) ARouter.getInstance().build("/MainModule/provider/DMSSLocalDataProvider").navigation();
    }

    public static DmssMainProvider getDmssMainProvider() {
        return (DmssMainProvider) ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }

    public static DmssPlayCompatibleProvider getDmssPlayCompatibleProvider() {
        return (DmssPlayCompatibleProvider) ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }

    /**
     * The route sits under DMSSDeviceModule, but the result is cast to ThirdPartyCallback, so
     * callers use it only through that interface.
     */
    public static ThirdPartyCallback getDmssVideoEncryProvider() {
        return (ThirdPartyCallback) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSVideoEncryProvider").navigation();
    }

    public static DecodeProvider getDecodeProvider() {
        return (DecodeProvider) ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    }

    /**
     * DeviceCacheProvider and DeviceProvider are separate paths, under LogicModule and apiModule,
     * behind separate types, DeviceQuery and DeviceManager2.
     */
    public static DeviceQuery getDeviceCacheProvider() {
        return (DeviceQuery) ARouter.getInstance().build("/LogicModule/provider/DeviceCacheProvider").navigation();
    }

    public static DeviceManager2 getDeviceProvider() {
        return (DeviceManager2) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static SystemManager getEventCollectionProvider() {
        return (SystemManager) ARouter.getInstance().build("/EventCollectionModule/provider/EventCollectionProvider").navigation();
    }

    public static ActivityClassProvider getFlutterFunProvider() {
        return (ActivityClassProvider) ARouter.getInstance().build("/FlutterModule/provider/FlutterFunProvider").navigation();
    }

    public static FuncControlProvider getFuncControlProvider() {
        return (FuncControlProvider) ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    public static MessageManager getMessageProvider() {
        return (MessageManager) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    /**
     * The P2PProvider path is exposed as a ServerListProvider, which offers get and set for the
     * server lists.
     */
    public static ServerListProvider getP2PProvider() {
        return (ServerListProvider) ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    /**
     * PushConfigProvider and MessageProvider both sit under MessageModule but are cast to
     * different types, PushAlarmManager and MessageManager.
     */
    public static PushAlarmManager getPushConfigProvider() {
        return (PushAlarmManager) ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
    }

    public static RecordManager getRecordProvider() {
        return (RecordManager) ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }

    /**
     * Picks the cloud service anew on each call, so a server type change made between calls is
     * seen by the next call.
     */
    public static CloudService getSaasProvider() {
        // 服务器类型为 101 时使用 DCloud 服务
        if (getAppProvider().getServerType() == 101) {
            // Example: when getServerType() returns 101, this DCloudProvider path is used.
            return (CloudService) ARouter.getInstance().build("/SaasModule/provider/DCloudProvider").navigation();
        } else {
            // Any other value, such as 100, falls through to here, so an unexpected server type
            // still gets the SaaS provider rather than an error.
            return (CloudService) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
        }
    }

    /**
     * As with every getter here, the route string must match exactly the path that the module's
     * implementation is registered under.
     */
    public static ActivityNavigator getStatisticsProvider() {
        return (ActivityNavigator) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    /*
     * The look-ups below are further names that the modules use for the services above: each
     * resolves the same path as the getter it names, so both hand out the same registered object.
     */

    /** Same service as getDmssLocalDataProvider. */
    public static DmssLocalDataProvider getLocalDataProvider() {
        // Each of the six local-data aliases costs one extra call and then does
        // getDmssLocalDataProvider's lookup, so changing that getter's path changes all six.
        return getDmssLocalDataProvider();
    }

    /** Same service as getDmssLocalDataProvider. */
    public static DmssLocalDataProvider getDMSSLocalDataProvider() {
        return getDmssLocalDataProvider();
    }

    /** Same service as getDmssLocalDataProvider: the app's stored settings. */
    public static DmssLocalDataProvider getSettingProvider() {
        return getDmssLocalDataProvider();
    }

    /** Same service as getDmssLocalDataProvider: the app's stored settings. */
    public static DmssLocalDataProvider getConfigProvider() {
        return getDmssLocalDataProvider();
    }

    /** Same service as getDmssLocalDataProvider: the app's stored settings. */
    public static DmssLocalDataProvider getAppConfigProvider() {
        return getDmssLocalDataProvider();
    }

    /** Same service as getDmssLocalDataProvider: the app's stored settings. */
    public static DmssLocalDataProvider getDisplayProvider() {
        return getDmssLocalDataProvider();
    }

    /** Same service as getDmssMainProvider. */
    public static DmssMainProvider getMainProvider() {
        // getMainProvider and getErrorProvider both go through getDmssMainProvider, so main-screen
        // services and error texts come from the service at one path.
        return getDmssMainProvider();
    }

    /** Same service as getDmssMainProvider, which turns error codes into messages. */
    public static DmssMainProvider getErrorProvider() {
        return getDmssMainProvider();
    }

    /** Same service as getDmssCompatibleProvider. */
    public static DmssCompatibleProvider getCompatibleProvider() {
        // Four aliases share this path: getCompatibleProvider, getAppCompatProvider,
        // getDMSSAppCompatibleModule and instance.
        return getDmssCompatibleProvider();
    }

    /** Same service as getDmssCompatibleProvider. */
    public static DmssCompatibleProvider getAppCompatProvider() {
        return getDmssCompatibleProvider();
    }

    /** Same service as getDmssCompatibleProvider. */
    public static DmssCompatibleProvider getDMSSAppCompatibleModule() {
        return getDmssCompatibleProvider();
    }

    /** Same service as getDmssCompatibleProvider. */
    public static DmssCompatibleProvider instance() {
        // Despite its name, this static method returns the compatible provider, not a ProviderHub;
        // every member of ProviderHub is static.
        return getDmssCompatibleProvider();
    }

    /** Same service as getDmssDeviceFunProvider, which builds the module pages. */
    public static DmssDeviceFunProvider getInstance() {
        // Likewise, getInstance returns the device-fun provider, not a ProviderHub, so instance()
        // and getInstance() reach different services.
        return getDmssDeviceFunProvider();
    }

    /** Same service as getDmssDeviceFunProvider, which builds the module pages. */
    public static DmssDeviceFunProvider getPlaybackProvider() {
        return getDmssDeviceFunProvider();
    }

    /** Same service as getDmssDeviceFunProvider, which builds the module pages. */
    public static DmssDeviceFunProvider getDeviceFunProvider() {
        return getDmssDeviceFunProvider();
    }

    /** Same service as getDmssDeviceCompatibleProvider. */
    public static DmssDeviceCompatibleProvider getDeviceCompatibleProvider() {
        return getDmssDeviceCompatibleProvider();
    }

    /** Same service as getDmssDeviceCompatibleProvider. */
    public static DmssDeviceCompatibleProvider getDMSSDeviceCompatibleModule() {
        return getDmssDeviceCompatibleProvider();
    }

    /** Same service as getDmssPlayCompatibleProvider. */
    public static DmssPlayCompatibleProvider getPlayProvider() {
        // Four aliases lead to getDmssPlayCompatibleProvider: getPlayProvider,
        // getPlayCompatibleProvider, getDMSSPlayCompatibleModule and getImageProvider.
        return getDmssPlayCompatibleProvider();
    }

    /** Same service as getDmssPlayCompatibleProvider. */
    public static DmssPlayCompatibleProvider getPlayCompatibleProvider() {
        return getDmssPlayCompatibleProvider();
    }

    /** Same service as getDmssPlayCompatibleProvider. */
    public static DmssPlayCompatibleProvider getDMSSPlayCompatibleModule() {
        return getDmssPlayCompatibleProvider();
    }

    /** Same service as getDmssPlayCompatibleProvider, which knows where snapshots are kept. */
    public static DmssPlayCompatibleProvider getImageProvider() {
        return getDmssPlayCompatibleProvider();
    }

    /** Same service as getApiAccountProvider. */
    public static AccountProvider getAccountProvider() {
        // All four account aliases use the apiModule path, never the LogicModule one that
        // getLogicAccountProvider resolves.
        return getApiAccountProvider();
    }

    /** Same service as getApiAccountProvider. */
    public static AccountProvider getAccountApiProvider() {
        return getApiAccountProvider();
    }

    /** Same service as getApiAccountProvider. */
    public static AccountProvider getLoginProvider() {
        return getApiAccountProvider();
    }

    /** Same service as getApiAccountProvider. */
    public static AccountProvider getCloudProvider() {
        return getApiAccountProvider();
    }

    /** Same service as getDeviceProvider. */
    public static DeviceManager2 getDeviceManager() {
        // Both device aliases go to the apiModule DeviceProvider, not the LogicModule
        // DeviceCacheProvider.
        return getDeviceProvider();
    }

    /** Same service as getDeviceProvider. */
    public static DeviceManager2 getDeviceSyncProvider() {
        return getDeviceProvider();
    }

    /** Same service as getDeviceAddProvider. */
    public static DeviceAddProvider getAddDeviceProvider() {
        return getDeviceAddProvider();
    }

    /** Same service as getAppProvider, which keeps the push registration. */
    public static AppProvider getPushProvider() {
        // getPushProvider and getBusinessProvider repeat getAppProvider's lookup, so they and
        // getSaasProvider all depend on the same app provider route.
        return getAppProvider();
    }

    /** Same service as getAppProvider. */
    public static AppProvider getBusinessProvider() {
        return getAppProvider();
    }
}
