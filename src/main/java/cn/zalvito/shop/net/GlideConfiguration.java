package cn.zalvito.shop.net;

import android.content.Context;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.CacheUtils;

import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

import java.io.File;

/**
 * Glide 配置类
 */
public class GlideConfiguration implements a {
    @Override
    public void a(Context context, com.bumptech.glide.m builder) {
        com.bumptech.glide.f.b.n.a(R.id.glide_tag_id);
        //设置 Glide 的图片解码模式
        builder.a(DecodeFormat.PREFER_ARGB_8888);
        //内存缓存与 Bitmap 池大小：最大内存的 1/3
        int ramSize = (int) Runtime.getRuntime().maxMemory() / 3;
        builder.a(new com.bumptech.glide.load.engine.b.h(ramSize));

        //磁盘缓存大小 1024 * 1024 * 200 = 200MB
        File file = CacheUtils.getStorageDir("", 0);
        if(file != null){
            builder.a(new com.bumptech.glide.load.engine.b.d(file.getAbsolutePath(), "glide", 1024 * 1024 * 200));
        }
        builder.a(new com.bumptech.glide.load.engine.a.f(ramSize));
        CacheUtils.trimImageCache();
    }

    @Override
    public void a(Context context, com.bumptech.glide.l registry) {
    }
}
