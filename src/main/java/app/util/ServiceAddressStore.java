/*
 * Stores the last login token per account, and the set of service addresses, in one fixed-name
 * preferences file. init must be called first. Until then, saves do nothing, getLastToken returns
 * "" and loadServiceAddresses returns an empty ServiceAddressInfo. Easy4ipPrefs uses the token
 * methods to move a token from login name to user id.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.entity.ServiceAddressInfo;

public class ServiceAddressStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared instance, which is null before init.
     */
    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static void saveLastToken(String loginId, String token) {
        if (prefs == null)
            return;
        // Ids are lowercased before forming the key, so "Bob" and "bob" share the key
        // "lastTokenbob".
        loginId = loginId.toLowerCase();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastToken" + loginId, token);
        editor.apply();
    }

    public static String getLastToken(String loginId) {
        if (prefs == null)
            return "";
        loginId = loginId.toLowerCase();
        // A token never saved comes back as "".
        return prefs.getString("lastToken" + loginId, "");
    }

    public static void saveServiceAddresses(com.mm.android.mobilecommon.entity.ServiceAddressInfo addressInfo) {
        if (prefs == null || addressInfo == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        // Key names must match those read in loadServiceAddresses; the first six have no
        // underscore, the rest do.
        editor.putString("UADAddr", addressInfo.getUAD_Addr());
        editor.putString("VQSAddr", addressInfo.getVQS_Addr());
        editor.putString("FAQAddr", addressInfo.getFAQ_Addr());
        editor.putString("CFSAddr", addressInfo.getCFS_Addr());
        editor.putString("CSAddr", addressInfo.getCS_Addr());
        editor.putString("ASAddr", addressInfo.getAS_Addr());

        editor.putString("ViewWeb_Addr", addressInfo.getViewWeb_Addr());
        editor.putString("ShareWeb_Addr", addressInfo.getShareWeb_Addr());
        editor.putString("USV_Addr", addressInfo.getUSV_Addr());
        editor.putString("MSSLB_Addr", addressInfo.getMSSLB_Addr());
        editor.putString("MTSLB_Addr", addressInfo.getMTSLB_Addr());
        editor.putString("IFTTT_Addr", addressInfo.getIFTTT_Addr());
        editor.putString("SAAS_Addr", addressInfo.getSAAS_Addr());
        // The HTTPS form of the DUS address wins when non-empty. Either form goes under the single
        // "DUS_Addr" key, so loading cannot tell which one was saved.
        if (addressInfo.getHTTPS_DUS_Addr() != null && addressInfo.getHTTPS_DUS_Addr().length() != 0)
            editor.putString("DUS_Addr", addressInfo.getHTTPS_DUS_Addr());
        else {
            editor.putString("DUS_Addr", addressInfo.getDUS_Addr());
        }
        editor.putString("EPNS_Addr", addressInfo.getEPNS_Addr());
        editor.apply();
    }

    public static com.mm.android.mobilecommon.entity.ServiceAddressInfo loadServiceAddresses() {
        com.mm.android.mobilecommon.entity.ServiceAddressInfo addressInfo = new com.mm.android.mobilecommon.entity.ServiceAddressInfo();
        if (prefs == null)
            return addressInfo;
        // Keys missing from the file load as "", so a partly saved file gives a mix of saved and
        // empty addresses.
        addressInfo.setUAD_Addr(prefs.getString("UADAddr", ""));
        addressInfo.setVQS_Addr(prefs.getString("VQSAddr", ""));
        addressInfo.setFAQ_Addr(prefs.getString("FAQAddr", ""));
        addressInfo.setCFS_Addr(prefs.getString("CFSAddr", ""));
        addressInfo.setCS_Addr(prefs.getString("CSAddr", ""));
        addressInfo.setAS_Addr(prefs.getString("ASAddr", ""));
        addressInfo.setViewWeb_Addr(prefs.getString("ViewWeb_Addr", ""));
        addressInfo.setShareWeb_Addr(prefs.getString("ShareWeb_Addr", ""));
        addressInfo.setUSV_Addr(prefs.getString("USV_Addr", ""));
        addressInfo.setMSSLB_Addr(prefs.getString("MSSLB_Addr", ""));
        addressInfo.setMTSLB_Addr(prefs.getString("MTSLB_Addr", ""));
        addressInfo.setDUS_Addr(prefs.getString("DUS_Addr", ""));
        addressInfo.setEPNS_Addr(prefs.getString("EPNS_Addr", ""));
        addressInfo.setIFTTT_Addr(prefs.getString("IFTTT_Addr", ""));
        addressInfo.setSAAS_Addr(prefs.getString("SAAS_Addr", ""));
        return addressInfo;
    }
}
