package best.app.tool.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.audio.EchoParams;
import best.app.tool.djnamemixer.activity.name_MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared set-up for the screen tests: the app's shared state, its folder and the device's media facts. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The screens share static fields; each test starts from the state of a fresh start. The file
     * provider keeps the roots of the first test's storage folder, which a device never changes.
     */
    public static void resetState() throws ReflectiveOperationException {
        Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        ((Map<?, ?>) providerRoots.get(null)).clear();
        name_MainActivity.music1Path = null;
        name_MainActivity.music1Name = null;
        name_MainActivity.music2Path = null;
        name_MainActivity.music2Name = null;
        name_MainActivity.silencePath = null;
        name_MainActivity.delayTimeLabel = null;
        name_MainActivity.selectedOption = 0;
        EchoParams.inGain = "0.6";
        EchoParams.outGain = "0.6";
        EchoParams.delay = "110";
        EchoParams.decay = "0.5";
        EchoParams.musicIndex = 0;
        EchoParams.delayTimeIndex = 0;
    }

    public static File appDir(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), "TrackMixer/" + sub);
        dir.mkdirs();
        return dir;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's tasks until the condition holds, while ffmpeg works in the background. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Lays the list out and returns the row view at the position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Checks that the share chooser sends audio and returns the Uri of the file it sends. */
    public static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Checks that the Uri is the app provider's content Uri of the saved mix with this file name. */
    public static void assertProviderUri(Uri uri, String mixFileName) {
        assertEquals("content", uri.getScheme());
        assertEquals("best.app.tool.djnamemixer.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/TrackMixer/Merged/" + mixFileName));
    }

    /** Registers the length that the device's player and metadata reader report for the file. */
    public static void registerDuration(String path, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
    }

    /** Writes a sine tone (or silence with frequency 0) of the given length with ffmpeg. */
    public static File tone(File file, double seconds, int frequency) throws Exception {
        String source = frequency == 0 ? "anullsrc=r=22050:cl=mono" : "sine=frequency=" + frequency + ":sample_rate=22050";
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source, "-t", String.valueOf(seconds), "-ac", "1", file.getPath());
        return file;
    }

    /** The length in seconds that ffprobe reads from an audio file. */
    public static double probeSeconds(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new AssertionError(String.join(" ", command) + ": " + out);
        }
        return out;
    }
}
