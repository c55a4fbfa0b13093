/*
 * Shows a read-only account summary before the user applies to export account data. onCreate
 * inflates the layout and calls initView, which reads the current user from ProviderHub once and
 * fills in the avatar, the country, the masked account and the owned-device list. The export
 * button hands off to UserChangeActivity. The screen closes on the title back button or when an
 * "accountInfoExport" event arrives on the bus.
 */
package com.mm.android.usermodule.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.ui.resources.DrawableRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;
import app.util.credential.CredentialChecker;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoExportActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener {

    /**
     * Set by loadHeadImage to the cached avatar file, whether or not that file exists.
     */
    private File thumbFile;

    private CircleImageView headImageView;
    private TextView countryText;
    private TextView accountText;
    private ListView deviceListView;
    private Button exportButton;
    private UniUserInfo userInfo;

    private List<String> deviceSnCodes;
    private List<UniDeviceInfo> devices;
    private CommonAdapter<String> deviceAdapter;

    /**
     * Builds the per-user cache folder under external storage: "<external>/DMSS/<userId>/thumb/",
     * ending in a separator so a file name can be appended. For user id 42 this gives
     * ".../DMSS/42/thumb/".
     */
    private String getThumbDir() {
        String userId = String.valueOf(ProviderHub.getUserProvider().getUserId());
        String dmssPath = Environment.getExternalStorageDirectory() + File.separator + "DMSS" + File.separator;
        return dmssPath + userId + File.separator + "thumb" + File.separator;
    }

    /**
     * Called last from initView, so deviceListView must already be bound. Owned devices are listed
     * by serial code. When none remain, a single "none" text row stands in so the list is never
     * blank.
     */
    private void initDeviceList() {
        deviceSnCodes = new ArrayList<>();
        devices = ProviderHub.getDeviceProvider().getAllDevices(false, false);
        for (UniDeviceInfo deviceInfo : devices) {
            // devices shared with this user are not listed
            if (deviceInfo.getShareState() == 1) {
                continue;
            }
            deviceSnCodes.add(deviceInfo.getSnCode());
        }

        if (deviceSnCodes.size() == 0) {
            deviceSnCodes.add(getString(StringRes.user_account_common_none));
        }
        deviceAdapter = new CommonAdapter<String>(LayoutRes.user_module_common_list_item, deviceSnCodes, this) {
            @Override
            public void convert(ViewHolder holder, String item, int position, ViewGroup parent) {
                TextView deviceNameText = (TextView) holder.findViewById(IdRes.list_item);
                // The placeholder row is found by comparing it with the "none" string, and it is
                // shown without a number.
                if (getString(StringRes.user_account_common_none).equals(item)) {
                    deviceNameText.setText(getString(StringRes.user_account_common_none));
                } else {
                    // Rows are numbered from one by position: serials ["A1", "B2"] show as "1. A1"
                    // and "2. B2".
                    deviceNameText.setText(String.valueOf(position + 1) + ". " + item);
                }
            }
        };
        deviceListView.setAdapter(deviceAdapter);
    }

    private void initTitleBar() {
        CommonTitle titleBar = (CommonTitle) findViewById(IdRes.title);
        titleBar.initView(DrawableRes.user_module_title_back, 0, StringRes.user_account_info_export);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Reads "<thumbDir>/<uid>.jpg", for example ".../DMSS/42/thumb/42.jpg". If BitmapHelper
     * returns null, the view keeps its layout default, so a missing or unreadable file shows no
     * error.
     */
    private void loadHeadImage() {
        String thumbDir = getThumbDir();
        String uid = String.valueOf(ProviderHub.getUserProvider().getUserInfo().getUserId());
        thumbFile = new File(thumbDir, uid + ".jpg");

        String decoded = ImageDownloader.Scheme.FILE.wrap(thumbFile.getPath());
        if (!TextUtils.isEmpty(decoded)) {
            Bitmap image = BitmapHelper.getImage(thumbFile.getPath());
            if (image != null) {
                Bitmap bitmap = toCircleBitmap(image);
                headImageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Crops any bitmap to a 400x400 circle. The source is first stretched to 400x400, so a
     * non-square image is distorted rather than cropped.
     */
    private Bitmap toCircleBitmap(Bitmap bitmap) {
        final int width = 400;
        final int height = 400;
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle becomes the destination alpha. SRC_IN then keeps source pixels only
        // inside it, so the circle must be drawn before the bitmap.
        canvas.drawCircle(width / 2.0f, height / 2.0f, width / 2.0f, paint);
        // reset clears the anti-alias flag and any other state before the transfer mode is set for
        // the bitmap pass.
        paint.reset();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return output;
    }

    private void initView() {
        initTitleBar();
        deviceListView = (ListView) findViewById(IdRes.account_info_device_list_lv);

        headImageView = (CircleImageView) findViewById(IdRes.account_info_head_img);
        countryText = (TextView) findViewById(IdRes.account_info_country_tv);
        accountText = (TextView) findViewById(IdRes.account_info_account_tv);
        exportButton = (Button) findViewById(IdRes.user_account_apply_export);
        exportButton.setOnClickListener(this);

        // Cached here for the account text; other reads call getUserInfo again.
        userInfo = ProviderHub.getUserProvider().getUserInfo();

        loadHeadImage();

        // Shows "--" unless the app provider has a country code. CountryHelper.init runs before
        // each lookup.
        String countryName = "--";
        if (!TextUtils.isEmpty(ProviderHub.getAppProvider().getCountryCode(this))) {
            CountryHelper.init(this);
            countryName = CountryHelper.getCountryName(ProviderHub.getUserProvider().getUserInfo().getCountry());
        }
        countryText.setText(countryName);

        String account = "";
        // Shows the masked email when one exists, and otherwise the masked phone.
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            account = StringHelper.getSecretEmail(userInfo.getEmail());
        } else {
            account = StringHelper.getSecretPhone(userInfo.getPhone());
        }
        accountText.setText(account);

        initDeviceList();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.user_account_apply_export) {
            // The combined value from CredentialChecker is passed unchanged to UserChangeActivity.
            int targetCredential = CredentialChecker.addValues(1073741824, 7);
            UserChangeActivity.start(this, targetCredential);
        }
    }

    @Override
    public void onCommonTitleClick(int which) {
        if (0 == which) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.user_module_account_info_export);
        initView();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Null events and events without a code are ignored after the base class has handled them.
        // The code match ignores case.
        if (null == event || null == event.getCode()) {
            return;
        }
        if ("accountInfoExport".equalsIgnoreCase(event.getCode())) {
            finish();
        }
    }
}
