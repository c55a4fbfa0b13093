/*
 * Backs a sticky-header grid of video records that can mix local, private cloud and public cloud
 * entries, grouping them under headers for each hour of start time. addRecords sorts each incoming
 * batch newest first, wraps every record in an AdapterRecordDataInfo tagged with its source type,
 * adds the batch size to that type's counter and flags public cloud records whose file already
 * exists in the record directory. getView then binds duration, start time, a thumbnail (public
 * cloud thumbnails go through a decoder given the device's cloud password) and the edit-mode
 * selection state. Selection is kept by uuid in selectedMap and applies only to public cloud
 * records, while BasePreviewPresenter is told about empty state, selection count and edit-mode
 * changes. The per-type counters are kept apart from the list, so the add, remove and clear
 * methods must keep them in step.
 */
package com.mm.android.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo.AdapterRecordDataType;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.DecodingImageDecoder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.provider3.ProviderHub;
import app.util.ThumbImageDecoder;
import app.util.RecordFileUtils;

public class RecordGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter
{

    /**
     * Null until the first addRecords and set back to null by clearRecords and releaseRecords;
     * getCount treats null as zero rows.
     */
    private List<AdapterRecordDataInfo> records;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Recomputed by toggleSelection; while true, getView adds each bound public record's uuid to
     * selectedMap.
     */
    private boolean allSelected = false;
    private boolean editMode = false;
    private BasePreviewPresenter callback;
    private boolean thumbnailEnabled = true;
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions thumbOptions;
    /**
     * Comes from loadCloudPassword and is also written into each public thumbnail's tag, so a
     * changed value makes the next bind reload that thumbnail.
     */
    private String cloudPassword;
    /**
     * Counts records added per type by addRecords; these counters are not derived from the list,
     * so each removal method resets its own counter to zero.
     */
    private int publicCount = 0;
    /**
     * Keyed by record uuid; this class only ever stores true, so whether a key is present is what
     * marks a record as selected.
     */
    private HashMap<String, Boolean> selectedMap=new HashMap<>();
    private int privateCount = 0;
    private int localCount = 0;
    private String deviceSn;
    

