/*
 * Tabbed container that shows one child player fragment at a time (preview, door preview, video
 * playback or image playback) in its child_content area, with tab views that switch between them.
 * newInstance stores the mode under "integer_param", and initData reads it to choose which tabs
 * and buttons are visible and which child opens first. initData uses views that initView looks up,
 * so initView must run first. showChildFragment is the single switching path: it prepares the
 * bundle for push or device mode, gets the fragment from a provider, updates the tab highlight and
 * replaces the child without a back stack entry.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;

public class PlayParentFragment extends BaseMvpFragment implements View.OnClickListener {
    /**
     * Tab ids for showChildFragment; TAB_DOOR has no tab view of its own and highlights the
     * preview tab.
     */
    public static int TAB_PREVIEW = 0;
    public static int TAB_VIDEO = 1;
    public static int TAB_PICTURE = 2;
    public static int TAB_DOOR = 3;

    /**
     * Mode values that newInstance writes under "integer_param"; initData, onClick and
     * onConfigurationChanged compare against them.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_PUSH = 1;
    public static int MODE_DOOR = 2;

    /**
     * Push message whose text after the first "::" must parse as an int.
     */
    String msg;
    int[] linkChannelNums;
    int playType;
    int pushType;
    /**
     * Keeps the push type as first read, because showChildFragment rewrites pushType to 2 on the
     * preview path; the preview tab uses it to reopen door preview after a type 4 push.
     */
    int lastPushType;
    boolean isPushMode = false;
    boolean isDeviceMode = false;
    /**
     * The same arguments bundle is reused on every tab switch, so keys written on the preview path
     * stay in it for later switches.
     */
    Bundle arguments;

    View titleBar;
    ImageView backImg;
    View previewTab;
    View videoPlaybackTab;
    View picPlaybackTab;
    ImageView deviceListImg;
    TextView titleText;

    /**
     * Current child; results from the host are forwarded to it.
     */
    Fragment childFragment;

    public static PlayParentFragment newInstance(Bundle bundle, int type) {
        // The mode is written into the caller's own bundle, so that bundle gains "integer_param"
        // as well.
        bundle.putInt("integer_param", type);
        PlayParentFragment fragment = new PlayParentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        arguments = this.getArguments();
        // A missing key reads as 0, which is MODE_NORMAL.
        playType = arguments.getInt("integer_param");
        if (playType == MODE_NORMAL) {
            // Normal mode shows the back image as a menu button on phones and hides it on pads.
            if (!ProviderHub.getDmssCompatibleProvider().isPadMode()) {
                backImg.setVisibility(View.VISIBLE);
                backImg.setImageResource(DrawableRes.title_menu_btn);
            } else {
                backImg.setVisibility(View.GONE);
            }
            previewTab.setVisibility(View.GONE);
            isPushMode = false;
            showChildFragment(TAB_VIDEO, arguments);
        } else if (playType == MODE_PUSH) {
            backImg.setVisibility(View.VISIBLE);
            isPushMode = true;
            previewTab.setVisibility(View.VISIBLE);
            linkChannelNums = arguments.getIntArray("linkChannelNums");
            msg = arguments.getString("msg");
            // msg needs at least two "::"-separated parts with an integer second part; a shorter
            // message or a non-number makes the split index or parseInt throw.
            if (msg != null) {
                // 事件编号大于1000000时隐藏图片回放
                if (Integer.parseInt(msg.split("::")[1]) > 1000000) {
                    picPlaybackTab.setVisibility(View.GONE);
                } else {
                    picPlaybackTab.setVisibility(View.VISIBLE);
                }
            }
            // Without a msg no child is shown, and child_content stays empty.
            if (msg != null) {
                // The default of 2 opens preview: 0 opens video, 1 opens picture, 4 opens door,
                // and 2, 3 or any other value opens preview.
                pushType = arguments.getInt("pushType", 2);
                lastPushType = pushType;
                switch (pushType) {
                    case 0:
                        showChildFragment(TAB_VIDEO, arguments);
                        break;
                    case 1:
                        showChildFragment(TAB_PICTURE, arguments);
                        break;
                    case 2:
                        showChildFragment(TAB_PREVIEW, arguments);
                        break;
                    case 3:
                        showChildFragment(TAB_PREVIEW, arguments);
                        break;
                    case 4:
                        showChildFragment(TAB_DOOR, arguments);
                        break;
                    default:
                        showChildFragment(TAB_PREVIEW, arguments);
                        break;
                }
            }
        } else if (playType == MODE_DOOR) {
            backImg.setVisibility(View.VISIBLE);
            isDeviceMode = true;
            // A missing "DeviceType" reads as 0, which shows all tabs and starts on preview; any
            // other value shows only the door title and the door preview.
            int deviceType = arguments.getInt("DeviceType");
            if (deviceType == 0) {
                videoPlaybackTab.setVisibility(View.VISIBLE);
                picPlaybackTab.setVisibility(View.VISIBLE);
                previewTab.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                showChildFragment(TAB_PREVIEW, arguments);
            } else {
                videoPlaybackTab.setVisibility(View.GONE);
                picPlaybackTab.setVisibility(View.GONE);
                previewTab.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(StringRes.mian_menu_door);
                showChildFragment(TAB_DOOR, arguments);
            }
        }
    }

    @Override
    protected void initView(View fragmentRootView) {
        titleBar = fragmentRootView.findViewById(IdRes.title);
        previewTab = fragmentRootView.findViewById(IdRes.preview_tab);
        videoPlaybackTab = fragmentRootView.findViewById(IdRes.video_pb_tab);
        picPlaybackTab = fragmentRootView.findViewById(IdRes.pic_pb_tab);
        deviceListImg = (ImageView) fragmentRootView.findViewById(IdRes.device_list_img);
        backImg = (ImageView) fragmentRootView.findViewById(IdRes.back_img);
        titleText = (TextView) fragmentRootView.findViewById(IdRes.title_txt);
        // All five views route to onClick.
        previewTab.setOnClickListener(this);
        videoPlaybackTab.setOnClickListener(this);
        picPlaybackTab.setOnClickListener(this);
        deviceListImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.childFragment != null) {
            this.childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.video_pb_tab) {
            showChildFragment(TAB_VIDEO, arguments);
        } else if (id == IdRes.pic_pb_tab) {
            showChildFragment(TAB_PICTURE, arguments);
        } else if (id == IdRes.preview_tab) {
            // After a type 4 push, the preview tab reopens door preview instead of the camera
            // preview.
            if (lastPushType == 4) {
                showChildFragment(TAB_DOOR, arguments);
            } else {
                showChildFragment(TAB_PREVIEW, arguments);
            }
        } else if (id == IdRes.device_list_img) {
            PlayHelper.postEvent(PlayerEvent.pbOpenDeviceListAction);
        } else if (id == IdRes.back_img) {
            // On pads, back pops this fragment's manager stack; on phones only normal mode opens
            // the menu, and push or door mode does nothing here.
            if (ProviderHub.getDmssCompatibleProvider().isPadMode()) {
                FragmentManager fragmentManager = this.getFragmentManager();
                fragmentManager.popBackStack();
            } else {
                if (playType == MODE_NORMAL) {
                    ProviderHub.getDmssMainProvider().openMenu(this);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only normal mode hides the title bar in landscape and shows it again in portrait.
        if (playType == MODE_NORMAL) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.play_parent_fragment, container, false);
        return view;
    }

    private void showChildFragment(int tab, Bundle bundle) {
        Fragment fragment = null;
        if (tab == TAB_VIDEO) {
            // Tapping video again while a playback child is shown does nothing, and the tabs keep
            // their state.
            if (this.childFragment != null && this.childFragment instanceof BasePlaybackFragment) {
                return;
            }
            if (isPushMode) {
                // Push mode builds a fresh alarm bundle from the links and msg, so this tab does
                // not see keys the preview path wrote.
                bundle = PlayHelper.buildAlarmBundle(getActivity(), linkChannelNums, msg);
            } else if (isDeviceMode) {
                PlayHelper.buildAlarmBoxBundle(bundle);
            }
            fragment = ProviderHub.getDmssPlayCompatibleProvider().getVideoPlaybackFragment(bundle);
            this.setTabSelected(videoPlaybackTab, true);
            this.setTabSelected(picPlaybackTab, false);
            this.setTabSelected(previewTab, false);
            // The device list button is visible only on the normal-mode video tab.
            if (isPushMode || isDeviceMode) {
                deviceListImg.setVisibility(View.GONE);
            } else {
                deviceListImg.setVisibility(View.VISIBLE);
            }
        } else if (tab == TAB_PICTURE) {
            if (isPushMode) {
                bundle = PlayHelper.buildAlarmBundle(getActivity(), linkChannelNums, msg);
            } else if (isDeviceMode) {
                PlayHelper.buildAlarmBoxBundle(bundle);
            }
            fragment = ProviderHub.getDmssPlayCompatibleProvider().getImagePlaybackFragment(bundle);
            this.setTabSelected(videoPlaybackTab, false);
            this.setTabSelected(picPlaybackTab, true);
            this.setTabSelected(previewTab, false);
            deviceListImg.setVisibility(View.GONE);
        } else if (tab == TAB_PREVIEW || tab == TAB_DOOR) {
            if (isPushMode) {
                bundle.putBoolean("isPushEvent", true);
                bundle.putString("msg", msg);
                // Type 3 is kept and any other value becomes 2; a type 0 push, for example,
                // becomes 2 once the user opens preview.
                if (pushType != 3) {
                    pushType = 2;
                }
                bundle.putInt("pushType", pushType);
                // Linked channels are copied only when present and non-empty.
                if (linkChannelNums != null && linkChannelNums.length > 0) {
                    bundle.putIntArray("linkChannelNums", linkChannelNums);
                }
            } else if (isDeviceMode) {
                bundle.putBoolean("isAlarmBoxPushEvent", true);
            }
            // Preview and door tabs share the same bundle preparation and differ only in the
            // provider call.
            if (tab == TAB_PREVIEW) {
                fragment = ProviderHub.getDmssPlayCompatibleProvider().getPreviewFragment(bundle);
            } else {
                fragment = ProviderHub.getDmssCompatibleProvider().getDoorPreviewFragment(bundle);
            }
            this.setTabSelected(videoPlaybackTab, false);
            this.setTabSelected(picPlaybackTab, false);
            this.setTabSelected(previewTab, true);
            deviceListImg.setVisibility(View.GONE);
        } else {
            // Any other tab value marks the alarm box and shows door preview without touching the
            // tab highlights.
            bundle.putBoolean("isAlarmBoxPushEvent", true);
            fragment = ProviderHub.getDmssCompatibleProvider().getDoorPreviewFragment(bundle);
        }

        // Stored before the commit so forwarded results reach the new child.
        this.childFragment = fragment;

        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // A replace without a back stack entry, so tab switches are not undone by back; the
        // state-loss commit lets a switch go through after state has been saved.
        transaction.replace(IdRes.child_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void setTabSelected(View tab, boolean isSelected) {
        // Pads show selection with text colour and an underline, phones with the view's selected
        // state; any tab that is neither preview nor video is treated as the picture tab.
        if (ProviderHub.getDmssCompatibleProvider().isPadMode()) {
            TextView tabTxt = (TextView) (tab.findViewById(IdRes.tab_txt));
            if (tab == previewTab) {
                tabTxt.setText(StringRes.fun_preview);
            } else if (tab == videoPlaybackTab) {
                tabTxt.setText(StringRes.video_playback_title);
            } else {
                tabTxt.setText(StringRes.image_playback_title);
            }

            View tabLine = tab.findViewById(IdRes.tab_line);
            if (isSelected) {
                tabTxt.setTextColor(getResources().getColor(ColorRes.color_common_body_main_text));
                tabLine.setVisibility(View.VISIBLE);
            } else {
                tabTxt.setTextColor(getResources().getColor(ColorRes.color_common_button_text));
                tabLine.setVisibility(View.INVISIBLE);
            }

        } else {
            ImageView tabIcon = (ImageView) (tab.findViewById(IdRes.tab_img));
            if (tab == previewTab) {
                // The same icon is set whether or not the tab is selected; only the selected state
                // below differs.
                tabIcon.setImageResource(DrawableRes.common_drop_list_livepreview_n);
            } else if (tab == videoPlaybackTab) {
                tabIcon.setImageResource(DrawableRes.playback_tab_video_n);
            } else {
                tabIcon.setImageResource(DrawableRes.playback_tab_picture_n);
            }

            tab.setSelected(isSelected);
        }
    }
}
