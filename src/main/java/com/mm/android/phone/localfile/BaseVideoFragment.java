/*
 * Shows a grid of .jpg snapshots found under the snapshot video folders on external storage, each
 * standing for a recording in a .dav or .mp4 file with the same base name beside it. A long press
 * or toggleSelectMode enters a select mode in which tapped items collect in selectedPaths, and the
 * subclass's bottom menu then drives delete, share and export; a plain tap opens the recording in
 * a player through ARouter. Export runs run() on its own thread, which converts .dav files with
 * Mp4Converter or copies .mp4 files, while ConvertListener turns per-file progress into a
 * byte-weighted total shown in a dialog. downloadProgress, keyed by base file name, holds per-item
 * percentages from the playback error listener, with -10 meaning nothing to show. onCreate scans
 * and sorts, onCreateView builds the views once and reuses rootView, and onResume scans again.
 */
package com.mm.android.phone.localfile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.keys.KeyDownListener;
import app.util2.CommonUtils;
import app.provider3.ProviderHub;
import lib.mobile.media.convert.mp4.EventLog;
import lib.mobile.media.convert.mp4.Mp4Converter;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.devicemain.ImageLoaderHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playmodule.playback.PlaybackListeners;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public abstract class BaseVideoFragment extends BaseFragment implements KeyDownListener, Runnable, PlaybackListeners.ErrorListener{
    /**
     * Root of external storage, read once when the fragment is constructed; every scanned folder,
     * thumbnail path and export folder is built from it.
     */
    private final String externalDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * onCreate replaces this with a folder built from getSnapshotSubDir(). It must end with a
     * slash because output file names are appended to it directly.
     */
    private String saveDir = externalDir + "/snapshot/mp4/";
    /**
     * Base file name (no folder, no extension) to a percentage. Scans seed -10 for every listed
     * file and onError overwrites entries with playback states. getView unboxes the value, so each
     * listed file needs an entry here.
     */
    private HashMap<String, Integer> downloadProgress = new HashMap<String, Integer>();
    private View cloudDiskLayout;
    /**
     * Full paths of the listed .jpg files, sorted by ReverseNameComparator; adapter positions
     * index straight into this list.
     */
    private ArrayList<String> videoPaths = new ArrayList<String>();
    private Activity activity;
    private VideoGridAdapter adapter;
    /**
     * Created in onCreateView, so any method that touches it needs the view to have been built
     * first. The export thread reads it by index, and that index matches fileSizes and
     * convertedBytes.
     */
    protected ArrayList<String> selectedPaths;
    private boolean selectMode = false;
    protected View rootView;
    private ProgressDialog waitDialog = null;
    private Handler handler = new Handler();
    private boolean twoColumns;
    private int itemWidth;
    private int itemHeight;
    private GridView gridView;
    private View emptyView;
    /**
     * One options object shared by every thumbnail decode; onCreateView starts inSampleSize at 2,
     * and getView may change it, so the last value set carries over to the next item decoded.
     */
    private BitmapFactory.Options decodeOptions;
    /**
     * Holds the most recent decoded thumbnail so onDestroy can recycle it.
     */
    private Bitmap thumbnailBitmap;
    private Dialog convertDialog;
    private Thread convertThread;
    protected PopupWindow menuPopup;
    /**
     * Sum of bytes converted so far across all files; the UI thread divides it by totalSize to get
     * the shown percentage.
     */
    private double totalProgress = 0;
    /**
     * Sum of source file sizes, worked out at the start of run() before any file is processed.
     */
    private long totalSize = 0;
    /**
     * Keys are export indexes; run() puts 0 for an index just before starting that file, so the
     * keys are always contiguous from 0.
     */
    private HashMap<Integer, Long> convertedBytes;   //正在转换的每一个MP4的进度
    /**
     * Source sizes in selection order, so entry i belongs to selectedPaths.get(i).
     */
    private ArrayList<Long> fileSizes = new ArrayList<Long>();
    /**
     * Blocks a second export while one runs; the cancel button and onDestroyView clear it, which
     * makes run() stop before its next file.
     */
    private boolean exporting = false;
    /**
     * Once the result has been scheduled, this stops queued progress updates from redrawing the
     * dialog.
     */
    private boolean cancelRequested = false;
    /**
     * Set by event 2 and adds an error line to the result toast; reset after that toast and on
     * cancel.
     */
    private boolean hasError = false;
    private Mp4Converter mp4Converter = new Mp4Converter();
    private ConvertListener convertListener = new ConvertListener();
    private ProgressBar progressBar;
    private TextView progressText;
    private Button cancelButton;
    private TextView savePathText;
    /**
     * Files finished so far, counted on events 5 and 6; the result toast reports selected minus
     * this value.
     */
    private int convertedCount = 0;
    /**
     * Index run() is working on; onEvent compares it with the last selection index to decide when
     * the export is over.
     */
    private int currentIndex = 0;

    /**
     * The error listener may be called off the UI thread, so the map update and adapter refresh
     * are posted to it. The state is stored as the item's percentage: 100 hides the label, -10
     * shows nothing, any other value is drawn as "n%".
     */
    @Override
    public void onError(final int state, final String name) {
        System.out.println("BaseVideoFragment" + state);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (adapter != null && activity != null) {
                    LogHelper.d("blue", "download name =" + name, null);
                    downloadProgress.put(name, state);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Compares the text between the last "/" and the last "." of each path, in descending order,
     * so names "0002" and "0001" come out as "0002" first. A path without a "." would make
     * substring throw; scanned paths all end in .jpg.
     */
    private class ReverseNameComparator implements Comparator {

        public int compare(Object f1, Object f2) {
            String name1 = f1.toString().substring(f1.toString().lastIndexOf("/") + 1, f1.toString().lastIndexOf("."));
            String name2 = f2.toString().substring(f2.toString().lastIndexOf("/") + 1, f2.toString().lastIndexOf("."));

            return name2.compareTo(name1);
        }
    }

    /**
     * The dialog is dropped only after being dismissed, so a dialog that is not showing is left as
     * it is.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Portrait (width not above height) gives two columns, landscape three; 48 px are taken off
     * before dividing. For a 1080x1920 display: two columns, itemWidth (1080-48)/2 = 516,
     * itemHeight 496. getView scales thumbnails to this size.
     */
    private void computeGridSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        twoColumns = screenWidth <= screenHeight;
        screenWidth -= 48;
        itemWidth = screenWidth / (twoColumns ? 2 : 3) ;
        itemHeight = itemWidth - 20;
    }

    /**
     * The popup holds the subclass's view and is as tall as the local_file_menu_height dimension;
     * cloudDiskLayout is pinned to the bottom with the same height. It reads selectedPaths, so it
     * must run after onCreateView creates that list.
     */
    private void setupPopupMenu() {
        int menuHeight = activity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
        menuPopup = new PopupWindow(createContentView(), ViewGroup.LayoutParams.MATCH_PARENT, menuHeight);
        menuPopup.setOutsideTouchable(false);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cloudDiskLayout.setLayoutParams(layoutParams);
        setActionsEnabled(!selectedPaths.isEmpty());
    }

    /**
     * Tablet mode always gives six columns whatever the orientation; otherwise the count follows
     * twoColumns, so computeGridSize must have run first.
     */
    private void updateColumnCount() {
        if (ProviderHub.getDmssLocalDataProvider().isTabletMode()) {
            gridView.setNumColumns(6);
        } else {
            gridView.setNumColumns(twoColumns ? 2 : 3);
        }
    }
    /**
     * The filter only lets through names ending in .jpg, so only subfolders whose own names end in
     * .jpg are descended into. listFiles returns null for a path that is not a readable folder,
     * which ends the call.
     */
    private void collectJpgFiles(String path) {
        if (path == null) {
            return;
        }
        File[] files = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().toLowerCase(Locale.US).endsWith(".jpg");
            }
        });

        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                collectJpgFiles(file.getPath());
            } else {
                videoPaths.add(file.getPath());
                // Keyed by base name, so two files with the same base name in different folders
                // share a single entry.
                downloadProgress.put(file.getPath().substring(file.getPath().lastIndexOf("/") + 1, file.getPath().lastIndexOf(".")), -10);
            }
        }
    }
    /**
     * Entering shows the popup and gives the grid a bottom margin equal to the menu height so the
     * last row is not hidden behind it; leaving dismisses the popup, clears the selection and
     * removes the margin. Both paths then refresh the cells and tell the subclass through its
     * hooks.
     */
    private void setSelectMode(boolean mode) {
        if (mode) {
            selectMode = true;
            if (!menuPopup.isShowing()) {
                menuPopup.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
            gridView.setLayoutParams(layoutParams);
        } else {
            selectMode = false;

            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            selectedPaths.clear();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            gridView.setLayoutParams(layoutParams);
        }
        adapter.notifyDataSetChanged();
        setSelectModeUi(mode);
        setActionsEnabled(!selectedPaths.isEmpty());
        setSelectAllChecked(selectedPaths.size() == videoPaths.size() ? false : true);
    }
    /**
     * cancelRequested is set at once so queued progress updates stop drawing. After the delay the
     * dialog closes and the toast fills $1$ with the selected count and $2$ with selected minus
     * converted, e.g. 5 selected and 4 converted give 5 and 1. Then the selection and counters are
     * reset and exporting is cleared. Any exception inside the runnable is caught, and the steps
     * after it are not run.
     */
    private void showConvertResultDelayed(int delay) {
        cancelRequested = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    convertDialog.dismiss();
                    String reuslt = getString(R.string.mp4_convert_result);
                    StringBuffer finalReuslt = new StringBuffer(reuslt.replace("$1$", selectedPaths.size() + "").replace("$2$", (selectedPaths.size() - convertedCount) + ""));
                    if (hasError) {
                        finalReuslt.append("\r\n");
                        finalReuslt.append(getString(R.string.mp4_msg_error));
                        hasError = false;
                    }
                    Toast.makeText(activity, finalReuslt.toString(), Toast.LENGTH_LONG).show();
                    selectedPaths.clear();
                    convertedCount = 0;
                    setActionsEnabled(!selectedPaths.isEmpty());
                    adapter.notifyDataSetChanged();
                    exporting = false;
                } catch (Exception e) {
                }
            }
        }, delay);
    }
    /**
     * Supplies the bottom menu view placed inside menuPopup.
     */
    protected abstract View createContentView();

    /**
     * Called with true whenever the selection is not empty, after each change to it.
     */
    protected abstract void setActionsEnabled(boolean enabled);

    /**
     * Lets the subclass change its own views when select mode turns on or off.
     */
    protected abstract void setSelectModeUi(boolean selectMode);

    /**
     * Every caller passes true while not every listed item is selected and false once all are.
     */
    protected abstract void setSelectAllChecked(boolean checked);

    /**
     * Cached in each cell's tag so a recycled cell skips the findViewById calls.
     */
    private class ViewHolder {
        CornerRectImageView thumbView;
        ImageView checkedView;
        View checkedBackgroundView;
        TextView percentView;
        TextView titleView;
    }

    /**
     * Draws cells from the outer videoPaths and handles taps and long presses on them; item and id
     * are both just the position.
     */
    private class VideoGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        private LayoutInflater inflater;
        private DisplayImageOptions imageOptions;

        public VideoGridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // The stub image shows while loading and on failure; RGB_565 takes two bytes per
            // pixel, half of ARGB_8888.
            this.imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.localfile_body_davbg_n).showStubImage(R.drawable.localfile_body_davbg_n).cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            // videoPaths is null after onDestroy, which drops the count to zero.
            return videoPaths != null ? videoPaths.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.video_item, null);
                holder = new ViewHolder();
                holder.thumbView = (CornerRectImageView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_image);
                holder.checkedView = (ImageView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_checked);
                holder.checkedBackgroundView = convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_checked_bg);
                holder.percentView = (TextView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_percent);
                holder.titleView = (TextView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_text);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Checked state comes from membership in selectedPaths, a linear search per cell.
            if (selectMode && selectedPaths != null) {
                holder.checkedView.setVisibility(View.VISIBLE);

                if (selectedPaths.contains(videoPaths.get(position))) {
                    holder.checkedView.setSelected(true);

                    holder.checkedBackgroundView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkedView.setSelected(false);
                    holder.checkedBackgroundView.setVisibility(View.GONE);
                    holder.titleView.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner);

                }

            } else {
                holder.checkedView.setVisibility(View.GONE);
                holder.checkedBackgroundView.setVisibility(View.GONE);
                holder.titleView.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner);
            }
            String name = videoPaths.get(position);
            String percentName = name.substring(name.lastIndexOf("/") + 1, (name.lastIndexOf(".")));
            // Scans put an entry for each listed base name, so this unboxing finds a value.
            int percent = downloadProgress.get(percentName);
            if (percent != -10) {
                if (percent == 100) {
                    holder.percentView.setVisibility(View.GONE);
                } else {
                    holder.percentView.setVisibility(View.VISIBLE);
                    holder.percentView.setText(percent + "%");
                }
            } else {
                holder.percentView.setVisibility(View.GONE);
            }
            // A 14-digit name matching yyyyMMddHHmmss is shown as "yyyy-MM-dd HH:mm:ss"; any name
            // that does not parse is shown as it is.
            String displayTime = formatDateTime(percentName, "yyyyMMddHHmmss");
            if (displayTime == null) {
                holder.titleView.setText(percentName);
            } else {
                holder.titleView.setText(displayTime);
            }

            // The cached thumbnail keeps the .jpg's file name under a .thumb folder; paths
            // containing "door" are checked before "alarmbox", and each gets its own .thumb
            // folder.
            int posOfLast = videoPaths.get(position).lastIndexOf("/");
            String thumbnailPatch = externalDir + "/snapshot/.thumb/" + videoPaths.get(position).substring(posOfLast + 1, videoPaths.get(position).length());
            if (videoPaths.get(position).contains("door")) {
                thumbnailPatch = externalDir + "/snapshot/door/.thumb/" + videoPaths.get(position).substring(posOfLast + 1, videoPaths.get(position).length());

            } else if (videoPaths.get(position).contains("alarmbox")) {
                thumbnailPatch = externalDir + "/snapshot/alarmbox/.thumb/" + videoPaths.get(position).substring(posOfLast + 1, videoPaths.get(position).length());

            }
            // With no cached thumbnail, a bounds-only decode reads the size first, then
            // inSampleSize becomes outWidth / itemWidth (e.g. 1920 / 516 = 3), the full decode
            // runs, and the bitmap is scaled to the cell size and saved for next time. When the
            // image is no wider than a cell, inSampleSize keeps whatever value the shared options
            // last held.
            if (new File(thumbnailPatch).exists() == false) {
                try {
                    decodeOptions.inJustDecodeBounds = true;
                    thumbnailBitmap = BitmapFactory.decodeFile(videoPaths.get(position), decodeOptions);
                    if (decodeOptions.outWidth > itemWidth) {
                        decodeOptions.inSampleSize = decodeOptions.outWidth / itemWidth;
                    }
                    decodeOptions.inJustDecodeBounds = false;
                    thumbnailBitmap = BitmapFactory.decodeFile(videoPaths.get(position), decodeOptions);
                    if (thumbnailBitmap != null) {
                        thumbnailBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, itemWidth, itemHeight, false);
                        CommonUtils.saveBitmap(thumbnailBitmap, thumbnailPatch);
                    }
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();

                    decodeOptions.inSampleSize = 6;
                    thumbnailBitmap = BitmapFactory.decodeFile(videoPaths.get(position), decodeOptions);
                    if (thumbnailBitmap != null) {

                        thumbnailBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, itemWidth, itemHeight, false);

                        holder.thumbView.setImageBitmap(thumbnailBitmap);
                        CommonUtils.saveBitmap(thumbnailBitmap, thumbnailPatch);
                    }
                }
            }
            // The tag holds the thumbnail path shown, so a recycled cell already showing this path
            // is not loaded again.
            try {
                Object value = holder.thumbView.getTag();
                if (value == null || !value.toString().equals(thumbnailPatch)) {
                    holder.thumbView.setTag(thumbnailPatch);
                    ImageLoaderHelper.displayImage(holder.thumbView, thumbnailPatch, imageOptions);
                }
            } catch (OutOfMemoryError ex) {
                LogHelper.e("localfile", "OutOfMemoryError", null);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

            if (selectMode) {

                ImageView checkBox = (ImageView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_checked);
                TextView textView = (TextView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_text);
                if (!selectedPaths.contains(videoPaths.get(position))) {
                    selectedPaths.add(videoPaths.get(position));
                    checkBox.setSelected(true);
                    convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_checked_bg).setVisibility(View.VISIBLE);
                } else {
                    selectedPaths.remove(videoPaths.get(position));
                    checkBox.setSelected(false);
                    convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_checked_bg).setVisibility(View.GONE);
                    textView.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner);
                }
                setSelectAllChecked(selectedPaths.size() == videoPaths.size() ? false : true);
                setActionsEnabled(!selectedPaths.isEmpty());
                updateSelectCount();
            } else {
                if (!CommonUtils.hasFreeSpace()) {
                    toast(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                String fileName = videoPaths.get(position);
                String name = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
                intent.putExtra("name", name);
                String davName = fileName.substring(0, fileName.lastIndexOf(".")) + ".dav";
                if(!new File(davName).exists()){
                    davName = fileName.substring(0, fileName.lastIndexOf(".")) + ".mp4";
                }
                Bundle bundle = new Bundle();
                bundle.putString("fileName", davName);
                Postcard routeBuilder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity");
                routeBuilder.withString("fileName", davName);
                routeBuilder.greenChannel();
                routeBuilder.navigation(getActivity());
            }

        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View convertView, int position, long id) {

            if (selectMode) {
                return false;
            }

            if (!selectedPaths.contains(videoPaths.get(position))) {
                selectedPaths.add(videoPaths.get(position));
            }

            setSelectMode(true);
            setSelectAllChecked(selectedPaths.size() == videoPaths.size() ? false : true);
            setActionsEnabled(!selectedPaths.isEmpty());
            return true;
        }

    }

    /**
     * Asks for confirmation, then deletes on a background thread behind a non-cancelable wait
     * dialog. For each selected .jpg that still exists, the .dav sibling is deleted, or the .mp4
     * one if no .dav exists, then the .jpg itself; the entries are then removed from the grid on
     * the UI thread. Selected entries whose .jpg is already gone are skipped and stay in the grid.
     */
    protected void deleteSelectedFiles() {
        new CommonAlertDialog.Builder(activity).setMessage(R.string.common_msg_del_confirm)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The wait dialog cannot be cancelled, so the grid stays covered until the
                        // worker dismisses it.
                        waitDialog = ProgressDialog.show(activity, activity.getString(R.string.common_msg_wait), activity.getString(R.string.common_msg_wait));
                        waitDialog.setCancelable(false);
                        // A copy is taken so the worker thread loops over a fixed list while
                        // selectedPaths may change on the UI thread.
                        final ArrayList<String> toDelete = new ArrayList<String>(selectedPaths);
                        new Thread() {
                            public void run() {
                                final ArrayList<String> deleted = new ArrayList<String>();
                                for (int i = 0; i < toDelete.size(); i++) {
                                    File file = new File(toDelete.get(i));
                                    if (!file.exists()) {
                                        continue;
                                    }
                                    // Recorded before the deletes run; the delete calls' results
                                    // are not checked.
                                    deleted.add(toDelete.get(i));
                                    String prefix = file.getAbsolutePath();
                                    String prefix1 = prefix.substring(0, prefix.lastIndexOf(".")) + ".dav";
                                    File file1 = new File(prefix1);
                                    if (file1.exists()) {
                                        file1.delete();
                                    }else{
                                        prefix1 = prefix.substring(0, prefix.lastIndexOf(".")) + ".mp4";
                                        file1 = new File(prefix1);
                                        if (file1.exists()) {
                                            file1.delete();
                                        }
                                    }
                                    file.delete();
                                }

                                // The list is changed only on the UI thread, where the adapter
                                // reads it; a null adapter means onDestroy has run, so nothing is
                                // updated.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (adapter == null) {
                                            return;
                                        }
                                        for (String path : deleted) {
                                            // Removes only the first matching entry for each
                                            // deleted path.
                                            Iterator<String> iterator = videoPaths.iterator();
                                            while (iterator.hasNext()) {
                                                if (iterator.next().equals(path)) {
                                                    iterator.remove();
                                                    break;
                                                }
                                            }
                                        }
                                        selectedPaths.clear();
                                        setActionsEnabled(!selectedPaths.isEmpty());
                                        adapter.notifyDataSetChanged();
                                        gridView.invalidate();
                                        gridView.postInvalidate();
                                        if (videoPaths.isEmpty()) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            gridView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            gridView.setVisibility(View.VISIBLE);
                                        }
                                        String countStr = getString(R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
                                        // The count label lives in the parent fragment's view, so
                                        // this fragment has to be nested in a parent fragment.
                                        View root = getParentFragment().getView();
                                        ((TextView) root.findViewById(com.mm.android.FrontlineWatcher.R.id.video_photo_select_count)).setText(countStr);

                                    }
                                });
                                dismissWaitDialog();
                            }
                        }.start();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Receives progress and events both from the converter and from copyFileWithProgress, which
     * runs on the export thread.
     */
    class ConvertListener extends EventLog{

        @Override
        public void onProgress(int progress, int index) {
            // At 100% the converter's slot for this index is released if it still reports that
            // index as converting.
            if (progress >= 100&&mp4Converter.isConverting(index)) {
                mp4Converter.release(index);
            }
            // Converted bytes for this file are its size times the percentage: a 2,000,000-byte
            // file at 40% gives 800,000. The product is in long arithmetic.
            long convertedByte = fileSizes.get(index) * progress / 100;
            convertedBytes.put(index, convertedByte);

            double temp = 0;
            // Reads keys 0 to size-1; this works because run() adds the keys in order starting at
            // 0.
            for (int i = 0; i < convertedBytes.size(); i++) {
                temp += convertedBytes.get(i);
            }
            totalProgress = temp;
            updateConvertProgress();
        }

        // event codes reported by the converter and by copyFileWithProgress
        @Override
        public void onEvent(int code, int extra) {
            switch (code) {
            // 5 and 6 are what copyFileWithProgress sends on success and on failure, and both
            // count as a finished file; after the last selected index the result is shown with no
            // delay.
            case 5:
            case 6:
                convertedCount++;
                if (currentIndex >= selectedPaths.size() - 1) {
                    showConvertResultDelayed(0);
                }
                break;
            // 2 only flags an error; it does not count a file as finished.
            case 2:
                hasError = true;
                break;
                
            // 7 closes the dialog, resets the flags and posts the storage-full toast to the UI
            // thread through handler.
            case 7:
                if (convertDialog != null && convertDialog.isShowing()) {
                    convertDialog.dismiss();
                }
                exporting = false;
                hasError = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.mp4_convert_erroe_sdcard_full, Toast.LENGTH_SHORT);
                    }
                });
            default:
                break;
            }
        }

    }

    /**
     * Posted to the UI thread because it touches views. The percentage is totalProgress /
     * totalSize * 100, truncated: 3,000,000 of 4,000,000 bytes gives 75. A totalSize of 0 is shown
     * as 100. At 100 or more the result is scheduled after 2000 ms.
     */
    private void updateConvertProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(cancelRequested){
                        return;
                    }
                    int percent = (int) (totalProgress * 1.0 / totalSize * 100);
                     if(totalSize==0){
                     percent = 100;
                    }
                    progressBar.setProgress(percent);
                    progressText.setText(getString(R.string.mp4_converting) + percent + "%");
                    if (percent >= 100) {
                        showConvertResultDelayed(2000);
                    }
                } catch (Exception ex) {

                }

            }
        });
    }

    /**
     * Returns at once while an export is running, and with a toast if any selected path contains a
     * downloadProgress key whose value is neither -10 nor 100. Otherwise it resets all export
     * counters, shows a dialog that cannot be dismissed from outside, and starts run() on a new
     * thread.
     */
    protected void startExport() {
        if (exporting) {
            return;
        }
        for (int i = 0; i < selectedPaths.size(); i++) {

            String name = selectedPaths.get(i);
            LogHelper.d("blue", "path =" + name, null);
            for (Map.Entry<String, Integer> entry : downloadProgress.entrySet()) {
                if (name.contains(entry.getKey())) {
                    // download not completed
                    if (entry.getValue() != -10 && entry.getValue() != 100) {
                        toast(R.string.localfile_export_downloading_tips);
                        return;
                    }
                }
            }
        }
        exporting = true;
        hasError = false;
        cancelRequested = false;
        totalProgress = 0;
        totalSize = 0;
        convertedCount = 0;
        fileSizes.clear();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View convertingView = inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.localfile_export_mp4_progress, null);
        progressBar = (ProgressBar) convertingView.findViewById(com.mm.android.FrontlineWatcher.R.id.progress_bar);
        progressText = (TextView) convertingView.findViewById(com.mm.android.FrontlineWatcher.R.id.progress);
        cancelButton = (Button) convertingView.findViewById(com.mm.android.FrontlineWatcher.R.id.cancel);
        savePathText = (TextView) convertingView.findViewById(com.mm.android.FrontlineWatcher.R.id.mp4_savepath);
        String text = getString(R.string.mp4_save_path) + saveDir;
        savePathText.setText(text);
        convertDialog = new Dialog(getActivity(), com.mm.android.FrontlineWatcher.R.style.Theme_dialog);
        convertDialog.setCancelable(false);
        convertDialog.setCanceledOnTouchOutside(false);
        convertDialog.show();
        convertDialog.setContentView(convertingView);
        convertThread = new Thread(this);
        convertThread.start();

        // Cancel clears exporting, so run() returns before its next file, and asks the converter
        // to cancel the current one.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exporting = false;
                hasError = false;
                convertDialog.dismiss();
                mp4Converter.cancel();
                convertedCount = 0;
            }
        });
    }

    
    /**
     * Runs on convertThread. The first pass sums the sizes of the .dav beside each selected .jpg,
     * or of the .mp4 when no .dav exists; a file that does not exist has length 0. Sizes 1000 and
     * 3000 give fileSizes [1000, 3000] and totalSize 4000.
     */
    public void run() {
        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String name;
        for (String path : selectedPaths) {
            name = path.substring(0, path.lastIndexOf(".")) + ".dav";
            File tempFile = new File(name);
            if (!tempFile.exists()) {
                name = name.replace(".dav", ".mp4");
                tempFile = new File(name);
                long fileSize = tempFile.length();
                fileSizes.add(fileSize);
                totalSize += fileSize;
                continue;
            }
            long fileSize = tempFile.length();
            fileSizes.add(fileSize);
            totalSize += fileSize;
        }
        // The second pass handles each file in selection order, writing saveDir + base name +
        // ".mp4".
        currentIndex = 0;
        convertedBytes = new HashMap<Integer, Long>();
        mp4Converter.begin();
        for (int i = 0; i < selectedPaths.size(); i++) {
            // The key is added before the cancel check so the progress sum always finds contiguous
            // keys.
            convertedBytes.put(i, (long) 0);
            if (!exporting) {
                return;
            }
            currentIndex = i;
            String davfilePath = selectedPaths.get(i).substring(0, selectedPaths.get(i).lastIndexOf(".")) + ".dav";
            name = davfilePath.substring(davfilePath.lastIndexOf("/") + 1, davfilePath.lastIndexOf("."));
            // mp4转换
            if (new File(davfilePath).exists() == false) {
                // An existing .mp4 needs no conversion, so it is copied with the same progress and
                // event reporting; a .dav goes to the converter with its index.
                davfilePath = davfilePath.replace(".dav", ".mp4");
                copyFileWithProgress(davfilePath, saveDir+name + ".mp4",i);
            } else {
                mp4Converter.convert(convertListener, davfilePath, saveDir+name + ".mp4",i);
            }
        }
        // Reached only when the loop was not cancelled.
        mp4Converter.finish();
    }

    /**
     * Parses input with the given pattern in the US locale and returns it as "yyyy-MM-dd
     * HH:mm:ss". null comes back when the input does not parse or the formatting throws.
     */
    private String formatDateTime(String input, String pattern) {
        String result = null;
        try {
            Date date = null;
            SimpleDateFormat parseFormat = new SimpleDateFormat(pattern, Locale.US);
            try {
                date = parseFormat.parse(input);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return null;
            }
            Calendar calendar = Calendar.getInstance();
            // The Calendar reads fields in the same default time zone parse used, so the digits
            // come back unchanged. parse(String) stops after the pattern, so text after the 14
            // digits is ignored.
            if (date != null) {
                calendar.setTime(date);
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // %4d pads the year with spaces, not zeros.
            result = String.format(Locale.US, "%4d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies in 1024-byte chunks and reports a percentage after each, reading the source length
     * again every time. A 2500-byte file reports 40, 81 and 100. A zero length reports 100; an
     * empty file reports no progress and goes straight to event 5. A missing source sends neither
     * event 5 nor 6. Streams are closed in finally.
     */
    public void copyFileWithProgress(String inputPath, String outputPath,int index) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File sourceFile = new File(inputPath);
            if (sourceFile.exists()) {
                in = new FileInputStream(inputPath);
                out = new FileOutputStream(outputPath);
                byte[] buffer = new byte[1024];
                int length;

                float count = 0;
                while ((length = in.read(buffer)) != -1) {
                    count = count + length;
                    out.write(buffer, 0, length);

                    float total = sourceFile.length();
                    int pro = 0;
                    if (total != 0) {
                        pro = (int) (count / total * 100);
                        if (pro > 100) {
                            pro = 100;
                        }
                    } else {
                        pro = 100;
                    }
                    convertListener.onProgress(pro, index);
                }
                convertListener.onEvent(5, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            convertListener.onEvent(6, 0);
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joined between "/snapshot/" and "mp4/" with no separator, so the value needs its own
     * trailing slash to form a subfolder.
     */
    protected abstract String getSnapshotSubDir();


    protected void toggleSelectMode() {
        if (!selectMode) {
            setSelectMode(true);
        } else {
            setSelectMode(false);
        }
    }

    /**
     * When the selected count equals the list size everything is cleared; otherwise missing items
     * are appended after those already selected.
     */
    protected void toggleSelectAll() {
        if (selectedPaths.size() == videoPaths.size()) {
            selectedPaths.clear();
        } else {
            for (String s : videoPaths) {
                if (!selectedPaths.contains(s)) {
                    selectedPaths.add(s);
                }
            }
        }
        setSelectAllChecked(selectedPaths.size() != videoPaths.size());
        setActionsEnabled(!selectedPaths.isEmpty());
        adapter.notifyDataSetChanged();
    }

    protected void shareSelectedFiles() {
        ArrayList<Uri> sharedFiles = new ArrayList<Uri>();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			for (int i = 0; i < selectedPaths.size(); i++) {
			String fileName = selectedPaths.get(i);
			String filePrefix = fileName.substring(0, fileName.lastIndexOf("."));
			String filePath = filePrefix + ".dav";
			if (!new File(filePath).exists()) {
				filePath = filePath.replace(".dav", ".mp4");
				if (!new File(filePath).exists()) {
					toast("File not exist", Toast.LENGTH_SHORT);
					return;
				}
			}
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			sharedFiles.add(Uri.parse("file://" + filePath));
		}
			} else {
          	 for (int i = 0; i < selectedPaths.size(); i++) {
          		String fileName = selectedPaths.get(i);
          		String filePrefix = fileName.substring(0, fileName.lastIndexOf("."));
                String filePath = filePrefix + ".dav";
                if (!new File(filePath).exists()) {
        			filePath = filePath.replace(".dav", ".mp4");
        			if (!new File(filePath).exists()) {
        				toast("File not exist", Toast.LENGTH_SHORT);
        				return;
        			}
        		}
                sharedFiles.add(Uri.parse("file://" + filePath));
           }
         }

        if (sharedFiles.size() == 1) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, sharedFiles.get(0));
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharedFiles);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    /**
     * Needs a parent fragment whose view holds the count label.
     */
    public void updateSelectCount() {
        String text = getString(R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
        View root = getParentFragment().getView();
        ((TextView) root.findViewById(com.mm.android.FrontlineWatcher.R.id.video_photo_select_count)).setText(text);
    }

    /**
     * Result code 1 replaces the whole list with the "paths" extra and sorts it the same way as a
     * scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {

            videoPaths = data.getStringArrayListExtra("paths");
            Collections.sort(videoPaths, new ReverseNameComparator());
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * computeGridSize must come before updateColumnCount, which reads twoColumns.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        computeGridSize();
        updateColumnCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs before any view exists, so it only fills data: caches the activity, registers for
     * playback errors, tells the main activity this is the current fragment, sets saveDir from the
     * subclass, scans the three folders and sorts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        PlaybackListeners.setErrorListener(this);
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setCurrentFragment(this);
        }
        saveDir = externalDir+"/snapshot/"+getSnapshotSubDir()+"mp4/";
        scanSnapshotDirs(externalDir + "/snapshot/video/", externalDir + "/snapshot/door/video/", externalDir + "/snapshot/alarmbox/video/");
        Collections.sort(videoPaths, new ReverseNameComparator());
        computeGridSize();

    }
    /**
     * Views are built only while rootView is null; later calls reuse it, detaching it from its old
     * parent first since a view can have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlaybackListeners.setErrorListener(this);
        if (rootView == null) {
            selectedPaths = new ArrayList<String>();
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = 2;
            rootView = inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.localfile_video_grid, container, false);
            gridView = (GridView) rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_grid);
            emptyView = rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_grid_background);

            if (videoPaths.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }

            adapter = new VideoGridAdapter(activity);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(adapter);
            gridView.setOnItemLongClickListener(adapter);
            cloudDiskLayout = rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.login_cloud_disk_ll);
            cloudDiskLayout.setVisibility(View.GONE);
            TextView loginClourDiskView = (TextView) rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.login_cloud_disk);
            loginClourDiskView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                }
            });
            updateColumnCount();
            setupPopupMenu();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Nulling the adapter makes runnables still queued from delete or onError return without
     * touching the list.
     */
    @Override
    public void onDestroy() {
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setCurrentFragment((Fragment) null);
        }
        if (videoPaths != null) {
            videoPaths.clear();
            videoPaths = null;
        }
        if (selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        dismissWaitDialog();
        super.onDestroy();
    }

    
    /**
     * During an export the flags are cleared, the converter is cancelled, and the UI thread waits
     * in join until run() returns, before the dialog is closed.
     */
    public void onDestroyView() {
        PlaybackListeners.clearErrorListener();
        if (exporting) {
            try {
                exporting = false;
                hasError = false;
                mp4Converter.cancel();
                if (convertThread != null) {
                    convertThread.join();
                }
                if (convertDialog != null && convertDialog.isShowing()) {
                    convertDialog.dismiss();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * Returns false only when the key took the fragment out of select mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (selectMode) {
            setSelectMode(false);
            return false;
        }
        return true;
    }

    /**
     * Scans again on each resume so files added or removed elsewhere show up; it uses views from
     * onCreateView, which runs first.
     */
    @Override
    public void onResume() {
        scanSnapshotDirs(externalDir + "/snapshot/video/", externalDir + "/snapshot/door/video/", externalDir + "/snapshot/alarmbox/video/");
        Collections.sort(videoPaths, new ReverseNameComparator());
        if (videoPaths.isEmpty()) {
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
     * Lists the .jpg entries directly inside each folder. Missing folders are skipped, and
     * subfolders named "*.jpg" are walked by collectJpgFiles. The list and progress map are
     * cleared before the scan starts.
     */
    private void scanSnapshotDirs(String... snapshotPaths) {
        if (snapshotPaths == null) {
            return;
        }
        // Both are cleared first so a rescan replaces the list instead of adding duplicates.
        videoPaths.clear();
        downloadProgress.clear();
        for (String dir : snapshotPaths) {
            File[] files = new File(dir).listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().toLowerCase(Locale.US).endsWith(".jpg");
                }
            });
           
            // A folder that is missing or unreadable gives null and is skipped.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    collectJpgFiles(file.getPath());
                    continue;
                }
                videoPaths.add(file.getPath());
                downloadProgress.put(file.getPath().substring(file.getPath().lastIndexOf("/") + 1, file.getPath().lastIndexOf(".")), -10);
            }
        }
    }

}
