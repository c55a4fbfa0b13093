/*
 * Runs the video grid's select-and-manage mode on top of a video grid base class, using a pop-up
 * menu with share, export and delete plus title widgets from the parent fragment's view. One
 * listener routes each click to a base-class action. The base class calls the overridden hooks to
 * enable the actions, switch the title bar between browse and select layouts, and update the
 * select-all label and count. The "type" argument read in onCreate decides the snapshot
 * subdirectory reported to the base class, and export stays visible only for the "plus" edition.
 */
package com.mm.android.phone.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;

public class GridVideoFragment extends BaseVideoFragment {
    private ImageView messageButtonView;
    private ImageView deleteButtonView;
    private ImageView exportButtonView;
    private TextView cancelTextView;
    /**
     * Stays -1 when there is no "type" argument; only the value 2 changes behavior, by selecting
     * the alarmbox subdirectory.
     */
    private int mediaType = -1;
    /**
     * Identity dispatch: share, export and delete go to base-class actions, manage enters select
     * mode and may show the share tip, and cancel only toggles the mode back.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageButtonView == v) {
                shareSelectedFiles();
            } else if (exportButtonView == v) {
                startExport();
            } else if (deleteButtonView == v) {
                deleteSelectedFiles();
            } else if (selectTitleView == v) {
                toggleSelectAll();
            } else if (manageButton == v) {
                toggleSelectMode();
                showShareTip(rootView);
            } else if (cancelTextView == v) {
                toggleSelectMode();
            }
        }
    };

    private TextView selectTitleView;
    private Button manageButton;

    /**
     * All three title widgets, cancel included, are looked up in the parent fragment's view, which
     * must already exist when this runs.
     */
    private void initTitle() {
        selectTitleView = (TextView) getParentFragment().getView().findViewById(R.id.title_select);
        selectTitleView.setOnClickListener(clickListener);
        manageButton = (Button) getParentFragment().getView().findViewById(R.id.manage);
        manageButton.setOnClickListener(clickListener);
        cancelTextView = (TextView) getParentFragment().getView().findViewById(R.id.cancel_text);
        cancelTextView.setOnClickListener(clickListener);
    }

    @Override
    protected String getSnapshotSubDir() {
        // Only mediaType 2 yields a subdirectory; every other value, including the -1 default,
        // yields an empty string.
        if (mediaType == 2)
            return "alarmbox/";
        else
            return "";
    }

    @Override
    protected View createContentView() {
        View menu = getActivity().getLayoutInflater().inflate(R.layout.localfile_manage_menu,
                null);
        messageButtonView = (ImageView) menu.findViewById(R.id.localfile_manage_message);
        exportButtonView = (ImageView) menu.findViewById(R.id.localfile_manage_export);
        deleteButtonView = (ImageView) menu.findViewById(R.id.localfile_manage_delete);
        messageButtonView.setOnClickListener(clickListener);
        exportButtonView.setOnClickListener(clickListener);
        deleteButtonView.setOnClickListener(clickListener);
        // The export button is kept only when the app edition string equals "plus"; any other
        // edition hides it, while share and delete remain.
        if (!AppUtils.getEdition(getActivity().getApplicationContext()).equals
                ("plus")) {
            exportButtonView.setVisibility(View.GONE);
        }
        return menu;
    }

    /**
     * All three actions are enabled or disabled together, export included even when it is hidden.
     */
    @Override
    protected void setActionsEnabled(boolean enabled) {
        AppUtils.setViewEnabledAnimated(messageButtonView, enabled);
        AppUtils.setViewEnabledAnimated(exportButtonView, enabled);
        AppUtils.setViewEnabledAnimated(deleteButtonView, enabled);
    }

    @Override
    protected void setSelectModeUi(boolean selectMode) {
        if (selectMode) {
            selectTitleView.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            cancelTextView.setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.VISIBLE);
            // The label is the localized prefix plus the selected count in parentheses, so five
            // selected videos show the prefix followed by "(5)".
            String title = getString(com.mm.android.mobilecommon.R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
            ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(title);
        } else {
            // Leaving select mode restores the browse title: manage is shown with its normal
            // background, back and tab tag return, and the count label is hidden.
            selectTitleView.setVisibility(View.GONE);
            cancelTextView.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.GONE);
        }
    }

    /**
     * Picks the select-all text from the flag and rewrites the count label so it matches the
     * current selection size.
     */
    @Override
    protected void setSelectAllChecked(boolean isAllSelected) {
        if (isAllSelected) {
            selectTitleView.setText(com.mm.android.mobilecommon.R.string.device_module_select_all);
        } else {
            selectTitleView.setText(com.mm.android.mobilecommon.R.string.device_module_unselect_all);
        }
        String title = getString(com.mm.android.mobilecommon.R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
        ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The type is read before super.onCreate, so mediaType is already set if the base class
        // asks for the snapshot subdirectory during its own onCreate.
        if (getArguments() != null) {
            mediaType = getArguments().getInt("type", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initTitle();
        return view;
    }

    /**
     * Shows the share-safety bubble over the video grid root only while the stored flag is false,
     * then stores the flag so later manage taps skip it.
     */
    private void showShareTip(View rootView) {
        if (!DssConfigPreferencesUtils.getInstance(getActivity()).isShowLocalShareTip()) {
            BubbleTipView mTipView = new BubbleTipView(getActivity());
            ViewGroup rootView1 = (ViewGroup) rootView.findViewById(R.id.video_grid_root);
            mTipView.showBubbleTipAsMarginBottomFullScreen(getResources().getString(com.mm.android.mobilecommon.R.string.localfile_share_safe_tips), rootView1, 6, 22, 60);
            DssConfigPreferencesUtils.getInstance(getActivity()).setLocalShareTipFlag(true);
        }

    }
}
