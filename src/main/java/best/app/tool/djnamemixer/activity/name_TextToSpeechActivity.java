/*
 * Turns typed text into an audio file with Android TextToSpeech, optionally runs it through an
 * FFmpeg aecho filter, and hands the resulting path to name_MainActivity through its static
 * music2Path and music2Name fields. The speak button previews the result and the next label
 * exports it, both through synthesizeSpeech when echo is on. The utterance listener either
 * publishes the raw file and closes, or starts EchoExportTask, whose FfmpegListener plays or
 * publishes the echo file. Echo settings live in static EchoParams strings edited by
 * name_EchoParamActivity and are folded into filterChain in onResume. The shared previewMode flag
 * decides between playing a result and finishing.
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
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Locale;

public class name_TextToSpeechActivity extends AppCompatActivity implements View.OnClickListener {


    RelativeLayout backLayout;
    TextView nextText;
    EditText speechInput;
    SeekBar speechRateSeekBar;
    SeekBar pitchSeekBar;
    Button speakButton;
    String speechText;
    /**
     * Static, so the chosen rate and pitch carry over to the next instance of this screen; the
     * seek bars keep both in 0.0 to 2.0.
     */
    public static float speechRate = 1;
    public static float pitch = 1;
    TextToSpeech tts;
    MediaPlayer mediaPlayer;
    File audioFile;

    RelativeLayout inGainLayout;
    RelativeLayout outGainLayout;
    RelativeLayout delayLayout;
    RelativeLayout decayLayout;

    TextView inGainText;
    TextView outGainText;
    TextView delayText;
    TextView decayText;
    /**
     * Mirrors the echo switch, which onCreate checks, so both start as true.
     */
    boolean echoEnabled = true;

    LinearLayout echoParamsLayout;

    FFmpeg ffmpeg;
    /**
     * Set only in EchoExportTask.onPreExecute, which runs inside execute() on the calling thread,
     * so it is already filled when onDone reads it right after execute().
     */
    String outputPath;

    /**
     * True while a speak-button preview is pending; onDone and FfmpegListener.onFinish use it to
     * choose between playing and finishing.
     */
    boolean previewMode = false;
    /**
     * With the reset values used below this reads "aecho=0.6:0.6:110:0.5", that is in-gain,
     * out-gain, delay and decay joined by colons.
     */
    String filterChain = "aecho="+ EchoParams.inGain+":"+EchoParams.outGain+":"+EchoParams.delay+":"+EchoParams.decay;

    SwitchCompat echoSwitch;

    /**
     * Binds every view, loads the FFmpeg binary, registers this activity as click handler and
     * shows the current EchoParams values.
     */
    private void initViews() {

        backLayout = (RelativeLayout) findViewById(R.id.back);
        nextText = (TextView) findViewById(R.id.nextTV);
        speechInput = (EditText) findViewById(R.id.speech_text);
        speechRateSeekBar = (SeekBar) findViewById(R.id.speechRateSB);
        pitchSeekBar = (SeekBar) findViewById(R.id.pitchSB);
        speakButton = (Button) findViewById(R.id.speakbtn);
        inGainLayout = findViewById(R.id.ingain_rel);
        inGainText = findViewById(R.id.ingain_tv);
        outGainLayout = findViewById(R.id.outgain_rel);
        outGainText = findViewById(R.id.outgain_tv);
        delayLayout = findViewById(R.id.delay_rel);
        delayText = findViewById(R.id.delay_tv);
        decayLayout = findViewById(R.id.decay_rel);
        decayText = findViewById(R.id.decay_tv);
        echoSwitch = findViewById(R.id.echoswitch);
        echoParamsLayout = findViewById(R.id.echoParams);
        // Created up front so the stop and reset calls in the click and switch handlers always
        // have a player to act on.
        mediaPlayer = new MediaPlayer();
        
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }

            // Load success and failure are both ignored, as is any exception, so a missing binary
            // shows up only when a command later fails.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {


                }
            });
        } catch (Exception e) {

        }
        backLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
        speakButton.setOnClickListener(this);
        inGainLayout.setOnClickListener(this);
        outGainLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
        decayLayout.setOnClickListener(this);

        inGainText.setText(EchoParams.inGain);
        outGainText.setText(EchoParams.outGain);
        delayText.setText(EchoParams.delay);
        decayText.setText(EchoParams.decay);

    }

    /**
     * Rejects blank input, prepares the output folder, shows the loading dialog and writes the
     * speech to SpeechAudio.mp3; the listener set here decides what follows.
     */
    private void synthesizeSpeech() {

        if (speechInput.getText().toString().trim().isEmpty()) {
            speechInput.setError(getString(R.string.error_text));
            return;
        }
        speechText = speechInput.getText().toString();

        String fileName = "SpeechAudio.mp3";
        File root = Environment.getExternalStorageDirectory();
        String name= getResources().getString(R.string.app_name);
        // Folder named after the app with a hidden .TextToSpeech subfolder; mkdirs creates any
        // missing parents.
        File myDir = new File(root, "/"+name+"/.TextToSpeech");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ getResources().getString(R.string.app_name)+"/.TextToSpeech";
        audioFile = new File(path + "/", fileName);
        LoadingDialog.show(name_TextToSpeechActivity.this);
        // Set before synthesizeToFile so the completion of this utterance is seen; the listener
        // stays on the engine and also receives utterances from tts.speak.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                Log.d("speechTest","started");
            }

            @Override
            public void onDone(String utteranceId) {
                // With echo on, every synthesized file goes to FFmpeg, and music2Path points at
                // the echo file even when only previewing.
                if(echoEnabled) {
                    Log.d("speechTest","elseee");
                    new EchoExportTask().execute();
                    name_MainActivity.music2Path =outputPath;
                    // Keeps the text after the last slash, for example
                    // ".../.TextToSpeech/EchoTextToSpeech.mp3" gives "EchoTextToSpeech.mp3".
                    name_MainActivity.music2Name= name_MainActivity.music2Path.substring(name_MainActivity.music2Path.lastIndexOf("/") + 1) ;
                }else{
                    // A live preview without echo uses tts.speak and also ends here with
                    // previewMode true, so this check keeps it from publishing a path and closing.
                    if(!previewMode){
                        Log.d("speechTest","ifff");
                        name_MainActivity.music2Path =audioFile.getAbsolutePath();
                        name_MainActivity.music2Name=name_MainActivity.music2Path.substring(name_MainActivity.music2Path.lastIndexOf("/")+1);
                        LoadingDialog.dismiss();
                        tts.shutdown();
                        finish();
                    }

                }

                Log.d("speechTest","done");
            }

            @Override
            public void onError(String utteranceId) {
                // Only hides the dialog; the screen stays open and music2Path is left unchanged.
                LoadingDialog.dismiss();
                Log.d("speechTest","error");
            }
        });

        // The engine writes audioFile asynchronously; onDone above fires once the file is
        // complete.
        tts.synthesizeToFile(speechText, null, audioFile, "utteranceId");


    }

    /**
     * Receives the results of one FFmpeg command; a new instance per command keeps the failed flag
     * from leaking between runs.
     */
    private class FfmpegListener extends ExecuteBinaryResponseHandler {
        boolean failed;

        FfmpegListener(){
        }
        @Override
        public void onFailure(String message) {
            // Checked in onFinish so a failed command neither plays nor closes the screen.
            failed = true;
            LoadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), R.string.error_audio, Toast.LENGTH_SHORT).show();
            Log.d("ffmpegExecuting","Failed :>> "+message);
        }

        @Override
        public void onSuccess(String message) {
            Log.d("ffmpegExecuting","Succeed :>> "+message);

        }

        @Override
        public void onStart() {
            Log.d("ffmpegExecuting","started");


        }

        /**
         * Runs after the FFmpeg command ends. A preview plays the echo file and then clears
         * previewMode. Otherwise TTS is released and the screen closes, with music2Path already
         * pointing at the output. After a failed command the screen stays as it is.
         */
        @Override
        public void onFinish() {
            Log.d("ffmpegExecuting","finished");
            LoadingDialog.dismiss();
            if (failed) {
                return;
            }
            if(previewMode){
                try {
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(outputPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                previewMode = false;

            }else {
                tts.shutdown();
                finish();
            }
            // Asks the media scanner to index the app folder so the new audio shows up for other
            // apps.
            scanFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.app_name)));


        }

        @Override
        public void onProgress(String message) {
            Log.d("ffmpegExecuting","onProgress :>> "+message);

        }
    }


    /**
     * Starts the echo conversion; onPreExecute picks and clears the output path and doInBackground
     * submits the FFmpeg command, whose results come back through FfmpegListener.
     */
    @SuppressLint("StaticFieldLeak")
    private   class EchoExportTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the raw speech file, maps all its streams, copies any video stream and filters
            // audio with filterChain plus a volume boost, for example
            // "aecho=0.6:0.6:110:0.5,volume=6.5".
            String[] command = {"-i", audioFile.getAbsolutePath(), "-map", "0", "-c:v", "copy", "-af",
                    filterChain+",volume=6.5", outputPath};
            try {
                ffmpeg.execute(command, new FfmpegListener());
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
            Log.d("ffmpegTesting",""+filterChain);
            // Fixed file name beside SpeechAudio.mp3, so each export replaces the previous one.
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ getResources().getString(R.string.app_name)+"/.TextToSpeech/EchoTextToSpeech.mp3";
            if(fileExists(outputPath)){
                // Removes the old output because the command has no overwrite flag and FFmpeg
                // would otherwise stop to ask before replacing it.
                new File(outputPath).delete();

            }
            super.onPreExecute();
        }
    }

    private boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Restores the default echo values, stops speech and playback and clears music2Path and
     * music2Name so the caller sees no selection.
     */
    @Override
    public void onBackPressed() {
        EchoParams.inGain = "0.6";
        EchoParams.outGain = "0.6";
        EchoParams.delay = "110";
        EchoParams.decay = "0.5";
        filterChain = "aecho="+ EchoParams.inGain+":"+EchoParams.outGain+":"+EchoParams.delay+":"+EchoParams.decay;
        tts.stop();
        tts.shutdown();
        mediaPlayer.stop();
        name_MainActivity.music2Path = null;
        name_MainActivity.music2Name = null;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every branch that plays or opens another screen first stops the player so audio does not
        // keep running underneath.
        switch (v.getId()) {

            // Same reset as onBackPressed, but this branch also releases the player before
            // closing.
            case R.id.back:
                EchoParams.inGain = "0.6";
                EchoParams.outGain = "0.6";
                EchoParams.delay = "110";
                EchoParams.decay = "0.5";
                filterChain = "aecho="+ EchoParams.inGain+":"+EchoParams.outGain+":"+EchoParams.delay+":"+EchoParams.decay;
                tts.stop();
                tts.shutdown();
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                name_MainActivity.music2Path = null;
                name_MainActivity.music2Name = null;
                finish();
                break;

            case R.id.nextTV:
                if (tts.isSpeaking()) {
                    tts.stop();
                }

                if (speechInput.getText().toString().trim().isEmpty()) {
                    speechInput.setError(getString(R.string.error_text));
                    return;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                // Export mode, so completion publishes the path and closes the screen rather than
                // playing it.
                previewMode = false;
                synthesizeSpeech();
                break;

            case R.id.speakbtn:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                if (tts.isSpeaking()) {
                    tts.stop();
                }
                // Set before the blank check, so a rejected preview still leaves previewMode true
                // until the next action changes it.
                previewMode = true;
                if (speechInput.getText().toString().trim().isEmpty()) {
                    speechInput.setError(getString(R.string.error_text));
                    return;
                }
                // An echo preview must first be written to a file and filtered; without echo the
                // engine speaks the text directly.
                if (echoEnabled) {
                    synthesizeSpeech();
                } else {
                    speechText = speechInput.getText().toString();
                    tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null, "utteranceId");

                }

                break;


            case R.id.ingain_rel:

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                // The "pp" extra, 1 to 4, tells name_EchoParamActivity which of in-gain, out-gain,
                // delay or decay to edit; the new value returns through EchoParams and is read in
                // onResume.
                Intent inGainIntent = new Intent(name_TextToSpeechActivity.this, name_EchoParamActivity.class);
                inGainIntent.putExtra("pp", 1);
                startActivity(inGainIntent);

                break;

            case R.id.outgain_rel:

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                Intent outGainIntent = new Intent(name_TextToSpeechActivity.this, name_EchoParamActivity.class);
                outGainIntent.putExtra("pp", 2);
                startActivity(outGainIntent);


                break;

            case R.id.delay_rel:

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                Intent delayIntent = new Intent(name_TextToSpeechActivity.this, name_EchoParamActivity.class);
                delayIntent.putExtra("pp", 3);
                startActivity(delayIntent);


                break;

            case R.id.decay_rel:

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                Intent decayIntent = new Intent(name_TextToSpeechActivity.this, name_EchoParamActivity.class);
                decayIntent.putExtra("pp", 4);
                startActivity(decayIntent);


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_tts);

        initViews();

        TextView t = (TextView)findViewById(R.id.headingMain);
        t.setTypeface(FontManager.getTypeface(this));

        t = (TextView)findViewById(R.id.nextTV);
        t.setTypeface(FontManager.getTypeface(this));

        t = (TextView)findViewById(R.id.titleText);
        t.setTypeface(FontManager.getTypeface(this));

        t = (TextView)findViewById(R.id.tv);
        t.setTypeface(FontManager.getTypeface(this));

        t = (TextView)findViewById(R.id.tv1);
        t.setTypeface(FontManager.getTypeface(this));

        t = (TextView)findViewById(R.id.echotv);
        t.setTypeface(FontManager.getTypeface(this));

        Button b = (Button) findViewById(R.id.speakbtn);
        b.setTypeface(FontManager.getTypeface(this));
        Log.d("ffmpegTesting",""+filterChain);

        // Initialization completes asynchronously; the UK locale is applied only when the engine
        // does not report ERROR.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.d("ttsStatus",""+status);
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.UK);
                }
            }
        });

        // A maximum of 20 divided by 10 gives steps of 0.1 from 0.0 to 2.0; a stored rate of 1
        // puts the thumb at 10.
        speechRateSeekBar.setMax(20);
        speechRateSeekBar.setProgress(Math.round(speechRate * 10));
        tts.setSpeechRate(speechRate);
        speechRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 yields a rate of 0.0, passed to the engine unchanged.
                speechRate = ((float) progress / 10);
                tts.setSpeechRate(speechRate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        pitchSeekBar.setMax(20);
        pitchSeekBar.setProgress(Math.round(pitch * 10));
        tts.setPitch(pitch);
        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pitch = ((float) progress / 10);
                tts.setPitch(pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }


        });

        // Checked before the listener is attached, so the initial state does not trigger it.
        echoSwitch.setChecked(true);
        echoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Stops any playing preview, since it was made with the previous echo setting.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                echoEnabled = isChecked;
                if (isChecked) {
                    echoParamsLayout.setVisibility(View.VISIBLE);
                } else {
                    echoParamsLayout.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Hands one path to the media scanner; completion is received by the empty
     * ScanCompletedListener.
     */
    private void scanFile(File file){
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{file.toString()} , null,
                new ScanCompletedListener());
    }


    private class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }





    /**
     * Runs again after name_EchoParamActivity closes, so the labels and filterChain pick up any
     * edited EchoParams value before the next export.
     */
    @Override
    protected void onResume() {

        inGainText.setText(EchoParams.inGain);
        outGainText.setText(EchoParams.outGain);
        delayText.setText(EchoParams.delay);
        decayText.setText(EchoParams.decay);
        filterChain = "aecho="+ EchoParams.inGain+":"+EchoParams.outGain+":"+EchoParams.delay+":"+EchoParams.decay;
        mediaPlayer.stop();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources when the activity ends.
        mediaPlayer.release();
        super.onDestroy();
    }
}
