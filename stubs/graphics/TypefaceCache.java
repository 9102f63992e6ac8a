// Stand-in for the typeface compat library's typeface maker and cache.
package graphics;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.store.TypedHolder;

public final class TypefaceCache {
    public static final TypedHolder impl = new TypedHolder(8);
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    public static String createKey(Resources resources, int resId, String fileName, int a, int style) {
        return resources.getResourcePackageName(resId) + '-' + fileName + '-' + a + '-' + resId + '-' + style;
    }
}
