/*
 * Bitmap cache for Volley's ImageLoader keyed by image URL; the capacity and the per-entry sizes
 * are both measured in kilobytes.
 */
package app.ui.fragment;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String,Bitmap> implements ImageLoader.ImageCache {

    /**
     * One eighth of the VM's maximum heap in KB: a 256 MB heap gives 262144 KB, so the budget is
     * 32768 KB.
     */
    public static int defaultCacheSize(){
        // 获取最大的运行内存
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 设置图片缓存大小为程序最大可用内存的1/8
        final int cacheSize = maxMemory / 8;

        return cacheSize;
    }

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bitmap size in KB, rounded down: a 100x100 ARGB_8888 bitmap has 400-byte rows, giving
        // 400*100/1024 = 39, and a bitmap under 1 KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
       put(url, bitmap);
    }
}
