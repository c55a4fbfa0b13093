/*
 * Shows one system message taken from the fragment arguments: its title, time, body text and an
 * optional picture. Arguments are read in onCreate, views are bound in onCreateView and filled in
 * onViewCreated, so the message must be in the arguments before the fragment is created. A missing
 * message leaves the views as they were inflated.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemMessageContentFragment extends BaseFragment {
    private TextView titleText;
    private TextView timeText;
    private TextView contentText;
    private ImageView imageView;
    /**
     * Bundle key shared with PushDetailActivity, which uses it both for the intent extra and for
     * these arguments.
     */
    public static String messageInfoKey = "systemMessageInfo";
    private UniSystemMessageInfo messageInfo;

    private void loadArguments() {
        if(this.getArguments() == null) {
            return;
        }

        this.messageInfo = (UniSystemMessageInfo)this.getArguments().getSerializable(messageInfoKey);
    }

    private void showImage() {
        if(this.messageInfo == null) {
            return;
        }

        String imgUrl = this.messageInfo.getImgURL();
        // Only values beginning with "http" are loaded; an empty or other value hides the image
        // view. The same placeholder shows while loading and on failure, and loaded images are
        // kept in the memory cache.
        if(!TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http") || imgUrl.startsWith("https"))) {
            this.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgUrl, this.imageView, (new DisplayImageOptions.Builder()).showImageOnLoading(DrawableRes.message_module_body_picture).showImageOnFail(DrawableRes.message_module_body_picture).cacheInMemory(true).build());
        } else {
            this.imageView.setVisibility(View.GONE);
        }

    }

    private void showTexts() {
        if(this.messageInfo == null) {
            return;
        }

        String title = this.messageInfo.getTitle();

        try {
            // An empty title is replaced by a preview of the content: content of 20 characters
            // gives its first 15 plus "...", while content of 10 characters makes substring throw,
            // which the catch below handles.
            if(TextUtils.isEmpty(title) && !TextUtils.isEmpty(this.messageInfo.getContent())) {
                title = this.messageInfo.getContent().substring(0, 15) + "...";
            }
        } catch (IndexOutOfBoundsException e) {
            // content shorter than the preview length is shown whole
            title = this.messageInfo.getContent();
        }

        this.titleText.setText(title);
        // The time is formatted as year/month/day with a 24-hour clock and seconds.
        this.timeText.setText(TimeUtils.long2String(this.messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
        this.contentText.setText(this.messageInfo.getContent());
    }

    private void initViews(View fragment) {
        this.titleText = (TextView)fragment.findViewById(IdRes.tv_content_title);
        this.timeText = (TextView)fragment.findViewById(IdRes.tv_content_time);
        this.contentText = (TextView)fragment.findViewById(IdRes.tv_content);
        this.imageView = (ImageView)fragment.findViewById(IdRes.tv_content_img);
    }

    private void bindViews(View fragment) {
        this.initViews(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the view to the container
        // itself.
        View fragment = inflater.inflate(LayoutRes.message_module_activity_system_message_content, container, false);
        this.bindViews(fragment);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filled here because both steps need messageInfo from onCreate and the views bound in
        // onCreateView.
        this.showTexts();
        this.showImage();
    }
}
