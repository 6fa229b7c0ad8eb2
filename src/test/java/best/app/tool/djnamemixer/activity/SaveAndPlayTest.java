/*
 * Robolectric tests drive the mixer screen, name_MainActivity, through saving a mix, playing two
 * tracks and setting the volume, plus one test of the share screen it opens. Each test clears
 * shared state with TestSupport.resetState and builds a new mixer. chooseTracks then writes real
 * tone files, puts their paths in name_MainActivity's static fields and registers their lengths,
 * before any play or save click. Saving goes through the name dialog, waits for the share screen
 * to be started, and checks the merged file in Merged and the joined file in .MidFolder by their
 * probed lengths in seconds.
 */
package best.app.tool.djnamemixer.activity;

import static best.app.tool.djnamemixer.TestSupport.appDir;
import static best.app.tool.djnamemixer.TestSupport.assertProviderUri;
import static best.app.tool.djnamemixer.TestSupport.probeSeconds;
import static best.app.tool.djnamemixer.TestSupport.registerDuration;
import static best.app.tool.djnamemixer.TestSupport.row;
import static best.app.tool.djnamemixer.TestSupport.sharedStream;
import static best.app.tool.djnamemixer.TestSupport.tone;
import static best.app.tool.djnamemixer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import best.app.tool.djnamemixer.R;
import best.app.tool.djnamemixer.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveAndPlayTest {
    /**
     * Built anew for every test in setUp, after the shared state is cleared.
     */
    ActivityController<name_MainActivity> mixer;

    @Before
    public void setUp() throws Exception {
        // The track paths are static fields of name_MainActivity, so they outlive earlier
        // activities; clearing must come before the mixer is built.
        TestSupport.resetState();
        mixer = Robolectric.buildActivity(name_MainActivity.class).setup();
    }

    /** Chooses the two tracks (and the mixer's default 2 s silence) with the lengths the device reports. */
    private void chooseTracks(double music1Seconds, double music2Seconds) throws Exception {
        name_MainActivity.music1Path = tone(new File(appDir("Music"), "one.mp3"), music1Seconds, 440).getPath();
        name_MainActivity.music2Path = tone(new File(appDir("Music"), "two.mp3"), music2Seconds, 660).getPath();
        // silencePath is not set here; it keeps the value the mixer already holds, and it is
        // registered with the two tracks.
        for (String path : new String[]{name_MainActivity.music1Path, name_MainActivity.music2Path, name_MainActivity.silencePath}) {
            // Each probed length is registered in whole milliseconds, so a tone probed at 3.0 s is
            // reported as 3000.
            registerDuration(path, (int) Math.round(probeSeconds(new File(path)) * 1000));
        }
    }

    private Dialog openSaveDialog() {
        mixer.get().findViewById(R.id.save).performClick();
        // The dialog that the save click just showed.
        return ShadowDialog.getLatestDialog();
    }

    private File saveAs(String name) throws Exception {
        Dialog dialog = openSaveDialog();
        EditText nameText = dialog.findViewById(R.id.editText);
        // The dialog first offers a name of its own, which is replaced here.
        assertTrue(nameText.getText().toString().startsWith("Djmusic-"));
        nameText.setText(name);
        dialog.findViewById(R.id.okay).performClick();
        // The mix finishes after the click returns, so this polls until the share screen is
        // started for a result; only then is the merged file complete.
        waitFor(() -> shadowOf(mixer.get()).peekNextStartedActivityForResult() != null);
        return new File(appDir("Merged"), name + ".mp3");
    }

    @Test
    public void saveJoinsTheRepeatedShorterTrackMixesItAndOpensShare() throws Exception {
        chooseTracks(7, 3);
        // The silence length is measured from its file rather than taken as 2 s, so the expected
        // joined length uses the real value.
        double silence = probeSeconds(new File(name_MainActivity.silencePath));

        File merged = saveAs("mix1");

        // 7 s / (3 s + 2 s) + 1 = 2 copies of track 2 and the silence, mixed to the shorter input: track 1
        assertEquals(7.0, probeSeconds(merged), 0.3);
        // The track repeated with silence is joined into exactly one file here before the mix.
        File[] joined = appDir(".MidFolder").listFiles();
        assertEquals(1, joined.length);
        // With a silence of about 2 s this is 2 × (3 + 2) = 10 s, within 0.3 s.
        assertEquals(2 * (3 + silence), probeSeconds(joined[0]), 0.3);
        Intent share = shadowOf(mixer.get()).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(merged.getPath(), share.getStringExtra("path"));

        // Cancelling the share screen finishes the mixer, and the new mix then heads the creation
        // list.
        shadowOf(mixer.get()).receiveResult(share, Activity.RESULT_CANCELED, null);
        assertTrue(mixer.get().isFinishing());
        name_CreationListActivity list = Robolectric.setupActivity(name_CreationListActivity.class);
        // The row's pretv label shows the name without .mp3.
        TextView first = row((RecyclerView) list.findViewById(R.id.recyleToneList), 0).findViewById(R.id.pretv);
        assertEquals("mix1", first.getText().toString());
    }

    @Test
    public void saveWithOneRepeatMixesTheTracksDirectly() throws Exception {
        // 4 s / (3 s + 2 s) + 1 = 0 + 1 = 1 copy in whole-number division, so nothing is joined
        // and the mix has the length of the shorter track, 3 s.
        chooseTracks(4, 3);

        File merged = saveAs("mix2");

        assertEquals(3.0, probeSeconds(merged), 0.3);
        assertEquals(0, appDir(".MidFolder").listFiles().length);
    }

    @Test
    public void saveUnderTheNameOfAnEarlierMixReplacesIt() throws Exception {
        // A three-byte file holds the name first; a 3 s result proves the save wrote over it.
        Files.write(new File(appDir("Merged"), "mix4.mp3").toPath(), new byte[]{1, 2, 3});
        chooseTracks(4, 3);

        assertEquals(3.0, probeSeconds(saveAs("mix4")), 0.3);
    }

    @Test
    public void aMixThatFailsStaysOnTheMixerWithAMessage() throws Exception {
        chooseTracks(7, 3);
        // Track 2 keeps the length registered above, so the length check passes, but its three
        // bytes are not audio, and the mix fails.
        Files.write(new File(name_MainActivity.music2Path).toPath(), new byte[]{1, 2, 3});
        Dialog dialog = openSaveDialog();
        dialog.findViewById(R.id.okay).performClick();
        // After okay, the latest dialog is the progress dialog of the mix.
        Dialog progress = ShadowDialog.getLatestDialog();

        // The progress dialog closing marks the end of the failed mix.
        waitFor(() -> !progress.isShowing());

        assertEquals(mixer.get().getString(R.string.error_audio), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mixer.get()).getNextStartedActivityForResult());
        assertFalse(mixer.get().isFinishing());
    }

    @Test
    public void aTrackWithoutALengthStopsPlayAndSaveWithAMessage() throws Exception {
        chooseTracks(7, 3);
        // This file is neither written nor registered, so the mixer finds no length for track 2.
        name_MainActivity.music2Path = new File(appDir("Music"), "unknown.mp3").getPath();
        String message = mixer.get().getString(R.string.error_track);

        mixer.get().findViewById(R.id.play).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Cleared so that the save check below cannot pass on the toast from play.
        ShadowToast.reset();

        mixer.get().findViewById(R.id.save).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Save stops before the name dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void blankNameShowsTheNameErrorAndKeepsTheDialog() throws Exception {
        chooseTracks(7, 3);
        Dialog dialog = openSaveDialog();
        EditText nameText = dialog.findViewById(R.id.editText);
        // A name of spaces alone counts as blank.
        nameText.setText("   ");

        dialog.findViewById(R.id.okay).performClick();

        assertEquals(mixer.get().getString(R.string.error_name), nameText.getError().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void shareScreenSendsTheFileThroughTheProvider() {
        String path = new File(appDir("Merged"), "mix3.mp3").getPath();
        // The file is not created here; the screen takes the shown name from the path in the
        // "path" extra.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("path", path)).setup().get();
        assertEquals("mix3.mp3", ((TextView) screen.findViewById(R.id.fileName)).getText().toString());

        screen.findViewById(R.id.share).performClick();

        // The stream sent with the share intent must be a provider URI for mix3.mp3.
        assertProviderUri(sharedStream(shadowOf(screen).getNextStartedActivity()), "mix3.mp3");
    }

    @Test
    public void volumeBarSetsTheMusicStreamVolume() {
        AudioManager audio = (AudioManager) mixer.get().getSystemService(Context.AUDIO_SERVICE);

        ((SeekBar) mixer.get().findViewById(R.id.volumeSB)).setProgress(3);

        // Progress goes one to one into the music stream volume: 3 gives 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void playAlternatesShorterTrackAndSilenceUntilTheLongerTrackEnds() throws Exception {
        chooseTracks(7, 3);
        name_MainActivity screen = mixer.get();

        screen.findViewById(R.id.play).performClick();
        // Play starts both tracks at once.
        assertTrue(screen.player1.isPlaying());
        assertTrue(screen.player2.isPlaying());

        // When the shorter track 2 ends, player3 starts, which plays the silence.
        shadowOf(screen.player2).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.player3).getState());

        // The end of the longer track 1 stops playback and clears all three players.
        shadowOf(screen.player1).invokeCompletionListener();
        assertNull(screen.player1);
        assertNull(screen.player2);
        assertNull(screen.player3);
    }
}
