/*
 * Lets the user pick one value for an echo setting, stores it as a string in the shared EchoParams
 * fields, then closes the screen. The caller selects the setting through the integer extra "pp",
 * which onCreate reads once into mode. That mode then drives the heading, the list source, the
 * tick and the click handler. Modes 1, 2 and 4 list the string array in_out_gain, and every other
 * mode lists the numbers 100 to 1900 in steps of 10. getItemCount and bindItem choose the source
 * with the same test, so each bound position falls inside the list being shown.
 */
package best.app.tool.djnamemixer.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

import java.util.ArrayList;

public class name_EchoParamActivity extends AppCompatActivity {

    RecyclerView musicList;
    EchoParamAdapter adapter;
    RelativeLayout backButton;
    /**
     * Filled in onCreate with "100", "110" … "1900", which is (1900 - 100) / 10 + 1 = 181 entries.
     */
    ArrayList<String> items = new ArrayList<>();
    TextView headingText;
    /**
     * Stays -1 when the caller passes no "pp" extra, and -1 takes the decay branch in every check
     * below.
     */
    int mode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_echo_param);
        musicList = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.back);
        headingText = findViewById(R.id.headingMain);
        headingText.setTypeface(FontManager.getTypeface(this));

        // Built before the adapter is attached, so the first layout already sees all 181 rows.
        for (int i = 100; i <= 1900; i += 10) {
            items.add(i + "");
        }

        // 1 = in gain, 2 = out gain, 3 = delay, anything else = decay
        mode = getIntent().getIntExtra("pp", -1);
        if (mode == 1) {
            headingText.setText(getString(R.string.in_gain));
        } else if (mode == 2) {
            headingText.setText(getString(R.string.out_gain));
        } else if (mode == 3) {
            headingText.setText(getString(R.string.delay));
        } else {
            headingText.setText(getString(R.string.decay));
        }
        adapter = new EchoParamAdapter();
        musicList.setHasFixedSize(true);
        musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        musicList.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class EchoParamAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            bindItem((EchoParamViewHolder) holder, position);
        }

        public void bindItem(EchoParamViewHolder holder, final int position) {
            if (position % 2 == 1) {
                holder.container.setBackgroundColor(getResources().getColor(R.color.AquaGreenTrans));
            } else {
                holder.container.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // Mode 4 shows the gain list like modes 1 and 2, while its tick test and click below
            // go through the decay branch.
            if (mode == 1 || mode == 2 || mode == 4) {
                String[] list = getResources().getStringArray(R.array.in_out_gain);
                holder.titleText.setText(list[position]);
            } else {
                holder.titleText.setText(items.get(position));
            }

            // A row is ticked only when its shown text equals the stored string exactly. A stored
            // "350" ticks the row showing "350", and a stored value not in the list ticks no row.
            boolean ticked = false;
            if (mode == 1) {
                if (EchoParams.inGain.equals(holder.titleText.getText().toString())) {
                    ticked = true;
                }
            } else if (mode == 2) {
                if (EchoParams.outGain.equals(holder.titleText.getText().toString())) {
                    ticked = true;
                }

            } else if (mode == 3) {
                if (EchoParams.delay.equals(holder.titleText.getText().toString())) {
                    ticked = true;
                }
            } else {
                if (EchoParams.decay.equals(holder.titleText.getText().toString())) {
                    ticked = true;
                }
            }


            if (ticked) {
                holder.tickIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tickIcon.setVisibility(View.GONE);
            }

            // The saved value is the row's shown text, so the list entries themselves become the
            // strings kept in EchoParams.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mode == 1) {
                        EchoParams.inGain = holder.titleText.getText().toString();
                    } else if (mode == 2) {
                        EchoParams.outGain = holder.titleText.getText().toString();
                    } else if (mode == 3) {
                        EchoParams.delay = holder.titleText.getText().toString();
                    } else {
                        EchoParams.decay = holder.titleText.getText().toString();
                    }
                    // No result intent is set. The choice is carried only by the static EchoParams
                    // field written above.
                    finish();
                }
            });
        }

        public EchoParamViewHolder inflateViewHolder(ViewGroup parent, int type) {
            return new EchoParamViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.name_recycle_items, null));
        }

        @Override
        public int getItemCount() {
            // Reads the resource array on each call. It must use the same condition as bindItem,
            // or a position could index past the list being shown.
            if (mode == 1 || mode == 2 || mode == 4) {
                String[] list = getResources().getStringArray(R.array.in_out_gain);
                return list.length;
            } else {
                return items.size();
            }
        }

        class EchoParamViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container, playPause;
            TextView titleText;
            ImageView tickIcon, imgIcon;

            EchoParamViewHolder(View view) {
                super(view);
                container = (RelativeLayout) view.findViewById(R.id.rel);
                playPause = (RelativeLayout) view.findViewById(R.id.playPause);
                titleText = (TextView) view.findViewById(R.id.pretv);
                titleText.setTypeface(FontManager.getTypeface(name_EchoParamActivity.this));

                tickIcon = (ImageView) view.findViewById(R.id.ticked);
                imgIcon = (ImageView) view.findViewById(R.id.img);
                // The image slot of the shared row layout is hidden, leaving only the text and
                // tick.
                imgIcon.setVisibility(View.GONE);
            }
        }
    }
}
