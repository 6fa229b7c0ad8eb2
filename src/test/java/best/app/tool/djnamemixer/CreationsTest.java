/*
 * Robolectric tests for the creations list, holding one saved mix, party.mp3, in the Merged
 * folder. Before each test the shared static state is reset, a three-byte file is written, a 5000
 * ms length is registered with the shadow player and metadata reader, and then the list activity
 * is built. The tests drive the first row. A tap plays the mix and opens a viewer, and the row's
 * more dialog offers share, delete and rename. Their effects are checked on disk, in the static
 * ringtoneNames list and in the views.
 */
package best.app.tool.djnamemixer;

import static best.app.tool.djnamemixer.TestSupport.appDir;
import static best.app.tool.djnamemixer.TestSupport.assertProviderUri;
import static best.app.tool.djnamemixer.TestSupport.registerDuration;
import static best.app.tool.djnamemixer.TestSupport.row;
import static best.app.tool.djnamemixer.TestSupport.sharedStream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import best.app.tool.djnamemixer.activity.name_CreationListActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    File mix;
    ActivityController<name_CreationListActivity> controller;
    name_CreationListActivity list;

    @Before
    public void setUp() throws Exception {
        // This must come before the activity is built, because the screens keep paths and choices
        // in static fields that outlive a test.
        TestSupport.resetState();
        mix = new File(appDir("Merged"), "party.mp3");
        // The bytes are not real audio; the shadow player and metadata reader report only the 5000
        // ms registered next.
        Files.write(mix.toPath(), new byte[]{1, 2, 3});
        registerDuration(mix.getPath(), 5000);
        // setup runs create, start and resume, so the list has read the Merged folder before any
        // row is checked.
        controller = Robolectric.buildActivity(name_CreationListActivity.class).setup();
        list = controller.get();
    }

    /**
     * Only one mix is listed, so position 0 is always party.mp3.
     */
    private View firstRow() {
        return row((RecyclerView) list.findViewById(R.id.recyleToneList), 0);
    }

    /**
     * The more dialog names the file with its extension, unlike the row label.
     */
    private Dialog openMore() {
        firstRow().findViewById(R.id.more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("party.mp3", ((TextView) more.findViewById(R.id.ringtoneName)).getText().toString());
        return more;
    }

    @Test
    public void tapPlaysTheMixThroughTheProviderAndPreparesThePlayer() {
        firstRow().performClick();

        // A tap hands the file to a viewer as a provider Uri with a read grant, and it also leaves
        // the list's static player paused on the raw file path.
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/mp3", view.getType());
        assertProviderUri(view.getData(), "party.mp3");
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(name_CreationListActivity.mediaPlayer).getState());
        assertEquals(DataSource.toDataSource(mix.getPath()), shadowOf(name_CreationListActivity.mediaPlayer).getDataSource());
    }

    @Test
    public void tapOnAMixThePlayerCannotOpenStillOpensTheViewer() {
        // This makes the shadow player throw when given this path, as for a file it cannot decode.
        ShadowMediaPlayer.addException(DataSource.toDataSource(mix.getPath()), new IOException("cannot decode"));

        firstRow().performClick();

        assertProviderUri(shadowOf(list).getNextStartedActivity().getData(), "party.mp3");
        // The viewer still opens, and the static player is left null rather than half set up.
        assertNull(name_CreationListActivity.mediaPlayer);
    }

    @Test
    public void backStopsAndReleasesTheListPlayer() {
        firstRow().performClick();
        // The player is kept here because back clears the static field; the shadow then shows that
        // the old player reached END, the state after release.
        MediaPlayer player = name_CreationListActivity.mediaPlayer;

        list.onBackPressed();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(name_CreationListActivity.mediaPlayer);
    }

    @Test
    public void shareSendsTheMixThroughTheProvider() {
        openMore().findViewById(R.id.shareRingtone).performClick();

        // Sharing wraps a send intent in a chooser, which sharedStream unwraps and checks.
        assertProviderUri(sharedStream(shadowOf(list).getNextStartedActivity()), "party.mp3");
    }

    @Test
    public void deleteConfirmedRemovesTheFileAndShowsTheEmptyView() {
        openMore().findViewById(R.id.deleteRingtone).performClick();
        // Delete first asks for confirmation, and that dialog is the latest one shown.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any tasks the click posted to the main looper before the checks.
        TestSupport.idle();

        assertFalse(mix.exists());
        // The static name list must drop the entry as well as the file going from disk.
        assertEquals(0, name_CreationListActivity.ringtoneNames.size());
        assertEquals(list.getString(R.string.success_file_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void deleteCancelledKeepsTheFile() {
        openMore().findViewById(R.id.deleteRingtone).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();

        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();

        assertTrue(mix.exists());
        assertEquals(1, name_CreationListActivity.ringtoneNames.size());
        // GONE is the empty view's state while at least one mix is listed.
        assertEquals(View.GONE, list.findViewById(R.id.emptyView).getVisibility());
    }

    private Dialog openRename() {
        openMore().findViewById(R.id.renameRingtone).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename field starts with the name without its extension.
        assertEquals("party", ((EditText) rename.findViewById(R.id.editText)).getText().toString());
        return rename;
    }

    /**
     * Types the name, presses okay and returns whatever error the field then shows.
     */
    private CharSequence renameTo(Dialog rename, String name) {
        EditText text = rename.findViewById(R.id.editText);
        text.setText(name);
        rename.findViewById(R.id.okay).performClick();
        return text.getError();
    }

    @Test
    public void renameMovesTheFileAndTheRowShowsTheNewName() {
        renameTo(openRename(), "dance");

        assertFalse(mix.exists());
        // .mp3 is added back to the typed name, and the first row then shows the new name without
        // it.
        assertTrue(new File(appDir("Merged"), "dance.mp3").exists());
        assertEquals("dance", ((TextView) firstRow().findViewById(R.id.pretv)).getText().toString());
    }

    @Test
    public void renameToAnEmptyNameOrASpaceShowsTheFileNameError() {
        Dialog rename = openRename();
        // An empty name and a single space are both refused; the second try reuses the same
        // dialog.
        assertEquals(list.getString(R.string.error_filename), renameTo(rename, "").toString());
        assertEquals(list.getString(R.string.error_filename), renameTo(rename, " ").toString());
        assertTrue(mix.exists());
    }

    @Test
    public void renameToAListedNameShowsTheExistsError() {
        Dialog rename = openRename();

        // party is already listed, so keeping the current name counts as a clash and the dialog
        // stays open.
        assertEquals(list.getString(R.string.error_file_exist), renameTo(rename, "party").toString());
        assertTrue(rename.isShowing());
    }
}
