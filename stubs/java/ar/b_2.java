/* Stand-in for the audio recorder library's sample rate setting (see AndroidAudioRecorder). */
package ar;

public enum b_2 {
    HZ_48000(48000);

    public final int hz;

    b_2(int hz) {
        this.hz = hz;
    }
}
