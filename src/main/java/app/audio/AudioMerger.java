/*
 * Builds and runs FFmpeg commands for a two-step audio job. The constructor prepares the folders,
 * the concat argument list and a progress dialog, then runTask starts either MergeTask (concat) or
 * MixTask (amix). Both tasks pass their command to the shared FFmpeg instance with a new
 * FfmpegCallback. That callback's onFinish chains the concat into the mix and, after the mix,
 * clears the static track fields of name_MainActivity and opens ShareActivity. Inputs are read
 * from those static fields, so they must be set before construction; count, filterApplied and
 * silencePath carry state from one step to the next.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import best.app.tool.djnamemixer.R;
import best.app.tool.djnamemixer.activity.ShareActivity;
import best.app.tool.djnamemixer.activity.name_MainActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

/**
 * Joins repeated copies of one track into an intermediate file in .MidFolder, then mixes that file
 * with the other track into Merged/<name>.mp3. Work starts only when a silence path is set; with
 * count 1 the two tracks are mixed without the join.
 */
public class AudioMerger {
    /**
     * Shown by each task's onPreExecute and dismissed by the callback on failure or after the mix;
     * it is built on name_MainActivity.instance, so that activity must exist when the constructor
     * runs.
     */
    MaterialDialog progressDialog;
    /**
     * FFmpeg arguments for the concat step, filled only when count is above 1.
     */
    private ArrayList<String> args = new ArrayList<String>();
    private String outputPath;
    /**
     * Number of copies to join; onFinish sets it to 1 after the concat, so the callback of the
     * following mix takes the finishing branch instead of starting another mix.
     */
    private int count;
    /**
     * filterApplied becomes true only when the concat arguments are built, and it tells MixTask to
     * use the joined file as one input; silenceFirst picks which track is repeated.
     */
    private boolean silenceFirst, filterApplied  = false;
    private Context context;
    FFmpeg ffmpeg;
    /**
     * Path of the intermediate joined file, made unique per instance by the millisecond timestamp;
     * it is a different value from name_MainActivity.silencePath.
     */
    private String silencePath;
    /**
     * Length in milliseconds of the track that is not repeated, read from its metadata; it is the
     * divisor for the progress percentage.
     */
    int duration;
    File midFolder;


    @SuppressLint("NewApi")
    public AudioMerger(Context mContext, int mCount, boolean mSilenceFirst, String _name) {
        this.context = mContext;
        this.count = mCount;
        this.silenceFirst = mSilenceFirst;

        File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+mContext.getString(R.string.app_name)+"/Merged/");
        if (!outFile.exists()) {
            outFile.mkdirs();
        }

        midFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+mContext.getString(R.string.app_name)+"/.MidFolder");
        if (!midFolder.exists()) {
            midFolder.mkdirs();
        }

        if (midFolder != null && midFolder.exists()) {
            // Removes files from earlier runs so the folder holds only this run's intermediate
            // output.
            clearFolder(midFolder);
        }

        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()+
                "/"+ mContext.getString(R.string.app_name)+"/Merged/"+ _name+".mp3";

        silencePath = Environment.getExternalStorageDirectory().getAbsolutePath()+
                "/"+ mContext.getString(R.string.app_name)+"/.MidFolder/silenceMerged"
                +System.currentTimeMillis()+".mp3";


        try {
            if (ffmpeg == null) {

                ffmpeg = FFmpeg.getInstance(mContext);

            }
            // Both load handlers are empty and any exception below is ignored, so the job goes
            // ahead and relies on execute later.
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

        // Without name_MainActivity.silencePath, no command, dialog or task is created, and the
        // instance does nothing further.
        if (name_MainActivity.silencePath == null ){
            return ;
        }else if (name_MainActivity.silencePath!= null ){

            String notNullSilence = name_MainActivity.silencePath;

            String filterCommand = "";
            Collection<String> input = new ArrayList<String>();
            // With silenceFirst, music1Path is repeated and the duration comes from music2Path;
            // otherwise each copy is music2Path followed by the silence file, and the duration
            // comes from music1Path.
            if(silenceFirst) {
                filterCommand += "[0:0]";

                input.add("-i");
                input.add(name_MainActivity.music1Path);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(mContext, Uri.parse(name_MainActivity.music2Path));
                // METADATA_KEY_DURATION is a millisecond count held as a string.
                duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }else {
                filterCommand += "[0:0][1:0]";

                input.add("-i");
                input.add(name_MainActivity.music2Path);
                input.add("-i");
                input.add(notNullSilence);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(mContext, Uri.parse(name_MainActivity.music1Path));
                duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if(count > 1) {
                int counter = 2;
                for(int i = 1; i < count; i++) {
                    // With silenceFirst and count 3, inputs 0 to 2 give
                    // "[0:0][1:0][2:0]concat=n=3".
                    if (silenceFirst) {
                        input.add("-i");
                        input.add(name_MainActivity.music1Path);
                        filterCommand += "["+i+":0]";
                    }else {
                        input.add("-i");
                        input.add(name_MainActivity.music2Path);
                        input.add("-i");
                        input.add(notNullSilence);
                        // counter starts at 2 because inputs 0 and 1 already hold the first pair,
                        // and each pass adds the next two indexes. With count 3 the inputs run
                        // from 0 to 5 and the filter is
                        // "[0:0][1:0][2:0][3:0][4:0][5:0]concat=n=6".
                        filterCommand += "[" + counter++ + ":0]";
                        filterCommand += "[" + counter + ":0]";
                        counter++;
                    }
                }

                if (silenceFirst) {
                    args.addAll(input);
                    args.add("-filter_complex");
                    // concat n must equal the number of streams listed, which here is one per
                    // copy.
                    args.add(filterCommand + "concat=n=" + count + ":v=0:a=1[out]");
                    args.add("-map");
                    args.add("[out]");
                    args.add(silencePath);
                    Log.d("ffmpegCommand", args+"");
                    filterApplied = true;
                }else {
                    args.addAll(input);
                    args.add("-filter_complex");
                    // Each copy adds two streams (track, then silence), so n is count*2.
                    args.add(filterCommand + "concat=n=" + count*2 + ":v=0:a=1[out]");
                    args.add("-map");
                    args.add("[out]");
                    args.add(silencePath);
                    Log.d("ffmpegCommand", args+"");
                    filterApplied = true;
                }
            }

            // With count 1 nothing is joined: runTask() mixes the two tracks directly.
            progressDialog = new MaterialDialog.Builder(name_MainActivity.instance)
                    .content("Generating Audio")
                    .progress(false,100,false)
                    .cancelable(false)
                    .build();
            // Work starts as soon as the constructor finishes; the only sign of completion is the
            // share screen, or a toast on failure.
            runTask();
        }

    }




    @SuppressLint("NewApi")
    private void runTask(){
        // A count above 1 needs the concat first, and the mix follows from
        // FfmpegCallback.onFinish.
        if (count > 1){
            new MergeTask().execute("");
        }else {
            new MixTask().execute("");
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class MergeTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(final String... params) {



            try {
                // execute hands the command to FFmpeg and returns; the result arrives through
                // FfmpegCallback, so the returned string only marks that the call was made.
                ffmpeg.execute(args.toArray(new String[args.size()]), new FfmpegCallback());
            }  catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }
            return "executed";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
            // before the command starts.
            progressDialog.setContent("Generating Audio");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    private class FfmpegCallback extends ExecuteBinaryResponseHandler {
        /**
         * Each execute gets a new callback, so this flag covers one command only.
         */
        boolean failed;

        @Override
        public void onFailure(String s) {
            failed = true;
            progressDialog.dismiss();
            Toast.makeText(context, R.string.error_audio, Toast.LENGTH_SHORT).show();
            Log.d("ffmpegExecuting", "Failed :>> "+ s);
        }

        @Override
        public void onStart() {
            Log.d("ffmpegExecuting", "started");

        }

        @Override
        public void onProgress(String s) {

            // Reads FFmpeg stats lines of the form "time=... bitrate"; lines that lack either
            // marker are skipped.
            int i = s.indexOf("time=");
            int j = s.indexOf(" bitrate");
            if (i != -1 && j != -1) {
                i += 5; // "time=" này dài 5 nên cộng tiếp 5 ký tự vào i
                String timestring = s.substring(i, j);

                if (timestring != "") {
                    String inputPattern = "yyyy-MM-dd HH:mm:ss.SSS";
                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                    inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


                    try {
                       // Parsing the clock time on the epoch date in UTC turns it into
                       // milliseconds, so "00:01:02.00" becomes 62000.
                       Date date = inputFormat.parse("1970-01-01 " + timestring);

                        // The share of the longer track's duration written so far: time=00:00:15.00
                        // of a 30 s track gives 15000 * 100 / 30000 = 50. The joined copies can run
                        // past that length, which fills the bar.
                        int progress = (int) (date.getTime() * 100 / duration);
                        progressDialog.setProgress(progress);
                        Log.d("ffmpegExecutingprogress", "=======PROGRESS======== " + progress);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSuccess(String s) {
            Log.d("ffmpegExecuting", "Succeed :>> "+ s);
        }

        @Override
        public void onFinish() {

            // A failed command neither starts the mix nor opens the share screen.
            if (failed) {
                return;
            }
            // A count above 1 means the command that just finished was the concat.
            if(count > 1) {

                // mix
                new MixTask().execute("");
                count = 1;
            } else {

                // Clearing the shared selections also makes the next AudioMerger return early,
                // until a new silence path is chosen.
                name_MainActivity.music1Path = null;
                name_MainActivity.music2Path = null;

                name_MainActivity.music1Name = null;
                name_MainActivity.music2Name = null;

                name_MainActivity.silencePath = null;

                name_MainActivity.delayTimeLabel = null;

                progressDialog.setProgress(100);
                progressDialog.dismiss();

                Intent intent = new Intent(name_MainActivity.instance, ShareActivity.class);
                // The final mp3 path goes to ShareActivity as the "path" extra.
                intent.putExtra("path", outputPath);
                name_MainActivity.instance.startActivityForResult(intent, 111);

                // Scans the whole app folder so the new mp3 appears in media apps; ScanListener
                // does nothing with the result.
                scanFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+
                        "/"+ context.getResources().getString(R.string.app_name)));
             }
        }
    }

    @SuppressLint({"StaticFieldLeak", "NewApi"})
    private class MixTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String music1 = name_MainActivity.music1Path;
            String music2 = name_MainActivity.music2Path;
            // filterApplied is true only when count was above 1, so with count 1 the two original
            // tracks are mixed.
            if(silenceFirst && filterApplied) {
                music1 = silencePath;
                music2 = name_MainActivity.music2Path;
            }else if (!silenceFirst && filterApplied){
                music1 = name_MainActivity.music1Path;
                music2 = silencePath;
            }

            try {
                // -y overwrites an existing output file; duration=shortest ends the mix when the
                // shorter input ends, dropout_transition=2 adjusts the volume over 2 seconds when
                // an input stops, and volume=4 multiplies the mixed level by 4.
                ffmpeg.execute(new String[]{
                        "-y", "-i", music1,
                        "-i", music2,
                        "-filter_complex","amix=inputs=2:duration=shortest:dropout_transition=2,volume=4",
                        outputPath
                }, new FfmpegCallback());
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }
            return "executed";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setContent("Saving File");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    @SuppressLint("NewApi")
    private void scanFile(File mFile) {
        // With null MIME types, the scanner works out each file's type from its extension.
        MediaScannerConnection.scanFile(context, new String[] { mFile.toString() }, null, new ScanListener());

    }
    private void clearFolder(File midFolder) {

        // Only direct children are removed, and File.delete does not remove a folder that still
        // has content.
        if (midFolder.isDirectory()) {
            String[] children = midFolder.list();
            for (int i = 0; i < children.length; i++) {
                new File(midFolder, children[i]).delete();
            }
        }

    }

    private class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String s, Uri uri) {

        }
    }

}
