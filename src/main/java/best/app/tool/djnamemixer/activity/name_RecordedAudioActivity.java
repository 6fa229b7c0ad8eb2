/*
 * Screen where a finished voice recording, passed in as the "path" extra, can get an echo applied,
 * be previewed, and be handed back to the main screen. The echo filter text is built from the
 * static EchoParams strings, which a separate parameter screen edits, and it is rebuilt in
 * onResume. Preview and Next both run an FFmpeg job in FfmpegTask when echo is on.
 * FfmpegResponseHandler then either plays the result or closes the screen, depending on the
 * playAfterEncode flag. Leaving through back resets EchoParams to defaults and clears the main
 * screen's second-track path and name.
 */
package best.app.tool.djnamemixer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.audio.EchoParams;
import app.audio.LoadingDialog;
import font.FontManager;

import best.app.tool.djnamemixer.R;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;

public class name_RecordedAudioActivity extends AppCompatActivity implements View.OnClickListener {

    String recordedPath,outputPath;
    RelativeLayout backLayout,inGainLayout,outGainLayout,delayLayout,decayLayout;
    TextView audioNameText,decayText,delayText,inGainText,outGainText,nextText,headingText;
    FFmpeg ffmpeg;
    Button playButton;
    MediaPlayer mediaPlayer;
    SwitchCompat echoSwitch;
    LinearLayout echoParamsLayout;
    /**
     * echoEnabled starts true to match the switch, which onCreate checks before attaching its
     * listener. playAfterEncode tells the FFmpeg handler whether a finished encode is a preview
     * (play it) or the Next action (close the screen).
     */
    boolean echoEnabled = true,playAfterEncode = false;
    /**
     * Built once from whatever EchoParams holds when the activity is constructed; onResume
     * rebuilds it, so edits made on the parameter screen take effect after returning.
     */
    String echoFilter = "aecho="+ EchoParams.inGain +":"+ EchoParams.outGain +":"+ EchoParams.delay +":"+ EchoParams.decay;
    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back);
        nextText = (TextView) findViewById(R.id.nextTV);
        nextText.setTypeface(FontManager.getTypeface(this));
        headingText = (TextView) findViewById(R.id.headingMain);
        headingText.setTypeface(FontManager.getTypeface(this));
        audioNameText = (TextView) findViewById(R.id.audioName);
        inGainLayout = (RelativeLayout) findViewById(R.id.ingain_rel);
        inGainText = (TextView) findViewById(R.id.ingain_tv);
        outGainLayout = (RelativeLayout) findViewById(R.id.outgain_rel);
        outGainText = (TextView) findViewById(R.id.outgain_tv);
        delayLayout = (RelativeLayout) findViewById(R.id.delay_rel);
        delayText = (TextView) findViewById(R.id.delay_tv);
        decayLayout = (RelativeLayout) findViewById(R.id.decay_rel);
        decayText = (TextView) findViewById(R.id.decay_tv);
        playButton = (Button) findViewById(R.id.playbtn);
        // FFmpeg must load its binary before execute can run any command; the load result
        // callbacks do nothing here.
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {  }
                @Override
                public void onSuccess() {  }
            });
        } catch (Exception e) {
        }
        mediaPlayer = new MediaPlayer();
        echoSwitch = (SwitchCompat) findViewById(R.id.echoswitch);
        echoParamsLayout = (LinearLayout) findViewById(R.id.echoParams);
        // Fixed output file in a hidden .Recordings folder under the app-named directory on
        // external storage; every encode overwrites it because the command passes -y.
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +getResources().getString(R.string.app_name) + "/.Recordings/" + "EchoAudio.mp3";
        backLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        inGainLayout.setOnClickListener(this);
        outGainLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
        decayLayout.setOnClickListener(this);
        // Labels show the current EchoParams strings as-is; onResume refreshes them again after
        // the parameter screen returns.
        inGainText.setText(EchoParams.inGain);
        outGainText.setText(EchoParams.outGain);
        delayText.setText(EchoParams.delay);
        decayText.setText(EchoParams.decay);

    }

    // Applies the echo filter to the recording and writes the result to outputPath
    @SuppressLint("StaticFieldLeak")
    private class FfmpegTask extends AsyncTask<Void, Void, Void> {


        /**
         * The FFmpeg result is not returned from here: execute hands the job to
         * FfmpegResponseHandler, whose callbacks dismiss the dialog and decide what happens next.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // With the defaults the audio filter becomes "aecho=0.6:0.6:110:0.5,volume=6.5". -map
            // 0 keeps every input stream, -c:v copy passes any video or cover stream through
            // unchanged, and the volume boost follows the echo.
            String cmd[]={"-y","-i",recordedPath,"-map","0","-c:v","copy","-af",echoFilter+",volume=6.5",outputPath};
            try {
                ffmpeg.execute(cmd,new FfmpegResponseHandler());
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            Log.d("ffmpegTesting",""+echoFilter);
            super.onPreExecute();
        }
    }
    @Override
    public void onBackPressed() {
        // Back restores the default echo settings so the next recording starts from
        // 0.6/0.6/110/0.5, and it clears the second-track choice on the main screen.
        EchoParams.inGain = "0.6";
        EchoParams.outGain = "0.6";
        EchoParams.delay = "110";
        EchoParams.decay = "0.5";
        echoFilter = "aecho="+ EchoParams.inGain +":"+ EchoParams.outGain +":"+ EchoParams.delay +":"+ EchoParams.decay;

        mediaPlayer.stop();
        name_MainActivity.music2Path = null;
        name_MainActivity.music2Name = null;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Same reset as onBackPressed, for the on-screen back control; the player is stopped
            // first so audio does not outlive the screen.
            case R.id.back:
                if(mediaPlayer!=null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                EchoParams.inGain = "0.6";
                EchoParams.outGain = "0.6";
                EchoParams.delay = "110";
                EchoParams.decay = "0.5";
                echoFilter = "aecho="+ EchoParams.inGain +":"+ EchoParams.outGain +":"+ EchoParams.delay +":"+ EchoParams.decay;
                name_MainActivity.music2Path = null;
                name_MainActivity.music2Name = null;
                finish();
                break;
            case R.id.nextTV:
                // Every branch stops and resets any preview first, so only one sound plays at a
                // time.
                if(mediaPlayer!=null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                if (echoEnabled)
                {
                    LoadingDialog.show(name_RecordedAudioActivity.this);
                    // The main screen's path points at the echo output before encoding finishes.
                    // The handler closes this screen only after a successful encode, because
                    // playAfterEncode is false on this path.
                    name_MainActivity.music2Path = outputPath;
                    new FfmpegTask().execute();
                }
                else
                {
                    // With echo off, the untouched recording is used directly and no encoding
                    // happens.
                    name_MainActivity.music2Path = recordedPath;
                    finish();
                }
                break;
            case R.id.playbtn:
                if (mediaPlayer!=null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                Log.d("recordedPath",""+recordedPath);
                if (echoEnabled)
                {
                    LoadingDialog.show(name_RecordedAudioActivity.this);
                    // Marks this encode as a preview so onFinish plays outputPath instead of
                    // closing the screen.
                    playAfterEncode = true;
                    new FfmpegTask().execute();
                }
                else
                {
                    Log.d("recordedPath","IN ELSE:>>"+recordedPath);
                    // The player is replaced with a new instance rather than reused, and prepare
                    // runs synchronously before start.
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(recordedPath);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.ingain_rel:
                if(mediaPlayer!=null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                // The "pp" extra selects which parameter the editing screen changes: 1 in-gain, 2
                // out-gain, 3 delay, 4 decay, matching the four rows here.
                Intent inGainIntent = new Intent(name_RecordedAudioActivity.this, name_EchoParamActivity.class);
                inGainIntent.putExtra("pp", 1);
                startActivity(inGainIntent);
                break;
            case R.id.outgain_rel:
                if(mediaPlayer!=null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                Intent outGainIntent = new Intent(name_RecordedAudioActivity.this,name_EchoParamActivity.class);
                outGainIntent.putExtra("pp",2);
                startActivity(outGainIntent);
                break;
            case R.id.delay_rel:
                if(mediaPlayer!=null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                Intent delayIntent = new Intent(name_RecordedAudioActivity.this,name_EchoParamActivity.class);
                delayIntent.putExtra("pp",3);
                startActivity(delayIntent);
                break;
            case R.id.decay_rel:
                if(mediaPlayer!=null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                Intent decayIntent = new Intent(name_RecordedAudioActivity.this,name_EchoParamActivity.class);
                decayIntent.putExtra("pp",4);
                startActivity(decayIntent);
                break;

        }
    }

    /**
     * Asks the media scanner to index the given path with no MIME types; the completion listener
     * takes no action.
     */
    private void scanMediaFile(File file) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, new MediaScanListener());
    }

    private class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_recorded_audio);
        initViews();
        // The file name is the text after the last slash, e.g. "/sdcard/App/rec.mp3" shows
        // "rec.mp3"; with no slash, lastIndexOf gives -1 and the whole string is shown.
        recordedPath = getIntent().getStringExtra("path");
        audioNameText.setText(recordedPath.substring(recordedPath.lastIndexOf("/")+1));
        Log.d("recordedPath",""+recordedPath);
        // Checked before the listener is attached, so this initial state does not trigger it;
        // echoEnabled already defaults to true.
        echoSwitch.setChecked(true);
        echoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (mediaPlayer!=null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                // Turning echo off hides the parameter rows and makes Preview and Next use the raw
                // recording.
                echoEnabled = isChecked;
                if (echoEnabled)
                {
                    echoParamsLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    echoParamsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        inGainText.setText(EchoParams.inGain);
        outGainText.setText(EchoParams.outGain);
        delayText.setText(EchoParams.delay);
        decayText.setText(EchoParams.decay);
        // Rebuilds the filter from EchoParams that name_EchoParamActivity may have changed;
        // FfmpegTask reads echoFilter only when it runs.
        echoFilter = "aecho="+ EchoParams.inGain +":"+ EchoParams.outGain +":"+ EchoParams.delay +":"+ EchoParams.decay;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * A new handler is created for each execute call, so its failed flag covers only that one job.
     */
    private class FfmpegResponseHandler extends ExecuteBinaryResponseHandler {
        boolean failed;

        FfmpegResponseHandler() {
        }

        @Override
        public void onSuccess(String message) {
            Log.d("ffmpegExecuting","Succeed :>> "+message);
        }
        @Override
        public void onProgress(String message) {

            Log.d("ffmpegExecuting","onProgress :>> "+message);
        }

        @Override
        public void onFailure(String message) {
            failed = true;
            // Clearing the preview flag on failure stops the next encode from being treated as a
            // preview.
            playAfterEncode = false;
            LoadingDialog.dismiss();
            Log.d("ffmpegExecuting","Failed :>> "+message);
        }

        @Override
        public void onStart() {
            Log.d("ffmpegExecuting","started");
        }

        @Override
        public void onFinish()
        {
            Log.d("ffmpegExecuting","finished");
            LoadingDialog.dismiss();
            // After a failure the screen stays open and nothing plays, even when this was a Next
            // encode whose path was already set to outputPath.
            if (failed)
            {
                return;
            }
            // Preview path: a new player opens the freshly written outputPath, then the flag is
            // cleared so a later Next closes the screen.
            if (playAfterEncode)
            {
                try {
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(outputPath);
                    Log.d("ffmpegExecuting","finished>>"+outputPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                playAfterEncode = false;
            }
            else
            {
                // Next path: the encode succeeded and music2Path already points at outputPath, so
                // the screen simply closes.
                finish();
            }
            // Scans the app-named folder on external storage after each successful encode, not
            // just the output file.
            scanMediaFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +getString(R.string.app_name)));
        }

    }

}
