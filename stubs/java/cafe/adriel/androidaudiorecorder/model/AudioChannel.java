/* Stand-in for the audio recorder library's channel setting (see AndroidAudioRecorder). */
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    public final int channelMask;
    public final int channels;

    AudioChannel(int channelMask, int channels) {
        this.channelMask = channelMask;
        this.channels = channels;
    }
}
