/*
 * Lets the user pick a main track, a second voice track and a silence clip, previews them together
 * and hands them to AudioMerger to save a mix. The picks live in public static fields, and
 * onResume copies them into the three row labels each time the activity comes back to the front.
 * The second track comes from a three-row option list (none, text to speech, microphone
 * recording), and the recording result arrives through onActivityResult. Play creates three
 * MediaPlayers and chains their completion callbacks so the shorter track and the silence
 * alternate until the longer track ends. Save first runs computeRepeatCount, which also decides
 * which track is longer, and passes both results to the merger. Facebook and AdMob interstitials
 * and an AdMob native ad are loaded in onCreate around a progress overlay.
 */
package best.app.tool.djnamemixer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.AudioMerger;
import app.audio.EchoParams;
import app.audio.MediaPathResolver;

import font.FontManager;

import best.app.tool.djnamemixer.R;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class name_MainActivity extends AppCompatActivity implements View.OnClickListener{



    /**
     * Play sets player1 to music1Path, player2 to music2Path and player3 to silencePath; the
     * completion callbacks that Play installs may release a player and set it to null, so every
     * other use checks for null first.
     */
    MediaPlayer player1;
    MediaPlayer player2;
    MediaPlayer player3;
    private InterstitialAd facebookInterstitialAd;

    /**
     * Written only by computeRepeatCount; Save reads it when its rename dialog is confirmed, so it
     * reflects the tracks chosen when Save was pressed.
     */
    boolean isMusic2Longer=false;
    /**
     * The selections are static, so they outlive this activity instance; both exit paths clear
     * them, or a later instance would show the old picks.
     */
    public static String music1Path=null;
    public static String music1Name=null;
    public static String music2Path=null;
    public static String music2Name=null;
    /**
     * onCreate sets this to the first bundled silence clip under the app folder's .Silence
     * directory and clears it if that clip could not be copied.
     */
    public static String silencePath=null;
    /**
     * Text for the delay row; onResume shows the none string when it is null.
     */
    public static String delayTimeLabel;

    /**
     * Index of the ticked row in the option list, with 0 meaning no second track; reset to 0
     * whenever the second track is cleared or a pick fails.
     */
    public static int selectedOption=0;
    /**
     * Row labels from R.array.postfix; the adapter's row count is their length, so this must be
     * filled before the adapter is attached.
     */
    public static String postfixOptions[];
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    /**
     * Stores the picked URI from request code 1; only the resolved file path is used afterwards.
     */
    Uri selectedUri;

    /**
     * Set to the current activity in bindViews; being static, it keeps a reference to the activity
     * even after the activity finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public static name_MainActivity instance;

    /**
     * Overlay shown while the opening ad loads; it is hidden when the Facebook ad shows, two
     * seconds after that ad fails, or five seconds after onCreate, whichever comes first.
     */
    private RelativeLayout adProgressLayout;

    RecyclerView musicRecyclerView;
    TextView music1Text;
    TextView music2Text;
    TextView delayTimeText;
    RelativeLayout music1Layout;
    RelativeLayout music2Layout;
    RelativeLayout delayLayout;
    /**
     * The panel holding the option list; while it is visible, Back and the back button only close
     * it instead of leaving the screen.
     */
    RelativeLayout preRecordLayout;
    /**
     * A single fixed file, so each new recording overwrites the previous one.
     */
    String recordingPath;
    ImageView backButton;
    LinearLayout saveLayout;
    LinearLayout playButtonLayout;
    SeekBar volumeSeekBar;
    OptionsAdapter optionsAdapter;
    TextView headingMainText;
    TextView heading1Text;

    /**
     * Streams a raw resource into destFilePath in 1 KB chunks; a resId of 0 writes nothing and
     * returns without error, and an I/O failure propagates to the caller after both streams are
     * closed.
     */
    private void copyRawResource(int resId, String destFilePath) throws IOException {
        if(resId!=0) {
            byte[] buffer = new byte[1024];
            int read;
            InputStream is = getResources().openRawResource(resId);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(destFilePath);
                // read returns -1 at end of stream, so the loop stops there; for example a
                // 2500-byte clip is written as 1024, 1024 and 452 bytes.
                while ((read = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
            } finally {
                // If opening the output file throws, fos is still null, so only the input stream
                // is closed.
                is.close();
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }

    /**
     * Reports whether anything exists at the path, file or folder alike.
     */
    private boolean fileExists(String filePath) {
        File folder = new File(filePath);
        return folder.exists();
    }


    /**
     * Reads the duration in milliseconds through MediaMetadataRetriever; the path string is passed
     * as a URI.
     */
    private int getDurationMs(String string) {
        Uri uri=Uri.parse(string);
        Log.d("pathofm1andm2","m1: "+music1Path);
        Log.d("pathofm1andm2","m2: "+music2Path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(getApplicationContext(),uri);
        String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the duration tag is missing, parseInt throws NumberFormatException, a
        // RuntimeException that both Play and Save catch and report as a track error.
        int duration = Integer.parseInt(durationStr);
        return duration;
    }

    // How often the shorter track plus the silence fits into the longer track, rounded up
    private int computeRepeatCount() {
        int repeatCount;
        int music1DurationMs = getDurationMs(music1Path);
        int music2DurationMs = getDurationMs(music2Path);
        int delayDurationMs = getDurationMs(silencePath);
        // Ties count music1 as the longer track; for example music1 30000 ms, music2 4000 ms and
        // silence 1000 ms give 30000 / 5000 + 1 = 7 with isMusic2Longer false.
        if(music1DurationMs>=music2DurationMs) {
            // If the shorter track and the silence both read as 0 ms, this throws
            // ArithmeticException, which callers catch as a RuntimeException.
            repeatCount= (music1DurationMs / (music2DurationMs+delayDurationMs))+1;
            isMusic2Longer=false;
            return repeatCount;
        }else{
            repeatCount= (music2DurationMs / (music1DurationMs+delayDurationMs))+1;
            isMusic2Longer=true;
            return repeatCount;
        }
    }

    /**
     * Must run after setContentView, because every findViewById here relies on the inflated
     * layout; it also creates the players, the adapter and the recordings folder.
     */
    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.back);
        headingMainText = (TextView) findViewById(R.id.headingMain);
        headingMainText.setTypeface(FontManager.getTypeface(this));
        heading1Text=(TextView) findViewById(R.id.heading1);
        heading1Text.setTypeface(FontManager.getTypeface(this));
        ((TextView) findViewById(R.id.trackTitle)).setTypeface(FontManager.getTypeface(this));
        ((TextView) findViewById(R.id.music1)).setTypeface(FontManager.getTypeface(this));
        ((TextView) findViewById(R.id.musicTitle)).setTypeface(FontManager.getTypeface(this));
        ((TextView) findViewById(R.id.music2)).setTypeface(FontManager.getTypeface(this));
        ((TextView) findViewById(R.id.timeTitle)).setTypeface(FontManager.getTypeface(this));
        ((TextView) findViewById(R.id.delaytime)).setTypeface(FontManager.getTypeface(this));
        ((TextView) findViewById(R.id.tv)).setTypeface(FontManager.getTypeface(this));
        ((TextView) findViewById(R.id.tvSave)).setTypeface(FontManager.getTypeface(this));
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(FontManager.getTypeface(this));


        music1Layout = (RelativeLayout) findViewById(R.id.music1Lay);
        music2Layout = (RelativeLayout) findViewById(R.id.music2Lay);
        delayLayout = (RelativeLayout) findViewById(R.id.delayLay);

        music1Text = (TextView) findViewById(R.id.music1);
        music2Text = (TextView) findViewById(R.id.music2);
        delayTimeText = (TextView) findViewById(R.id.delaytime);
        preRecordLayout = (RelativeLayout) findViewById(R.id.preReLay);
        saveLayout = (LinearLayout) findViewById(R.id.save);
        playButtonLayout = (LinearLayout) findViewById(R.id.play);
        volumeSeekBar = (SeekBar) findViewById(R.id.volumeSB);
        musicRecyclerView = (RecyclerView) findViewById(R.id.musiclistRecyclerView);
        // Fresh players start in the idle state, so the stop and reset calls made before anything
        // plays act on objects that exist.
        player1 = new MediaPlayer();
        player2 = new MediaPlayer();
        player3 = new MediaPlayer();
        optionsAdapter = new OptionsAdapter();
        instance=this;
        // mkdirs also creates the app folder if it is missing, so the recorder's output path has a
        // parent directory.
        File mFolder = new File(Environment.getExternalStorageDirectory(), "/" +this.getResources().getString(R.string.app_name)+ "/.Recordings");
        if(!mFolder.exists()) {
            mFolder.mkdirs();
        }
        recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.getResources().getString(R.string.app_name)+"/.Recordings/RecordedAudio.mp3";

        // All six views route to onClick, which switches on the view id.
        music1Layout.setOnClickListener(this);
        music2Layout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        playButtonLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it loads; nothing else shows it later.
     */
    private void loadFacebookInterstitial() {
        facebookInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());

                // The overlay is hidden after a two-second delay, unless the five-second timer
                // from onCreate has already hidden it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        {
                            adProgressLayout.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // The ad is shown only once isAdLoaded confirms it is ready, and the overlay is
                // hidden first so it does not stay on top when the ad closes.
                if (facebookInterstitialAd != null) {
                    if (facebookInterstitialAd.isAdLoaded()) {
                        adProgressLayout.setVisibility(View.GONE);
                        facebookInterstitialAd.show();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitialAd.loadAd();
    }

    /**
     * Fills adContainer with a small unified native ad; the view is built only in the load
     * callback, so the container stays as it was if loading fails.
     */
    public void loadAdmobNativeAd(final LinearLayout adContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                VideoController vc = unifiedNativeAd.getVideoController();

                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView mainImage = (ImageView) adView.findViewById(R.id.ad_image);

                // Video ads use the MediaView and hide the image; image ads show the first image
                // and hide the MediaView.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImage.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImage);
                    mediaView.setVisibility(View.GONE);
                    mainImage.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                }

                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

                // A missing icon collapses its view with GONE, while the other optional assets use
                // INVISIBLE and keep their space in the layout.
                if (unifiedNativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (unifiedNativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                }

                if (unifiedNativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                }

                if (unifiedNativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(unifiedNativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Called after every asset view has been assigned and filled.
                adView.setNativeAd(unifiedNativeAd);
                // Clearing first means a later load replaces the old ad instead of stacking a
                // second one.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("hiks", "Failed to load native ad: " + errorCode);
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

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only creates the AdMob interstitial and its listener; requestAdmobInterstitial must run
     * afterwards to load it.
     */
    public void loadAdmobInterstitial() {
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loads a new ad as soon as one is closed, so the next showAdmobInterstitial call
                // has one ready.
                requestAdmobInterstitial();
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
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Does nothing when loadAdmobInterstitial has not run yet.
     */
    public void requestAdmobInterstitial() {
        if (admobInterstitialAd != null) {
            admobInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows nothing if no ad has finished loading; the caller's navigation goes ahead either way.
     */
    public void showAdmobInterstitial() {
        if (admobInterstitialAd != null) {
            if (admobInterstitialAd.isLoaded()) {
                admobInterstitialAd.show();
            }
        }
    }

   /**
    * Handles three request codes: 111 finishes this screen with RESULT_OK, 1 takes a picked file
    * as the second track, and 0 takes the microphone recording from AndroidAudioRecorder.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       preRecordLayout.setVisibility(View.VISIBLE);
        if(requestCode==111)
        {
            setResult(RESULT_OK);
            finish();
        }
        // The chosen file's path is resolved through MediaPathResolver, and its name is the text
        // after the last slash; if the path cannot be resolved, the exception is caught and the
        // option tick goes back to none.
        if (requestCode == 1 && data!=null) {
            try {
                selectedUri=data.getData();
                music2Path = MediaPathResolver.getPath(getApplicationContext(), data.getData());
                music2Name=music2Path.substring(music2Path.lastIndexOf("/") + 1);
                music2Text.setText(music2Name);

            } catch (Exception e) {
                e.printStackTrace();
                selectedOption=0;
            }
        }
        switch (requestCode) {

            // Request code 0 matches setRequestCode(0) in the recording row, and the recorder
            // wrote its file to recordingPath.
            case 0:
            if (resultCode == RESULT_OK) {
                music2Path=recordingPath;
                music2Name=music2Path.substring(music2Path.lastIndexOf("/") + 1);
                music2Text.setText(music2Name);
                // Opens the review screen on the new recording, passing its path in the path
                // extra.
                Intent reviewIntent=new Intent(this, name_RecordedAudioActivity.class);
                reviewIntent.putExtra("path",recordingPath);
                startActivity(reviewIntent);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled recording leaves music2Path unchanged, only the tick goes back to
                // none.
                selectedOption=0;
                Toast.makeText(this, "No audio is recorded.", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    /**
     * Back works on two levels: if the option panel is open it closes the panel and stops
     * playback, and otherwise it clears every selection, releases the players and finishes.
     */
    @Override
    public void onBackPressed() {

        if (preRecordLayout.getVisibility() == View.VISIBLE) {
            preRecordLayout.setVisibility(View.GONE);
            if (player1 != null)
                player1.stop();
            if (player2 != null)
                player2.stop();
            if (player3 != null)
                player3.stop();
        } else {
            // The static selections and the EchoParams choices are reset so the next visit starts
            // empty; onCreate restores only the default silence clip.
            music1Path = null;
            music2Path = null;
            music1Name = null;
            music2Name = null;
            silencePath=null;
            delayTimeLabel=null;
            EchoParams.selectedEffect=0;
            EchoParams.selectedPreset=0;
            delayTimeText.setText(R.string.none);
            music1Text.setText(R.string.none);
            music2Text.setText(R.string.none);
            // Released players are not set to null, so onDestroy calls release on each one again.
            if (player1 != null) {
                player1.stop();
                player1.reset();
                player1.release();
            }
            if (player2 != null) {
                player2.stop();
                player2.reset();
                player2.release();
            }

            if (player3 != null) {
                player3.stop();
                player3.reset();
                player3.release();
            }
            finish();
        }
    }

    /**
     * Before the screen or the sound changes, each branch stops the players so the preview does
     * not keep playing.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // reset returns each player to the idle state, so it can take a new data source.
            case R.id.delayLay:
                if (player1 != null){
                    player1.stop();
                    player1.reset();}
                if (player2 != null){
                    player2.stop();
                    player2.reset();}
                if (player3 != null){
                    player3.stop();
                    player3.reset();}
                Intent delayIntent =  new Intent(this, name_DelaytimeActivity.class);
                startActivity(delayIntent);
                break;
            // Repeats the two-level behaviour of onBackPressed.
            case R.id.back:

                if (preRecordLayout.getVisibility() == View.VISIBLE) {
                    preRecordLayout.setVisibility(View.GONE);
                    if (player1 != null)
                        player1.stop();
                    if (player2 != null)
                        player2.stop();

                    if (player3 != null)
                        player3.stop();
                } else {
                    music1Path = null;
                    music2Path = null;
                    music1Name = null;
                    music2Name = null;
                    silencePath=null;
                    delayTimeLabel=null;
                    EchoParams.selectedEffect=0;
                    EchoParams.selectedPreset=0;
                    delayTimeText.setText(R.string.none);
                    music1Text.setText(R.string.none);
                    music2Text.setText(R.string.none);
                    if (player1 != null) {
                        player1.stop();
                        player1.reset();
                        player1.release();
                    }
                    if (player2 != null) {
                        player2.stop();
                        player2.reset();
                        player2.release();
                    }

                    if (player3 != null) {
                        player3.stop();
                        player3.reset();
                        player3.release();
                    }
                    finish();
                }

                break;
            // Opens the music file list for the main track, then shows an AdMob interstitial if
            // one is loaded.
            case R.id.music1Lay:
                if (player1 != null){
                    player1.stop();
                    player1.reset();}
                if (player2 != null){
                    player2.stop();
                    player2.reset();}
                if (player3 != null){
                    player3.stop();
                    player3.reset();}
                Intent intent = new Intent(this, name_MusicFilesActivity.class);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            // Only opens the option panel; the second track is chosen by the adapter's row click
            // handler.
            case R.id.music2Lay:
                if (player1 != null){
                    player1.stop();
                    player1.reset();}
                if (player2 != null){
                    player2.stop();
                    player2.reset();}
                if (player3 != null){
                    player3.stop();
                    player3.reset();}
                preRecordLayout.setVisibility(View.VISIBLE);
                // Rebinding makes the tick follow the current selectedOption, which onResume or
                // onActivityResult may have changed.
                optionsAdapter.notifyDataSetChanged();
                break;
            // Play always releases the old players and builds new ones, so a new preview never
            // reuses a player in the completed or released state.
            case R.id.play:

                if (player1 != null) {
                    player1.stop();
                    player1.reset();
                    player1.release();
                }
                if (player2 != null) {
                    player2.stop();
                    player2.reset();
                    player2.release();
                }
                if (player3 != null) {
                    player3.stop();
                    player3.reset();
                    player3.release();
                }
                player1 = new MediaPlayer();
                player2 = new MediaPlayer();
                player3 = new MediaPlayer();

                // All three paths must be set; otherwise a dialog says a track is missing and
                // nothing plays.
                if (music1Path != null && music2Path != null && silencePath !=null) {
                    // Only the isMusic2Longer side effect matters here; the returned count is just
                    // logged. A track whose length cannot be read stops here with a message.
                    int repeat;
                    try {
                        repeat = computeRepeatCount();
                    } catch (RuntimeException e) {
                        Toast.makeText(this, R.string.error_track, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Log.d("repetition",": "+repeat);
                    try {
                        player1.setDataSource(music1Path);
                        player2.setDataSource(music2Path);
                        player3.setDataSource(silencePath);

                        // Both tracks start together; the silence player is only prepared, ready
                        // for the shorter track to finish.
                        player2.prepare();
                        player2.start();
                        player1.prepare();
                        player1.start();

                        player3.prepare();


                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.error_track, Toast.LENGTH_SHORT).show();
                    }

                    // The shorter track alternates with the silence until the longer track ends
                    if (player1.getDuration() > player2.getDuration()) {
                        // With music1 at 30 s, music2 at 4 s and silence at 1 s, player2 ends at 4
                        // s, the silence fills 4 to 5 s, player2 restarts and runs from 5 to 9 s,
                        // and so on until player1 ends at 30 s.
                        player2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player3.start();
                            }
                        });

                        player3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player2.start();
                            }
                        });

                        // When the longer track ends, all three players are released and set to
                        // null, which stops the loop; a later Play creates new ones.
                        player1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player2.stop();
                                player2.reset();
                                player2.release();
                                player2 = null;
                                player3.stop();
                                player3.reset();
                                player3.release();
                                player3 = null;
                                player1.reset();
                                player1.release();
                                player1 = null;
                            }
                        });

                    } else {
                        // Here music1 is the shorter track and loops with the silence; equal
                        // durations also take this branch.
                        player1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player3.start();

                            }
                        });

                        player3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player1.start();
                            }
                        });

                        // When music2 ends, the same teardown releases all three players.
                        player2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player1.stop();
                                player1.reset();
                                player1.release();
                                player1 = null;
                                player3.stop();
                                player3.reset();
                                player3.release();
                                player3 = null;
                                player2.reset();
                                player2.release();
                                player2 = null;
                            }
                        });
                    }

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.dlg_confm_title1));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.music_path_empty));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    alertDialogBuilder.show();
                }
                break;
            // Save needs the same three paths as Play, and computeRepeatCount must succeed before
            // the rename dialog opens.
            case R.id.save:
                if (music2Path != null&&music1Path != null&&silencePath !=null) {

                    int repeat;
                    try {
                        repeat = computeRepeatCount();
                    } catch (RuntimeException e) {
                        Toast.makeText(this, R.string.error_track, Toast.LENGTH_SHORT).show();
                        break;
                    }
                // Players are stopped and reset, not released, so the preview stops while Play can
                // still rebuild them later.
                if (player1 != null) {
                        player1.stop();
                        player1.reset();
                    }

                    if (player2 != null) {
                        player2.stop();
                        player2.reset();
                    }

                    if (player3 != null) {
                        player3.stop();
                        player3.reset();
                    }

                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.name_rename_d);
                    final EditText nameEditText = (EditText) dialog.findViewById(R.id.editText);
                    nameEditText.setTypeface(FontManager.getTypeface(this));
                    final Button okayButton = (Button) dialog.findViewById(R.id.okay);
                    Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
                    TextView heading =  (TextView)dialog.findViewById(R.id.heading);
                    heading.setText(R.string.save);
                    heading.setTypeface(FontManager.getTypeface(this));
                    // The default name uses the current time in milliseconds so that it differs on
                    // each save.
                    nameEditText.setText("Djmusic-" + System.currentTimeMillis());

                    okayButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String nameStr = nameEditText.getText().toString().trim();
                            // An empty or blank name shows an error and keeps the dialog open.
                            if (nameStr.isEmpty()) {
                                nameEditText.setError(getString(R.string.error_name));
                            } else {
                                dialog.dismiss();
                                // Passes the repeat count, which track is longer and the trimmed
                                // name to AudioMerger; the dialog is already dismissed.
                                new AudioMerger(getApplicationContext(), repeat,isMusic2Longer,nameEditText.getText().toString().trim());
                            }

                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();

                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.dlg_confm_title1));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.music_path_empty));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    alertDialogBuilder.show();
                }
                break;
        }
    }



    /**
     * Shows the ad overlay, starts all ad loads, binds the views, sets up the option list and the
     * volume bar, and makes sure the default silence clip exists on storage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_main);


        adProgressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        adProgressLayout.setVisibility(View.VISIBLE);

        // A fallback so the overlay disappears after five seconds even if no ad callback arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                {

                    adProgressLayout.setVisibility(View.GONE);
                }
            }
        }, 5000);


        loadFacebookInterstitial();
        loadAdmobInterstitial();
        requestAdmobInterstitial();
        loadAdmobNativeAd((LinearLayout)findViewById(R.id.native_ad_container));

        // Must come before the adapter and seek bar setup below, which use the views and the
        // adapter that it creates.
        bindViews();
        // Filled before setAdapter, because getItemCount reads its length.
        postfixOptions = getResources().getStringArray(R.array.postfix);
        musicRecyclerView.setHasFixedSize(true);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        musicRecyclerView.setAdapter(optionsAdapter);
        try {
        // The seek bar maps directly onto the music stream, from 0 to its maximum, starting at the
        // current volume.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int volume, boolean b) {
                // Flags 0 changes the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        }catch (Exception e){
            e.printStackTrace();
        }

        //to copy raw to custom directory (for replacement silence)

        silencePath=Environment.getExternalStorageDirectory()+"/"+getString(R.string.app_name)+"/.Silence"+File.separator+name_DelaytimeActivity.rawResIds[0]+".mp3";
        // The first delay option is the default, so a mix can be previewed or saved before the
        // delay screen is ever opened.
        delayTimeLabel=name_DelaytimeActivity.labels[0];

        // The clip is copied only when it is missing, so later launches reuse the file already on
        // storage.
        if(!fileExists(silencePath)){

            String folder_path = String.valueOf(Environment.getExternalStorageDirectory());
            File new_folder = new File(folder_path + "/" + getString(R.string.app_name));
            // mkdir creates one level only, so the app folder has to exist before .Silence is
            // created inside it.
            if (!new_folder.exists()) {
                new_folder.mkdir();
            }

            File folder = new File(folder_path + "/" + getString(R.string.app_name) + "/.Silence");
            if (!folder.exists()) {
                folder.mkdir();
            }

            // The file is named after the numeric raw resource id, the same name that silencePath
            // was built from above.
            String fileName = name_DelaytimeActivity.rawResIds[0] + ".mp3";
            try {
                copyRawResource(name_DelaytimeActivity.rawResIds[0], folder.getAbsolutePath() + File.separator + fileName);
            } catch (IOException e) {
                e.printStackTrace();
                // No delay time is chosen while its clip is missing or cut short.
                new File(silencePath).delete();
                // A failed copy may leave a partial file, so it is deleted and the delay is shown
                // as none until the user picks one.
                silencePath = null;
                delayTimeLabel = null;
            }
        }
    }

    /**
     * Refreshes the three labels from the static selections, which may have changed while another
     * screen was open, and closes the option panel.
     */
    @Override
    protected void onResume() {

        preRecordLayout.setVisibility(View.GONE);

        music1Text.setText(music1Name);
        music2Text.setText(music2Name);
        delayTimeText.setText(delayTimeLabel);

        if (music1Name == null) {
            music1Text.setText(R.string.none);
        }
        if (music2Name == null) {
            music2Text.setText(R.string.none);
            // With no second track chosen, the tick goes back to the none row.
            selectedOption=0;
        }

        if (delayTimeLabel == null) {
            delayTimeText.setText(R.string.none);
        }
        super.onResume();
    }

    /**
     * Releases any player still held; players the completion callbacks set to null are skipped.
     */
    @Override
    protected void onDestroy() {
        if (player1 != null)
            player1.release();
        if (player2 != null)
            player2.release();
        if (player3 != null)
            player3.release();
        super.onDestroy();
    }


    /**
     * Supplies the option panel rows, one for each entry of postfixOptions, and acts on the tapped
     * position.
     */
    private class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionViewHolder> {

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createOptionHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            bindOption(holder, position);
        }

        /**
         * Each bind hides the play or pause control, sets the label, shows the tick only on
         * selectedOption and adds a click handler for the row's position.
         */
        public void bindOption(OptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.playPauseLayout.setVisibility(View.GONE);
            holder.titleText.setText(postfixOptions[position]);
            holder.tickedImage.setVisibility(selectedOption == (position) ? View.VISIBLE : View.GONE);
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only positions 0 to 2 do something when tapped; any later rows have no
                    // action.
                    switch (position) {
                        // None clears the second track and shows the first option's label in its
                        // row.
                        case 0: {
                            preRecordLayout.setVisibility(View.GONE);
                            selectedOption = 0;
                            music2Path = null;
                            music2Name = null;
                            music2Text.setText(postfixOptions[0]);
                        }
                        break;

                        // Text to speech sets the echo values and opens the speech screen.
                        case 1: {
                            selectedOption = 1;

                            EchoParams.inGain="0.6";
                            EchoParams.outGain="0.6";
                            EchoParams.delay="110";
                            EchoParams.decay="0.5";

                            Intent txtToSpeech=new Intent(getApplicationContext(),name_TextToSpeechActivity.class);
                            startActivity(txtToSpeech);

                            showAdmobInterstitial();
                        }
                        break;
                        // Recording sets the same echo values as text to speech before opening the
                        // recorder.
                        case 2: {
                            selectedOption = 2;

                            EchoParams.inGain="0.6";
                            EchoParams.outGain="0.6";
                            EchoParams.delay="110";
                            EchoParams.decay="0.5";

                            // The recorder writes 48 kHz stereo from the microphone to
                            // recordingPath and returns through onActivityResult with request code
                            // 0; recording does not start until the user starts it.
                            AndroidAudioRecorder.with(name_MainActivity.this)
                                    .setFilePath(recordingPath)
                                    .setColor(getResources().getColor(R.color.colorPrimary))
                                    .setRequestCode(0)
                                    .setSource(AudioSource.MIC)
                                    .setChannel(AudioChannel.STEREO)
                                    .setSampleRate(AudioSampleRate.HZ_48000)
                                    .setAutoStart(false)
                                    .setKeepDisplayOn(true)
                                    .record();
                        }
                        break;
                    }
                }
            });
        }

        /**
         * The row is inflated with no parent, so the row's layout parameters are not applied on
         * inflation.
         */
        public OptionViewHolder createOptionHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.name_recycle_items, null));
        }

        @Override
        public int getItemCount() {
            return postfixOptions.length;
        }

        /**
         * Holds the row's views and applies the app font to the label once, when the holder is
         * created.
         */
        class OptionViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout rowLayout;
            RelativeLayout playPauseLayout;
            TextView titleText;
            ImageView tickedImage;

            OptionViewHolder(View view) {
                super(view);
                rowLayout = (RelativeLayout) view.findViewById(R.id.rel);
                playPauseLayout = (RelativeLayout) view.findViewById(R.id.playPause);
                titleText = (TextView) view.findViewById(R.id.pretv);
                titleText.setTypeface(FontManager.getTypeface(name_MainActivity.this));
                tickedImage = (ImageView) view.findViewById(R.id.ticked);
            }
        }
    }


}
