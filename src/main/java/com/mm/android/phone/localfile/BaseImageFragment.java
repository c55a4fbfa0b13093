/*
 * Shows the .jpg snapshots found under three folders of external storage in a grid, caches a
 * scaled thumbnail for each under a .thumb folder, and lets the user select, delete and share
 * images. onCreate scans the folders and sizes the thumbnails, onCreateView builds the grid,
 * adapter and popup menu once, and onResume scans again on every return. photoPaths holds the
 * shown images and selectedPaths the chosen ones; the adapter, the delete thread and the edit-mode
 * methods all read and change these two lists. Subclasses supply the menu view and react to
 * changes in edit mode, the delete button and the select-all state.
 */
package com.mm.android.phone.localfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.keys.KeyDownListener;
import app.util2.CommonUtils;
import app.provider3.ProviderHub;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.devicemain.ImageLoaderHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.phone.main.CCTVMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

public abstract class BaseImageFragment extends BaseFragment implements KeyDownListener {
    /**
     * Root of external storage. All snapshot folders and their .thumb caches are built from this
     * path.
     */
    private final String storageRoot = Environment.getExternalStorageDirectory()
            .getPath();
    private Activity activity;
    private View emptyView;
    protected View rootView;
    private ImageAdapter adapter;
    private ArrayList<String> photoPaths = new ArrayList<String>();
    protected ArrayList<String> selectedPaths;
    private BitmapFactory.Options decodeOptions;
    private GridView gridView;
    /**
     * Holds the most recently decoded thumbnail; each getView call overwrites it, and onDestroy
     * recycles whichever one is left.
     */
    private Bitmap thumbBitmap;
    private boolean isPortrait;
    private PopupWindow popup;
    /**
     * Thumbnail size in pixels, set by computeThumbSize. getView uses it to choose inSampleSize
     * and scale each cached thumbnail.
     */
    private int mPhotoWidth;
    private int mPhotoHeight;
    private boolean mEditMode = false;
    private View cloudDiskLayout;

    private ProgressDialog progressDialog = null;

    /**
     * Sets the field to null after dismissing so a second call does nothing. A dialog that exists
     * but is not showing is left as it is.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Needs activity, so it runs only after onCreate has set it. Example: a 1080 x 1920 portrait
     * screen gives (1080 - 48) / 2 = 516 wide and 496 high; 1920 x 1080 landscape gives (1920 -
     * 48) / 3 = 624 wide and 604 high.
     */
    private void computeThumbSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        // A square display counts as portrait.
        isPortrait = width > height ? false : true;

