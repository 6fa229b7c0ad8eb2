/* Stand-in for the audio recorder library's channel setting (see AndroidAudioRecorder). */
package ar;

import android.media.AudioFormat;

public enum a_2 {
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    public final int channelMask;
    public final int channels;

    a_2(int channelMask, int channels) {
        this.channelMask = channelMask;
        this.channels = channels;
    }
}
