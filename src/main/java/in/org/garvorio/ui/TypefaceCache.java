package in.org.garvorio.ui;

import android.content.Context;
import android.graphics.Typeface;

import in.org.garvorio.collection.KeyValueMap;

/**
 * Loads fonts from assets/fonts/<name> once per name. Holding the lock on cache means concurrent
 * callers share a single load. A failed load returns null and is not stored, so the next call
 * retries it.
 */
public class TypefaceCache {

    private static final KeyValueMap<String, Typeface> cache = new KeyValueMap<String, Typeface>();

    public static Typeface getTypeface(Context paramContext, String paramString)
    {
        synchronized (cache) {
            Typeface localTypeface;
            if (!cache.containsKey(paramString)) {
                try
                {
                    localTypeface = Typeface.createFromAsset(paramContext.getAssets()
                            , String.format("fonts/%s", paramString));
                    cache.put(paramString, localTypeface);
                }
                catch (RuntimeException e)
                {
                    localTypeface = null;
                }
            }
            else {
                localTypeface = cache.get(paramString);
            }
            return localTypeface;
        }
    }
}
