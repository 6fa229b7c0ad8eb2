/*
 * Stand-in for the audio recorder library (cafe.adriel.androidaudiorecorder), which no registry
 * serves. It opens AudioRecorderActivity, a small screen that records the microphone to a WAV file.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;

/** Collects the recorder settings, then starts the recorder screen for a result. */
public class AndroidAudioRecorder {
    private final Activity activity;
    private String filePath;
    private int color;
    private int requestCode;
    private ar.c_2 source = ar.c_2.MIC;
    private ar.a_2 channel = ar.a_2.STEREO;
    private ar.b_2 sampleRate = ar.b_2.HZ_48000;
    private boolean autoStart;
    private boolean keepDisplayOn;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** Background colour of the recorder screen. */
    public AndroidAudioRecorder a(int color) {
        this.color = color;
        return this;
    }

    /** Request code of the result. */
    public AndroidAudioRecorder b(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder a(ar.c_2 source) {
        this.source = source;
        return this;
    }

    public AndroidAudioRecorder a(ar.a_2 channel) {
        this.channel = channel;
        return this;
    }

    public AndroidAudioRecorder a(ar.b_2 sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    /** Whether recording starts as the screen opens. */
    public AndroidAudioRecorder a(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public AndroidAudioRecorder b(boolean keepDisplayOn) {
        this.keepDisplayOn = keepDisplayOn;
        return this;
    }

    /** Opens the recorder screen. */
    public void a() {
        Intent intent = new Intent(activity, AudioRecorderActivity.class)
                .putExtra("filePath", filePath)
                .putExtra("color", color)
                .putExtra("source", source)
                .putExtra("channel", channel)
                .putExtra("sampleRate", sampleRate)
                .putExtra("autoStart", autoStart)
                .putExtra("keepDisplayOn", keepDisplayOn);
        activity.startActivityForResult(intent, requestCode);
    }
}
