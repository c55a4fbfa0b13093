/*
 * Builds a combined grid avatar for a group of channels off the main thread and hands it to an
 * ImageView. The single shared instance must get init first, which stores the context, prepares
 * the CombineBitmap builder and starts a fixed thread pool. combineGroupAvatar then loads up to
 * four channel snapshot files on that pool, uses a placeholder drawable for each one it cannot
 * load, and posts the finished bitmap list to the caller's Handler, where the builder composes it.
 * After release, combine calls return at once until init runs again. A separate concurrent map
 * caches bitmaps by integer key.
 */
package com.mm.android.phone.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.widget.combinebitmap.CombineBitmap;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;
import com.mm.android.mobilecommon.widget.combinebitmap.layout.WechatLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupAvatarBuilder {
    /**
     * Null before init and after release; combineGroupAvatar checks this and returns without work
     * while it is null.
     */
    private ExecutorService executor;
    private Context context;
    /**
     * One builder shared by every request; it is reconfigured in full on the handler thread for
     * each group.
     */
    private Builder combineBuilder;
    /**
     * A concurrent map, so get and put may come from any thread; the code shown never removes
     * entries.
     */
    ConcurrentHashMap<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<Integer,Bitmap>();

    /**
     * Holder idiom: the nested class is initialized on the first getInstance call, and JVM class
     * initialization creates the instance exactly once.
     */
    private static class SingletonHolder {
        private static final GroupAvatarBuilder INSTANCE = new GroupAvatarBuilder();
    }

    private GroupAvatarBuilder() {
    }

    public static GroupAvatarBuilder getInstance() {
        return GroupAvatarBuilder.SingletonHolder.INSTANCE;
    }

    /**
     * Must run before combineGroupAvatar; the stored context is used later to decode drawables and
     * read colors.
     */
    public void init(Context context) {
        this.context = context;
        combineBuilder = CombineBitmap.init(context);
        // one thread fewer than the CPU count, kept between 2 and 4
        int poolNumb=Runtime.getRuntime().availableProcessors();
        // Examples: 8 cores give 7, capped to 4; 2 cores give 1, raised to 2; 4 cores give 3.
        poolNumb=poolNumb-1;
        poolNumb=Math.min(poolNumb,4);
        poolNumb=Math.max(poolNumb,2);
        executor = Executors.newFixedThreadPool(poolNumb);
    }

    public void release(){
        if(executor!=null){
            // shutdown lets queued avatar tasks finish but accepts no new ones; nulling the field
            // turns later combine calls into no-ops.
            executor.shutdown();
            executor=null;
        }
    }

   /**
    * Decoding runs on the pool; the handler chooses the thread where the builder is given the
    * bitmaps, imageView and listener.
    */
   public void combineGroupAvatar(final Handler handler, final ImageView imageView, final Group group, final OnProgressListener listener){
       if (context == null) {
           return;
       }
       if (executor == null) {
           return;
       }
       // One Options object per call, shared by every placeholder decode in this task, so the
       // sample size chosen below applies to all of them.
       final BitmapFactory.Options options = new BitmapFactory.Options();
       executor.execute(new Runnable() {
           @Override
           public void run() {
               List<Integer> channelList = group.getChannelIds();
               List<Bitmap> bitmaps1 = new ArrayList<>();
               // Sample size by channel count: 0 gives a single placeholder at the default size, 1
               // sets 1, 2 to 4 set 2 (half width and height), and 5 or more leave it unset. It
               // only affects placeholder decodes, because snapshots go through BitmapHelper with
               // their own bounds.
               if (channelList.size() == 0) {
                   bitmaps1.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_favorite_noimage_bg, options));
               } else if (channelList.size() == 1) {
                   options.inSampleSize = 1;
               } else if (channelList.size() < 5) {
                   options.inSampleSize = 2;
               }
               // At most four tiles: with 6 channels only indices 0 to 3 run. Each pass adds
               // exactly one bitmap, so the tile count is min(size, 4), or 1 when the list is
               // empty.
               for (int i = 0; i < channelList.size() && i <= 3; i++) {
                   String channelAbility_handler;
                   Bitmap image1 = null;
                   if (group.getChannelMap() != null && group.getChannelMap().get(channelList.get(i)) != null) {
                       channelAbility_handler = group.getChannelMap().get(channelList.get(i));
                       // A map value must split on " - " into at least four parts: part 2 is the
                       // device id and part 3 a channel number that parseInt requires to be
                       // numeric.
                       String[] channel = channelAbility_handler.split(" - ");
                       if (channel.length >= 4) {
                           File imagePath = null;
                           String deviceId = channel[2];
                           String channelId = channel[3];
                           String path_handler = ProviderHub.getPlayCompatibleProvider()
                                   .getChannelImagePath(deviceId, Integer.parseInt(channelId), channelList.get(i) > 1000000);
                           File imageFiles = new File(path_handler);
                           // Only an existing file is read, decoded within 100 by 100 bounds.
                           if (imageFiles.exists()) {
                               imagePath = imageFiles;
                               int specification=100;
                               image1= BitmapHelper.getImage(imagePath.getPath(),specification,specification);
                           }
                       }
                   }
                   // A missing map entry, a short value, an absent file or a null decode all fall
                   // back to the placeholder, so the tile count stays the same.
                   if (image1 != null) {
                       bitmaps1.add(image1);
                   }else{
                       bitmaps1.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_favorite_noimage_bg, options));
                   }

               }

               // Copied into a final array so the posted runnable can capture it.
               final Bitmap bitmaps[] = bitmaps1.toArray(new Bitmap[bitmaps1.size()]);

               // Builder calls are posted to the handler so that only file reading and decoding
               // happen on the pool thread.
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       combineBuilder.setLayoutManager(new WechatLayoutManager()).setSize(180).setGap(3)
                               .setGapColor(context.getResources().getColor(R.color.color_common_all_page_bg))
                               .setBitmaps(bitmaps)
                               .setGroupId(group.getGroupId())
                               .setImageView(imageView)
                               .setOnProgressListener(listener)
                               .build();
                   }
               });
           }
       });
   }

    /**
     * Returns null when nothing is cached under the key.
     */
    public Bitmap getCachedBitmap(int key) {
        Bitmap image=bitmapCache.get(key);
        if(image!=null){
            return image;
        }
        return null;
    }

    /**
     * Replaces any earlier bitmap under the same key; a null bitmap throws NullPointerException
     * because ConcurrentHashMap rejects null values.
     */
    public void cacheBitmap(int key, Bitmap bitmap) {
        bitmapCache.put(key,bitmap);
    }
}
