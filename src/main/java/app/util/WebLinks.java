/*
 * Opens the help, cloud-storage and order web pages in CommonWebViewActivity. Each method builds
 * an HTTPS URL on the view-web host taken from ServiceAddressStore, adds the locale code as "lan",
 * and passes the URL, a title resource and flags as intent extras. The cloud and order pages also
 * carry the client id, the account username and the auth query from AppAuthUtils.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import app.provider3.ProviderHub;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

public class WebLinks {

    public static void openHelp(Activity activity) {
        // The code selects the page file as well as the lan parameter: code X loads
        // help_X.html?lan=X.
        String language = AppAuthUtils.getLocaleCode(activity);
        String strUrl = "https://" + ServiceAddressStore.loadServiceAddresses().getViewWeb_Addr() + "/Base_dmssbaseapp_viewWeb/help_";
        strUrl += language + ".html?lan=" + language;
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", strUrl);
        intent.putExtra("HELP", false);
        intent.putExtra("title_center", R.string.fun_help);
        activity.startActivity(intent);
    }

    public static void openCloudPage(Activity activity, int channelNo, String deviceSN) {
        // The channel is looked up in the local database of the current account; if it is not
        // found, no page opens.
        ChannelEntity channel =
                ChannelDao.getInstance(activity, ProviderHub.getApiAccountProvider().getUsername(3))
                        .getChannelBySNAndNum(deviceSN, channelNo);
        if (channel != null) {
            int cloudState = channel.getCloudState();
            String strUrl = "https://" + ServiceAddressStore.loadServiceAddresses().getViewWeb_Addr() + "/" +
                    "Base_dmssbaseapp_viewWeb/cloudPage.html?client-id=" +
                    OEMMoudle.instance().getClientId() + "&";
            // The username parameter comes from AppUtils.getUsernameParam(), so the query always
            // includes "username=" followed by the account name.
            strUrl += AppUtils.getUsernameParam() + ProviderHub.getApiAccountProvider().getUsername(3) + "&device=" + channel.getDeviceSN() + "&channel=" + channel.getNum() + "&state=0" + cloudState;
            String language = AppAuthUtils.getLocaleCode(activity);
            strUrl += "&lan=" + language + AppAuthUtils.getAuthQuery() + "&appId=dmssbaseapp&projectId=Base";
            Intent intent = new Intent(activity, CommonWebViewActivity.class);
            intent.putExtra("WEBTITLE", channel.getName());
            intent.putExtra("URL", strUrl);
            intent.putExtra("HELP", true);
            intent.putExtra("title_center", R.string.cloud_storage_order_details);
            // needClose is set for the cloud and order pages, not for help, which also sets HELP
            // to false.
            intent.putExtra("needClose", true);
            activity.startActivity(intent);
        }
    }

    public static void openOrderPage(Activity activity) {
        String strUrl = "https://" + ServiceAddressStore.loadServiceAddresses().getViewWeb_Addr() + "/" +
                "Base_dmssbaseapp_viewWeb/orderPage.html?client-id=" +
                OEMMoudle.instance().getClientId() + "&";
        // Same query prefix as the cloud page, but with no device, channel or state parameters.
        strUrl += AppUtils.getUsernameParam() + ProviderHub.getApiAccountProvider().getUsername(3);
        String language = AppAuthUtils.getLocaleCode(activity);
        strUrl += "&lan=" + language + AppAuthUtils.getAuthQuery() + "&appId=dmssbaseapp&projectId=Base";
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", strUrl);
        intent.putExtra("HELP", true);
        intent.putExtra("title_center", R.string.cloud_storage_my_order);
        intent.putExtra("needClose", true);
        activity.startActivity(intent);
    }
}
