/*
 * Runs the snapshot-save effect. A captured image is shown in an ImageView at its capture position
 * and full size, shrinks over one second to a 160dp thumbnail near the bottom-left of the screen,
 * then fades out over three seconds and is hidden. Two static fields hold the running
 * move-and-scale set and the fade, so only one effect runs at a time across the app. A new
 * saveFileAnimator call or stopSaveFileAnimator cancels both. getR2LAnim is a separate helper that
 * builds a slide-in-from-the-right translation.
 */
package com.mm.android.mobilecommon.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimatorUtil {

    /**
     * Shared by every caller; with objectAnimator it lets a later call cancel an effect still
     * running on any view.
     */
    private static AnimatorSet animatorSet;
    private static ObjectAnimator objectAnimator;
    /**
     * Starting values only; saveFileAnimator overwrites both with 160dp in pixels before it reads
     * them.
     */
    private static int targetWidth = 400;
    private static int targetHeight = 400;

    /**
     * Builds a translation that starts one of the view's own widths to the right and ends at its
     * laid-out spot, with no vertical move; the caller must start it.
     */
    public static TranslateAnimation getR2LAnim(long durationTime) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        animation.setDuration(durationTime);
        return animation;
    }

    public static void saveFileAnimator(final Activity mActivity, String path, final ImageView mSnapPicture, float startX, float startY, final int width, final int height) {
        // The set is cancelled before the fade because Android's cancel also delivers
        // onAnimationEnd, whose listener below starts a new fade in objectAnimator; cancelling
        // objectAnimator next stops that one too.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        targetWidth = UIUtils.dp2px(mActivity.getApplicationContext(), 160);
        targetHeight = UIUtils.dp2px(mActivity.getApplicationContext(), 160);
        mSnapPicture.setImageBitmap(BitmapHelper.getImage(path, targetWidth, targetHeight));
        mSnapPicture.setScaleType(ImageView.ScaleType.FIT_XY);
        mSnapPicture.setVisibility(View.VISIBLE);
        mSnapPicture.setScaleX(1f);
        mSnapPicture.setScaleY(1f);
        mSnapPicture.setX(startX);
        mSnapPicture.setY(startY);
        ViewGroup.LayoutParams lp = mSnapPicture.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mSnapPicture.setLayoutParams(lp);
        // Scale factors that take the full-size view down to the thumbnail; for example, a 480 px
        // target on a 1080 px wide view gives about 0.444.
        final float sX = targetWidth * 1f / width;
        final float sY = targetHeight * 1f / height;
        float endX;
        float endY;
        mSnapPicture.setAlpha(1f);
        if (null == mActivity) {
            return;
        }
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        boolean isPortrait = false;
        Configuration configuration = mActivity.getResources().getConfiguration();// 获得配置对象
        isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            int tempX = d.getWidth();
            int tempy = d.getHeight();
            int bottomHeight = 250;
            // Scaling pivots on the view's centre, so the visible left edge sits (width -
            // targetWidth)/2 right of x; with width 1080 and target 480, x ends at -300 and the
            // thumbnail's left edge lands at 0.
            endX = -(width - targetWidth) / 2;
            // Same centre offset vertically: the thumbnail's top ends at display height - 250 -
            // targetHeight, so its bottom sits 250 px above the display bottom.
            endY = tempy - bottomHeight - targetHeight - (height - targetWidth) / 2;
        } else {
            int tempX = d.getWidth();
            int tempy = d.getHeight();
            endX = -(width - targetWidth) / 2;
            // height * sY equals targetHeight, so the thumbnail's top ends at display height -
            // targetHeight - 50dp, leaving its bottom 50dp above the display bottom.
            endY = (tempy - height) + (int) (height - height * sY) / 2 - UIUtils.dp2px(mActivity, 50f);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mSnapPicture, "x", startX, endX);
        animator1.setDuration(1000);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mSnapPicture, "y", startY, endY);
        animator2.setDuration(1000);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mSnapPicture, "scaleX", 1f, sX);
        animator3.setDuration(1000);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mSnapPicture, "scaleY", 1f, sY);
        animator4.setDuration(1000);
        animatorSet.playTogether(animator3, animator4, animator1, animator2);
        // Overrides each child's duration, so all four tracks run together over exactly one
        // second.
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade starts only after the move-and-scale ends, and it is kept in the static
                // field so a later call can cancel it.
                objectAnimator = ObjectAnimator.ofFloat(mSnapPicture, "alpha", 1f, 0f);
                objectAnimator.setDuration(3000);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hides the view once it is fully transparent; the next saveFileAnimator
                        // call makes it visible and opaque again.
                        mSnapPicture.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Clears both fields after cancelling; cancelling a fade still in progress runs its end
     * listener, which hides the view.
     */
    public static void stopSaveFileAnimator() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

}
