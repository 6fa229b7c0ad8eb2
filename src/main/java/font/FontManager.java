package font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's one typeface, read once from assets, and the promoted-apps settings: where the list is
 * fetched from, the links it gives and the cached responses.
 */
public class FontManager {
    /** The promoted-apps list is fetched from baseUrl + package name + suffix. */
    public static String baseUrl = "http://localhost:8089/";
    public static String suffix = ".json";
    public static String privacyLink;
    public static String acLink;
    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return typeface;
    }

    public static void saveJson(Context context, String key, String json) {
        context.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putString(key, json).apply();
    }
}
