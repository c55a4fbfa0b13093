/*
 * Builds a two-button control panel over the live preview and places it inside its parent
 * RelativeLayout. Construction inflates a pad or a phone layout and binds the buttons and guide
 * tips. setControlType then picks the button images for a control type, and setPresenter supplies
 * the presenter that both layout methods ask for the screen mode. getViewParams and
 * updateLayoutForType edit and return one shared RelativeLayout.LayoutParams, so a rule added by
 * an earlier call stays until a later call removes it. Subclasses turn clicks on the two buttons
 * into presenter calls; the base listeners do nothing.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import app.provider3.ProviderHub;

/**
 * Abstract base: bindViews registers the instance as both touch and click listener on childPlus
 * and childMinus, so a subclass's onTouch and onClick receive those events.
 */
public abstract class PlayChildControlView extends BaseView implements View.OnTouchListener, View.OnClickListener {
    /**
     * Upper and lower buttons. In phone mode setControlType paints them; in pad mode only typeImg
     * gets an image.
     */
    protected View childPlus;
    protected View childMinus;
    /**
     * Its parent must be a LinearLayout, because updateLayoutForType casts its params to
     * LinearLayout.LayoutParams in the fish-eye case.
     */
    private View cloudMinus;
    protected PlayPresenter presenter;
    /**
     * Stored by setControlType; the colour subclass sends it to the presenter on every click.
     */
    protected int controlType;
    /**
     * Created once in bindViews with wrap_content size. Both layout methods return this same
     * object, so rules pile up across calls.
     */
    protected RelativeLayout.LayoutParams layoutParams;
    /**
     * Only control types 1 to 3 assign these two codes. Any other type keeps the values from the
     * previous call, which start at 0.
     */
    protected int primaryCode; //大围度时上方的按键code
    protected int secondaryCode; //大围度时下方的按键code
    /**
     * Assigned only in pad mode and only for types 1 to 7. Type 19 leaves the previous value,
     * which starts at 0.
     */
    protected int singleIconRes; //小围度时单独图标
    protected int bigIconRes; //大围度时上方的按键图表
    protected int narrowIconRes; //大围度时下方的按键图表
    /**
     * Created in initView on the Looper of the thread that builds the view. It runs hideGuideTask
     * after a delay.
     */
    protected Handler handler;
    /**
     * Bound only in pad mode and null on phones, which is why setControlType touches it only on
     * its pad branch.
     */
    protected ImageView typeImg;

    /**
     * Fish-eye guide hints: guideTip sits beside childMinus and guideTip1 beside childPlus.
     * updateLayoutForType moves both and sets their visibility.
     */
    private View guideTip;
    private View guideTip1;

    /**
     * Kept from initView for the dip-to-pixel conversions and the preferences lookup in
     * updateLayoutForType.
     */
    private Context context;

