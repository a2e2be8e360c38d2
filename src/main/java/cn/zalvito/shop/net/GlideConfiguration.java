/*
 * Glide module that sets global options when Glide builds itself. It sets the decode format, a
 * memory cache and bitmap pool each sized to a third of the heap limit, and a 200 MB disk cache in
 * the app storage directory.
 */
package cn.zalvito.shop.net;

import android.content.Context;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.CacheUtils;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.load.DecodeFormat;

import java.io.File;

/**
 * Glide 配置类
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        // Glide keeps its request on views under this id, which leaves the plain view tag free for
        // app code.
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag_id);
        //设置 Glide 的图片解码模式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //内存缓存与 Bitmap 池大小：最大内存的 1/3
        int ramSize = (int) Runtime.getRuntime().maxMemory() / 3;
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(ramSize));

        //磁盘缓存大小 1024 * 1024 * 200 = 200MB
        File file = CacheUtils.getStorageDir("", 0);
        // Without a storage directory the disk cache is left at Glide's default.
        if(file != null){
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(file.getAbsolutePath(), "glide", 1024 * 1024 * 200));
        }
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(ramSize));
        CacheUtils.trimImageCache();
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide registry) {
    }
}
