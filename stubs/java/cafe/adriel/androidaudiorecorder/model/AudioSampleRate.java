/* Stand-in for the audio recorder library's sample rate setting (see AndroidAudioRecorder). */
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000(48000);

    public final int hz;

    AudioSampleRate(int hz) {
        this.hz = hz;
    }
}
