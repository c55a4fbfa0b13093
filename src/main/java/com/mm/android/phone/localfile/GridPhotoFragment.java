/*
 * Runs the photo grid's select-and-manage mode on top of an image grid base class, driving its own
 * pop-up action menu and also title widgets that belong to the parent fragment's view. Clicks on
 * share, delete, select-all, manage and cancel all go through one listener, which hands them to
 * base-class actions. The base class calls back the overridden hooks to enable the action buttons,
 * switch the title bar between browse and edit layouts, and refresh the select-all label and
 * selection count. The title widgets are looked up in the parent's view, so that view must exist
 * before this fragment's view is created.
 */
package com.mm.android.phone.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.CommonUtils;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;

public class GridPhotoFragment extends BaseImageFragment {
    private ImageView messageButtonView;
    private ImageView deleteButtonView;
    /**
     * Matches the clicked view by identity against the widget fields; a field that has not been
     * looked up yet is null, so it can never match and such a click has no effect.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageButtonView == v) {
                shareSelectedImages();
            } else if (deleteButtonView == v) {
                showDeleteConfirm();
            } else if (selectTitleView == v) {
                toggleSelectAll();
            } else if (manageButton == v) {
                toggleEditMode();
                // A manage tap both enters edit mode and may show the one-time share tip, while
                // cancel only toggles the mode back.
                showShareTip(rootView);
            } else if (cancelTextView == v) {
                toggleEditMode();
            }
        }
    };
    private TextView cancelTextView;
    private TextView selectTitleView;
    private Button manageButton;

    /**
     * Binds the select-all and manage widgets of the parent fragment's title bar to the shared
     * listener, which requires the parent's view to already exist.
     */
    private void initTitle() {
        selectTitleView = (TextView) getParentFragment().getView().findViewById(R.id.title_select);
        selectTitleView.setOnClickListener(clickListener);
        manageButton = (Button) getParentFragment().getView().findViewById(R.id.manage);
        manageButton.setOnClickListener(clickListener);
    }

    @Override
    protected View createMenuView() {
        View menu = getActivity().getLayoutInflater().inflate(R.layout.localfile_manage_menu,
                null);
        // Export is hidden here, so the photo menu offers only share and delete.
        menu.findViewById(R.id.localfile_manage_export).setVisibility(View.GONE);
        messageButtonView = (ImageView) menu.findViewById(R.id.localfile_manage_message);
        deleteButtonView = (ImageView) menu.findViewById(R.id.localfile_manage_delete);
        messageButtonView.setOnClickListener(clickListener);
        deleteButtonView.setOnClickListener(clickListener);
        // The cancel text lives in the parent's title bar, not in the inflated menu, even though
        // it is bound here.
        cancelTextView = (TextView) getParentFragment().getView().findViewById(R.id.cancel_text);
        cancelTextView.setOnClickListener(clickListener);
        return menu;
    }

    /**
     * Share and delete are enabled or faded together from the one flag the base class passes.
     */
    @Override
    protected void onSetDeleteEnabled(boolean enabled) {
        CommonUtils.setEnabledWithFade(messageButtonView, enabled);
        CommonUtils.setEnabledWithFade(deleteButtonView, enabled);
    }

    @Override
    protected void onEditModeChanged(boolean isEditMode) {
        if (isEditMode) {
            selectTitleView.setVisibility(View.VISIBLE);
            cancelTextView.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.door_palyback_title_cancel);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.VISIBLE);
            // The count label is the localized prefix followed by the selected path count in
            // parentheses, so three selected photos show the prefix plus "(3)".
            String title = getString(com.mm.android.mobilecommon.R.string.local_file_select_count) +"(" + selectedPaths.size() + ")";
            ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(title);


        } else {
            // Leaving edit mode restores the browse title: the back button and tab tag become
            // visible, manage shows with its normal background, and the count label is hidden.
            cancelTextView.setVisibility(View.GONE);
            selectTitleView.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.GONE);

        }
    }

    /**
     * Picks the select-all text from the flag and rewrites the count label, so the label is
     * refreshed whenever the base class reports a selection state.
     */
    @Override
    protected void setSelectAllState(boolean isAllSelected) {
        if (isAllSelected) {
            selectTitleView.setText(com.mm.android.mobilecommon.R.string.device_module_select_all);
        } else {
            selectTitleView.setText(com.mm.android.mobilecommon.R.string.device_module_unselect_all);
        }
        String title = getString(com.mm.android.mobilecommon.R.string.local_file_select_count) +"(" + selectedPaths.size() + ")";
        ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(getArguments() != null){
            getArguments().getInt("type",-1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs only after super.onCreateView returns, so the parent's title widgets are bound once
        // per view creation.
        initTitle();
        return view;
    }

    /**
     * Shows the share-safety bubble over the photo grid root only while the stored flag is false,
     * then stores the flag so later manage taps skip it.
     */
    private void showShareTip(View rootView) {
        if (!DssConfigPreferencesUtils.getInstance(getActivity()).isShowLocalShareTip()) {
            ViewGroup rootView1 = (ViewGroup) rootView.findViewById(R.id.photo_grid_root);
            BubbleTipView bubbleTipView = new BubbleTipView(getActivity());
            bubbleTipView.showBubbleTipAsMarginBottomFullScreen(getResources().getString(com.mm.android.mobilecommon.R.string.localfile_share_safe_tips), rootView1, 4, 22, 60);
            DssConfigPreferencesUtils.getInstance(getActivity()).setLocalShareTipFlag(true);
        }
    }
}
