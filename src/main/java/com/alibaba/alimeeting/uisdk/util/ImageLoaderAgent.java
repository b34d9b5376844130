package com.alibaba.alimeeting.uisdk.util;

import android.content.Context;

import com.alibaba.alimeeting.uisdk.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * AVATAR_OPTIONS shows the default avatar while loading, for an empty URI and on failure.
 * RoundBitmapPreProcessor makes the image square, so the 360 radius draws a circle on images up to
 * 720 px wide.
 */
public class ImageLoaderAgent {


    // construct round avatar display option
    public static final DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_meeting_light_default_avatar)
            .showImageForEmptyUri(R.drawable.ic_meeting_light_default_avatar)
            .showImageOnFail(R.drawable.ic_meeting_light_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .preProcessor(new RoundBitmapPreProcessor())
            .displayer(new RoundedBitmapDisplayer(360))
            .build();


    /**
     * Configures the process-wide ImageLoader singleton. The memory cache is 2 MiB (2,097,152
     * bytes), and the disk cache is 20 MiB with at most 50 files.
     */
    public static ImageLoader getImageLoader(Context mAppContext) {
        // use universalImageLoader to construct agent instance
        ImageLoader universalImageLoader = ImageLoader.getInstance();
        // Only the first call initializes. Later calls ignore their context, and the settings from
        // the first call stay in effect.
        if (!universalImageLoader.isInited()) {
            // construct loader configuration, you should use application's context instead of component's context.
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(mAppContext)
                    .denyCacheImageMultipleSizesInMemory() // deny to save different scale sizes for ony uri.
                    .threadPoolSize(5)     // thread pool size for image display.
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // set LRU memory cache here, default using weak reference cache.
                    .diskCacheSize(20 * 1024 * 1024) // 20M max size of disk cache.
                    .diskCacheFileCount(50) // max file count of disk cache.
                    .build();
            // use the configuration to initialize.
            universalImageLoader.init(imageLoaderConfiguration);
        }
        return universalImageLoader;
    }
}
