/*
 * Shows the saved mix's file name in the app typeface and, when the share button is pressed,
 * offers the file to other apps through a chooser. The path comes from the launching intent's
 * "path" extra. The file is handed out as a content Uri from the app's file provider, with a read
 * grant, instead of as a raw path.
 */
package best.app.tool.djnamemixer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import font.FontManager;

import best.app.tool.djnamemixer.R;

import java.io.File;

/**
 * Shows the mix that AudioMerger saved (extra "path") and shares it. Going back returns to the
 * mixer, which closes on this screen's request code.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The starter must supply the "path" extra, because a null string makes the File
        // constructor throw.
        final File file = new File(getIntent().getStringExtra("path"));
        TextView fileName = findViewById(R.id.fileName);
        fileName.setTypeface(FontManager.getTypeface(this));
        fileName.setText(file.getName());
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                // The authority is the package name plus ".provider" and must name the app's
                // declared file provider, or getUriForFile fails.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file));
                // Without this grant the receiving app could not read the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share audio File"));
            }
        });
    }
}
