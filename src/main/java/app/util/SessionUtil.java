/*
 * Ends the current user session in two ways and checks whether one exists. Both logout paths
 * cancel all notifications, store the current token as the account's last token and clear it.
 * logoutOnOtherLogin then either rebinds push in compatible mode or opens the login screen, and
 * afterwards removes channel ids above 1000000 from groups and deletes the pushed messages of
 * every stored device. logout instead sets the login mode and rebinds push, and isLoggedIn treats
 * a non-empty token as logged in.
 */
package app.util;

import android.app.NotificationManager;
import android.content.Context;

import app.provider3.ProviderHub;
import app.util.credential.LoginConstants;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionUtil {
    public static void logoutOnOtherLogin(final Context context, String logoutMsg, int from) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        String token = ProviderHub.getUserProvider().getToken();
        // getToken must not return null here; an empty token skips the save and the clear.
        if (token.length()>0) {
            ServiceAddressStore
                    .saveLastToken(ProviderHub.getApiAccountProvider().getUsername(3), token);
            ProviderHub.getUserProvider().clearToken();

        }
        if(ProviderHub.getDmssCompatibleProvider().isCompatibleMode())
        {
            String appId = ProviderHub.getAppProvider().getAppId();
            String appVersionName = AppUtils.getVersionName(context);
            ProviderHub.getSaasProvider().bindPush(appId, "phone", "", "", "", appVersionName, 1);
            // In compatible mode no login screen is opened; push is rebound with empty string
            // arguments and the access key is set from LoginConstants.
            ProviderHub.getAppProvider().setAccessKey(LoginConstants.accessKey,LoginConstants.secretKey);
        }
        else
        {
            Postcard routerBuilder = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
            // greenChannel makes ARouter skip its interceptors for this navigation; logoutMsg,
            // from and logout=true travel as extras.
            routerBuilder.greenChannel();
            routerBuilder.withString("logoutMsg", logoutMsg);
            routerBuilder.withInt("from", from);
            routerBuilder.withBoolean("logout", true);
            routerBuilder.navigation(context);
        }
        LogHelper.d("blue","login by other begin delete",null);

        List<Group> groups = GroupManager.instance().getAllGroups(context,ProviderHub.getApiAccountProvider().getUsername(3));
        List<Integer> keys;
        for(Group group : groups){
            keys = new ArrayList<>();
            Map<Integer, String> channel=group.getChannelMap();
            Set<Integer> deviceIds=channel.keySet();
            // Ids are collected first and removed in a second loop, because removing from the map
            // while iterating its keySet can throw ConcurrentModificationException.
            for(Integer id:deviceIds){
                if(id>1000000){
                    keys.add(id);
                }
            }
            for(Integer id:keys){
                channel.remove(id);
            }
            group.setChannelMap(channel);
            GroupManager.instance().updateGroup(group);
        }
        LogHelper.i("blue","login by other delete message",null);
        // at first,should delete the message and push
        List<DeviceEntity> deviceList = DeviceDao.getInstance(context,
                ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceList();
        for (DeviceEntity entity : deviceList) {
            PushMessageManager.getInstance(context).deleteByDeviceId(entity.toDevice().getId());
            // Push records are deleted under the device id plus 1000000, while push messages use
            // the id from toDevice.
            PushManager.instance().delPushByDeviceId(entity.getId() + 1000000);
        }
    }

    public static void logout(Context context)
    {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        String token = ProviderHub.getUserProvider().getToken();
        if (token.length()>0) {
            ServiceAddressStore
                    .saveLastToken(ProviderHub.getApiAccountProvider().getUsername(3), token);
            ProviderHub.getUserProvider().clearToken();

        }
        if(ProviderHub.getDmssLocalDataProvider().isAlternateLoginMode())
        {
            ProviderHub.getAppProvider().setLoginMode(101);
        }
        else
        {
            ProviderHub.getAppProvider().setLoginMode(100);
        }
        String appId = ProviderHub.getAppProvider().getPushAppId();
        String appVersionName =UIUtils.getAppVersionName(context);
        // Unlike logoutOnOtherLogin, push is rebound on every logout, using the push app id rather
        // than the app id.
        ProviderHub.getSaasProvider().bindPush(appId, "phone", "", "", "", appVersionName, 1);

    }

    public static boolean isLoggedIn(Context context) {
        // the shared preferences need to be initialized first
        if (ServiceAddressStore.getPrefs() == null)
            ServiceAddressStore.init(context);
        // Any non-empty token counts as logged in; its validity is not checked.
        boolean islogin = ProviderHub.getUserProvider().getToken().length() > 0;
        return islogin;
    }

}
