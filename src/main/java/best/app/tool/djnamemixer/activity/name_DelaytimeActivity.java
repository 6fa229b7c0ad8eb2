/*
 * Shows a fixed list of silence durations. Tapping one makes sure that clip exists as an mp3 in
 * the hidden .Silence folder under the app's external-storage folder, then closes the screen.
 * rawResIds and labels are parallel arrays indexed by list position, so position 2 pairs the third
 * clip with "10 Seconds". A tap publishes the file path and label through static fields of
 * name_MainActivity and records the position in EchoParams.delayTimeIndex, which bindItem reads to
 * place the tick. The folder is emptied before each copy, so earlier clips do not stay beside the
 * chosen one.
 */
package best.app.tool.djnamemixer.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import font.FontManager;

import app.audio.EchoParams;

import best.app.tool.djnamemixer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class name_DelaytimeActivity extends AppCompatActivity {

    /**
     * One raw clip per entry of labels. Both arrays must keep the same length and order, because
     * getItemCount counts this array while bindItem indexes labels by the same position.
     */
    public static int[] rawResIds = {R.raw.s2,
            R.raw.s5,
            R.raw.s10,
            R.raw.s15,
            R.raw.s20,
            R.raw.s30,
            R.raw.s60};
    /**
     * Display text for each rawResIds entry. The chosen text is also stored in
     * name_MainActivity.delayTimeLabel.
     */
    public static String labels[] = {"2 Seconds", "5 Seconds", "10 Seconds", "15 Seconds", "20 Seconds", "30 Seconds", "60 Seconds"};
    RecyclerView musicList;
    DelaytimeAdapter adapter;
    TextView nextText, heading;
    RelativeLayout backButton;
    FloatingActionButton fab;

    /**
     * Copies a raw resource to the given path in 1024-byte chunks. An id of 0 writes nothing. A
     * failed copy deletes what it wrote and is rethrown.
     */
    private void copyRawResource(int id, String filename) throws IOException {
        byte[] buf = new byte[1024];
        if (id != 0) {
            InputStream is = getResources().openRawResource(id);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filename);
                // read() returns -1 at end of stream, which ends the loop below after the last
                // partial chunk is written.
                int read;
                while ((read = is.read(buf)) > 0) fos.write(buf, 0, read);
            } catch (Throwable t) {
                new File(filename).delete();
                throw t;
            } finally {
                // The input stream was opened before the try, so it is closed here even when the
                // output file could not be created.
                is.close();
                if (fos != null) fos.close();
            }
        }
    }

    /**
     * Deletes each entry directly inside the folder. A path that is not a directory is left
     * untouched.
     */
    private void clearDirectory(File directory) {
        if (directory.isDirectory()) {
            for (String child : directory.list()) {
                new File(directory, child).delete();
            }
        }
    }

    /**
     * Reuses the music-file layout. The floating button from that layout is hidden and the heading
     * text is replaced with the delay-time title.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_files);

        musicList = findViewById(R.id.musicListRV);
        fab = findViewById(R.id.fab);
        nextText = findViewById(R.id.nextTV);
        nextText.setTypeface(FontManager.getTypeface(this));
        backButton = findViewById(R.id.back);
        heading = findViewById(R.id.heading);
        heading.setTypeface(FontManager.getTypeface(this));
        heading.setText(R.string.delaytime);
        adapter = new DelaytimeAdapter();
        fab.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fixed size holds because the row count comes from the static arrays and does not change
        // while the list is shown.
        musicList.setHasFixedSize(true);
        musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        musicList.setAdapter(adapter);
    }

    /**
     * One row per rawResIds entry. Odd positions (1, 3, 5) get the translucent aqua background and
     * even ones white, which gives alternating stripes.
     */
    private class DelaytimeAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            bindItem((DelaytimeViewHolder) holder, position);
        }

        public void bindItem(DelaytimeViewHolder holder, final int position) {
            holder.titleText.setText(labels[position]);
            if (position % 2 == 1) {
                holder.container.setBackgroundColor(getResources().getColor(R.color.AquaGreenTrans));
            } else {
                holder.container.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // The tick follows the shared EchoParams.delayTimeIndex, so reopening this screen
            // marks the last choice.
            if (EchoParams.delayTimeIndex == position) {
                holder.tickIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tickIcon.setVisibility(View.GONE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cached file is named after the resource id, for example
                    // ".../.Silence/<id>.mp3". The path and label are set before the copy and
                    // cleared again if it fails.
                    name_MainActivity.silencePath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/.Silence" + File.separator + rawResIds[position] + ".mp3";
                    name_MainActivity.delayTimeLabel = labels[position];
                    // the silence clip is copied out of the raw resources only when not cached yet
                    final boolean exists = (new File(name_MainActivity.silencePath)).exists();
                    if (!exists) {
                        String fileStorage = String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getString(R.string.app_name);
                        File fileDirectory = new File(fileStorage);
                        // mkdir creates only the last path element, so the app folder must exist
                        // before .Silence can be made inside it.
                        if (!fileDirectory.exists()) {
                            fileDirectory.mkdir();
                        }
                        fileStorage = String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getString(R.string.app_name) + "/.Silence";
                        fileDirectory = new File(fileStorage);
                        if (!fileDirectory.exists()) {
                            fileDirectory.mkdir();
                        }
                        // Clearing removes any clip cached by an earlier choice. For example,
                        // switching from 10 to 30 seconds leaves only the 30-second file on disk.
                        if (fileDirectory != null && fileDirectory.exists()) {
                            clearDirectory(fileDirectory);
                        }
                        // Same name as the one built into silencePath above, so a later tap on
                        // this entry finds the file and skips the copy.
                        String mFileName = rawResIds[position] + ".mp3";
                        try {
                            copyRawResource(rawResIds[position], fileDirectory.getAbsolutePath() + File.separator + mFileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // no delay time is chosen when its clip could not be copied
                            name_MainActivity.silencePath = null;
                            name_MainActivity.delayTimeLabel = null;
                        }
                    }
                    // finish() only schedules the close, so the index update and refresh below
                    // still run in this call.
                    finish();
                    EchoParams.delayTimeIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        public DelaytimeViewHolder inflateViewHolder(ViewGroup parent, int type) {
            // Inflated with a null parent, so the row's layout parameters are not resolved against
            // the RecyclerView.
            return new DelaytimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.name_recycle_items, null));
        }

        @Override
        public int getItemCount() {
            return rawResIds.length;
        }

        /**
         * Looks up the row views once per holder and applies the custom font to the title.
         */
        class DelaytimeViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container, playPause, moreButton;
            TextView titleText;
            ImageView tickIcon;

            DelaytimeViewHolder(View view) {
                super(view);
                container = (RelativeLayout) view.findViewById(R.id.rel);
                playPause = (RelativeLayout) view.findViewById(R.id.playPause);
                titleText = (TextView) view.findViewById(R.id.pretv);
                titleText.setTypeface(FontManager.getTypeface(name_DelaytimeActivity.this));
                moreButton = (RelativeLayout) view.findViewById(R.id.more);
                tickIcon = (ImageView) view.findViewById(R.id.ticked);
            }
        }
    }
}
