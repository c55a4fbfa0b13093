/*
 * Shows one picture file, named by the "PicPath" extra, in a zoomable gesture view and closes on a
 * tap. onCreate reads the path and wires the views, then decodes the file, downsampling large
 * images. The picture is shown only if decoding returned a bitmap.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.GestureImageView;

public class FacePictureActivity extends BaseMvpActivity implements View.OnClickListener, GestureImageView.OnGestureClickListener {
    private LinearLayout gestureParent;
    private GestureImageView gestureImage;
    private Bitmap bitmap;


    private String picPath;

    private void readPicPath() {
        Intent intent = getIntent();
        picPath = intent.getStringExtra("PicPath");
    }

    private void initViews() {
        gestureParent = (LinearLayout) findViewById(IdRes.gesture_parent);
        gestureParent.setOnClickListener(this);

        gestureImage = (GestureImageView) findViewById(IdRes.gesture);
        gestureImage.setOnGestureClickListener(this);
    }

    /**
     * Two-pass decode: the first pass, with inJustDecodeBounds, reads only the size, and
     * outWidth/outHeight are -1 when the file cannot be decoded. The second pass decodes the
     * pixels. Returns null for a null path or an unreadable file.
     */
    private Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bm = null;
        try {
            BitmapFactory.Options bmpFac = new BitmapFactory.Options();
            bmpFac.inJustDecodeBounds = true;
            bm = BitmapFactory.decodeFile(path, bmpFac);
            if (bmpFac.outWidth == -1 || bmpFac.outHeight == -1) {
                return null;
            }
            // Halve the resolution of very large pictures
            if (bmpFac.outWidth * bmpFac.outHeight > 1024 * 1024 * 10) {
                bmpFac.inSampleSize = 2;
            }
            bmpFac.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(path, bmpFac);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options bmpFac = new BitmapFactory.Options();
            bmpFac.inSampleSize = 2;
            bm = BitmapFactory.decodeFile(path, bmpFac);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return bm;
    }

    private void showPicture(String path) {
        bitmap = decodeBitmap(path);
        // A null bitmap leaves the view empty.
        if (bitmap != null) {
            gestureImage.setBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the picture or on its parent finishes the activity.
        if (id == IdRes.gesture || id == IdRes.gesture_parent) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_push_face_picture);
        readPicPath();
        initViews();
        showPicture(picPath);
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }
}
