/*
 * Shows a two-level configuration menu in the preview's bottom bar: a parent panel of four
 * buttons, each swapping in one of four sub-panels (smooth, rotate, colour, network adapt). Each
 * constructor inflates the layout and runs initViews, which binds every button to this view's
 * onClick. showPanel shows one panel for types 0 to 4, records it in currentView and picks the
 * back icon. handleBack reads currentView to either leave the menu or return to the parent panel.
 * Sub-panel buttons either post an event carrying an integer command or call the inherited
 * presenter with a fixed number.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.player.event.PlayerEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.views.PlayBottomBaseView;

public class PlayBottomConfigView extends PlayBottomBaseView {
	
	/**
	 * Every constructor inflates the config layout and binds its buttons, so the view is usable
	 * however it is created.
	 */
	public PlayBottomConfigView(Context context) {
		super(context);
		initLayout(context);
	}
	public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}
	public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}
	
	/**
	 * Top-level buttons inside parentView; tapping one calls showPanel with 1 to 4.
	 */
	ImageView smoothImg;
	ImageView rotateImg;
	ImageView colorImg;
	ImageView netadaptImg;
	View parentView;
	
	/**
	 * Smooth sub-panel buttons; both open a child control view through an event.
	 */
	ImageView focusImg;
	ImageView zoomImg;
	View smoothView;
	

	/**
	 * Rotate sub-panel buttons; each passes its own fixed number to presenter.setPlaybackValue.
	 */
	ImageView mirrorImg;
	ImageView left180Img;
	ImageView right180Img;
	ImageView left90Img;
	ImageView right90Img;
	View rotateView;
	
	
	/**
	 * Colour sub-panel buttons; default_img calls adjustVideoColor, and the other four open a
	 * child control view.
	 */
	ImageView brightImg;
	ImageView contrastImg;
	ImageView imgadjustImg;
	ImageView saturationImg;
	ImageView defaultImg;
	View colorView;
	
	/**
	 * Network-adapt buttons, mapped to applyNetAdapt values 0 (auto), 1 (sd) and 2 (hd).
	 */
	ImageView autoImg;
	ImageView sdImg;
	ImageView hdImg;
	View netadaptView;
	
	/**
	 * Panel last shown by showPanel; it stays null until showPanel first runs, and handleBack
	 * compares it with parentView.
	 */
	View currentView;
	/**
	 * Button clicked last, of any kind; onClick clears its selected state before handling the next
	 * click.
	 */
	View lastClickedView;
	
	private void initLayout(Context context){
		inflate(context, LayoutRes.play_preview_bottom_config, this);
		initViews();
	}
	@Override
	public void initViews(){
		// Runs after inflate in initLayout; without the inflated layout findViewById returns null
		// and the first child lookup throws.
		super.initViews();
		bindParentViews();
		bindSmoothViews();
		bindRotateViews();
		bindColorViews();
		bindNetAdaptViews();
	}
	private void bindParentViews(){
		parentView = findViewById(IdRes.parent_view);
		smoothImg = (ImageView) parentView.findViewById(IdRes.smooth_img);
		rotateImg = (ImageView) parentView.findViewById(IdRes.rotate_img);
		colorImg = (ImageView) parentView.findViewById(IdRes.color_img);
		netadaptImg = (ImageView) parentView.findViewById(IdRes.netadapt_img);
		
		smoothImg.setOnClickListener(this);
		rotateImg.setOnClickListener(this);
		colorImg.setOnClickListener(this);
		netadaptImg.setOnClickListener(this);
	}
	private void bindSmoothViews(){
		smoothView = findViewById(IdRes.smooth_view);
		focusImg = (ImageView) smoothView.findViewById(IdRes.focus_img);
		zoomImg = (ImageView) smoothView.findViewById(IdRes.zoom_img);
		
		focusImg.setOnClickListener(this);
		zoomImg.setOnClickListener(this);
	}
	private void bindRotateViews(){
		rotateView = findViewById(IdRes.rotate_view);
		mirrorImg = (ImageView) rotateView.findViewById(IdRes.mirror_img);
		left180Img = (ImageView) rotateView.findViewById(IdRes.left180_img);
		right180Img = (ImageView) rotateView.findViewById(IdRes.right180_img);
		left90Img = (ImageView) rotateView.findViewById(IdRes.left90_img);
		right90Img = (ImageView) rotateView.findViewById(IdRes.right90_img);
		
		mirrorImg.setOnClickListener(this);
		left180Img.setOnClickListener(this);
		right180Img.setOnClickListener(this);
		right90Img.setOnClickListener(this);
		left90Img.setOnClickListener(this);
	}
	private void bindColorViews(){
		colorView = findViewById(IdRes.color_view);
		brightImg = (ImageView) colorView.findViewById(IdRes.bright_img);
		contrastImg = (ImageView) colorView.findViewById(IdRes.contrast_img);
		imgadjustImg = (ImageView) colorView.findViewById(IdRes.imgadjust_img);
		saturationImg = (ImageView) colorView.findViewById(IdRes.saturation_img);
		defaultImg = (ImageView) colorView.findViewById(IdRes.default_img);
		
		brightImg.setOnClickListener(this);
		contrastImg.setOnClickListener(this);
		imgadjustImg.setOnClickListener(this);
		saturationImg.setOnClickListener(this);
		defaultImg.setOnClickListener(this);
	}
	private void bindNetAdaptViews(){
		netadaptView = findViewById(IdRes.netadapt_view);
		autoImg = (ImageView) netadaptView.findViewById(IdRes.auto_img);
		sdImg = (ImageView) netadaptView.findViewById(IdRes.sd_img);
		hdImg = (ImageView) netadaptView.findViewById(IdRes.hd_img);
		
		autoImg.setOnClickListener(this);
		sdImg.setOnClickListener(this);
		hdImg.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Clearing the previous selection first keeps at most one child-control button selected;
		// tapping the same button again clears it and then reselects it.
		if(lastClickedView != null) lastClickedView.setSelected(false);
		if(id == IdRes.back){
			handleBack();
		}else if(id == IdRes.smooth_img){
			// Panel numbers: 1 smooth, 2 rotate, 3 colour, 4 network adapt, and 0 is the parent
			// panel.
			showPanel(1);
		}else if(id == IdRes.rotate_img){
			showPanel(2);
		}else if(id == IdRes.color_img){
			showPanel(3);
		}else if(id == IdRes.netadapt_img){
			showPanel(4);
		}else if(id == IdRes.bright_img || id == IdRes.saturation_img
				|| id == IdRes.contrast_img || id == IdRes.imgadjust_img
				|| id == IdRes.focus_img || id == IdRes.zoom_img){
			// These items open a child control view identified by the command below
			Bundle bundle = new Bundle();
			// cmd starts at bright's value, so the chain only overrides it; zoom_img, for example,
			// ends with cmd 1.
			int cmd = 4;
			if(id == IdRes.bright_img) cmd = 4;
			else if(id == IdRes.saturation_img) cmd = 7;
			else if(id == IdRes.contrast_img) cmd = 5;
			else if(id == IdRes.imgadjust_img) cmd = 6;
			else if(id == IdRes.focus_img) cmd = 2;
			else if(id == IdRes.zoom_img) cmd = 1;
			bundle.putInt("integer_param", cmd);
			// The command travels under the key integer_param, and the tapped button is then
			// marked selected.
			PlayHelper.postEventWithBundle(PlayerEvent.addPreviewChildControlAction, bundle);
			view.setSelected(true);
		}else if(id == IdRes.default_img){
			presenter.adjustVideoColor(8, true);
		}else if(IdRes.mirror_img == id){
			// Rotate buttons map to mirror 9, left180 10, right90 12, left90 13 and right180 14.
			presenter.setPlaybackValue(9);
		}else if(IdRes.left180_img == id){
			presenter.setPlaybackValue(10);
		}else if(IdRes.left90_img == id){
			presenter.setPlaybackValue(13);
		}else if(IdRes.right90_img == id){
			presenter.setPlaybackValue(12);
		}else if(IdRes.right180_img == id){
			presenter.setPlaybackValue(14);
		}else if(IdRes.auto_img == id){
			presenter.applyNetAdapt(0);
		}else if(IdRes.sd_img == id){
			presenter.applyNetAdapt(1);
		}else if(IdRes.hd_img == id){
			presenter.applyNetAdapt(2);
		}
		// Recorded for every click, including panel switches and back, so the next click deselects
		// whichever was last.
		lastClickedView = view;
	}
	private void showPanel(int type){
		// All five panels are hidden first, so a type outside 0 to 4 leaves none visible and
		// currentView unchanged.
		parentView.setVisibility(View.GONE);
		colorView.setVisibility(View.GONE);
		smoothView.setVisibility(View.GONE);
		rotateView.setVisibility(View.GONE);
		netadaptView.setVisibility(View.GONE);
		// Type 0 gets the first back icon, and every sub-panel gets the other one.
		if(type == 0) {
			backButton.setImageResource(DrawableRes.preview_back_btn_background);
		}else {
			backButton.setImageResource(DrawableRes.preview_back1_btn_background);
		}
		switch(type){
		case 0:
			parentView.setVisibility(View.VISIBLE);
			currentView = parentView;
			break;
		case 1:
			smoothView.setVisibility(View.VISIBLE);
			currentView = smoothView;
			break;
		case 2:
			rotateView.setVisibility(View.VISIBLE);
			currentView = rotateView;
			break;
		case 3:
			colorView.setVisibility(View.VISIBLE);
			currentView = colorView;
			break;
		case 4:
			netadaptView.setVisibility(View.VISIBLE);
			currentView = netadaptView;
			break;
		default:
			break;
		}
	}
	private void handleBack(){
		// From the parent panel, back leaves the config menu; before showPanel has ever run,
		// currentView is null and back takes the other branch.
		if(currentView == parentView){
			PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
		}else{
			Bundle bundle = new Bundle();
			// After posting removeControlViewAction with 5, the parent panel is shown again, so a
			// second back posts restoreDefaultViewAction.
			bundle.putInt("integer_param", 5);
			PlayHelper.postEventWithBundle(PlayerEvent.removeControlViewAction, bundle);
			showPanel(0);
		}
	}
	public void resetToDefault(){
		// Returns to the parent panel and the first back icon without posting any event.
		showPanel(0);
	}
}
