/*
 * Lists the audio files in the app's Merged folder on external storage, newest first, and lets the
 * user open, share, rename or delete each one, with a native ad loaded into a container on the
 * same screen. onCreate binds the views, starts the ad request, scans the folder into the static
 * ringtoneNames list and attaches RingtoneAdapter. onResume then rescans and refreshes, which also
 * picks up files made in the activity opened by the new-item button. The adapter rebuilds each
 * full path from the Merged folder, the stored base name and ".mp3". Its rename and delete
 * handlers change both the file on disk and the list entry at the bound position. A static
 * MediaPlayer is shared between item clicks and the back press, and each of them releases it.
 */
package best.app.tool.djnamemixer.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import font.FontManager;

import app.audio.EchoParams;

import best.app.tool.djnamemixer.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as its own click listener, so the back layout and the new-item button share one onClick
 * that dispatches by view id.
 */
public class name_CreationListActivity
        extends AppCompatActivity
        implements View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Created in onCreate before onResume runs, so onResume can call notifyDataSetChanged on it
     * without a null check.
     */
    RingtoneAdapter adapter;
    /**
     * Static, so it points at the layout of the most recently created instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout recycleLayout;
    /**
     * Set on every scan by loadRingtones; the view and share handlers build full paths from it.
     */
    String mergedDirPath;
    public static MediaPlayer mediaPlayer;
    /**
     * Holds base names without extension, newest first. Being static, it is the same list for
     * every instance and for the adapter, and each scan clears it before refilling.
     */
    public static ArrayList<String> ringtoneNames = new ArrayList<>();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss", Locale.getDefault());
    TextView emptyView;
    FloatingActionButton newButton;
    TextView headingView;
    RelativeLayout backLayout;
    /**
     * Written by the duplicate-name loop in the rename dialog and read right after it, so it
     * always reflects the last check.
     */
    boolean nameExists = false;

    /**
     * Requests one native ad using the unit id from resources. The request is asynchronous: the
     * method returns after loadAd, and the ad view is filled later in the loaded listener, which
     * replaces whatever ad_container held.
     */
    public void loadNativeAd(final LinearLayout ad_container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated with a null parent; the view gets its layout parameters when it is
                // added to ad_container at the end.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                // The video controller is read for every ad, and its hasVideoContent result below
                // chooses between the media view and the plain image.
                VideoController mediaContent = nativeAd.getVideoController();
                mediaContent.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ImageView mainImageView = adView.findViewById(R.id.ad_image);

                // Video ads use the media view, others show their first image.
                if (mediaContent.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);

                    // Takes the first entry of the ad's image list as the main picture.
                    mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                }

                // Set other ad assets.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // Optional assets are hidden when the ad does not provide them.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getPrice() == null) {
                    // INVISIBLE rather than GONE keeps the price view's space in the layout, so
                    // neighbouring assets do not shift; store, rating and advertiser follow the
                    // same rule.
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }

                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Comes after every asset view is registered, so the ad view knows all its parts
                // when the ad is attached.
                adView.setNativeAd(nativeAd);

                // Clearing first keeps a single ad in the container even if a load completes more
                // than once.
                ad_container.removeAllViews();
                ad_container.addView(adView);
            }
        });
        // Default video options are attached to the request so video ads can be returned for the
        // media view.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        // to handle ad callbacks
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Failure is only logged; no view is added, so the container keeps its current
                // children.
                Log.e("hiks", "Failed to load native ad: " + i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("hiks", "native ad closed : ");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("hiks", "native ad click : ");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        }).build();

        // Start loading ads here...
        AdRequest adRequest = new AdRequest.Builder().build();
        // Uses a default request with no targeting extras.
        adLoader.loadAd(adRequest);

    }

    /**
     * Order matters: views must be bound before loadRingtones and updateEmptyView use them, and
     * the list is filled before the adapter is attached, so the first layout already shows the
     * files.
     */
    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_list);
        loadNativeAd(findViewById(R.id.native_ad_container));
        initViews();
        loadRingtones();
        adapter = new RingtoneAdapter();
        // The list's own size does not depend on its items, letting the RecyclerView skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        updateEmptyView();
        // Set visible regardless of the list, overriding what updateEmptyView just did. onResume,
        // which runs right after onCreate, calls updateEmptyView again and hides the button when
        // files exist.
        newButton.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        headingView.setText(getResources().getString(R.string.ringtone_list));
        recycleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The empty message and the new-item button are toggled together: both show when there are
     * zero files and both hide for one or more. Example: deleting the last file drops the size to
     * 0, and both reappear.
     */
    @SuppressLint("RestrictedApi")
    public void updateEmptyView() {
        if (ringtoneNames.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            newButton.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            newButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // mediaPlayer is static and may still hold a player from an item click. It is stopped
        // and released after the back press has been handled.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Binds the views, applies the shared font to the heading and the empty message, and routes
     * both click listeners to this activity's onClick.
     */
    private void initViews() {
        backLayout = findViewById(R.id.back);
        newButton = findViewById(R.id.fabNew);
        headingView = findViewById(R.id.headingMain);
        headingView.setTypeface(FontManager.getTypeface(this));
        recycleLayout = findViewById(R.id.recycleRel);
        recyclerView = findViewById(R.id.recyleToneList);
        emptyView = findViewById(R.id.emptyView);
        emptyView.setTypeface(FontManager.getTypeface(this));
        backLayout.setOnClickListener(this);
        newButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fabNew:
                // Opens the creation screen with request code 12; the list is refreshed by
                // onResume when the user comes back.
                startActivityForResult(new Intent(getApplicationContext(), name_MainActivity.class), 12);
                break;
        }
    }

    /**
     * Clearing runs before the scan. If listFiles returns null, Arrays.sort throws and the catch
     * leaves an empty list rather than a stale one.
     */
    private void loadRingtones() {
        try {
            ringtoneNames.clear();
            // For an app name X this is the external storage root followed by /X/Merged; rename
            // and delete rebuild the same path on their own.
            mergedDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/Merged";
            File[] listFiles = new File(mergedDirPath).listFiles();
            // newest files first
            Arrays.sort(listFiles, new Comparator<File>() {
                // Sorts by last-modified time, descending. A file modified at 200 against one at
                // 100 returns -1, so the newer one comes first; equal times return 0, and
                // Arrays.sort on objects keeps their existing relative order.
                public int compareFiles(File file1, File file2) {
                    if (file1.lastModified() > file2.lastModified())
                        return -1;
                    else return file1.lastModified() < file2.lastModified() ? 1 : 0;
                }

                @Override
                public int compare(File obj, File obj2) {
                    return compareFiles(obj, obj2);
                }
            });
            for (File file : listFiles) {
                // Stores the name with its extension removed, for example song.mp3 becomes song.
                // The handlers always append .mp3 when they rebuild a path.
                ringtoneNames.add(EchoParams.removeExtension(file.getName()));
            }
        } catch (NullPointerException ignored) {
            // the Merged folder may not exist yet
        }
    }

    /**
     * Runs after onCreate and on every return to this screen, so the folder is rescanned after the
     * creation screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRingtones();
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Reads the activity's static list directly. Every change to that list needs a
     * notifyDataSetChanged call, as the delete, rename and resume paths make.
     */
    private class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> {

        @Override
        public int getItemCount() {
            return ringtoneNames.size();
        }

        @Override
        public void onBindViewHolder(RingtoneViewHolder ringtoneViewHolder, @SuppressLint("RecyclerView") final int i) {
            bindRingtone(ringtoneViewHolder, i);
        }

        /**
         * Each listener captures the position i at bind time and reads ringtoneNames.get(i) only
         * when clicked. Each list change is therefore followed by notifyDataSetChanged, which
         * rebinds the rows with current positions.
         */
        public void bindRingtone(final RingtoneViewHolder ringtoneViewHolder, @SuppressLint("RecyclerView") final int i) {
            ringtoneViewHolder.titleView.setText(ringtoneNames.get(i));
            ringtoneViewHolder.playPauseLayout.setVisibility(View.VISIBLE);
            // Every row shows the play area and the more button and hides the tick mark.
            ringtoneViewHolder.tickedIcon.setVisibility(View.GONE);
            ringtoneViewHolder.moreLayout.setVisibility(View.VISIBLE);
            ringtoneViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    // Example: with mergedDirPath /root/App/Merged and entry beat1, the path is
                    // /root/App/Merged/beat1.mp3.
                    StringBuilder sb = new StringBuilder();
                    sb.append(mergedDirPath);
                    sb.append("/");
                    sb.append(ringtoneNames.get(i));
                    sb.append(".mp3");

                    String filePath = sb.toString();
                    File file = new File(filePath);
                    // Hands the file to an external viewer; the new-task and clear-top flags are
                    // set on that launch.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri fromFile;
                    // From API 22 up, the file is exposed through the app's FileProvider, whose
                    // authority is the package name plus ".provider"; older versions pass a plain
                    // file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        fromFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    } else {
                        fromFile = Uri.fromFile(file);
                    }
                    intent.setDataAndType(fromFile, "audio/mp3");
                    // Lets the receiving app read the content URI granted by the provider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    // The player is static and outlives each click. The previous instance is
                    // released before it is replaced.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    // Prepares a player on the same path that was handed to the viewer.
                    mediaPlayer = MediaPlayer.create(name_CreationListActivity.this, Uri.parse(filePath));
                    // Start followed by an immediate pause leaves the player prepared on this file
                    // without playing audio. create gives null for a file it cannot open.
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        mediaPlayer.pause();
                    }
                }
            });
            ringtoneViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                public void onClick(View view) {
                    // Opens a title-less menu dialog for this row, with share, delete and rename
                    // actions; each action dismisses the menu itself.
                    final Dialog dialog = new Dialog(name_CreationListActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.name_custom);
                    TextView textView = (TextView) dialog.findViewById(R.id.ringtoneName);
                    textView.setTypeface(FontManager.getTypeface(name_CreationListActivity.this));
                    RelativeLayout shareLayout = (RelativeLayout) dialog.findViewById(R.id.shareRingtone);
                    RelativeLayout deleteLayout = (RelativeLayout) dialog.findViewById(R.id.deleteRingtone);
                    RelativeLayout renameLayout = (RelativeLayout) dialog.findViewById(R.id.renameRingtone);
                    // Shows the full file name, the stored base name plus .mp3.
                    textView.setText(ringtoneNames.get(i) + ".mp3");
                    shareLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        public void onClick(View view) {

                            StringBuilder sb = new StringBuilder();
                            sb.append(mergedDirPath);
                            sb.append("/");
                            sb.append(ringtoneNames.get(i));
                            sb.append(".mp3");

                            // The path string goes through Uri.parse and back to a string, so the
                            // File below gets the same path that was built here.
                            Uri parse = Uri.parse(sb.toString());
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                            intent.setType("audio/*");
                            Uri fromFile;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                fromFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(String.valueOf(parse)));
                            } else {
                                fromFile = Uri.fromFile(new File(parse.toString()));
                            }
                            // The file travels as EXTRA_STREAM with a generic audio type, and a
                            // chooser lets the user pick the target app.
                            intent.putExtra(Intent.EXTRA_STREAM, fromFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "Share audio File"));
                            dialog.dismiss();
                        }
                    });
                    deleteLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Deletion happens only in the positive button handler; the menu
                            // dialog is dismissed as soon as the confirmation is shown.
                            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(name_CreationListActivity.this);
                            alertBuilder.setTitle(getResources().getString(R.string.dlg_confm_title));
                            alertBuilder.setMessage(getResources().getString(R.string.dlg_delete_msg));
                            alertBuilder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    String storPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                    String appName = getResources().getString(R.string.app_name);
                                    String ringTonename = ringtoneNames.get(i);

                                    // Rebuilds the same path that mergedDirPath gives, from the
                                    // storage root and the app name.
                                    File file = new File(storPath + "/" + appName + "/Merged/" + ringTonename + ".mp3");
                                    // When delete returns false, only an error toast is shown; the
                                    // list and the media store call are skipped.
                                    if (!file.delete()) {
                                        Toast.makeText(name_CreationListActivity.this, getResources().getString(R.string.error_delete), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Reached only after a successful delete, and passes the
                                    // removed file with an audio type.
                                    EchoParams.updateMediaStore(name_CreationListActivity.this, file, "audio/*");
                                    // Removes by position, since i is an int.
                                    ringtoneNames.remove(i);
                                    Toast.makeText(name_CreationListActivity.this, getResources().getString(R.string.success_file_delete), Toast.LENGTH_SHORT).show();
                                    adapter.notifyDataSetChanged();
                                    updateEmptyView();

                                }
                            });
                            alertBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                }
                            });
                            alertBuilder.show();
                            dialog.dismiss();
                            // Runs when the confirmation opens, before any choice; the positive
                            // handler refreshes again once the entry is removed.
                            adapter.notifyDataSetChanged();
                        }
                    });
                    renameLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Opens a second dialog for the new name and dismisses the menu once
                            // it is shown.
                            final Dialog renameDialog = new Dialog(name_CreationListActivity.this);
                            renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            renameDialog.setContentView(R.layout.name_rename_d);
                            final EditText editText = (EditText) renameDialog.findViewById(R.id.editText);
                            editText.setTypeface(FontManager.getTypeface(name_CreationListActivity.this));
                            Button okay = (Button) renameDialog.findViewById(R.id.okay);
                            Button cancel = (Button) renameDialog.findViewById(R.id.cancel);
                            // Prefilled with the current base name, without extension.
                            editText.setText(ringtoneNames.get(i));

                            okay.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    String newName = editText.getText().toString();
                                    // Rejects only an empty string or a single space; other blank
                                    // names pass this check.
                                    if (newName.equals("") || newName.equals(" ")) {
                                        editText.setError(getResources().getString(R.string.error_filename));
                                        return;
                                    }
                                    // Compares against every entry, including the one being
                                    // renamed, so saving an unchanged name also reports that it
                                    // exists. Example: with entries [a, b], renaming a to b stops
                                    // at index 1 with nameExists true; renaming to c leaves it
                                    // false after the last comparison.
                                    for (int index = 0; index <= ringtoneNames.size() - 1; index++) {
                                        if (Objects.equals(newName, ringtoneNames.get(index))) {
                                            editText.setError(getResources().getString(R.string.error_file_exist));
                                            nameExists = true;
                                            break;
                                        } else {
                                            nameExists = false;
                                        }
                                    }
                                    if (!nameExists) {
                                        String storPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                        String appName = getResources().getString(R.string.app_name);
                                        String ringTonename = ringtoneNames.get(i);
                                        File file = new File(storPath + "/" + appName + "/Merged/" + ringTonename + ".mp3");
                                        File newFile = new File(storPath + "/" + appName + "/Merged/" + newName + ".mp3");
                                        // If renameTo fails, the error shows on the field, the
                                        // dialog stays open and the list is not changed.
                                        if (!file.renameTo(newFile)) {
                                            editText.setError(getResources().getString(R.string.error_rename));
                                            return;
                                        }
                                        // Replaces the entry in place, so the row keeps position i
                                        // until the next rescan sorts the folder again.
                                        ringtoneNames.set(i, newName);
                                        updateEmptyView();
                                        adapter.notifyDataSetChanged();
                                        renameDialog.dismiss();
                                    }

                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    renameDialog.dismiss();
                                }
                            });
                            // The rename dialog is shown before the menu dialog is dismissed.
                            renameDialog.show();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        @Override
        public RingtoneViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        public RingtoneViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null root means the layout_ attributes on the item's root element
            // are not applied.
            return new RingtoneViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.name_ring_item, null));
        }

        /**
         * Looks up each row's views once, so binding only sets text, visibility and listeners.
         */
        class RingtoneViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rootLayout;
            RelativeLayout playPauseLayout;
            TextView titleView;
            ImageView tickedIcon;
            RelativeLayout moreLayout;

            RingtoneViewHolder(View view) {
                super(view);
                this.rootLayout = (RelativeLayout) view.findViewById(R.id.rel);
                this.playPauseLayout = (RelativeLayout) view.findViewById(R.id.playPause);
                this.titleView = (TextView) view.findViewById(R.id.pretv);
                // Each new row gets the shared font when it is created, not on every bind.
                this.titleView.setTypeface(FontManager.getTypeface(name_CreationListActivity.this));
                this.tickedIcon = (ImageView) view.findViewById(R.id.ticked);
                this.moreLayout = (RelativeLayout) view.findViewById(R.id.more);
            }
        }
    }
}
