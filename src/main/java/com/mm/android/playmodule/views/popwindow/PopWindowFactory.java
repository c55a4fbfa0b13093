/*
 * Builds the playback popups and controls how far the activity window is dimmed. createPopWindow
 * builds a popup by type: delete, seek-time and stream popups are built here, while the PTZ, rain
 * brush and PIR popups come from the play provider and are cast to BasePopWindow. When it dims, it
 * sets the window alpha to 0.5, and on dismiss any popup it returns sets the alpha back to 1.
 * createPopWindowWithPresenter always builds the favorite popup from the presenter's groups.
 * resetWindowAlpha undims the window directly.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.core.base.play.DimenRes;
import app.main.LayoutRes;
import app.play.contract.TalkControl;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;

import java.util.List;

public class PopWindowFactory {

    private BasePopWindow createDeletePopWindow(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(LayoutRes.play_preview_delete_window, null);
        contentView.setFocusable(true);

        // Raw display size in pixels. On a tablet the left menu's width is taken off so the popup
        // covers only the content area; for example 2560 - 400 = 2160.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        if(ProviderHub.getCompatibleProvider().isTablet()) {
            int leftMenuWidth = activity.getResources().getDimensionPixelSize(DimenRes.left_menu_width);
            width = width - leftMenuWidth;
        }
        return new DeletePopWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private BasePopWindow createPirPopWindow(Activity activity) {
        // The provider's result is cast, so it has to be a BasePopWindow or this throws
        // ClassCastException.
        return (BasePopWindow)ProviderHub.getPlayProvider().createPirPopWindow(activity);
    }

    private BasePopWindow createPtzPopWindow(Activity activity) {
        return (BasePopWindow)ProviderHub.getPlayProvider().createPtzPopWindow(activity);
    }

    private BasePopWindow createPlaybackTimePopWindow(Activity activity) {
        View contentView = View.inflate(activity, LayoutRes.play_cloud_playback_seek_time, null);
        return new SeekTimePopWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private BasePopWindow createRainbrushPopWindow(Activity activity) {
        return (BasePopWindow)ProviderHub.getPlayProvider().createRainbrushPopWindow(activity);
    }

    private BasePopWindow createStreamPopWindow(Activity activity) {
        BasePopWindow popWindow;
        // Phones get the StreamSettingPopWindow at a fixed 300 x 120 dp (900 x 360px at density
        // 3); tablets get the StreamPopWindow sized to its content.
        if(!ProviderHub.getCompatibleProvider().isTablet()) {
            View contentView = LayoutInflater.from(activity).inflate(LayoutRes.play_preview_stream_setting, null);
            popWindow = new StreamSettingPopWindow(contentView, UIUtils.dip2px(activity, 300), UIUtils.dip2px(activity, 120));
        } else {
            View contentView = LayoutInflater.from(activity).inflate(LayoutRes.play_preview_stream_pop, null);
            contentView.setFocusable(true);
            popWindow = new StreamPopWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return popWindow;
    }

    public BasePopWindow createPopWindow(final Activity activity, PopWindowType type, boolean isLandspace, IBasePresenter presenter) {
        BasePopWindow popWindow = null;
        // This attributes object is captured by the dismiss listener below so that it can restore
        // alpha 1 on the same window.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Seek-time, PTZ, rain brush and PIR popups, and fav and calendar (not built here), leave
        // the window undimmed. Every other type sets the window alpha to 0.5.
        if(type != PopWindowType.playback_time && type != PopWindowType.ptz && type != PopWindowType.rainbrush && type != PopWindowType.pir
                && type != PopWindowType.fav && type != PopWindowType.calendar) {
            lp.alpha = 0.5f;
            activity.getWindow().setAttributes(lp);
        }

        // fav and calendar have no case here, so for them the method returns null without dimming
        // or attaching a listener.
        switch(type) {
            case delete:
                popWindow = createDeletePopWindow(activity);
                break;
            case stream:
                popWindow = createStreamPopWindow(activity);
                break;
            case playback_time:
                popWindow = createPlaybackTimePopWindow(activity);
                break;
            case ptz:
                popWindow = createPtzPopWindow(activity);
                break;
            case rainbrush:
                popWindow = createRainbrushPopWindow(activity);
                break;
            // With no break, pir falls into the empty default branch, which ends the switch with
            // the PIR popup kept.
            case pir:
                popWindow = createPirPopWindow(activity);
            default:
        }
        if(popWindow != null) {
            // The listener sets alpha to 1 on dismiss whether or not this type dimmed the window.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
        }
        return popWindow;
    }

	/**
	 * The popup is always the favorite popup, whatever the type. type only decides dimming, and
	 * fav is not excluded here, so it dims to 0.5. presenter is cast to BasePreviewPresenter, so
	 * it must be one at runtime.
	 */
	public <T extends TalkControl> BasePopWindow createPopWindowWithPresenter(final FragmentActivity activity, PopWindowType type, boolean isLandspace, T presenter, int screenNum) {
        BasePopWindow popWindow = null;
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if(type != PopWindowType.playback_time && type != PopWindowType.ptz && type != PopWindowType.rainbrush) {
            lp.alpha = 0.5f;
            activity.getWindow().setAttributes(lp);
        }
        popWindow = createFavoritePopWindow(activity, isLandspace, (BasePreviewPresenter)presenter, screenNum);


        if(popWindow != null) {
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
        }
        return popWindow;
    }

    public void resetWindowAlpha(Activity context) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        // Unlike the dismiss listeners, this also clears FLAG_DIM_BEHIND, so it resets both kinds
        // of dimming.
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private BasePopWindow createFavoritePopWindow(Activity activity, boolean isLandspace, BasePreviewPresenter presenter, int screenNum) {
        BasePopWindow popWindow = null;
        View contentView = View.inflate(activity, LayoutRes.play_preview_favorite, null);
        View contentViewHor;
        // Landscape or tablet uses the play_preview_favorite layout; a portrait phone inflates
        // play_preview_favorite_hor and uses that as the content.
        if(isLandspace || ProviderHub.getCompatibleProvider().isTablet()) {
            contentViewHor = contentView;
        }else {
            contentViewHor = View.inflate(activity, LayoutRes.play_preview_favorite_hor, null);
        }
        contentViewHor.setFocusable(true);

        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The shorter display side is used, so a 1080 x 1920 phone gets a 1080px-wide popup in
        // either orientation.
        int popWidth = width > height ? height : width;
        int popHeight;
        // Tablets use the content width and a fixed height from the fav_pop_height dimension;
        // phones keep the shorter-side width and a full-height popup.
        if(ProviderHub.getCompatibleProvider().isTablet()) {
            int leftMenuWidth = activity.getResources().getDimensionPixelSize(DimenRes.left_menu_width);
            popWidth = width - leftMenuWidth;
            popHeight = activity.getResources().getDimensionPixelSize(DimenRes.fav_pop_height);
        }else {
            popHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        List<Group> groups = presenter.getTalkGroups();
        // Style 0 is passed to the adapter, and screenNum becomes the popup's mode, choosing which
        // events it posts.
        popWindow = new FavoritePopWindow(activity, groups, contentViewHor, popWidth, popHeight, 0, screenNum);
        return popWindow;
    }

    public enum PopWindowType {
        delete,
        stream,
        fav,
        playback_time,
        ptz,
        rainbrush,
        calendar,
        pir;
    }
}
