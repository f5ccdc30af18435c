/*
 * Loads fonts from the assets "fonts/" folder by file name and keeps each successfully loaded
 * Typeface in a static map for the life of the process. All reads and writes happen while holding
 * the lock on that map.
 */
package in.org.garvorio.ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceCache {

    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String name)
    {
        synchronized (cache) {
            Typeface typeface;
            // A failed load is not stored and returns null, so the next call with the same name
            // tries the asset again.
            if (!cache.containsKey(name)) {
                try
                {
                    // For example, the name "x.ttf" loads the asset path fonts/x.ttf.
                    typeface = Typeface.createFromAsset(context.getAssets()
                            , String.format("fonts/%s", name));
                    cache.put(name, typeface);
                }
                catch (RuntimeException e)
                {
                    typeface = null;
                }
            }
            else {
                typeface = cache.get(name);
            }
            return typeface;
        }
    }
}
