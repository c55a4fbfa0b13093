/*
 * Shows a dialog that invites the user to watch a guide video. It fills two text views with HTML
 * text in which one inserted word is colored, then either opens the guide video screen or just
 * closes. onCreateView runs a fixed sequence: it resolves the host context, inflates the layout,
 * looks up the views, builds the text and attaches the click handlers. hostContext is shared by
 * every step. When the dialog is dismissed, an optional DismissListener is notified before the
 * base class handles the dismissal.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.provider3.ProviderHub;
import app.util.AppUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.phone.guide.GuideVideoActivity;

public class GuideVideoDialog extends BaseDialogFragment {

    private TextView firstDesc;
    private TextView secondDesc;
    private RoundTextView positiveButton;
    private RoundTextView skipButton;

    /**
     * Set by the one-argument constructor. When the no-argument constructor is used, onCreateView
     * fills it from getActivity(). Text building, inflation and navigation all read it.
     */
    private Context hostContext;

    /**
     * Optional callback that onDismiss runs. When it is null, dismissal only reaches the base
     * class.
     */
    private DismissListener dismissListener;

    public GuideVideoDialog() {
    }

    public GuideVideoDialog(Context context) {
        this.hostContext = context;
    }

    private void closeDialog() {
        dismiss();
    }

    /**
     * Dereferences the button fields, so initView has to run first.
     */
    private void bindEvent() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) hostContext).goToActivity(GuideVideoActivity.class);
                closeDialog();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
    }

    /**
     * Each sentence is built in two passes. First, a format string is made from prefix text, a
     * font-colored "%s" and a suffix sentence. Then the highlighted word is formatted into it. For
     * example, desc1Format becomes appName + " " + desc1 + "<font color=...>%s</font>" + strDesc2.
     * Formatting it with " " + local_device + " " places the space-padded word inside the colored
     * span.
     */
    private void initData() {
        String desc2Format = hostContext.getString(R.string.guide_video_dialog_desc2_android);
        // The first label is the default. The isHdVersion() check below overwrites both suffix
        // strings with the second label when it returns false.
        String strDesc2 = String.format(desc2Format, new Object[]{"gDMSS HD", "gDMSS HD"});
        String desc4Format = hostContext.getString(R.string.guide_video_dialog_desc4_android);
        String strDesc4 = String.format(desc4Format, new Object[]{"gDMSS HD"});
        if (!ProviderHub.getDmssLocalDataProvider().isHdVersion()) {
            strDesc2 = String.format(hostContext.getString(R.string.guide_video_dialog_desc2_android), new Object[]{"gDMSS Plus", "gDMSS Plus"});
            strDesc4 = String.format(hostContext.getString(R.string.guide_video_dialog_desc4_android), new Object[]{"gDMSS Plus"});
        }
        // Only the first sentence is prefixed with the app name and a space.
        String desc1Format = AppUtils.getAppName(hostContext) + " " + hostContext.getString(R.string.guide_video_dialog_desc1) + "<font color=\"#2590ff\">%s</font>" + strDesc2;
        String localDevice = " " + hostContext.getString(R.string.local_device) + " ";
        String strDesc1 = String.format(desc1Format, new Object[]{localDevice});
        // Html.fromHtml turns the font tag into a colored span, so the highlighted word shows in
        // the given color.
        this.firstDesc.setText(Html.fromHtml(strDesc1));

        // The second sentence uses the same construction: the new-user word goes into the colored
        // span and strDesc4 is appended.
        String desc3Format = hostContext.getString(R.string.guide_video_dialog_desc3) + "<font color=\"#2590ff\">%s</font>" + strDesc4;
        String newUser = " " + hostContext.getString(R.string.guide_video_dialog_new_user) + " ";
        String strDesc3 = String.format(desc3Format, new Object[]{newUser});
        this.secondDesc.setText(Html.fromHtml(strDesc3));
    }

    private void initView(View view) {
        this.firstDesc = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.desc1);
        this.secondDesc = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.desc2);
        this.positiveButton = (RoundTextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.rtv_positive);
        this.skipButton = (RoundTextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.rtv_skip);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Covers the case where the framework or a caller used the no-argument constructor.
        if (hostContext == null) {
            hostContext = getActivity();
        }
        // Inflated with a null parent and attachToRoot false. The returned view becomes the dialog
        // content. initView has to come before initData and bindEvent, because both read the
        // fields it sets.
        View view = LayoutInflater.from(hostContext).inflate(com.mm.android.FrontlineWatcher.R.layout.dialog_guide_video, null, false);
        initView(view);
        initData();
        bindEvent();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before super.onDismiss, so it sees the dialog while the base dismissal
        // has not yet run.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }


    public interface DismissListener {
        void onDismissed();
    }
}
