/*
 * Static helpers used across the app: a free-storage check and directory creation, two
 * tap-debounce guards, settings that depend on the app variant, a loader that builds menu items
 * from an XML resource, view dimming and dp-to-pixel conversion. getEdition and getChannelIds only
 * assign their static caches when the local data provider's app check passes, and otherwise return
 * whatever the cache already holds (null at first). loadItems calls getChannelIds to decide which
 * parsed items to keep, and initStorage runs createDirs before setOemDefaults. The two click
 * guards keep separate timestamps, so calls to one never affect the other.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Threshold in megabytes; hasEnoughStorage turns it into bytes (30 * 1024 * 1024 =
     * 31,457,280).
     */
    private static final int MIN_ENOUGH_SPACE = 30;

    public static String usernameParam = "username=";

    public static boolean hasEnoughStorage() {
        // Measures the primary external storage volume, not internal storage.
        StatFs sf = new StatFs
                (Environment.getExternalStorageDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Free bytes come from blocks times block size. For example, 8,000 free blocks of 4,096
        // bytes is 32,768,000 bytes, which is above 31,457,280, so the result is true. Exactly the
        // threshold gives false, because the test is strict.
        long size = availCount * blockSize;
        if (size > MIN_ENOUGH_SPACE * 1024 * 1024) {
            return true;
        }
        return false;
    }

    public static int getAppTitleRes(Context context) {
        int titleRes = 0;
        if (ProviderHub.getDmssLocalDataProvider().isDmssApp()) {
            titleRes = R.string.DMSS;
        }
        return titleRes;
    }


    /**
     * Time of the last click that isRapidClick accepted. It moves only when a click is not rapid.
     */
    private static long lastClickTime;

    /**
     * Returns true for a call within 500 ms of the last accepted click. Rapid calls leave the
     * timestamp alone, so taps at 0, 300 and 600 ms give false, true, false: the third is measured
     * from the first tap.
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * A product switch (OEM setting ScrollToTopEnabled): a tap on the index tab while it is shown
     * scrolls the device list back to the top.
     */
    public static boolean isScrollToTopEnabled() {
        return OEMMoudle.instance().isEnabled("ScrollToTopEnabled");
    }

    private static long lastFastClickTime;

    /**
     * Unlike isRapidClick, every call moves the timestamp, fast or not. Taps at 0, 300 and 600 ms
     * give false, true, true, so taps kept under 500 ms apart keep counting as fast.
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        long timeInterval = currentClickTime - lastFastClickTime;
        if (timeInterval < 500) {
            lastFastClickTime = currentClickTime;
            LogHelper.d("fast", "快速点击", null);
            return true;
        } else {
            LogHelper.d("fast", "正常点击", null);
        }
        lastFastClickTime = currentClickTime;
        return false;
    }

    public static String getUsernameParam() {

        return usernameParam;
    }

    /**
     * Cached result of getEdition. It stays null unless a call has seen the app check pass.
     */
    private static String edition;

    public static String getEdition(Context context) {
        if (ProviderHub.getDmssLocalDataProvider().isDmssApp()) {
            edition = "plus";
        }
        return edition;
    }

    /**
     * Writes fixed OEM settings: OS-version flag on, cloud account needed, cloud storage not
     * needed. initStorage calls this after creating the snapshot folders.
     */
    public static void setOemDefaults(Context context) {
        OEMMoudle.instance().setIsOSVersion("true");
        OEMMoudle.instance().setNeedCloudAccount(true);
        OEMMoudle.instance().setNeedCloudStorage(false);
    }

    /**
     * Creates each directory named before a "/" in path, one level per recursive call, below
     * parent or below the working directory when parent is null. A path with no "/" returns false
     * at once. A final segment with no trailing slash is not created, so "a/b" creates only "a".
     */
    public static boolean createDirs(File parent, String path) {
        int index = path.indexOf("/");
        if (index == -1) {
            return false;
        } else if (index == 0) {
            // A path from the root starts at the root, not in the working directory.
            if (parent == null) {
                parent = new File("/");
            }
            path = path.substring(index + 1, path.length());
            index = path.indexOf("/");
        }
        String dirName = path.substring(0, index);
        File f = null;
        if (parent == null) {
            f = new File(dirName);
        } else {
            f = new File(parent.getPath() + "/" + dirName);
        }

        // An existing directory counts as success, so calling this twice is harmless. The rest of
        // the path is handled only after this level exists or was made.
        if (f.exists() || f.mkdir()) {
            // For "video/" the slash is the last character (index 5, length 6), so recursion stops
            // and no empty name is passed on.
            if (index < path.length() - 1) {
                createDirs(f, path.substring(index + 1, path.length()));
            }
            return true;
        }

        return false;
    }

    /**
     * Cached list of allowed item ids. It stays null until the app check passes, and a null list
     * makes loadItems keep every item.
     */
    private static String[] channelIds;

    public static String[] getChannelIds(Context context) {

        // With door alarms enabled the list drops "10", so loadItems also drops any item whose id
        // is 10.
        if (ProviderHub.getDmssLocalDataProvider().isDmssApp()) {
            if (OEMMoudle.instance().isEnableDoorAlarm()) {
                channelIds = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9",
                        "101", "102", "103"};
            } else {
                channelIds = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                        "101", "102", "103"};
            }
        }

        return channelIds;
    }

    /**
     * Comma-separated feature names with no trailing comma. It is empty when the app check fails.
     */
    public static String getFeatureList() {
        StringBuilder sb = new StringBuilder();
        if (ProviderHub.getDmssLocalDataProvider().isDmssApp()) {
            sb.append("SmartTrack,");
            sb.append("PTZ,");
            sb.append("Zoom,");
            sb.append("Focus,");
            sb.append("Rotate,");
            sb.append("Playback,");
            sb.append("FishEye,");
            sb.append("ColorSetting,");
            sb.append("AlarmOut,");
            sb.append("NetAdapt,");
            sb.append("Wiper,");
            sb.append("LightSound");
        }
        return sb.toString();
    }

    public static String getAppName(Context context) {
        try {
            // Reads the "app_name" entry from the manifest meta-data, not the app label. It
            // returns "" only if the package lookup fails.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("app_name");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one map per <item> under the <items> root of an XML resource, with keys "image",
     * "title", "id" and optionally "selectedimg". Every listener must be attached before Xml.parse
     * runs, because the parse is a single pass.
     */
    public static List<Map<String, Object>> loadItems(final Context context) {
        List<Map<String, Object>> items = new ArrayList<>();
        // A single map is filled by the child listeners and reused for every item; each finished
        // item is stored as a copy.
        final Map<String, Object> item = new HashMap<>();
        final String[] ids = getChannelIds(context.getApplicationContext());
        RootElement root = new RootElement("items");
        Element itemElement = root.getChild("item");//获取item节点数据
        itemElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                if (ids != null) {
                    boolean exist = false;
                    for (int i = 0; i < ids.length; i++) {
                        // Ids are parsed as Integer but compared as text. An Integer 3 matches the
                        // string "3", so ids with leading zeros such as "03" in the XML still
                        // match.
                        if (ids[i].equals(item.get("id").toString())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        return;
                    }
                }
                // The copy is needed because the next item's listeners overwrite this shared map.
                items.add(new HashMap<>(item));
            }
        });

        itemElement.getChild("image").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(final String body) {
                // With a null type, getIdentifier needs a qualified name such as "drawable/x" or
                // "pkg:drawable/x" in the element text. It returns 0 when nothing matches.
                int resImgInt = context.getResources().getIdentifier(
                        body, null, context.getPackageName());
                item.put("image", resImgInt);
            }

        });


        itemElement.getChild("title").setEndTextElementListener(new EndTextElementListener() {

            public void end(String body) {
                int resTitleInt = context.getResources().getIdentifier(
                        body, null, context.getPackageName());
                // If the title name does not resolve, getString receives 0 and throws
                // Resources.NotFoundException, which stops the parse.
                String resTitle = context.getString(resTitleInt);
                item.put("title", resTitle);
            }
        });

        itemElement.getChild("id").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // A non-numeric id throws NumberFormatException during parsing, which the catch
                // below wraps.
                item.put("id", Integer.parseInt(body));

            }
        });
        try {
            ProviderHub compatibleProvider = null;
            // Which XML resource is parsed, and whether selected images are read, both come from
            // the compatible provider.
            int xmlId = compatibleProvider.getDmssCompatibleProvider().getItemsXmlResId();

            if (compatibleProvider.getDmssCompatibleProvider().isSelectedImageSupported()) {
                // This listener is added only when supported, so items carry "selectedimg" only in
                // that case.
                itemElement.getChild("selectedimg").setEndTextElementListener(new EndTextElementListener() {

                    @Override
                    public void end(String body) {
                        int resSelectedImgInt = context.getResources().getIdentifier(
                                body, null, context.getPackageName());
                        item.put("selectedimg", resSelectedImgInt);
                    }
                });
            }

            // The stream is closed when parsing ends, including when the parse throws.
            try (InputStream in = context.getResources().openRawResource(xmlId)) {
                Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            }
        } catch (Exception e) {
            // Any parse, I/O or resource failure becomes an unchecked exception, so callers never
            // get a partial list.
            throw new RuntimeException(e);
        }
        return items;
    }

    public static boolean isValidName(String name) {
        // The class lists ASCII and full-width punctuation; letters, digits, spaces, "-", "_", "."
        // and ASCII parentheses do not match.
        String reg = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pat = Pattern.compile(reg);
        java.util.regex.Matcher m = pat.matcher(name);
        // A name is valid when no character of the class appears anywhere, so an empty name is
        // valid.
        return !m.find();

    }

    public static void initStorage(Context context) {
        // The trailing slash makes createDirs create "video" as well as "snapshot".
        createDirs(null, Environment.getExternalStorageDirectory().getPath() + "/snapshot/video/");
        AppUtils.setOemDefaults(context);

    }

    public static Animation createFadeOutAnimation() {
        // Fades from full to half opacity over 100 ms. Fill-after keeps the dimmed look after the
        // animation ends.
        Animation fadeOut = new AlphaAnimation(1, 0.5f);
        fadeOut.setDuration(100);
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOut.setFillEnabled(true);
        fadeOut.setFillAfter(true);
        return fadeOut;
    }

    /**
     * Disabling dims the view to half opacity at once and keeps it dimmed. Enabling clears that
     * animation, which restores full opacity.
     */
    public static void setViewEnabledAnimated(View view, boolean enabled) {
        if (enabled) {
            view.setEnabled(enabled);
            view.clearAnimation();
        } else {
            Animation fadeOut = new AlphaAnimation(1, 0.5f);
            // A duration of zero applies the dimmed state immediately. Fill-after then holds it
            // until clearAnimation is called.
            fadeOut.setDuration(0);
            fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeOut.setFillEnabled(true);
            fadeOut.setFillAfter(true);
            view.startAnimation(fadeOut);
            view.setEnabled(enabled);
        }
    }

    public static View getContentView(Activity activity) {
        // Returns the first child of the activity's content frame, which is the root of the layout
        // passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getVersionName(Context context) {
        // This fixed value is returned only when the package lookup fails.
        String version = "2.60";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
