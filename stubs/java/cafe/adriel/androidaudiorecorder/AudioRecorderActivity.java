/*
 * Stand-in for the audio recorder library's screen (see AndroidAudioRecorder): Record starts
 * recording the microphone through AudioRecord, Done saves the WAV file and returns RESULT_OK,
 * back returns RESULT_CANCELED.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The library's recorder screen has its own layout with more controls; this stub builds only a
 * Record and a Done button in code and exposes them as public fields so tests can click them.
 */
public class AudioRecorderActivity extends Activity {
    private String filePath;
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;
    private volatile boolean recording;
    private Thread recordThread;
    public Button recordButton;
    public Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filePath");
        source = (AudioSource) getIntent().getSerializableExtra("source");
        channel = (AudioChannel) getIntent().getSerializableExtra("channel");
        sampleRate = (AudioSampleRate) getIntent().getSerializableExtra("sampleRate");
        if (getIntent().getBooleanExtra("keepDisplayOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getIntent().getIntExtra("color", 0));
        recordButton = new Button(this);
        recordButton.setText("Record");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });
        doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(recordButton);
        layout.addView(doneButton);
        setContentView(layout);
        if (getIntent().getBooleanExtra("autoStart", false)) {
            startRecording();
        }
    }

    @Override
    public void onBackPressed() {
        stopRecording();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void startRecording() {
        if (recording) {
            return;
        }
        int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(sampleRate.hz, channel.channelMask, AudioFormat.ENCODING_PCM_16BIT));
        final AudioRecord record = new AudioRecord(source.source, sampleRate.hz, channel.channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final byte[] buffer = new byte[bufferSize];
        recording = true;
        recordButton.setEnabled(false);
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    out.write(new byte[44]);
                    record.startRecording();
                    while (recording) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    record.stop();
                    record.release();
                }
            }
        });
        recordThread.start();
    }

    /** Ends the recording thread and writes the WAV header for the samples it saved. */
    private void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            recordThread.join();
            try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
                int dataSize = (int) file.length() - 44;
                int byteRate = sampleRate.hz * channel.channels * 2;
                file.write(new byte[]{'R', 'I', 'F', 'F'});
                file.writeInt(Integer.reverseBytes(36 + dataSize));
                file.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
                file.writeInt(Integer.reverseBytes(16));
                file.writeShort(Short.reverseBytes((short) 1));
                file.writeShort(Short.reverseBytes((short) channel.channels));
                file.writeInt(Integer.reverseBytes(sampleRate.hz));
                file.writeInt(Integer.reverseBytes(byteRate));
                file.writeShort(Short.reverseBytes((short) (channel.channels * 2)));
                file.writeShort(Short.reverseBytes((short) 16));
                file.write(new byte[]{'d', 'a', 't', 'a'});
                file.writeInt(Integer.reverseBytes(dataSize));
            }
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }
    }
}
