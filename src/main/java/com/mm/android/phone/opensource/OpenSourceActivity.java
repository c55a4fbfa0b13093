/*
 * Shows a screen listing the third-party libraries used, each with its license and homepage, in a
 * RecyclerView. onCreate sets the layout and then calls initView, setupTitle, bindEvent and
 * initData, in that order. The order matters: setupTitle needs titleBar from initView, and
 * initData calls adapter.setItems, which would throw a NullPointerException if bindEvent had not
 * created the adapter first. The list is hard-coded in initData, and no data is loaded from
 * elsewhere.
 */
package com.mm.android.phone.opensource;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.phone.opensource.entity.LicenseInfo;
import com.mm.android.phone.opensource.adapter.OpenSourceAdapter;

import java.util.ArrayList;
import java.util.List;

public class OpenSourceActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private OpenSourceAdapter adapter;
    private CommonTitle titleBar;
    /**
     * Filled only by initData; each call appends all 24 entries again without clearing.
     */
    private List<LicenseInfo> licenses = new ArrayList<>();

    private void setupTitle() {

        titleBar.initView(R.drawable.mobile_common_title_back, 0, 0);
        titleBar.setTitleTextCenter(getString(R.string.open_source_info));
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {
                // Only a click reported with id 0 closes the screen; other ids are ignored.
                if (id == 0) {
                    OpenSourceActivity.this.finish();
                    // Called right after finish so this close uses the given exit animations
                    // instead of the default.
                    OpenSourceActivity.this.overridePendingTransition(com.mm.android.FrontlineWatcher.R.anim.activity_right_back, com.mm.android.FrontlineWatcher.R.anim.activity_left_back);

                }
            }
        });
    }

    private void bindEvent() {
        // LinearLayoutManager defaults to a vertical list, one license per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OpenSourceAdapter(com.mm.android.FrontlineWatcher.R.layout.adapter_open_source_item);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // Arguments are name, license type, license URL, homepage. Status is never set, so every
        // entry keeps 0 and the adapter shows the "no" text for it. Boringssl, skia, design and
        // message-common pass an empty homepage, which the adapter checks with
        // StringUtils.isNullOrEmpty before opening a page.
        LicenseInfo engineInfo = new LicenseInfo("openssl", "openssl", "https://www.openssl.org/source/license.html", "https://www.openssl.org/");
        LicenseInfo engineInfo2 = new LicenseInfo("curl", "MIT", "https://opensource.org/licenses/MIT", "https://curl.haxx.se/");
        LicenseInfo engineInfo3 = new LicenseInfo("freetype", "BSD", "http://www.linfo.org/bsdlicense.html", "https://www.freetype.org/");
        LicenseInfo engineInfo4 = new LicenseInfo("libpng", "libpng", "http://libpng.org/pub/png/src/libpng-LICENSE.txt", "http://www.libpng.org/pub/png/");
        LicenseInfo engineInfo5 = new LicenseInfo("libvorbis", "BSD", "http://www.linfo.org/bsdlicense.html", "https://xiph.org/vorbis/");
        LicenseInfo engineInfo6 = new LicenseInfo("expat", "MIT", "https://opensource.org/licenses/MIT", "https://libexpat.github.io/");
        LicenseInfo engineInfo7 = new LicenseInfo("zlib", "zlib", "http://zlib.net/zlib_license.html", "https://zlib.net/");
        LicenseInfo engineInfo8 = new LicenseInfo("boringssl", "openssl", "https://www.openssl.org/source/license.html", "");
        LicenseInfo engineInfo9 = new LicenseInfo("libjpeg", "libjpeg", "http://en.wikipedia.org/wiki/Libjpeg", "https://www.ijg.org/");
        LicenseInfo engineInfo10 = new LicenseInfo("libwebp", "BSD", "http://www.linfo.org/bsdlicense.html", "https://developers.google.com/speed/webp/");
        LicenseInfo engineInfo11 = new LicenseInfo("okhttp", "Apache", "https://www.apache.org/licenses/", "https://squareup.com/us/en");
        LicenseInfo engineInfo12 = new LicenseInfo("skia", "BSD", "http://www.linfo.org/bsdlicense.html", "");
        LicenseInfo engineInfo13 = new LicenseInfo("actionbarsherlock", "Apache", "https://www.apache.org/licenses/", "http://actionbarsherlock.com/");
        LicenseInfo engineInfo14 = new LicenseInfo("android-support", "Apache", "https://www.apache.org/licenses/", "http://google.com/");
        LicenseInfo engineInfo15 = new LicenseInfo("commons-lang", "Apache", "https://www.apache.org/licenses/", "http://commons.apache.org/proper/commons-lang/");
        LicenseInfo engineInfo16 = new LicenseInfo("cryptopp", "Boost", "https://www.boost.org/users/license.html", "https://www.cryptopp.com/");
        LicenseInfo engineInfo17 = new LicenseInfo("design", "Apache", "https://www.apache.org/licenses/", "");
        LicenseInfo engineInfo18 = new LicenseInfo("gson", "Apache", "https://www.apache.org/licenses/", "http://code.google.com/");
        LicenseInfo engineInfo19 = new LicenseInfo("jsoncpp", "MIT", "https://opensource.org/licenses/MIT", "https://github.com/open-source-parsers/jsoncpp");
        LicenseInfo engineInfo20 = new LicenseInfo("message-common", "Apache", "https://www.apache.org/licenses/", "");
        LicenseInfo engineInfo21 = new LicenseInfo("ormlite", "ISC", "https://www.isc.org/licenses/", "http://ormlite.sourceforge.net/");
        LicenseInfo engineInfo22 = new LicenseInfo("tinyxml", "zlib", "https://zlib.net/zlib_license.html", "http://www.grinninglizard.com/tinyxml/");
        LicenseInfo engineInfo23 = new LicenseInfo("universal-image-loader", "Apache", "https://www.apache.org/licenses/", "https://github.com/nostra13/Android-Universal-Image-Loader");
        LicenseInfo engineInfo24 = new LicenseInfo("zxing", "Apache", "https://www.apache.org/licenses/", "https://github.com/zxing/zxing");

        // The order of these adds is the display order, and the first entry (openssl) is the row
        // that gets the header.
        licenses.add(engineInfo);
        licenses.add(engineInfo2);
        licenses.add(engineInfo3);
        licenses.add(engineInfo4);
        licenses.add(engineInfo5);
        licenses.add(engineInfo6);
        licenses.add(engineInfo7);
        licenses.add(engineInfo8);
        licenses.add(engineInfo9);
        licenses.add(engineInfo10);
        licenses.add(engineInfo11);
        licenses.add(engineInfo12);
        licenses.add(engineInfo13);
        licenses.add(engineInfo14);
        licenses.add(engineInfo15);
        licenses.add(engineInfo16);
        licenses.add(engineInfo17);
        licenses.add(engineInfo18);
        licenses.add(engineInfo19);
        licenses.add(engineInfo20);
        licenses.add(engineInfo21);
        licenses.add(engineInfo22);
        licenses.add(engineInfo23);
        licenses.add(engineInfo24);
        // Runs after the list is complete, so the adapter receives all 24 entries at once.
        adapter.setItems(licenses);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(com.mm.android.FrontlineWatcher.R.id.rv_open_source);
        titleBar = (CommonTitle) findViewById(androidx.media.R.id.title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById only finds views once the layout is set.
        setContentView(com.mm.android.FrontlineWatcher.R.layout.activity_open_source_info);
        initView();
        setupTitle();
        bindEvent();
        initData();
    }

}