    /**
     * Needs setPresenter first. Rules pile up on the one shared layoutParams. Only pad landscape
     * clears right and bottom alignment before centring, so other rules stay for later calls.
     */
    public ViewGroup.LayoutParams getViewParams() {
        // Pixel offset of the padding dimension. It gives the right margin in every non-centred
        // case and is the base of the portrait bottom margin.
        int desPadding = getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
        if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // Left and top margins are kept. If the padding resolves to 30 px, the right margin is
            // 30 and the bottom margin is 30 + 24 = 54.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, desPadding, desPadding + 24);
        } else {
            if (ProviderHub.getLocalDataProvider().isPadMode()) {
                // Cleared so that centring is not combined with right and bottom alignment left by
                // an earlier phone-style call on the shared params.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            } else {
                // Phone landscape uses the bottom bar height as the bottom margin instead of
                // padding + 24, keeping the panel that far above the bottom edge.
                int rightBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, desPadding, rightBarHeight);
            }
        }
        return layoutParams;
    }

    public void setControlType(int controlType) {
        // Stored first so that subclass clicks can report it even for types the switch does not
        // list.
        this.controlType = controlType;
        // Phone defaults. They remain for any type the switch does not list; for example, type 8
        // shows ptz_focus_big above playback_fast_s and keeps the old codes.
        bigIconRes = R.drawable.ptz_focus_big;
        narrowIconRes = R.drawable.playback_fast_s;
        // Types 1 to 3 also set the two codes, while types 4 to 7 change only images. Each listed
        // case picks the phone image pair or the single pad icon according to isPadMode.
        switch (controlType) {
            case 1:
                primaryCode = 4;
                secondaryCode = 5;
                if (!ProviderHub.getLocalDataProvider().isPadMode()) {
                    bigIconRes = R.drawable.ptz_enlarge_big;
                    narrowIconRes = R.drawable.ptz_enlarge_narrow;
                } else {
                    singleIconRes = R.drawable.livepreview_body_enlarge_n1;
                }
                break;
            case 2:
                primaryCode = 7;
                secondaryCode = 6;
                if (!ProviderHub.getLocalDataProvider().isPadMode()) {
                    bigIconRes = R.drawable.ptz_focus_big;
                    narrowIconRes = R.drawable.ptz_focus_narrow;
                } else {
                    singleIconRes = R.drawable.livepreview_body_zoom_n1;
                }
                break;
            case 3:
                primaryCode = 8;
                secondaryCode = 9;
                if (!ProviderHub.getLocalDataProvider().isPadMode()) {
                    bigIconRes = R.drawable.ptz_aperture_big;
                    narrowIconRes = R.drawable.ptz_aperture_narrow;
                }else {
                    singleIconRes = R.drawable.livepreview_body_aperture_n1;
                }
                break;
            case 4:
                if (!ProviderHub.getLocalDataProvider().isPadMode()) {
                    bigIconRes = R.drawable.contrast_brightness_big;
                    narrowIconRes = R.drawable.contrast_brightness_reduce;
                } else {
                    singleIconRes = R.drawable.livepreview_body_brightness_n1;
                }
                break;
            case 5:
                if (!ProviderHub.getLocalDataProvider().isPadMode()) {
                    bigIconRes = R.drawable.contrast_contrast_big;
                    narrowIconRes = R.drawable.contrast_contrast_reduce;
                } else {
                    singleIconRes = R.drawable.livepreview_body_contrast_n1;
                }
                break;
            case 7:
                if (!ProviderHub.getLocalDataProvider().isPadMode()) {
                    bigIconRes = R.drawable.contrast_saturation_big;
                    narrowIconRes = R.drawable.contrast_saturation_reduce;
                } else {
                    singleIconRes = R.drawable.livepreview_body_saturation_n1;
                }
                break;
            case 6:
                if (!ProviderHub.getLocalDataProvider().isPadMode()) {
                    bigIconRes = R.drawable.contrast_chroma_big;
                    narrowIconRes = R.drawable.contrast_chroma_reduce;
                } else {
                    singleIconRes = R.drawable.livepreview_body_imageadjustment_n1;
                }
                break;
            // Fish-eye type: the same selector images are used on pad and phone, and singleIconRes
            // is not touched, so in pad mode typeImg keeps the previous icon.
            case 19:
                bigIconRes = R.drawable.selector_livepreview_softkey_fisheye_screen;
                narrowIconRes = R.drawable.selector_livepreview_softkey_fisheye_vr;
                break;
        }
        // Needs bindViews to have run already. typeImg exists only in pad mode, which matches this
        // branch.
        if (!ProviderHub.getLocalDataProvider().isPadMode()) {
            childPlus.setBackgroundResource(bigIconRes);
            childMinus.setBackgroundResource(narrowIconRes);
        }else {
            typeImg.setBackgroundResource(singleIconRes);
        }
    }

    /**
     * All three constructors run initView after the superclass constructor, so the child views and
     * listeners exist before any setter is called.
     */
    public PlayChildControlView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Must exist before updateLayoutForType can post hideGuideTask.
        handler = new Handler();
        this.context = context;
        // Both layouts must contain child_plus, child_minus, cloud_minus, guide_tip and
        // guide_tip1, because bindViews looks them up in either mode; the pad layout also needs
        // type_img.
        if (ProviderHub.getLocalDataProvider().isPadMode()) {
            LayoutInflater.from(context).inflate(R.layout.play_preview_ptz_control_menu_pad, this);
        }else{
            LayoutInflater.from(context).inflate(R.layout.play_preview_ptz_control_menu, this);
        }
        this.setTag(false);
        // Runs after inflation, because findViewById searches the tree that was just inflated into
        // this view.
        bindViews();
        bringToFront();
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public void bindViews() {
        View cloudPlus = findViewById(R.id.cloud_plus);
        cloudMinus = findViewById(R.id.cloud_minus);
        childPlus = findViewById(R.id.child_plus);
        // onTouch returns false, so the buttons still process the touch themselves and the click
        // reaches onClick.
        childPlus.setOnTouchListener(this);
        childPlus.setOnClickListener(this);
        childMinus = findViewById(R.id.child_minus);
        childMinus.setOnTouchListener(this);
        childMinus.setOnClickListener(this);
        // A new params object; calling bindViews again would discard every rule the layout methods
        // have added so far.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (ProviderHub.getLocalDataProvider().isPadMode()) {
            typeImg = (ImageView) findViewById(R.id.type_img);
        }
        guideTip1 = findViewById(R.id.guide_tip1);
        guideTip = findViewById(R.id.guide_tip);
    }


    /**
     * Must be called before either layout method or any click, since those read presenter without
     * a null check.
     */
    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Needs setPresenter first. Only left and right parent alignment are cleared before
     * rebuilding, because fisheye in phone landscape aligns left while every other case aligns
     * right. Pad landscape also clears bottom alignment before centring; CENTER_IN_PARENT stays
     * once added.
     */
    public ViewGroup.LayoutParams updateLayoutForType(int controlType) {
        // The same padding offset as in getViewParams; portrait again uses padding + 24 as the
        // bottom margin.
        int desPadding = getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, desPadding, desPadding + 24);
            // Fish-eye in portrait: both buttons are pinned to the right edge with a 10 dp left
            // margin, and each guide tip moves to the left of its button instead of the right.
            if (controlType == 19) {
                RelativeLayout.LayoutParams childPlusLayoutParams = (RelativeLayout.LayoutParams) childPlus.getLayoutParams();
                childPlusLayoutParams.leftMargin = UIUtils.dip2px(context, 10);
                childPlusLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                childPlus.setLayoutParams(childPlusLayoutParams);
                RelativeLayout.LayoutParams guideTip1LayoutParams = (RelativeLayout.LayoutParams) guideTip1.getLayoutParams();
                guideTip1LayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                guideTip1LayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.child_plus);
                guideTip1.setLayoutParams(guideTip1LayoutParams);
                // guideTip1 is hidden in this case; only guideTip can appear.
                guideTip1.setVisibility(View.INVISIBLE);
                // One-shot flag: the first fish-eye portrait layout shows guideTip, schedules its
                // hiding and clears the flag, so every later call takes the else branch.
                if (DssConfigPreferencesUtils.getInstance(context).getFirstFishEyeGuidance()) {
                    guideTip.setVisibility(VISIBLE);
                    // Removing first means a repeated call restarts the timeout instead of
                    // queueing a second hide.
                    handler.removeCallbacks(hideGuideTask);
                    handler.postDelayed(hideGuideTask, PlayConstants.timeoutMillis);
                    DssConfigPreferencesUtils.getInstance(context).setFirstFishEyeGuidance(false);
                } else {
                    guideTip.setVisibility(View.INVISIBLE);
                }

                RelativeLayout.LayoutParams childMinusLayoutParams = (RelativeLayout.LayoutParams) childMinus.getLayoutParams();
                childMinusLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                childMinusLayoutParams.leftMargin = UIUtils.dip2px(context, 10);
                childMinus.setLayoutParams(childMinusLayoutParams);
                RelativeLayout.LayoutParams guideTipLayoutParams = (RelativeLayout.LayoutParams) guideTip.getLayoutParams();
                guideTipLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                guideTipLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.child_minus);
                guideTip.setLayoutParams(guideTipLayoutParams);

                // The cast throws ClassCastException if cloud_minus is not inside a LinearLayout.
                // The 10 dp top margin is applied in both fish-eye branches.
                LinearLayout.LayoutParams cloudMinusLayoutParams = (LinearLayout.LayoutParams) cloudMinus.getLayoutParams();
                cloudMinusLayoutParams.topMargin = UIUtils.dip2px(context, 10);
                cloudMinus.setLayoutParams(cloudMinusLayoutParams);
            }
        } else {
            // Pad landscape: the panel is centred for every type, and none of the fish-eye child
            // edits are applied on pads.
            if (ProviderHub.getLocalDataProvider().isPadMode()) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }else{
                // Phone landscape fish-eye: the buttons lose their RIGHT_OF and right-edge rules,
                // the tips go right of child_minus and stay hidden, and the panel is aligned to
                // the parent's left.
                if (controlType == 19) {
                    RelativeLayout.LayoutParams childPlusLayoutParams = (RelativeLayout.LayoutParams) childPlus.getLayoutParams();
                    childPlusLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                    childPlusLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    childPlusLayoutParams.leftMargin = UIUtils.dip2px(context, 10);
                    childPlus.setLayoutParams(childPlusLayoutParams);
                    RelativeLayout.LayoutParams guideTip1LayoutParams = (RelativeLayout.LayoutParams) guideTip1.getLayoutParams();
                    guideTip1LayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.child_minus);
                    guideTip1.setLayoutParams(guideTip1LayoutParams);
                    guideTip1.setVisibility(View.INVISIBLE);

                    RelativeLayout.LayoutParams childMinusLayoutParams = (RelativeLayout.LayoutParams) childMinus.getLayoutParams();
                    childMinusLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                    childMinusLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    childMinusLayoutParams.leftMargin = UIUtils.dip2px(context, 10);
                    childMinus.setLayoutParams(childMinusLayoutParams);
                    RelativeLayout.LayoutParams guideTipLayoutParams = (RelativeLayout.LayoutParams) guideTip.getLayoutParams();
                    guideTipLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.child_minus);
                    guideTip.setLayoutParams(guideTipLayoutParams);
                    guideTip.setVisibility(View.INVISIBLE);

                    LinearLayout.LayoutParams cloudMinusLayoutParams = (LinearLayout.LayoutParams) cloudMinus.getLayoutParams();
                    cloudMinusLayoutParams.topMargin = UIUtils.dip2px(context, 10);
                    cloudMinus.setLayoutParams(cloudMinusLayoutParams);

                    int rightBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
                    // ALIGN_PARENT_LEFT stays on the shared params until the next call to this
                    // method removes it at the top.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, desPadding, rightBarHeight);

                } else {
                    // Every other type in phone landscape gets the same right and bottom alignment
                    // as in getViewParams, with the bottom bar height as the bottom margin.
                    int rightBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, desPadding, rightBarHeight);
                }
            }
        }
        return layoutParams;
    }

    /**
     * Posted by updateLayoutForType with a PlayConstants.timeoutMillis delay. It only hides
     * guideTip and leaves guideTip1 unchanged.
     */
    private Runnable hideGuideTask = new Runnable() {
        @Override
        public void run() {
            guideTip.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the event unconsumed, so the button's own handling still turns a
        // tap into a click.
        return false;
    }

    /**
     * Empty base. Subclasses call super and then act on the id of the clicked view.
     */
    @Override
    public void onClick(View view) {

    }
}
