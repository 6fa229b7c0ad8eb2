package app.audio;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Echo filter values shared by the track 2 screens, kept as the text they are shown with, and the
 * chosen rows of the list screens.
 */
public class EchoParams {
    public static String inGain = "0.6";
    public static String outGain = "0.6";
    public static String delay = "110";
    public static String decay = "0.5";
    public static int selectedEffect = 0;
    public static int selectedPreset = 0;
    public static int delayTimeIndex = 0;
    public static int musicIndex = 0;

    /** "a.b.mp3" gives "a.b"; a name without a dot is kept whole. */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /** Tells the media scanner that the file was added, changed or removed. */
    public static void updateMediaStore(Context context, File file, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
    }
}