        width -= 48;
        mPhotoWidth = width / (isPortrait ? 2 : 3);
        mPhotoHeight = mPhotoWidth - 20;
    }

    protected abstract View createMenuView();

    /**
     * Reads selectedPaths and cloudDiskLayout, so onCreateView must set both before calling this.
     * The popup shows the subclass's createMenuView() across the full width at the dimension's
     * height; setEditMode later shows and hides it.
     */
    private void setupPopupMenu() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.localfile_manage_menu, null);
            view.findViewById(R.id.localfile_manage_export).setVisibility(View.GONE);
        Resources res = activity.getResources();
        int menuHeight = res
                .getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.local_file_menu_height);
        popup = new PopupWindow(createMenuView(),
                ViewGroup.LayoutParams.MATCH_PARENT, menuHeight);
        popup.setOutsideTouchable(false);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // Pins the cloud-disk bar to the bottom at the same height as the menu, so it sits where
        // the popup appears.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, menuHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cloudDiskLayout.setLayoutParams(layoutParams);
        // Starts the delete action disabled when nothing is selected.
        onSetDeleteEnabled(!selectedPaths.isEmpty());
    }

    protected abstract void onSetDeleteEnabled(boolean b);

    /**
     * Feeds the grid from photoPaths and handles taps and long presses on it. In edit mode a tap
     * toggles selection; outside edit mode it opens the image viewer, and a long press enters edit
     * mode.
     */
    private class ImageAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        private DisplayImageOptions options;
        private LayoutInflater inflater;

        /**
         * Caches the child views of a recycled cell in the view's tag so they are not looked up
         * again.
         */
        class ViewHolder {
            CornerRectImageView thumbnail;
            ImageView checkIcon;
            View checkBackground;
        }

        public ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Shows a placeholder drawable while loading and on failure. RGB_565 uses two bytes
            // per pixel instead of four.
            options = new DisplayImageOptions.Builder()
                    .showImageOnFail(
                            com.mm.android.mobilecommon.R.drawable.localfile_body_picturebg_n)
                    .showStubImage(
                            com.mm.android.mobilecommon.R.drawable.localfile_body_picturebg_n)
                    .cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            // photoPaths is null after onDestroy, so the count falls back to 0.
            return photoPaths != null ? photoPaths.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the path; callers look the path up in photoPaths
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final ViewHolder holder;
            final View view;

            if (convertView == null) {
                view = inflater.inflate(R.layout.photo_item, null);
                holder = new ViewHolder();
                holder.thumbnail = (CornerRectImageView) view
                        .findViewById(R.id.photo_image);
                holder.checkIcon = (ImageView) view
                        .findViewById(R.id.photo_checked);
                holder.checkBackground = view
                        .findViewById(R.id.photo_checked_bg);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Recycled cells keep whatever check state they had before, so every branch sets both
            // the icon and its background explicitly.
            if (mEditMode && selectedPaths != null) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                if (selectedPaths.contains(photoPaths.get(position))) {
                    holder.checkIcon.setSelected(true);
                    holder.checkBackground.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setSelected(false);
                    holder.checkBackground.setVisibility(View.GONE);
                }
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.checkBackground.setVisibility(View.GONE);
            }

            // Thumbnails are cached in a .thumb folder of the matching snapshot directory
            int index = photoPaths.get(position).lastIndexOf("/");
            String fileName = storageRoot + "/snapshot/.thumb/"
                    + photoPaths.get(position).substring(index + 1, photoPaths.get(position).length());
            // Matching is on the whole path, so any path containing "door" uses the door cache.
            // Example: ".../snapshot/door/a.jpg" maps to storageRoot +
            // "/snapshot/door/.thumb/a.jpg".
            if (photoPaths.get(position).contains("door")) {
                fileName = storageRoot + "/snapshot/door/.thumb/"
                        + photoPaths.get(position).substring(index + 1, photoPaths.get(position).length());
            } else if (photoPaths.get(position).contains("alarmbox")) {
                fileName = storageRoot + "/snapshot/alarmbox/.thumb/"
                        + photoPaths.get(position).substring(index + 1, photoPaths.get(position).length());
            }
            File file = new File(fileName);
            // Images are decoded only when no cached thumbnail exists. A cached file is reused
            // even after computeThumbSize changes the cell size.
            if (!file.exists()) {
                try {
                    // First pass reads only the dimensions into outWidth without allocating
                    // pixels. decodeOptions is shared, so each call sets both inJustDecodeBounds
                    // and inSampleSize before decoding.
                    decodeOptions.inJustDecodeBounds = true;
                    thumbBitmap = BitmapFactory.decodeFile(
                            photoPaths.get(position), decodeOptions);

                    // Each image sets its own inSampleSize. An image no wider than a cell is
                    // decoded at full size. Example: 4000 px wide in a 516 px cell gives
                    // 4000 / 516 = 7.
                    if (decodeOptions.outWidth > mPhotoWidth) {
                        decodeOptions.inSampleSize = decodeOptions.outWidth
                                / mPhotoWidth;
                    } else {
                        decodeOptions.inSampleSize = 1;
                    }

                    decodeOptions.inJustDecodeBounds = false;
                    thumbBitmap = BitmapFactory.decodeFile(
                            photoPaths.get(position), decodeOptions);
                    if (thumbBitmap != null) {
                        // The scaled bitmap is written to the cache path, and the cell then loads
                        // it through the image loader below.
                        thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap,
                                mPhotoWidth, mPhotoHeight, false);
                        CommonUtils
                                .saveBitmap(thumbBitmap, fileName);
                    }
                } catch (OutOfMemoryError e) {
                    // After running out of memory, decodes once more at one tenth of the size in
                    // each dimension. inJustDecodeBounds is left as it already was.
                    decodeOptions.inSampleSize = 10;
                    thumbBitmap = BitmapFactory.decodeFile(
                            photoPaths.get(position), decodeOptions);

                    if (thumbBitmap != null) {
                        thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap,
                                mPhotoWidth, mPhotoHeight, false);
                        CommonUtils
                                .saveBitmap(thumbBitmap, fileName);
                    }
                }
            }
            try {
                Object o = holder.thumbnail.getTag();
                // The file name stored in the image view's tag skips reloading when a recycled
                // cell already shows this thumbnail.
                if (o == null || !o.toString().equals(fileName)) {
                    holder.thumbnail.setTag(fileName);
                    ImageLoaderHelper.displayImage(holder.thumbnail,
                            fileName, options);
                }
            } catch (OutOfMemoryError e) {
                LogHelper.e("localfile", "OutOfMemoryError", null);
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Updates the tapped cell directly, then refreshes the subclass controls and the count
            // in the parent fragment.
            if (mEditMode) {
                ImageView check = (ImageView) view
                        .findViewById(R.id.photo_checked);
                if (!selectedPaths.contains(photoPaths.get(position))) {
                    selectedPaths.add(photoPaths.get(position));
                    check.setSelected(true);
                    view.findViewById(R.id.photo_checked_bg).setVisibility(
                            View.VISIBLE);
                } else {
                    selectedPaths.remove(photoPaths.get(position));
                    check.setSelected(false);
                    view.findViewById(R.id.photo_checked_bg).setVisibility(
                            View.GONE);
                }
                // The value is true while at least one image is still unselected.
                setSelectAllState(selectedPaths.size() != photoPaths.size());
                onSetDeleteEnabled(!selectedPaths.isEmpty());
                updateSelectCount();
            } else {
                // Sends the full path list and the tapped index to the viewer. A result code of 1
                // from it is handled in onActivityResult.
                Intent intent = new Intent();
                intent.putExtra("index", position);
                intent.putExtra("paths", photoPaths);
                intent.setClass(activity, ImageActivity.class);
                goToActivityForResult(intent, 0);
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Returning false in edit mode leaves the long press unconsumed. Otherwise the pressed
            // image is selected and edit mode starts; returning true consumes the event.
            if (mEditMode) {
                return false;
            }
            if (!selectedPaths.contains(photoPaths.get(position))) {
                selectedPaths.add(photoPaths.get(position));
            }
            setEditMode(true);
            setSelectAllState(selectedPaths.size() != photoPaths.size());
            onSetDeleteEnabled(!selectedPaths.isEmpty());
            return true;
        }
    }

    protected abstract void setSelectAllState(boolean isAllSelected);

    /**
     * Tablets always use 6 columns, and phones 4 in portrait and 6 in landscape.
     * STRETCH_COLUMN_WIDTH widens the columns to fill the row.
     */
    private void updateGridColumns() {
        if(ProviderHub.getInstance().isTablet()) {
            gridView.setNumColumns(6);
        } else {
            gridView.setNumColumns(isPortrait ? 4 : 6);
        }
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }

    /**
     * The filter keeps only names ending in ".jpg" in any case, so recursion reaches only folders
     * with such names. It clears photoPaths and then sorts the paths it found in reverse string
     * order.
     */
    private void collectImages(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().toLowerCase(Locale.US).endsWith(".jpg")) {
                    return true;
                }
                return false;
            }
        });
        if (files == null) {
            return;
        }
        photoPaths.clear();
        for (File fileItem : files) {
            if (fileItem.isDirectory()) {
                collectImages(fileItem.getPath());
            } else {
                photoPaths.add(fileItem.getPath());
            }
        }

        Collections.sort(photoPaths, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        });
    }

    /**
     * Confirming shows a modal progress dialog and deletes on a new thread. Cancelling only closes
     * the dialog.
     */
    protected void showDeleteConfirm() {
        new CommonAlertDialog.Builder(activity).setMessage(
                com.mm.android.mobilecommon.R.string.common_msg_del_confirm).setPositiveButton(
                com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        progressDialog = ProgressDialog.show(activity,
                                activity.getString(com.mm.android.mobilecommon.R.string.common_msg_wait),
                                activity.getString(com.mm.android.mobilecommon.R.string.common_msg_connecting));
                        progressDialog.setCancelable(false);
                        // The thread works on a copy, so changes to selectedPaths on the UI thread
                        // do not affect the loop.
                        final ArrayList<String> toDelete = new ArrayList<String>(selectedPaths);
                        new Thread() {
                            public void run() {
                                // Runs off the UI thread. A selected file is deleted only if it
                                // still exists; its path is then dropped from photoPaths, first
                                // match only, on the UI thread.
                                final ArrayList<String> deleted = new ArrayList<String>();
                                for (int i = 0; i < toDelete.size(); i++) {
                                    File file = new File(toDelete.get(i));
                                    if (file.exists()) {
                                        deleted.add(toDelete.get(i));
                                        file.delete();
                                    }
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // onDestroy sets adapter to null. If the fragment was
                                        // destroyed before the thread finished, the UI update is
                                        // skipped.
                                        if (adapter == null) {
                                            return;
                                        }
                                        for (String path : deleted) {
                                            Iterator it = photoPaths.iterator();
                                            while (it.hasNext()) {
                                                if (((String)(it.next())).equals(path)) {
                                                    it.remove();
                                                    break;
                                                }
                                            }
                                        }
                                        selectedPaths.clear();
                                        onSetDeleteEnabled(!selectedPaths.isEmpty());
                                        adapter.notifyDataSetChanged();
                                        gridView.invalidate();
                                        gridView.postInvalidate();
                                        if (photoPaths.isEmpty()) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            gridView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            gridView.setVisibility(View.VISIBLE);
                                        }
                                        // Needs a parent fragment whose view has the count
                                        // TextView, the same as updateSelectCount.
                                        String text = getString(com.mm.android.mobilecommon.R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
                                        ((TextView)(getParentFragment().getView().findViewById(R.id.video_photo_select_count))).setText(text);
                                    }
                                });
                                // Runs right after the UI update is posted, without waiting for it
                                // to run.
                                dismissProgress();
                            };
                        }.start();
                        dialog.dismiss();
                    }
                }).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    protected void toggleEditMode() {
        if (!mEditMode) {
            setEditMode(true);
        } else {
            setEditMode(false);
        }
    }

    /**
     * Clears the selection when the counts match. Otherwise it adds each unselected path once.
     * Example: with 5 images and 2 selected, the 3 missing paths are added, leaving 5.
     */
    protected void toggleSelectAll() {
        if (selectedPaths.size() == photoPaths.size()) {
            selectedPaths.clear();
        } else {
            for (String path : photoPaths) {
                if (!selectedPaths.contains(path))
                    selectedPaths.add(path);
            }
        }

        setSelectAllState(selectedPaths.size() != photoPaths.size());
        onSetDeleteEnabled(!selectedPaths.isEmpty());
        adapter.notifyDataSetChanged();
    }


    protected void shareSelectedImages( ){
        ArrayList<Uri> files = new ArrayList<Uri>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
            for(int i = 0;i<selectedPaths.size();i++){
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                files.add(Uri.parse("file://"+selectedPaths.get(i)));
            }
        }else{
            for(int i = 0;i<selectedPaths.size();i++){
                files.add(Uri.parse("file://"+selectedPaths.get(i)));
            }
        }
        // Exactly one image uses ACTION_SEND with a single stream. Every other count, zero
        // included, uses ACTION_SEND_MULTIPLE with a list.
        if(files.size()==1){
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, files.get(0));
            startActivity(Intent.createChooser(intent, "Share"));
        }else{
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /**
     * Writes the count as the label text followed by "(n)". It needs a parent fragment whose view
     * holds video_photo_select_count; otherwise the lookup fails with a NullPointerException.
     */
    public void updateSelectCount(){
        String text = getString(com.mm.android.mobilecommon.R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
        ((TextView)(getParentFragment().getView().findViewById(R.id.video_photo_select_count))).setText(text);
    }

    protected abstract void onEditModeChanged(boolean isEdit);

    /**
     * Uses popup, gridView and adapter, so it can run only after onCreateView has built them.
     * Entering edit mode shows the bottom menu and gives the grid a bottom margin of the menu's
     * height so the last row stays visible. Leaving it hides the menu, clears the selection and
     * removes the margin.
     */
    void setEditMode(boolean b) {
        if (true == b) {
            mEditMode = true;
            if (!popup.isShowing()) {
                popup.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView
                    .getLayoutParams();
            layoutParams.bottomMargin = activity.getResources()
                    .getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.local_file_menu_height);
            gridView.setLayoutParams(layoutParams);
        } else {
            mEditMode = false;
            if (popup.isShowing()) {
                popup.dismiss();
            }
            selectedPaths.clear();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView
                    .getLayoutParams();
            layoutParams.bottomMargin = 0;
            gridView.setLayoutParams(layoutParams);
        }
        // The refresh shows or hides the check marks in every cell, and then the subclass hooks
        // receive the new state.
        adapter.notifyDataSetChanged();
        onEditModeChanged(b);
        onSetDeleteEnabled(!selectedPaths.isEmpty());
        setSelectAllState(selectedPaths.size() == photoPaths.size() ? false
                : true);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With result code 1, the "paths" list from the viewer replaces photoPaths, so data must
        // not be null in that case.
        if (resultCode == 1) {
            photoPaths = data.getStringArrayListExtra("paths");
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the cell size and column count for the new orientation, then redraws.
        // Thumbnails already cached keep their old size.
        computeThumbSize();
        updateGridColumns();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores the activity for later use in dialogs, threads and layout work. The folders are
        // scanned here, before any views exist, so onCreateView can choose between the empty view
        // and the grid.
        activity = getActivity();
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setCurrentFragment(this);
        }
        scanSnapshotDirs(storageRoot + "/snapshot/",
                storageRoot + "/snapshot/door/",
                storageRoot + "/snapshot/alarmbox/");
        // Replaces the full-path order from the scan with descending order of file name alone.
        Collections.sort(photoPaths, new FileNameComparator());
        computeThumbSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view tree and its helpers are built only once; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.localfile_photo_grid, container,
                    false);
            // Creates the three snapshot folders if they are missing.
            CommonUtils.createDirs(null, storageRoot + "/snapshot/");
            CommonUtils.createDirs(null, storageRoot + "/snapshot/door/");
            CommonUtils.createDirs(null, storageRoot + "/snapshot/alarmbox/");
            emptyView = rootView.findViewById(R.id.photo_grid_background);
            // Must exist before the adapter and setupPopupMenu read it.
            selectedPaths = new ArrayList<String>();

            decodeOptions = new BitmapFactory.Options();
            // Initial subsampling. Each thumbnail decode sets its own value.
            decodeOptions.inSampleSize = 5;

            gridView = (GridView) rootView.findViewById(R.id.photo_grid);
            if (photoPaths.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
            adapter = new ImageAdapter(activity);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(adapter);
            gridView.setOnItemLongClickListener(adapter);
            updateGridColumns();

            cloudDiskLayout = rootView.findViewById(R.id.login_cloud_disk_ll);
            cloudDiskLayout.setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.login_cloud_disk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            setupPopupMenu();
        }

        // Detaches the cached rootView from its old parent so the container can add it again
        // without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the main activity and nulls the lists and adapter. getCount and the
        // delete callback both check for null.
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setCurrentFragment((Fragment) null);
        }
        if (photoPaths != null) {
            photoPaths.clear();
            photoPaths = null;
        }
        if (selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }
        adapter = null;
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        if(popup != null){
            popup.dismiss();
            popup = null;
        }
        dismissProgress();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        if (mEditMode) {
            setEditMode(false);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        // Scans again on every resume so that files added or removed while away appear in the
        // grid, and refreshes both the list order and the empty-view state.
        scanSnapshotDirs(storageRoot + "/snapshot/",
                storageRoot + "/snapshot/door/",
                storageRoot + "/snapshot/alarmbox/");
        Collections.sort(photoPaths, new FileNameComparator());
        if (photoPaths.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Scans each directory for .jpg entries. A subdirectory is entered only if its own name ends
     * in ".jpg", because the same filter lists it. The list is cleared before the scan starts.
     */
    private void scanSnapshotDirs(String... paths) {
        // Without the first flag, the list would be cleared only once here. It is cleared a second
        // time just before the first file is added.
        if (paths == null) {
            return;
        }
        photoPaths.clear();
        boolean first = true;

        for (String path : paths) {
            File file = new File(path);
            File[] files = file.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().toLowerCase(Locale.US)
                            .endsWith(".jpg")) {
                        return true;
                    }
                    return false;
                }
            });
            if (files == null) {
                continue;
            }
            for (File fileItem : files) {
                if (fileItem.isDirectory()) {
                    collectImages(fileItem.getPath());
                } else {
                    if (first) {
                        photoPaths.clear();
                        first = false;
                    }
                    photoPaths.add(fileItem.getPath());
                }
            }

            // Sorts after each folder in reverse order of the full path. onCreate and onResume
            // re-sort by file name afterwards.
            Collections.sort(photoPaths, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return rhs.compareTo(lhs);
                }
            });
        }
    }

    /**
     * Compares the text between the last "/" and the last "." in reverse. Example: ".../b.jpg"
     * sorts before ".../a.jpg" because "b" is greater than "a". Each path must contain a "." after
     * its last "/" for the substring bounds to hold.
     */
    private class FileNameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            String oneName = o1.toString().substring(
                    o1.toString().lastIndexOf("/") + 1,
                    o1.toString().lastIndexOf("."));
            String twoName = o2.toString().substring(
                    o2.toString().lastIndexOf("/") + 1,
                    o2.toString().lastIndexOf("."));
            return twoName.compareTo(oneName);
        }

    }

}
