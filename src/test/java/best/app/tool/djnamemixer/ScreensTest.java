/*
 * Robolectric tests for the app's other screens. They cover the creations list's order and empty
 * state, the track 1 and delay lists that copy bundled raw sounds into the app folder, the file
 * picker result, the echo value lists, and the mixer's alerts, track 2 list and native ad row. The
 * screens pass choices through static fields on name_MainActivity and EchoParams. Each test
 * therefore resets them first and checks those fields after a tap. Folders come from appDir, which
 * creates them under external storage.
 */
package best.app.tool.djnamemixer;

import static best.app.tool.djnamemixer.TestSupport.appDir;
import static best.app.tool.djnamemixer.TestSupport.idle;
import static best.app.tool.djnamemixer.TestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.EchoParams;
import best.app.tool.djnamemixer.activity.name_CreationListActivity;
import best.app.tool.djnamemixer.activity.name_DelaytimeActivity;
import best.app.tool.djnamemixer.activity.name_EchoParamActivity;
import best.app.tool.djnamemixer.activity.name_MainActivity;
import best.app.tool.djnamemixer.activity.name_MusicFilesActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
    }

    @Test
    public void creationListShowsSavedMixesNewestFirst() throws Exception {
        File older = new File(appDir("Merged"), "first.mp3");
        File newer = new File(appDir("Merged"), "second.mp3");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{1});
        // Explicit modification times make the order fixed rather than resting on how fast the two
        // writes ran.
        older.setLastModified(1_000_000);
        newer.setLastModified(2_000_000);

        name_CreationListActivity list = Robolectric.setupActivity(name_CreationListActivity.class);

        RecyclerView rows = list.findViewById(R.id.recyleToneList);
        // second has the later time, so it is row 0, and rows show names without extension.
        assertEquals("second", ((TextView) row(rows, 0).findViewById(R.id.pretv)).getText().toString());
        assertEquals("first", ((TextView) row(rows, 1).findViewById(R.id.pretv)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void emptyCreationListShowsNewButtonThatOpensMixer() {
        // With no mix written here, the list shows its empty view and the new button.
        name_CreationListActivity list = Robolectric.setupActivity(name_CreationListActivity.class);

        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
        View newButton = list.findViewById(R.id.fabNew);
        assertEquals(View.VISIBLE, newButton.getVisibility());
        newButton.performClick();
        assertEquals(name_MainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackOneRowCopiesBundledTrackAndNoneClearsIt() throws Exception {
        name_MusicFilesActivity screen = Robolectric.setupActivity(name_MusicFilesActivity.class);
        // Row 0 is the None row, so row 1 is the first bundled track.
        row((RecyclerView) screen.findViewById(R.id.musicListRV), 1).performClick();

        // The copy is named after the raw resource's integer id plus .mp3, in the .Ringtones
        // folder.
        File copied = new File(appDir(".Ringtones"), R.raw.alone + ".mp3");
        assertEquals(copied.getPath(), name_MainActivity.music1Path);
        // The name kept is the track's title, not the copied file's name.
        assertEquals("Alone", name_MainActivity.music1Name);
        assertArrayEquals(screen.getResources().openRawResource(R.raw.alone).readAllBytes(), Files.readAllBytes(copied.toPath()));
        // Choosing a row closes the screen, and the mixer reads the new static values on return.
        assertTrue(screen.isFinishing());

        // A second screen checks that the None row clears both track 1 fields set above.
        screen = Robolectric.setupActivity(name_MusicFilesActivity.class);
        row((RecyclerView) screen.findViewById(R.id.musicListRV), 0).performClick();
        assertNull(name_MainActivity.music1Path);
        assertNull(name_MainActivity.music1Name);
    }

    @Test
    public void trackOnePickerResultSetsThePickedFile() throws Exception {
        File picked = new File(appDir("Music"), "song.mp3");
        Files.write(picked.toPath(), new byte[]{1});
        // the device's ringtone player opens the picked file for its title
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(picked)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        name_MusicFilesActivity screen = Robolectric.setupActivity(name_MusicFilesActivity.class);

        // The fab starts a content picker, and receiveResult feeds back a file Uri as the chosen
        // item.
        screen.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // For a file Uri the stored path is the Uri's own path and the name keeps its extension.
        assertEquals(picked.getPath(), name_MainActivity.music1Path);
        assertEquals("song.mp3", name_MainActivity.music1Name);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void delayRowCopiesSilenceAndMixerShowsItsLabel() throws Exception {
        // The controller is kept so the mixer can be paused and resumed around the delay screen,
        // as when another screen covers it.
        ActivityController<name_MainActivity> mixer = Robolectric.buildActivity(name_MainActivity.class).setup();
        mixer.get().findViewById(R.id.delayLay).performClick();
        assertEquals(name_DelaytimeActivity.class.getName(),
                shadowOf(mixer.get()).getNextStartedActivity().getComponent().getClassName());
        mixer.pause();

        name_DelaytimeActivity screen = Robolectric.setupActivity(name_DelaytimeActivity.class);
        // Row 1 copies the s5 silence clip into the .Silence folder.
        row((RecyclerView) screen.findViewById(R.id.musicListRV), 1).performClick();

        File copied = new File(appDir(".Silence"), R.raw.s5 + ".mp3");
        assertEquals(copied.getPath(), name_MainActivity.silencePath);
        assertArrayEquals(screen.getResources().openRawResource(R.raw.s5).readAllBytes(), Files.readAllBytes(copied.toPath()));
        // The delay label appears on resume, which is when the mixer reads the static delay
        // choice.
        mixer.resume();
        assertEquals("5 Seconds", ((TextView) mixer.get().findViewById(R.id.delaytime)).getText().toString());
    }

    @Test
    public void echoValueListsMatchTheParameterAndStoreTheTappedValue() {
        String[] gains = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.in_out_gain);
        // pp selects the parameter in the same order as stored below: 1 in gain, 2 out gain, 3
        // delay, 4 decay.
        for (int pp = 1; pp <= 4; pp++) {
            Intent intent = new Intent().putExtra("pp", pp);
            // Each screen is built with its pp extra, since the list shown depends on it.
            name_EchoParamActivity screen = Robolectric.buildActivity(name_EchoParamActivity.class, intent).setup().get();
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            View tapped = row(list, 1);
            String shown = ((TextView) tapped.findViewById(R.id.pretv)).getText().toString();
            if (pp == 3) {
                // The delay list has 181 entries with 110 at position 1, while the other three
                // lists mirror the in_out_gain array.
                assertEquals(181, list.getAdapter().getItemCount());
                assertEquals("110", shown);
            } else {
                assertEquals(gains.length, list.getAdapter().getItemCount());
                assertEquals(gains[1], shown);
            }
            tapped.performClick();
            String[] stored = {EchoParams.inGain, EchoParams.outGain, EchoParams.delay, EchoParams.decay};
            // The tapped row's text is stored unchanged, so stored[pp - 1] must equal what the row
            // showed.
            assertEquals("pp " + pp, shown, stored[pp - 1]);
        }
    }

    @Test
    public void mixerWithTrackMissingShowsAlertOnSaveAndPlay() {
        name_MainActivity mixer = Robolectric.setupActivity(name_MainActivity.class);
        // Track 1 is set after setup and track 2 is left null, and both save and play then stop at
        // the same alert.
        name_MainActivity.music1Path = "/some/track.mp3";

        for (int id : new int[]{R.id.save, R.id.play}) {
            mixer.findViewById(id).performClick();
            AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(mixer.getString(R.string.music_path_empty), shadowOf(alert).getMessage().toString());
            // Dismissing lets the next pass of the loop find its own dialog as the latest.
            alert.dismiss();
        }
    }

    @Test
    public void mixerTrackTwoNoneRowClearsTrackTwo() {
        name_MainActivity mixer = Robolectric.setupActivity(name_MainActivity.class);
        // Track 2 is set after setup, as if chosen earlier.
        name_MainActivity.music2Path = "/some/voice.mp3";
        name_MainActivity.music2Name = "voice.mp3";

        mixer.findViewById(R.id.music2Lay).performClick();
        // Opening track 2 shows the inline list layer, preReLay.
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.preReLay).getVisibility());
        // Row 0 is None: it clears both track 2 fields, shows None and hides the layer.
        row((RecyclerView) mixer.findViewById(R.id.musiclistRecyclerView), 0).performClick();

        assertNull(name_MainActivity.music2Path);
        assertNull(name_MainActivity.music2Name);
        assertEquals("None", ((TextView) mixer.findViewById(R.id.music2)).getText().toString());
        assertEquals(View.GONE, mixer.findViewById(R.id.preReLay).getVisibility());
    }

    @Test
    public void mixerNativeAdRowFills() {
        name_MainActivity mixer = Robolectric.setupActivity(name_MainActivity.class);
        // Runs pending main looper tasks so the ad row has filled before the checks.
        idle();

        ViewGroup container = mixer.findViewById(R.id.native_ad_container);
        // Exactly one ad view is added; its headline reads Ad and its media view is hidden.
        assertEquals(1, container.getChildCount());
        UnifiedNativeAdView ad = (UnifiedNativeAdView) container.getChildAt(0);
        assertEquals("Ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_media).getVisibility());
    }
}
