/*
 * Starts the app when the process begins and holds state that other classes share. The static
 * block loads the native libraries. onCreate passes start-up through
 * ClickEventAspect.aroundTimeTrack with the join point made by createJoinPoints, leading to
 * onCreateImpl. onCreateImpl calls the real Application.onCreate and then brings up storage,
 * login, push, database, image loading, network listening, logging and the network SDK in a fixed
 * order. The instance also subscribes to EventBus to track whether the cloud-state and device-list
 * queries have finished, and keeps the activity list, started-activity count and password-prompt
 * flags that ActivityLifecycleWatcher reads and writes.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import app.util.AppUtils;
import app.util.ServiceAddressStore;
import app.util.SettingsPrefs;

import app.provider3.ProviderHub;

import app.router.Router;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_PARAM;
import com.lorreno.opensdk.LCOpenSDK_Utils;
import com.lorreno.opensdk.api.utils.BaseLogger;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.base.devicemain.DeviceMainHelper;
import com.mm.android.base.devicemain.ServerConfigHelper;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.CloudLoginState;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.db.PolicyStore;
import com.mm.logic.utility.LogicModule;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application implements IDHP2PMonitor{
	/**
	 * Set in onCreateImpl, so getInstance returns null until the application has been created.
	 */
	private static MyApplication instance;

	/**
	 * Number of activities started and not yet stopped, kept by ActivityLifecycleWatcher; 0 means
	 * none is in front.
	 */
	int startedActivityCount = 0;
    /**
     * True until the first activity start, so no password prompt appears on a cold launch.
     */
    boolean firstLaunch = true;
    /**
     * While true, ActivityLifecycleWatcher shows no password prompt; it is set through
     * setPasswordCheckSkipped.
     */
    boolean passwordCheckSkipped = false;
    public PwdDialogActivity passwordDialog;
    /**
     * Filled by pushActivity; ActivityLifecycleWatcher removes each activity when it is destroyed.
     */
    List<Activity> activityStack = new ArrayList<Activity>();

	/**
	 * Returned as is by getCallStateMap; nothing in this class writes to it, and the same holds
	 * for deviceListStates and getMissedCallMap.
	 */
	private Map<String,Boolean> cloudStates = new HashMap<String, Boolean>();
    private Map<String,Boolean> deviceListStates = new HashMap<String, Boolean>();
    /**
     * Both flags start false and change only through onMessageEvent or their public setters.
     */
    private boolean cloudQueryOver=false;
    private boolean deviceQueryOver=false;
    /** The resumed activity, kept by ActivityLifecycleWatcher until it is destroyed. */
    static Activity currentActivity = null;
    /**
     * This runs only when the installed version code is exactly 105, and then rewrites each
     * group's channel id list on a new thread. Ids above 1000000 get "###" and the account name
     * appended, other ids stay plain numbers, and the ids are joined with commas. For ids 5 and
     * 2000000 and account u, the stored text is 5,2000000###u.
     */
    private void syncGroupChannelIds(){
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int versionCode = info.versionCode;
            if(versionCode!= 105){
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run () {
                // Nothing is rewritten when no user id is stored.
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getUserId())){
                    List<Group> groups = GroupManager.instance().getAllGroups(getApplicationContext(),ProviderHub.getApiAccountProvider().getUsername(3));
                    for (Group group : groups){
                        StringBuffer buffer = new StringBuffer();
                        for (Integer channelId : group.getChannelIds()){
                            if (channelId>1000000){
                                buffer.append(channelId+"###"+ProviderHub.getApiAccountProvider().getUsername(3));
                            }else {
                                buffer.append(channelId);
                            }
                            buffer.append(",");
                        }
                        // Drops the trailing comma; a group with no channels stores an empty
                        // string.
                        if (group.getChannelIds().size() > 0){
                            buffer.deleteCharAt(buffer.length()-1);
                        }
                        GroupManager.instance().updateGroupChannelById(buffer.toString(), group.getGroupId());
                    }
                }
            }
        }).start();
    }


    public static MyApplication getInstance(){
        return instance;
    }

    private void initCrashHandler() {
        Router.init(this);
    }

    private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.threadPriority(Thread.NORM_PRIORITY)
				.memoryCacheSize(3*1024*1024)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.imageDecoder(new com.nostra13.universalimageloader.core.decode.DecodingImageDecoder(false))
				.build();
		ImageLoader.getInstance().init(config);
	}

    /**
     * One NetworkChangeForAppReceiver handles general connectivity changes, Wi-Fi on and off, and
     * Wi-Fi network state.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        NetworkChangeForAppReceiver receiver = new NetworkChangeForAppReceiver();
        registerReceiver(receiver,filter);
    }
    
    /**
     * Picks the push channel and stores it with SettingsPrefs: "google" when Google Play services
     * are found, "hw" when OSHelper.isEMUI is true from Lollipop on, otherwise "null". Only the
     * Google path initialises Firebase, using the API key and sender id from OEMMoudle.
     */
    private void initPushService() {
        if (CommonHelper.checkGooglePlayService(this)) {
            com.google.firebase.FirebaseOptions.Builder optionsBuilder = new com.google.firebase.FirebaseOptions.Builder();
            optionsBuilder.setApiKey(OEMMoudle.instance().getApiKey());
            optionsBuilder.setGcmSenderId(OEMMoudle.instance().getSenderID());
            com.google.firebase.FirebaseApp.initializeApp(this, optionsBuilder.build());
            LogHelper.i("info", "google-push", null);
            SettingsPrefs.setPushWay(this, "google");
            // 添加订阅
            String country = SettingsPrefs.getFirstSelectCountry(this);
            // Subscribes to two topics: the OEM topic joined to the first chosen country, and the
            // OEM topic joined to ALL. For topic T and country US these are T_US and T_ALL.
            String topic = StringUtility.appendStr(OEMMoudle.instance().getTopic() + "_" + country);
            LogHelper.i("blue", "topic = " + topic, null);
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(topic);
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(StringUtility.appendStr(OEMMoudle.instance().getTopic() + "_" + "ALL"));
        } else {
            if (OSHelper.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogHelper.i("info", "hw-push", null);
                SettingsPrefs.setPushWay(this, "hw");
            } else {
                LogHelper.i("info", "no-push", null);
                SettingsPrefs.setPushWay(this, "null");
            }
        }
    }
    /**
     * Public flag for other classes; nothing in this class reads or writes it.
     */
    public boolean isRequestingDeviceList = false;
    public boolean isDeviceQueryOver() {
		return deviceQueryOver;
	}



    /**
     * Makes a join point from ajcJoinPoint and passes this application and that join point,
     * through MyApplicationInvoker, to ClickEventAspect.aroundTimeTrack. Any Throwable is rethrown
     * unchanged through rethrow, without being wrapped.
     */
    @Override
	public void onCreate() {
        // onCreateImpl is run through the click-event aspect
        try {
            JoinPoint joinPoint = Factory.makeJP(ajcJoinPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] closureState = {this, joinPoint};
            aspect.aroundTimeTrack(new MyApplicationInvoker(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

	@Override
	public void onP2PFinish(String strDId, String strInfo, int nExcLoginId, String localIp,
			int localPort, int handler, int progress, long nTransTotal, long nUseTime) {
	}

	@Override
	public void onGetPolicy(String strDId, int policyId) {
		LogHelper.i("dev", "policy getsn:"+strDId+"strategy:"+policyId, null);
		// Records the policy id against the device id in PolicyStore; onP2PFinish above ignores
		// its callback.
		PolicyStore.getInstance().setPolicy(strDId, policyId);
	}


	
	@Override
	public void onTerminate() {
	    // Undoes the EventBus registration from onCreateImpl and releases DeviceMainHelper before
	    // the superclass call.
	    EventBus.getDefault().unregister(this);
	    DeviceMainHelper.getInstance().release();
		super.onTerminate();
	}
	
	/**
	 * Runs on the main thread. Cloud-state events set cloudQueryOver, while device-list events set
	 * deviceQueryOver and also mark CloudLoginState as querying or not. Other codes and other
	 * BaseEvent types change nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if(event instanceof QueryDeviceCloudStateEvent) {
            LogHelper.d("blue", "QueryDeviceCloudStateEvent", null);
            if("CODE_QUERY_ING".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent false", null);
                setCloudQueryOver(false);
            } else if("CODE_QUERY_OVER".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent true", null);
                setCloudQueryOver(true);
            }
        } else if(event instanceof QueryDeviceListEvent) {
            LogHelper.d("blue", "QueryDeviceListEvent", null);
            if("CODE_QUERY_DEVICE_ING".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceListEvent false", null);
                setDeviceQueryOver(false);
                CloudLoginState.getInstance().setQuerying(true);
            } else if("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceListEvent true", null);
                setDeviceQueryOver(true);
                CloudLoginState.getInstance().setQuerying(false);
            }
        }
    }

	public Map<String, Boolean> getCallStateMap() {
		return cloudStates;
	}
	public Map<String, Boolean> getMissedCallMap() {
		return deviceListStates;
	}
	public boolean isCloudQueryOver() {
		return cloudQueryOver;
	}

	public Activity getCurrentActivity() {
	    return currentActivity;
    }

    public void setPasswordCheckSkipped(boolean check) {
        this.passwordCheckSkipped = check;
    }

	public  void setCloudQueryOver(boolean cloudQueryOver) {
		this.cloudQueryOver = cloudQueryOver;
	}
	public  void setDeviceQueryOver(boolean deviceQueryOver) {
		this.deviceQueryOver = deviceQueryOver;
	}

    /**
     * Null activities are ignored, and adding the same activity twice puts it in the list twice.
     */
    public void pushActivity(Activity activity) {
        if(activityStack != null && activity != null) {
            activityStack.add(activity);
        }
    }

    /**
     * Finishing does not remove the activities from activityStack; each leaves it when destroyed.
     */
    public void finishAllActivities(){
        if(activityStack != null){
            LogHelper.d("passwdprotect","MyApplication.finishActivity, activity stack count:"+activityStack.size(),null);
            for(Activity ac : activityStack) {
                if(ac != null)
                {
                    LogHelper.d("passwdprotect","MyApplication.finishActivity, current activity:"+ac.getLocalClassName(),null);
                    ac.finish();
                }
            }
        }
    }


    /**
     * Describes the execution of onCreate; createJoinPoints fills it from the static block, before
     * any instance exists.
     */
    private static JoinPoint.StaticPart ajcJoinPoint;

    static {
        createJoinPoints();
        // Runs once when the class loads. netsdk, configsdk and jninetsdk are loaded only below
        // KitKat; the libraries after this check load on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            System.loadLibrary("netsdk");
            System.loadLibrary("configsdk");
            System.loadLibrary("jninetsdk");
        }
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("NameSolution");
        System.loadLibrary("LoginComponent");
        System.loadLibrary("DHHTTPStream");
        System.loadLibrary("LCBusiness");
        System.loadLibrary("HlsStream");
        System.loadLibrary("NetsdkStream");
        System.loadLibrary("RtspStream");
        System.loadLibrary("CommonSDK");
    }

    private static void createJoinPoints() {
        Factory factory = new Factory("MyApplication.java", MyApplication.class);
        ajcJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.mm.android.direct.gdmssphone.MyApplication", "", "", "", "void"), 193);
    }

    /**
     * Order matters here. The Application super call runs first, instance is set before the calls
     * that pass MyApplication.instance, EventBus registration precedes any query event this class
     * must see, and the lifecycle watcher is registered before the providers start.
     */
    final static void onCreateImpl(MyApplication application, JoinPoint joinPoint) {
        application.superOnCreate();
        Aes256Utiles.instance().init(application);

        MultiDex.install(application);
        // getInstance and the later calls that pass MyApplication.instance rely on this
        // assignment.
        MyApplication.instance = application;
        ConfigParser.parseConfigXml(application);
        AppUtils.initStorage(MyApplication.instance);
        application.initCrashHandler();
        application.syncGroupChannelIds();
        LogicModule.init(application);
        LoginModule.instance().init(MyApplication.instance);
        LoginModule.instance().initLoginAddr();
        application.initPushService();
        EventBus.getDefault().register(application);
        DBHelper.instance().init(application.getApplicationContext());
        // The database is opened only to set up the phone tables and is closed again at once.
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(application, DBHelper.DB_TYPE.PHONE);
        DBHelper.instance().close();
        application.initImageLoader();
        application.registerNetworkReceiver();
        SharedPreferences ddns = application.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // With logging on, app logs go to /log/ on external storage with startRealPlay in the
        // filter list, and NetSDK writes sdk.log there. With logging off, each logger set up in
        // the other branch is turned down or closed.
        if (ProviderHub.getDmssMainProvider().isLogEnabled()) {
            LogHelper.setLogSavePath(Environment.getExternalStorageDirectory().getPath() + "/log/");
            ArrayList<String> list = new ArrayList<>();
            list.add("startRealPlay");
            LogHelper.setFilterTagList(list);
            LogHelper.setLogMode(true, true, true);
            LCOpenSDK_Utils.setMobileLogLevel(5, "");
            BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.VERBOSE);
            //设置Netsdk启用Log
            String strLogFilePath = Environment.getExternalStorageDirectory().getPath() + "/sdk.log";
            LOG_SET_PRINT_INFO setLog = new LOG_SET_PRINT_INFO();
            setLog.bSetPrintStrategy = false;
            setLog.nPrintStrategy = 0;
            setLog.bSetFilePath = true;
            // Copies the path's bytes into the fixed szLogFilePath buffer, counting
            // strLogFilePath.length() bytes.
            System.arraycopy(strLogFilePath.getBytes(), 0, setLog.szLogFilePath, 0, strLogFilePath.length());
            INetSDK.LogOpen(setLog);
        } else {
            LogHelper.setLogMode(false, false, false);
            LCOpenSDK_Utils.setMobileLogLevel(0, "");
            LCOpenSDK_Utils.setPlaysdkLogLevel(0);
            //禁用SDK日志
            BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.OFF);
            INetSDK.LogClose();
        }

        INetSDK.SetOptimizeMode(1, null);
        // Network SDK settings: 10000 for waiting, device info and connection info, 3000 for
        // connecting, and 50 between sub-connections.
        NET_PARAM param = new NET_PARAM();
        param.nWaittime = 10000;
        param.nConnectTime = 3000;
        param.nSubConnectSpaceTime = 50;
        param.nGetConnInfoTime = 10000;
        param.byNetType = 1;
        param.nGetDevInfoTime = 10000;
        INetSDK.SetNetworkParam(param);
        // Every start marks both the account login and the DDNS login as logged out; commit writes
        // the DDNS flag before start-up goes on.
        SettingsPrefs.setLoggedIn(application.getApplicationContext(),false);
        SharedPreferences.Editor editor = ddns.edit();
        editor.putBoolean("ddnsLogined", false);
        editor.commit();
        
        String country = SettingsPrefs.getFirstSelectCountry(application);
		// The TCP relay is set only after a first country has been chosen; an empty country skips
		// it.
		if (!"".equals(country)) {
			NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, country);
		}

        ServiceAddressStore.init(application);
        ServerConfigHelper.getInstance().initSdk(application);
        // The certificate is given to ServerConfigHelper only when copying it from assets into the
        // cache directory succeeds.
        if (FileUtils.copyFileFromAssets(application,"easy4ip_certificate.pem",application.getCacheDir().getPath())) {
            ServerConfigHelper.getInstance().setCaCertificate(application.getCacheDir().getPath()+"/easy4ip_certificate.pem");
        }
        DeviceMainHelper.getInstance().init(MyApplication.instance.getApplicationContext());
        // The watcher receives this application and works directly on its counter, flags and
        // activity list.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher(application));
        ProviderHub.getAppProvider().setAppId(LoginModule.APP_ID);
        ProviderHub.getDmssMainProvider().initialize();
        ProviderHub.getAppProvider().prepare();
        ProviderHub.getEventCollectionProvider().init(application);
        ProviderHub.getAppProvider().onAppStarted();
    }

    /**
     * Throws the given Throwable typed as T; the unchecked generic cast lets a checked exception
     * leave onCreate without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateImpl reach Application.onCreate through an instance.
     */
    private void superOnCreate() {
        super.onCreate();
    }
}
