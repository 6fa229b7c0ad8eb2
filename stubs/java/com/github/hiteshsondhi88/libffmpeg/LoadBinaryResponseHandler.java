/* Stand-in for the FFmpeg Android library's load callback (see FFmpeg). */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
