/*
 * Shows local recorded videos and snapshots on a two-tab screen, placing a fresh GridVideoFragment
 * or GridPhotoFragment into fragment_content through the child fragment manager. initView binds
 * the title-bar and tab views and registers this fragment as their click listener. initData then
 * clears keep-screen-on and picks the starting tab from the arguments. The showingVideo flag
 * records which grid is present, so tapping the active tab does not rebuild it, while onClick
 * repaints the divider and text highlight. The back button can also return to the play page when
 * the arguments carried is_from_play_page.
 */
package com.mm.android.phone.localfile.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.phone.localfile.GridPhotoFragment;
import com.mm.android.phone.localfile.GridVideoFragment;

public class LocalFileFragment extends BaseMvpFragment implements View.OnClickListener {

    private Button backButton;
    private TextView titleSelectView;
    private View cancelTextView;
    private Button manageButton;
    private View videoTab;
    private View photoTab;
    private View videoDividerLine;
    private View photoDividerLine;
    private TextView videoTabText;
    private TextView photoTabText;

    /**
     * Tracks which grid fragment_content holds. onClick compares against it so that only a tap on
     * the other tab replaces the grid. Each show method sets it after committing its transaction.
     */
    private boolean showingVideo = true;
    /**
     * Read only when arguments exist. Otherwise it stays false, and the back button just finishes
     * the activity.
     */
    private boolean fromPlayPage;

    @Override
    protected void initPresenter() {

    }

    /**
     * Every tab method dereferences the bound views, so initView must have run first. With
     * "snapshot_goto_local_file" true the photo tab opens, and with it false or absent the video
     * tab opens. With null arguments the video tab is shown without recolouring, so the dividers
     * and tab texts keep their layout defaults.
     */
    protected void initTabState() {
        if (getArguments() != null) {
            boolean isFromChangeTabParams = getArguments().getBoolean("snapshot_goto_local_file");
            fromPlayPage = getArguments().getBoolean("is_from_play_page", false);
            if (isFromChangeTabParams) {
                showPhotoTab();
                // This is the same highlight as the photo branch of onClick, so change the colours
                // in both places together.
                photoDividerLine.setBackgroundColor(getResources().getColor(R.color.color_common_btn_main_bg_n));
                videoDividerLine.setVisibility(View.GONE);
                photoDividerLine.setVisibility(View.VISIBLE);
                photoTabText.setTextColor(getResources().getColor(R.color.color_common_btn_main_bg_n));
                videoTabText.setTextColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_nav_text));
            } else {
                showVideoTab();
                videoDividerLine.setBackgroundColor(getResources().getColor(R.color.color_common_btn_main_bg_n));
                videoTabText.setTextColor(getResources().getColor(R.color.color_common_btn_main_bg_n));
                videoDividerLine.setVisibility(View.VISIBLE);
                photoDividerLine.setVisibility(View.GONE);
                photoTabText.setTextColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_nav_text));
            }
        } else {
            showVideoTab();
        }
    }

    /**
     * Puts the title bar back in its non-selection state: back visible, select title and cancel
     * hidden, manage shown. Each call builds a new GridPhotoFragment, so nothing from an earlier
     * grid instance carries over.
     */
    protected void showPhotoTab() {
        videoTab.setSelected(false);
        photoTab.setSelected(true);

        backButton.setVisibility(View.VISIBLE);
        titleSelectView.setVisibility(View.GONE);
        cancelTextView.setVisibility(View.GONE);
        manageButton.setBackgroundResource(R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);

        GridPhotoFragment photoFragment = new GridPhotoFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever grid currently sits in fragment_content. The transaction is
        // only scheduled by commit, so the new grid attaches later.
        transaction.replace(com.mm.android.FrontlineWatcher.R.id.fragment_content, photoFragment);
        transaction.commit();

        showingVideo = false;
    }

    /**
     * Mirrors showPhotoTab for the video grid. onClick calls it only when showingVideo is false,
     * while initTabState calls it unconditionally.
     */
    protected void showVideoTab() {
        videoTab.setSelected(true);
        photoTab.setSelected(false);

        backButton.setVisibility(View.VISIBLE);
        titleSelectView.setVisibility(View.GONE);
        cancelTextView.setVisibility(View.GONE);

        manageButton.setBackgroundResource(R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);
        GridVideoFragment videoFragment = new GridVideoFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(com.mm.android.FrontlineWatcher.R.id.fragment_content, videoFragment);
        transaction.commit();
        showingVideo = true;
    }

    @Override
    protected void initData() {
        // getActivity can be null when the fragment is not attached, hence the guard.
        Activity activity = getActivity();
        if (activity != null) {
            // ContainActivity sets keep-screen-on for play pages. Clearing it here lets the screen
            // time out while browsing local files.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        initTabState();
        // Runs after initTabState. It only swaps the back icon, and the back click handling stays
        // the same.
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            backButton.setBackgroundResource(R.drawable.common_nav_home_selector);
        }
    }

    @Override
    protected void initView(View view) {
        backButton = (Button) view.findViewById(com.mm.android.FrontlineWatcher.R.id.title_back);
        titleSelectView = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.title_select);
        cancelTextView = view.findViewById(com.mm.android.FrontlineWatcher.R.id.cancel_text);
        manageButton = (Button) view.findViewById(com.mm.android.FrontlineWatcher.R.id.manage);
        videoTab = view.findViewById(com.mm.android.FrontlineWatcher.R.id.tag_video);
        photoTab = view.findViewById(com.mm.android.FrontlineWatcher.R.id.tag_photo);
        // Only back and the two tabs get this fragment as listener. The manage and cancel views
        // get no click handler here.
        backButton.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        photoTab.setOnClickListener(this);

        videoDividerLine = view.findViewById(com.mm.android.FrontlineWatcher.R.id.devide_line_below_video);
        photoDividerLine = view.findViewById(com.mm.android.FrontlineWatcher.R.id.devide_line_below_photo);
        videoTabText = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.tag_video_tv);
        photoTabText = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.tag_photo_tv);
        TextView videoPhotoSelectCount = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.video_photo_select_count);
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            // Coming from a play page, the provider is asked to return there before this activity
            // finishes.
            if (fromPlayPage) {
                ProviderHub.getDmssCompatibleProvider().returnToPlayPage(getActivity());
            }
            getActivity().finish();
        } else {
            if (videoTab == v) {
                // Skips the replace when the tapped tab is already shown, which keeps the current
                // grid and its state.
                if (!showingVideo) {
                    showVideoTab();
                }
            } else if (photoTab == v) {
                if (showingVideo) {
                    showPhotoTab();
                }
            }
            // Highlight the selected tab's divider and text
            if (videoTab == v) {
                // The highlight code runs even when the tab was already active, repainting the
                // same state harmlessly.
                videoDividerLine.setBackgroundColor(getResources().getColor(R.color.color_common_btn_main_bg_n));
                videoTabText.setTextColor(getResources().getColor(R.color.color_common_btn_main_bg_n));
                videoDividerLine.setVisibility(View.VISIBLE);
                photoDividerLine.setVisibility(View.GONE);
                photoTabText.setTextColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_nav_text));
            } else if (photoTab == v) {
                photoDividerLine.setBackgroundColor(getResources().getColor(R.color.color_common_btn_main_bg_n));
                videoDividerLine.setVisibility(View.GONE);
                photoDividerLine.setVisibility(View.VISIBLE);
                photoTabText.setTextColor(getResources().getColor(R.color.color_common_btn_main_bg_n));
                videoTabText.setTextColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_nav_text));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.localfile_grid, container, false);
        return root;
    }

}