    @SuppressLint("SimpleDateFormat")
    public RecordGridAdapter(Context context, String deviceSn) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.deviceSn=deviceSn;
        this.thumbOptions=createDefaultOptions();
        this.cloudPassword = loadCloudPassword(this.deviceSn);

    }

    private void resetLocalCount() {
        this.localCount = 0;
    }
    
    private void resetPrivateCount() {
        this.privateCount = 0;
    }
    
    private void resetPublicCount() {
        this.publicCount = 0;
    }
    
    /**
     * RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888; the same lock placeholder is
     * shown while loading, for an empty uri and on failure, and results are cached both in memory
     * and on disk.
     */
    private DisplayImageOptions createDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)  
                .showImageForEmptyUri(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg) 
                .showImageOnFail(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)    
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
    
    
    
   
    /**
     * Returns at once when no list exists, so the callbacks fire only when records were actually
     * dropped; unlike clearRecords it neither reports onRecordEmpty nor calls
     * notifyDataSetChanged.
     */
    public void releaseRecords() {
        if (records==null) {
            return;
        }
        records.clear();
        records=null;
        
        if (selectedMap!=null) {
            selectedMap.clear();
        }
        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();
        if (callback != null) {
            callback.onPublicRecordEmpty(getPublicCount()==0);
            if (selectedMap!=null) {
                callback.onSelectedCountChanged(selectedMap.size());
            }
           
        }

    }
    
    /**
     * Matches are gathered first and removed with removeAll afterwards, because removing from
     * records inside the for-each loop would throw ConcurrentModificationException.
     */
    public void removeLocalRecords() {
        if (records==null) {
            return;
        }
        
        List<AdapterRecordDataInfo> data=new ArrayList<>();
        for(AdapterRecordDataInfo info:records) {
            if (info.getDataType()==AdapterRecordDataType.LocalRecord) {
                data.add(info);
            }
        }
        
        records.removeAll(data);
        // Every local entry is gone at this point, so zero is the correct count.
        resetLocalCount();
        
        notifyDataSetChanged();
    }
    
    /**
     * Same collect-then-removeAll approach, applied to private cloud records.
     */
    public void removePrivateRecords() {
        if (records==null) {
            return;
        }
        
        List<AdapterRecordDataInfo> data=new ArrayList<>();
        for(AdapterRecordDataInfo info:records) {
            if (info.getDataType()==AdapterRecordDataType.PrivateCloudRecord) {
                data.add(info);
            }
        }
        
        records.removeAll(data);
        resetPrivateCount();
        notifyDataSetChanged();
    }
    
    /**
     * Same pattern as removeLocalRecords, for public cloud records only.
     */
    public void removePublicRecords() {
        if (records==null) {
            return;
        }
        List<AdapterRecordDataInfo> data=new ArrayList<>();
        for(AdapterRecordDataInfo info:records) {
            if (info.getDataType()==AdapterRecordDataType.PublicCloudRecord) {
                data.add(info);
            }
        }
        records.removeAll(data);
        resetPublicCount();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public int getLocalCount() {
        return localCount;
    }
    
    /**
     * Built on first use and reused afterwards; getView uses it for every thumbnail that is not a
     * public cloud one.
     */
    public DisplayImageOptions getDefaultOptions() {
        if (defaultOptions==null) {
            defaultOptions=new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)  
                    .showImageForEmptyUri(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg) 
                    .showImageOnFail(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)    
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        
        return defaultOptions;
    }
    
    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }
    
    
    /**
     * Truncates the start time to the hour in the default time zone, e.g. 14:37:12.500 becomes
     * 14:00:00.000, so every record from that hour shares one id and falls under one header.
     */
    @Override
    public long getHeaderId(int position) {

        Calendar headerTime = Calendar.getInstance();
        headerTime.setTimeInMillis(getItem(position).getStartTime());
        headerTime.set(Calendar.MINUTE, 0);
        headerTime.set(Calendar.SECOND, 0);
        headerTime.set(Calendar.MILLISECOND, 0);
        return headerTime.getTime().getTime();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The tablet or phone header layout is chosen only when a view is inflated; a recycled
        // view keeps whichever layout it was created with.
        HeaderViewHolder holder;
        if (convertView == null) {
            if (ProviderHub.getDmssCompatibleProvider().isPad()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.play_module_query_record_list_header_item_pad, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.play_module_query_record_list_header_item, null);
            }
            holder = new HeaderViewHolder();
            holder.titleText = (TextView) convertView.findViewById(androidx.media.R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.titleText.setText(formatHeaderTime(position));
        return convertView;
    }
    
    /**
     * Paired with getItemViewType, which returns the record's data-type ordinal.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a null list or a position outside the list; otherwise returns the ordinal
        // of the entry's data type.
        if (records!=null && position < (records==null ? 0 : records.size()) && position >= 0) {
            return records.get(position).getDataType().ordinal();
        }else {
            return -1;
        }
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Every type uses the same cell layout, and views are recycled through ItemViewHolder; rows of
     * other types are hidden or shown through parentLayout visibility.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        final int itemViewType=getItemViewType(position);
        
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.play_module_item_video_playback_grid, null);
            holder.parentLayout=convertView.findViewById(R.id.rl_parent);
            holder.durationText=convertView.findViewById(R.id.txt_video_duration);
            holder.startTimeText=convertView.findViewById(R.id.txt_video_start_time);
            holder.checkedIcon=convertView.findViewById(R.id.photo_checked);
            holder.downloadedIcon=convertView.findViewById(R.id.downloaded_icon);
            holder.thumbImage=convertView.findViewById(R.id.img_pic);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }
        LogUtil.d("VideoPlaybackAdapter getView()", "position:" + position + "========type:" + itemViewType);

        //显示durationText textview
        RecordInfo recordInfo=getItem(position);
        // getItem and getDataInfo index the list directly and return null only when the list
        // itself is null.
        final AdapterRecordDataInfo dataInfo=getDataInfo(position);
        holder.durationText.setText(formatDuration(recordInfo));
        //显示textview 表示录像开始的时间time
        holder.startTimeText.setText(formatStartTime(recordInfo));

        if (dataInfo!=null && recordInfo!=null) {
            final String localImagePath = recordInfo.getBackgroudThumbUrl();
            // A reload happens only when a thumbnail path exists and the view's stored password or
            // url tag differs from the current value, e.g. a recycled cell that last showed
            // another record carries another url tag. The password tag is only written for public
            // cloud records, so cells showing other types find it null and enter this branch on
            // every bind.
            if (!TextUtils.isEmpty(localImagePath) && (isPasswordStale(holder,this.cloudPassword) || isImageUrlStale(holder, localImagePath))) {

                // The url is tagged before loading so the next bind of this view can compare
                // against it.
                holder.thumbImage.setTag(R.id.play_module_image_url, localImagePath);

                if (recordInfo.getType().equals(RecordInfo.RecordType.PublicCloud)) {

                    // The password tag is set before loading, for the same comparison in
                    // isPasswordStale.
                    holder.thumbImage.setTag(R.id.play_module_password, this.cloudPassword);
                    DisplayImageOptions displayImageOptions = this.thumbOptions;
                    ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
                    ImageLoader.getInstance().init(config);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    ImageView imageView = holder.thumbImage;
                    // Loading is asynchronous, so the listener runs after getView has returned.
                    SimpleImageLoadingListener listener = new
                            SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The position was captured at bind time and the list may have
                                    // shrunk or been cleared before loading finishes, hence the
                                    // bounds check before marking the entry as loaded.
                                    if (records!=null && records.size()!=0 && position<records.size() && position>=0) {
                                        records.get(position).setThumbImageBackgroundLoaded(true);
                                    }
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                }
                            };
                    ThumbImageDecoder.normalizeKey(this.cloudPassword);
                    // The thumbnail is passed through a ThumbImageDecoder built with the cloud
                    // password and the device serial, together with this adapter's thumbnail
                    // options and listener.
                    imageLoader.displayImage(localImagePath, imageView, DecodingImageDecoder.withDecoder(displayImageOptions, new ThumbImageDecoder(this.cloudPassword,this.deviceSn)), listener);

                }else {
                    // Other record types use the lazily built default options and a decoder given
                    // only the serial; no listener is attached, so their
                    // thumbImageBackgroundLoaded flag is never set here.
                    ImageLoader.getInstance().displayImage(localImagePath, holder.thumbImage, DecodingImageDecoder.withDecoder(getDefaultOptions(), new ThumbImageDecoder(this.deviceSn)));
                }
            }
            
            // In edit mode only public cloud cells stay visible and selectable; cells of other
            // types hide their whole parent layout.
            if (isEditMode()) {
                if (itemViewType==AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    holder.checkedIcon.setAlpha(1f);
                    // With allSelected on, uuids enter selectedMap only as their cells are bound,
                    // e.g. with 30 public records of which 12 have been shown, the map holds 12
                    // entries.
                    if (allSelected) {
                        selectedMap.put(recordInfo.getUuid(), true);
                        holder.checkedIcon.setVisibility(View.VISIBLE);
                        // Selected thumbnails are dimmed to 0.66 alpha and show the check icon;
                        // unselected ones show at full alpha with no icon.
                        holder.thumbImage.setAlpha(0.66f);
                    }else {
                        holder.checkedIcon.setVisibility(isSelected(recordInfo.getUuid()) ? View.VISIBLE : View.GONE);
                        holder.thumbImage.setAlpha(!isSelected(recordInfo.getUuid()) ? 1.0f : 0.66f );
                    }
                }else {
                   holder.parentLayout.setVisibility(View.GONE);
                }
                
            }else {
                // Leaving edit mode makes hidden non-public cells visible again and clears the
                // selection styling on every cell.
                if (itemViewType!=AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    holder.parentLayout.setVisibility(View.VISIBLE);
                }
                holder.checkedIcon.setVisibility(View.GONE);
                holder.thumbImage.setAlpha(1f);
            }

            // Uses the downloaded flag that addRecords sets from the record directory scan.
            holder.downloadedIcon.setVisibility(dataInfo.isPublicRecordDownLoaded() ? View.VISIBLE : View.GONE);
            String tag=(String) parent.getTag(12345);
        }
        
        
        

        return convertView;
    }
    

    public int getPrivateCount() {
        return privateCount;
    }
    
    public int getPublicCount() {
        return publicCount;
    }
 
    /**
     * For each selected uuid, scans records for a public cloud entry with that uuid and stops at
     * the first match. A uuid with no match is skipped, and the result follows HashMap iteration
     * order, not grid order.
     */
    public ArrayList<RecordInfo> getSelectedRecords() {
        if (records==null || selectedMap==null) {
            return new ArrayList<>();
        }

       ArrayList<RecordInfo> data=new ArrayList<>();
       
        Iterator<String> iterator = selectedMap.keySet().iterator();
        while(iterator.hasNext()){
            String uuid= iterator.next();
            for(AdapterRecordDataInfo info:records)
            {
                if (info.getDataType()==AdapterRecordDataType.PublicCloudRecord && uuid.equals(info.getRecordInfo().getUuid())) {
                    data.add(info.getRecordInfo());
                    break;
                }
            }
        }

        return data;
    }
    
    public boolean hasSelection() {
        return selectedMap.size() > 0;
    }
    
    public boolean isAllSelected() {
        return allSelected;
    }
    
    public boolean isThumbnailEnabled() {
        return thumbnailEnabled;
    }
    
    public boolean hasNoLocalRecords() {
        return localCount == 0;
    }
    
    public boolean hasNoPrivateRecords() {
        return privateCount==0;
    }
    
    public boolean hasNoPublicRecords() {
        return publicCount==0;
    }
    
    /**
     * Uses the per-type counters rather than the list size, replacing BaseAdapter's default check
     * of getCount() == 0.
     */
    public boolean isEmpty(){
        int count = publicCount + privateCount + localCount;
        return count == 0;
    }
    
    public boolean hasNoPrivateOrLocal() {
        int count = privateCount + localCount;
        return count==0;
    }
    
    /**
     * Reports emptiness to the presenter first, then redraws the grid.
     */
    public void refreshEmptyState() {
        if (callback!=null) {
            callback.onRecordEmpty(isEmpty());
        }
        notifyDataSetChanged();
    }

    /**
     * The new password reaches thumbnails only on their next bind, when isPasswordStale sees a
     * different tag and reloads them.
     */
    public void refreshCloudPassword() {
        this.cloudPassword = loadCloudPassword(this.deviceSn);
    }

    public void setCallback(BasePreviewPresenter callback) {
        this.callback = callback;
    }
    
    public void setEditMode(boolean editMode) {
        // Returns without doing anything when the mode is unchanged, so onEditModeChanged never
        // fires twice for the same state.
        if ((editMode && this.editMode == true) || (!editMode && this.editMode == false)) {
            return;
        }
        
        // Leaving edit mode drops every selection and the all-selected flag.
        if (!editMode) {
            selectedMap.clear();
            allSelected = false;
        }
        this.editMode = editMode;
        if (callback != null) {
            callback.onEditModeChanged(this.editMode);
        }
      
        notifyDataSetChanged();
    }
    
    
    /**
     * Only public cloud records toggle; other positions leave selectedMap as it was but still
     * recompute allSelected and notify the presenter.
     */
    public void toggleSelection(int position) {
        DataInfo item = getItem(position);
        if (records==null || selectedMap==null) {
            return;
        }
       
        if (item!=null && records.get(position).getDataType()==AdapterRecordDataType.PublicCloudRecord) {
            if (selectedMap.containsKey(item.getUuid())) {
                selectedMap.remove(item.getUuid());
            } else {
                selectedMap.put(item.getUuid(), true);
            }
        }
        
        // The flag becomes true once the selection count reaches publicCount, e.g. with 5 public
        // records the fifth selection sets it and removing one (4 < 5) clears it; with no public
        // records an empty selection gives 0 >= 0, which is true.
        allSelected = (selectedMap.size() >= getPublicCount());
        
        if (callback != null) {
            callback.onSelectedCountChanged(selectedMap.size());
            callback.onAllSelectedChanged(allSelected);
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Returns false when there is no map or the uuid is absent; otherwise returns the stored
     * value.
     */
    public boolean isSelected(String uuid) {
        if (selectedMap==null || (selectedMap!=null && !selectedMap.containsKey(uuid))) {
            return false;
        }
        return selectedMap.get(uuid);
    }
    


    @Override
    public RecordInfo getItem(int p) {
        if (records==null) {
            return null;
        }

        RecordInfo info=records.get(p).getRecordInfo();

        return info;

    }
    
    
    /**
     * Null or empty batches are ignored, so no callbacks or redraw happen for them.
     */
    public void addRecords(List<RecordInfo> newRecords, AdapterRecordDataType dataInfoType) {
        if (newRecords == null || newRecords.isEmpty()) {
            return;
        }

        if (records==null) {
            this.records = new ArrayList<AdapterRecordDataInfo>();
        }
        
        List<AdapterRecordDataInfo> data=new ArrayList<>();
        
        // 对新录像按开始时间降序排序
        Collections.sort(newRecords, new Comparator<RecordInfo>() {
            @Override
            public int compare(RecordInfo o1, RecordInfo o2) {
                if (o1.getStartTime() > o2.getStartTime()) {
                    return -1;
                }
                return o1.getStartTime() == o2.getStartTime() ? 0 : 1;
            }
        });

        
        int count = 0;
        for(RecordInfo info:newRecords) {
            AdapterRecordDataInfo item=new AdapterRecordDataInfo();
            item.setDataType(dataInfoType);
            item.setRecordInfo(info);
            data.add(item);
            count++;
        }
        
        records.addAll(data);
        // The counter grows by the batch size, keeping the hasNo* and isEmpty checks in step with
        // what was appended.
        increaseCount(dataInfoType, count);

        // 通知 Presenter 更新空布局状态
        if (callback != null) {
            callback.onPublicRecordEmpty(getPublicCount()==0);
            callback.onRecordEmpty(isEmpty());
        }
        
        // 标记已下载到本地的云录像
        ArrayList<String> dataList= RecordFileUtils.getRecordFiles(ProviderHub.getAppProvider().getRecordDirectory(),".mp4");
        for(AdapterRecordDataInfo info:records) {
            if (info.getDataType()==AdapterRecordDataType.PublicCloudRecord) {
                String paths[] = RecordFileUtils.createRecordFileNames(info.getRecordInfo().getDeviceSnCode(), "C",info.getRecordInfo().getStartTime());
                String recordFileName = RecordFileUtils.getRecordNameFromPath(paths[0]);
                if (dataList!=null && dataList.contains(recordFileName)) {
                    info.setPublicRecordDownLoaded(true);
                }
            }
        }
        
        notifyDataSetChanged();
    }

    private AdapterRecordDataInfo getDataInfo(int p) {
        if (records==null) {
            return null;
        }

        AdapterRecordDataInfo info=records.get(p);

        return info;

    }

    /**
     * Applies the same hour truncation as getHeaderId, so the header shows the start of the hour,
     * e.g. "14:00".
     */
    private String formatHeaderTime(int position) {
        Calendar headerTime = Calendar.getInstance();
        headerTime.setTimeInMillis(getItem(position).getStartTime());
        headerTime.set(Calendar.MINUTE, 0);
        headerTime.set(Calendar.SECOND, 0);
        headerTime.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(headerTime.getTime());
    }
    
    private boolean isPasswordStale(ItemViewHolder holder,String password) {
        // Reports stale when the view has no password tag or a different one; the password passed
        // in is never empty, since loadCloudPassword falls back to the serial.
        return holder.thumbImage.getTag(R.id.play_module_password) == null || !(password.equals(holder.thumbImage.getTag(R.id.play_module_password))) ;
    }

    /**
     * An empty or null cloud-free password falls back to the device serial, so the decoder always
     * receives a non-empty key when the serial itself is non-empty.
     */
    private String loadCloudPassword(String deviceSn) {
        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getLogicAccountProvider().getUsername(3));
        String cloudFreePwd = deviceDao.getDeviceBySN(deviceSn).getCloudFreePwd();
        return TextUtils.isEmpty(cloudFreePwd) ? deviceSn : cloudFreePwd;
    }
    
    /**
     * Returns an empty string for a null record, otherwise the start time as HH:mm:ss in the
     * default locale.
     */
    private String formatStartTime(RecordInfo info) {
        if (info == null) {
            return "";
        }

        Date startTime = new Date(info.getStartTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String formattedStartTime = sdf.format(startTime);

        return formattedStartTime;
    }
    
    /***
     * 清空录像数据
     */
    public void clearRecords() {

        // Besides emptying the list, selection and counters, this also reports onRecordEmpty to
        // the presenter and redraws the grid.
        if (records==null) {
            return;
        }
        records.clear();
        records=null;
        if (selectedMap!=null) {
          selectedMap.clear();
        }
        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();
        if (callback != null && selectedMap!=null) {
            callback.onPublicRecordEmpty(getPublicCount()==0);
            callback.onRecordEmpty(isEmpty());
            callback.onSelectedCountChanged(selectedMap.size());
        }
            
        notifyDataSetChanged();

    }
    
    public void setThumbnailEnabled(boolean enabled) {
        this.thumbnailEnabled = enabled;
    }
    
    /**
     * Adds count to the counter of the given type; any other type changes no counter.
     */
    private void increaseCount(AdapterRecordDataType dataInfoType,int count) {
        if (dataInfoType == AdapterRecordDataType.PublicCloudRecord) {
            publicCount=publicCount+count;
        } else if (dataInfoType == AdapterRecordDataType.PrivateCloudRecord) {
            privateCount=privateCount+count;
        } else if (dataInfoType == AdapterRecordDataType.LocalRecord) {
            localCount=localCount+count;
        }
    }
    
    private boolean isImageUrlStale(ItemViewHolder holder,String localImagePath) {
        // Reports stale when the view has no url tag or one that differs from the path about to be
        // shown.
        return holder.thumbImage.getTag(R.id.play_module_image_url) == null || !(localImagePath.equals(holder.thumbImage.getTag(R.id.play_module_image_url))) ;
    }
    
    /**
     * Integer division drops partial seconds; e.g. a start of 0 and an end of 125,900 ms give 125
     * s, shown as 02'05", while 45,000 ms has no whole minute and is shown as 45".
     */
    private String formatDuration(RecordInfo info) {
        if (info == null) {
            return "";
        }
     
        long durationMs = info.getEndTime() - info.getStartTime();
        long durationSeconds = durationMs / 1000;
        long min = durationSeconds / 60;
        long sec = durationSeconds % 60;

        String durationText;

        if (min > 0) {
            durationText = "%02d" + "'" + "%02d" + "\"";
            durationText = String.format(durationText, min, sec);
        } else {
            durationText = "%02d" + "\"";
            durationText = String.format(durationText, sec);
        }

        return durationText;
    }

    /**
     * Caches the views of one grid cell for reuse; thumbImage also carries the url and password
     * tags that decide whether a thumbnail is reloaded.
     */
    static class ItemViewHolder {
        RelativeLayout parentLayout;
        TextView durationText; // 录像文件显示的播放时长
        TextView startTimeText; // 录像文件开始的时间
        ImageView checkedIcon; //选择对勾
        ImageView downloadedIcon;
        ImageView thumbImage;
    }

    static class HeaderViewHolder {
        TextView titleText;
    }

    
}
