/*
 * Starts a non-exit promoted-apps fetch for this package. Once the fetcher calls back, it opens
 * the creations list and closes itself, whatever results arrive.
 */
package best.app.tool.djnamemixer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.splash.SplashFetcher;
import model.AppItem;

import java.util.ArrayList;

/** The launcher: fetches the promoted apps, then opens the creations list. */
public class name_SplashActivity extends AppCompatActivity implements SplashFetcher.SplashCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SplashFetcher().fetchSplash(this, getPackageName(), false);
    }

    @Override
    public void onSplashResult(ArrayList<AppItem> results, boolean isExit) {
        // The results and exit flag are not used here, and finish keeps the launcher off the back
        // stack.
        startActivity(new Intent(this, name_CreationListActivity.class));
        finish();
    }
}
