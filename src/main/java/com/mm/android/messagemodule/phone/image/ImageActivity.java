/*
 * Full-screen pager for browsing a list of image paths, opened at a given index. The intent's
 * "paths" and "index" extras feed PhotoViewPagerAdapter on a JazzyViewPager with a stacked fade
 * transition. The title-bar back button and the Back key both just finish the activity.
 */
package com.mm.android.messagemodule.phone.image;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class ImageActivity extends BaseMvpActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private JazzyViewPager viewPager;
    private PhotoViewPagerAdapter adapter;
    private int index;
    private ArrayList<String> paths = new ArrayList<String>();

    private void closeScreen() {
        this.finish();
    }

    private void readIntentExtras() {
        // A missing "index" defaults to the first image.
        index = this.getIntent().getIntExtra("index", 0);
        paths = this.getIntent().getStringArrayListExtra("paths");
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        // Clamps an index that is past the end to the last image. Example: 3 paths and index 5
        // give index 2. With no paths, the result is -1.
        if (index >= paths.size()) {
            index = paths.size() - 1;
        }
    }

    private void initTitleBar() {
        View titleLayout = this.findViewById(IdRes.title_layout);
        ImageView returnMainViewBtn = (ImageView) titleLayout.findViewById(IdRes.title_left_image);
        returnMainViewBtn.setBackgroundResource(DrawableRes.title_btn_back);
        returnMainViewBtn.setOnClickListener(this);

        TextView centerText = (TextView) titleLayout.findViewById(IdRes.title_center);
        centerText.setText(StringRes.localfile_image_tab);
    }

    private void initViewPager() {
        initTitleBar();
        viewPager = (JazzyViewPager) this.findViewById(IdRes.viewpager);
        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        adapter = new PhotoViewPagerAdapter(this, paths, viewPager);
        viewPager.setAdapter(adapter);
        // Page changes are reported to onPageSelected, which keeps index matching the visible
        // page.
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, in initTitleBar.
        if (v.getId() == IdRes.title_left_image) {
            closeScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewPager looks up the title and pager views.
        this.setContentView(LayoutRes.message_module_loaclfile_image_layout);
        readIntentExtras();
        initViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeScreen();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        index = position;
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
