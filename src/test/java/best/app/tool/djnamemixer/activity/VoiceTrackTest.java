/*
 * Robolectric tests cover the three ways to make track two from a voice: the text-to-speech
 * screen, the recorder screen started from the mixer, and the review screen for a recording. The
 * speech engine is Robolectric's shadow, so openTts fires its onInit by hand, and engineFinishes
 * writes a 2 s tone as the speech file before firing the utterance's onDone. Results are read from
 * shared static state that outlives each screen: name_MainActivity.music2Path, music2Name and
 * selectedOption, EchoParams and the TextToSpeechActivity rate and pitch. For that reason setUp
 * clears that state first, and tearDown removes the fake microphone so later tests do not read it.
 * Echo encoding finishes after the click returns, so those tests poll with waitFor.
 */
package best.app.tool.djnamemixer.activity;

import static best.app.tool.djnamemixer.TestSupport.appDir;
import static best.app.tool.djnamemixer.TestSupport.probeSeconds;
import static best.app.tool.djnamemixer.TestSupport.registerDuration;
import static best.app.tool.djnamemixer.TestSupport.row;
import static best.app.tool.djnamemixer.TestSupport.tone;
import static best.app.tool.djnamemixer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.EchoParams;
import best.app.tool.djnamemixer.R;
import best.app.tool.djnamemixer.TestSupport;
import cafe.adriel.androidaudiorecorder.AudioRecorderActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VoiceTrackTest {
    /**
     * Folder of the speech file, SpeechAudio.mp3, and its echo, EchoTextToSpeech.mp3.
     */
    File ttsDir;
    /**
     * The path the recorder writes and the review screen opens.
     */
    File recording;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        ttsDir = appDir(".TextToSpeech");
        recording = new File(appDir(".Recordings"), "RecordedAudio.mp3");
    }

    @After
    public void tearDown() {
        // The AudioRecord source provider is static in the shadow, so it would otherwise remain
        // for the following tests.
        ShadowAudioRecord.clearSource();
    }

    private name_TextToSpeechActivity openTts(String text, boolean echo) {
        name_TextToSpeechActivity screen = Robolectric.setupActivity(name_TextToSpeechActivity.class);
        // onInit is fired with SUCCESS so the screen treats the engine as ready.
        shadowOf(screen.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ((SwitchCompat) screen.findViewById(R.id.echoswitch)).setChecked(echo);
        ((EditText) screen.findViewById(R.id.speech_text)).setText(text);
        return screen;
    }

    /** The device's engine writes the speech as audio, then reports the utterance done. */
    private void engineFinishes(name_TextToSpeechActivity screen) throws Exception {
        // The echo steps read this file, so it must exist before onDone is reported.
        tone(new File(ttsDir, "SpeechAudio.mp3"), 2, 300);
        shadowOf(screen.tts).getUtteranceProgressListener().onDone("utteranceId");
    }

    @Test
    public void blankTextShowsTheTextErrorOnSpeakAndNext() {
        name_TextToSpeechActivity screen = openTts("  ", false);
        EditText text = screen.findViewById(R.id.speech_text);

        // Both buttons check the text; the error is cleared before each click so the second check
        // cannot pass on the first click's error.
        for (int id : new int[]{R.id.speakbtn, R.id.nextTV}) {
            text.setError(null);
            screen.findViewById(id).performClick();
            assertEquals(screen.getString(R.string.error_text), text.getError().toString());
        }
        // Neither button reached the engine and the screen stays open.
        assertNull(shadowOf(screen.tts).getLastSpokenText());
        assertNull(shadowOf(screen.tts).getLastSynthesizeToFile());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void speakWithEchoOffSpeaksTheText() {
        name_TextToSpeechActivity screen = openTts("hello there", false);

        screen.findViewById(R.id.speakbtn).performClick();

        // With echo off, speak hands the text straight to the engine.
        assertEquals("hello there", shadowOf(screen.tts).getLastSpokenText());
    }

    @Test
    public void speakWithEchoOnPlaysTheEchoedSpeech() throws Exception {
        name_TextToSpeechActivity screen = openTts("hello there", true);
        File echo = new File(ttsDir, "EchoTextToSpeech.mp3");
        // The echo file is registered as 2000 ms before play so the media player can start it;
        // that matches the 2 s tone it is made from.
        registerDuration(echo.getPath(), 2000);

        screen.findViewById(R.id.speakbtn).performClick();
        engineFinishes(screen);
        // Encoding the echo finishes later, so this polls until playback starts.
        waitFor(() -> screen.mediaPlayer.isPlaying());

        assertTrue(echo.exists());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void nextWithEchoOffMakesTheSpeechTrackTwo() {
        name_TextToSpeechActivity screen = openTts("hello there", false);
        // The shadow reports synthesis success, so next completes without engineFinishes.
        shadowOf(screen.tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);

        screen.findViewById(R.id.nextTV).performClick();

        assertEquals(new File(ttsDir, "SpeechAudio.mp3").getPath(), name_MainActivity.music2Path);
        assertEquals("SpeechAudio.mp3", name_MainActivity.music2Name);
        assertEquals("hello there", shadowOf(screen.tts).getLastSynthesizeToFileText());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextWithEchoOnEncodesTheEchoAndMakesItTrackTwo() throws Exception {
        name_TextToSpeechActivity screen = openTts("hello there", true);

        screen.findViewById(R.id.nextTV).performClick();
        engineFinishes(screen);
        // The screen finishes only when encoding is done, so finishing marks the end.
        waitFor(screen::isFinishing);

        File echo = new File(ttsDir, "EchoTextToSpeech.mp3");
        assertEquals(echo.getPath(), name_MainActivity.music2Path);
        assertEquals("EchoTextToSpeech.mp3", name_MainActivity.music2Name);
        // The echoed file keeps the 2 s length of the speech, within 0.2 s.
        assertEquals(2.0, probeSeconds(echo), 0.2);
    }

    @Test
    public void chosenEchoValueShowsOnResumeAndGoesIntoTheFilter() {
        ActivityController<name_TextToSpeechActivity> tts = Robolectric.buildActivity(name_TextToSpeechActivity.class).setup();
        // The delay row opens the picker with the "pp" extra set to 3.
        tts.get().findViewById(R.id.delay_rel).performClick();
        Intent pick = shadowOf(tts.get()).getNextStartedActivity();
        assertEquals(3, pick.getIntExtra("pp", 0));
        // Paused while the picker is shown and resumed after, since the delay label is read back
        // on resume.
        tts.pause();

        name_EchoParamActivity values = Robolectric.buildActivity(name_EchoParamActivity.class, pick).setup().get();
        // Row index 2 gives 120, which goes in as the delay of the aecho filter; the chain's last
        // field, 0.5, is the decay value that the back test resets to.
        row((RecyclerView) values.findViewById(R.id.recyclerView), 2).performClick();
        tts.resume();

        assertEquals("120", ((TextView) tts.get().findViewById(R.id.delay_tv)).getText().toString());
        assertEquals("aecho=0.6:0.6:120:0.5", tts.get().filterChain);
    }

    @Test
    public void rateAndPitchBarsSetTenthsOfTheirProgress() {
        name_TextToSpeechActivity screen = openTts("hello", false);

        ((SeekBar) screen.findViewById(R.id.speechRateSB)).setProgress(15);
        ((SeekBar) screen.findViewById(R.id.pitchSB)).setProgress(5);

        // Each bar stores a tenth of its progress in a static field: 15 gives 1.5 and 5 gives 0.5.
        assertEquals(1.5f, name_TextToSpeechActivity.speechRate, 0.001f);
        assertEquals(0.5f, name_TextToSpeechActivity.pitch, 0.001f);

        // The next screen's engine speaks with them; the engine keeps them as percent.
        Bundle engineParams = ReflectionHelpers.getField(openTts("hello", false).tts, "mParams");
        assertEquals(150, engineParams.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(50, engineParams.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void ttsBackResetsTheEchoValuesAndClearsTrackTwo() {
        name_TextToSpeechActivity screen = openTts("hello", true);
        // Both are changed first so the reset by back can be seen.
        EchoParams.decay = "0.9";
        name_MainActivity.music2Path = "/old/voice.mp3";

        screen.findViewById(R.id.back).performClick();

        assertEquals("0.5", EchoParams.decay);
        assertNull(name_MainActivity.music2Path);
        assertTrue(screen.isFinishing());
    }

    private Intent startRecorder(ActivityController<name_MainActivity> mixer) {
        // The track-two area opens a list whose row index 2 starts the recorder for a result with
        // request code 0.
        mixer.get().findViewById(R.id.music2Lay).performClick();
        row((RecyclerView) mixer.get().findViewById(R.id.musiclistRecyclerView), 2).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(mixer.get()).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals(AudioRecorderActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void recorderDoneMakesTheRecordingTrackTwoAndOpensTheReview() throws Exception {
        // The fake microphone gives a square wave of ±40 that switches every 64 bytes. It sleeps
        // size × 1000 / 192000 ms, which is 48000 Hz × 2 channels × 2 bytes per second, so 4096
        // bytes take 21 ms, as long as real audio would take.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) ((i / 64) % 2 == 0 ? 40 : -40);
                }
                try {
                    Thread.sleep(size * 1000L / 192000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ActivityController<name_MainActivity> mixer = Robolectric.buildActivity(name_MainActivity.class).setup();
        Intent recorderIntent = startRecorder(mixer);

        AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, recorderIntent).setup().get();
        recorder.recordButton.performClick();
        // Half a second at that pace is about 96000 bytes, well over the 0.1 s checked below.
        Thread.sleep(500);
        recorder.doneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The recording can be probed only once done has written its header.
        assertTrue(probeSeconds(recording) > 0.1);

        // The recorder runs under its own controller, so its result is handed to the mixer by
        // hand.
        shadowOf(mixer.get()).receiveResult(recorderIntent, Activity.RESULT_OK, null);
        assertEquals(recording.getPath(), name_MainActivity.music2Path);
        Intent review = shadowOf(mixer.get()).getNextStartedActivity();
        assertEquals(name_RecordedAudioActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(recording.getPath(), review.getStringExtra("path"));
    }

    @Test
    public void recorderBackResetsTrackTwoWithAToast() {
        ActivityController<name_MainActivity> mixer = Robolectric.buildActivity(name_MainActivity.class).setup();
        Intent recorderIntent = startRecorder(mixer);
        AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, recorderIntent).setup().get();

        recorder.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
        shadowOf(mixer.get()).receiveResult(recorderIntent, Activity.RESULT_CANCELED, null);

        // The cancelled result resets the choice to 0 and clears track two.
        assertEquals("No audio is recorded.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, name_MainActivity.selectedOption);
        assertNull(name_MainActivity.music2Path);
    }

    private name_RecordedAudioActivity openReview(boolean echo) throws Exception {
        // A 2 s tone is written at the recording path and set as track two, as the recorder result
        // would.
        tone(recording, 2, 500);
        name_MainActivity.music2Path = recording.getPath();
        name_RecordedAudioActivity review = Robolectric.buildActivity(name_RecordedAudioActivity.class,
                new Intent().putExtra("path", recording.getPath())).setup().get();
        // The screen shows the file name from the "path" extra.
        assertEquals("RecordedAudio.mp3", ((TextView) review.findViewById(R.id.audioName)).getText().toString());
        ((SwitchCompat) review.findViewById(R.id.echoswitch)).setChecked(echo);
        return review;
    }

    @Test
    public void reviewNextWithEchoOnEncodesTheEchoAndMakesItTrackTwo() throws Exception {
        name_RecordedAudioActivity review = openReview(true);

        review.findViewById(R.id.nextTV).performClick();
        // The screen finishes once the echo is encoded.
        waitFor(review::isFinishing);

        File echo = new File(appDir(".Recordings"), "EchoAudio.mp3");
        assertEquals(echo.getPath(), name_MainActivity.music2Path);
        // The echo keeps the 2 s length of the recording, within 0.2 s.
        assertEquals(2.0, probeSeconds(echo), 0.2);
    }

    @Test
    public void reviewPlayWithEchoOnEncodesAndPlaysTheEcho() throws Exception {
        name_RecordedAudioActivity review = openReview(true);
        File echo = new File(appDir(".Recordings"), "EchoAudio.mp3");
        // The echo file is registered as 2000 ms before play so the media player can start it.
        registerDuration(echo.getPath(), 2000);

        review.findViewById(R.id.playbtn).performClick();
        // Encoding the echo finishes later, so this polls until playback starts.
        waitFor(() -> review.mediaPlayer.isPlaying());

        assertEquals(2.0, probeSeconds(echo), 0.2);
        assertFalse(review.isFinishing());
    }

    @Test
    public void reviewPlayWithEchoOffPlaysTheRecordingAndBackClearsTrackTwo() throws Exception {
        name_RecordedAudioActivity review = openReview(false);
        // With echo off, play opens the recording itself and starts at once, so its length is
        // registered first.
        registerDuration(recording.getPath(), 2000);

        review.findViewById(R.id.playbtn).performClick();
        assertTrue(review.mediaPlayer.isPlaying());

        review.findViewById(R.id.back).performClick();
        assertNull(name_MainActivity.music2Path);
        assertTrue(review.isFinishing());
    }

    @Test
    public void reviewNextWithEchoOffKeepsTheRecordingAsTrackTwo() throws Exception {
        name_RecordedAudioActivity review = openReview(false);

        review.findViewById(R.id.nextTV).performClick();

        assertEquals(recording.getPath(), name_MainActivity.music2Path);
        assertTrue(review.isFinishing());
        // With echo off, no echo file is made.
        assertFalse(new File(appDir(".Recordings"), "EchoAudio.mp3").exists());
    }
}
