/* Stand-in for the audio recorder library's audio source setting (see AndroidAudioRecorder). */
package ar;

import android.media.MediaRecorder;

public enum c_2 {
    MIC(MediaRecorder.AudioSource.MIC);

    public final int source;

    c_2(int source) {
        this.source = source;
    }
}
