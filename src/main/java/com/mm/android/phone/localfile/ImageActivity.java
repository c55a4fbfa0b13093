/*
 * Shows local images full screen in a swipeable pager. It reads a path list and a starting index
 * from the launching intent, clamps the index, then builds a JazzyViewPager with a fading stack
 * transition, backed by PhotoViewPagerAdapter. The back key and the title's back image both finish
 * the activity, and each page change updates the tracked index.
 */
package com.mm.android.phone.localfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ArrayList<String> imagePaths = new ArrayList<>();
    private int currentIndex;
    private PhotoViewPagerAdapter photoAdapter;
    private JazzyViewPager viewPager;

    private void exit(){
        finish();
    }

    /**
     * A missing "paths" extra becomes an empty list, and an index past the end is pulled back to
     * the last item: index 7 with five paths becomes 4, and with no paths it becomes -1.
     */
    private void readIntentExtras() {
        Intent starter = getIntent();
        currentIndex = starter.getIntExtra("index", 0);
        imagePaths = starter.getStringArrayListExtra("paths");
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        if (currentIndex >= imagePaths.size()) {
            currentIndex = imagePaths.size() - 1;
        }
    }
    
    private void initTitleBar(){
        View back = findViewById(R.id.title_layout);
        ImageView imageView = (ImageView)back.findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        imageView.setOnClickListener(this);
        TextView title = (TextView)back.findViewById(R.id.title_center);
        title.setText(com.mm.android.mobilecommon.R.string.localfile_image_tab);
    }

    /**
     * Needs readIntentExtras to have run first, since the adapter takes imagePaths and the pager
     * starts at currentIndex.
     */
    private void initViewPager() {
        initTitleBar();
        viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        photoAdapter = new PhotoViewPagerAdapter(this, imagePaths, viewPager);
        viewPager.setAdapter(photoAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image){
            exit();
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.loaclfile_image_layout);
        readIntentExtras();
        initViewPager();
    }

    /**
     * Returning true consumes the back key, so the default back handling does not also run after
     * exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only the index is tracked; the scroll callbacks above do nothing.
     */
    @Override
    public void onPageSelected(int index) {
        currentIndex = index;
    }
}
