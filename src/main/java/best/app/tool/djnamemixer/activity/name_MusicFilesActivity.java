/*
 * Lists bundled music tracks plus a "None" entry. The user either taps one or picks any audio file
 * through the system picker, and the screen then closes. Tapping a bundled track copies its raw
 * resource into the hidden .Ringtones folder under the app's external-storage folder unless the
 * file is already there. The choice's path and display name are published through
 * name_MainActivity.music1Path and music1Name. The floating button starts an ACTION_GET_CONTENT
 * request with code 1, and onActivityResult turns the returned Uri into a file path through
 * MediaPathResolver. EchoParams.musicIndex keeps the tapped row so its tick reappears when the
 * list is shown again.
 */
package best.app.tool.djnamemixer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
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
import app.audio.MediaPathResolver;

import best.app.tool.djnamemixer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class name_MusicFilesActivity extends AppCompatActivity {

    // index 0 is "None" and has no raw resource
    int[] rawResIds = {0,
            R.raw.alone,
            R.raw.armywizard,
            R.raw.beatsmix,
            R.raw.discoremix,
            R.raw.djhakki,
            R.raw.djmixx,
            R.raw.djremix,
            R.raw.middledjsnake,
            R.raw.mix,
            R.raw.nagin,
            R.raw.newdjeffect,
            R.raw.nicetone,
            R.raw.remix,
            R.raw.shenai,
            R.raw.techno,
            R.raw.tiesto,
            R.raw.usher};
    /**
     * Parallel to rawResIds by position, with 18 entries each. getItemCount counts rawResIds, so
     * adding a track means adding to both arrays at the same index.
     */
    public static String labels[] = {"None", "Alone", "Army Wizard", "Beats Mix", "Disco Remix", "DJ Hakki", "DJ Mix", "DJ Remix", "Middle DJ Snake", "Mix", "Naagin", "New DJ Effect", "Nice Tone", "Remix", "Shenai", "Techno", "Tiesto", "Usher"};
    RecyclerView musicList;
    MusicFilesAdapter adapter;
    TextView nextText, heading;
    /**
     * Uri of the audio file returned by the picker in onActivityResult.
     */
    Uri ringtoneUri;
    RelativeLayout backButton;
    FloatingActionButton fab;

    /**
     * Errors propagate to the caller, and a copy cut short leaves no file behind. An id of 0
     * returns without creating a file.
     */
    private void copyRawResource(int id, String filename) throws IOException {
        byte[] buf = new byte[1024];
        FileOutputStream fos = null;
        if (id != 0) {
            InputStream is = getResources().openRawResource(id);
            try {
                fos = new FileOutputStream(filename);
                int read;
                while ((read = is.read(buf)) > 0) fos.write(buf, 0, read);
            } catch (IOException e) {
                new File(filename).delete();
                throw e;
            } finally {
                // The input stream was opened before the try, so it is closed here even when the
                // output file could not be created.
                is.close();
                if (fos != null) fos.close();
            }
        }
    }

    /**
     * Deletes each entry directly inside the folder. It is called before every copy, so only the
     * newest bundled track stays cached.
     */
    private void clearDirectory(File directory) {
        if (directory.isDirectory()) {
            for (String child : directory.list()) {
                new File(directory, child).delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one the floating button uses. A cancelled pick or any other
        // request goes straight to the super call.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ringtoneUri = data.getData();
            RingtoneManager.getRingtone(this, ringtoneUri).getTitle(this);
            try {
                // The resolved path replaces any bundled choice, and the name is the text after
                // the last slash, so "/storage/music/song.mp3" gives "song.mp3". If resolving
                // throws, or returns null so that substring throws, the exception is logged and
                // the screen stays open. musicIndex is not changed here.
                name_MainActivity.music1Path = MediaPathResolver.getPath(getApplicationContext(), data.getData());
                name_MainActivity.music1Name = name_MainActivity.music1Path.substring(name_MainActivity.music1Path.lastIndexOf("/") + 1);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Runs for every result so the base class still receives it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_files);

        musicList = findViewById(R.id.musicListRV);
        fab = findViewById(R.id.fab);
        nextText = findViewById(R.id.nextTV);
        backButton = findViewById(R.id.back);
        adapter = new MusicFilesAdapter();
        heading = findViewById(R.id.heading);
        heading.setTypeface(FontManager.getTypeface(this));
        // The picker accepts any audio MIME type.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        musicList.setHasFixedSize(true);
        musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        musicList.setAdapter(adapter);
    }

    private class MusicFilesAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            bindItem((MusicFilesViewHolder) holder, position);
        }

        public void bindItem(MusicFilesViewHolder holder, final int position) {
            holder.titleText.setText(labels[position]);
            if (position % 2 == 1) {
                holder.container.setBackgroundColor(getResources().getColor(R.color.AquaGreenTrans));
            } else {
                holder.container.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (EchoParams.musicIndex == position) {
                holder.tickIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tickIcon.setVisibility(View.GONE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    // Position 0 also builds a path, ending in "/0.mp3". Since no such file is
                    // ever written, the branch below runs with an id of 0, and the path is cleared
                    // further down.
                    name_MainActivity.music1Path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/.Ringtones" + File.separator + rawResIds[position] + ".mp3";
                    name_MainActivity.music1Name = labels[position];
                    // the track is copied out of the raw resources only when not cached yet
                    final boolean exists = (new File(name_MainActivity.music1Path)).exists();
                    if (!exists) {
                        String fileStorage = String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getString(R.string.app_name);
                        File fileDirectory = new File(fileStorage);
                        if (!fileDirectory.exists()) {
                            fileDirectory.mkdir();
                        }
                        fileStorage = String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getString(R.string.app_name) + "/.Ringtones";
                        fileDirectory = new File(fileStorage);
                        if (!fileDirectory.exists()) {
                            fileDirectory.mkdir();
                        }
                        // Clearing runs before every copy, including the empty one for "None", so
                        // choosing "None" also deletes the cached track.
                        if (fileDirectory != null && fileDirectory.exists()) {
                            clearDirectory(fileDirectory);
                        }
                        String mFileName = rawResIds[position] + ".mp3";
                        try {
                            copyRawResource(rawResIds[position], fileDirectory.getAbsolutePath() + File.separator + mFileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // no track is chosen when its copy failed
                            name_MainActivity.music1Path = null;
                            name_MainActivity.music1Name = null;
                        } catch (Throwable e) {
                            // Other throwables are only logged and leave the path and name set
                            // above.
                            e.printStackTrace();
                        }
                    }
                    // finish() only schedules the close, so the rest of this handler still runs.
                    finish();
                    EchoParams.musicIndex = position;
                    // "None" selects no track, replacing the path and name set at the top of this
                    // handler.
                    if (position == 0) {
                        name_MainActivity.music1Path = null;
                        name_MainActivity.music1Name = null;
                    }
                    // Rebinds the rows so the tick moves to the new musicIndex.
                    notifyDataSetChanged();
                }
            });
        }

        public MusicFilesViewHolder inflateViewHolder(ViewGroup parent, int type) {
            // Inflated with a null parent, so the row's layout parameters are not resolved against
            // the RecyclerView.
            return new MusicFilesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.name_recycle_items, null));
        }

        @Override
        public int getItemCount() {
            return rawResIds.length;
        }

        /**
         * Looks up the row views once per holder and applies the custom font to the title.
         */
        class MusicFilesViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container, playPause, moreButton;
            TextView titleText;
            ImageView tickIcon;

            MusicFilesViewHolder(View view) {
                super(view);
                container = (RelativeLayout) view.findViewById(R.id.rel);
                playPause = (RelativeLayout) view.findViewById(R.id.playPause);
                titleText = (TextView) view.findViewById(R.id.pretv);
                titleText.setTypeface(FontManager.getTypeface(name_MusicFilesActivity.this));
                moreButton = (RelativeLayout) view.findViewById(R.id.more);
                tickIcon = (ImageView) view.findViewById(R.id.ticked);

            }
        }
    }
}
