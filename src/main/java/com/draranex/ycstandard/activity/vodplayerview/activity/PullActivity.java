/*
 * Plays one live stream and lists the messages sent for it; the stream's pullId, url and title
 * come from the intent. Messages arrive by broadcast. The receiver is registered in onCreate and
 * unregistered in onDestroy. It parses a JSON array, skips blank messages and ids already listed,
 * and appends the rest to the list adapter. The player starts at creation and is torn down when
 * the activity is destroyed.
 */
package com.draranex.ycstandard.activity.vodplayerview.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitor.sysmsglib.util.StringUtils;
import com.draranex.ycstandard.R;
import com.draranex.ycstandard.activity.vodplayerview.widget.AliyunVodPlayerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉流: plays the live stream's URL and lists the messages sent for its pullId.
 */
public class PullActivity extends Activity {
    private IntentFilter mAddMessageIntentFilter = new IntentFilter("com.draranex.PULL_ADD_MESSAGE");

    private AliyunVodPlayerView playerView;
    private String pullId;
    /**
     * Ids already listed. If the same message is broadcast twice, for example two entries with id
     * 1 and content "hi", the list adds one row.
     */
    private Set<Long> ids = new HashSet<Long>();
    private ArrayAdapter<JSONObject> messageAdapter;

    private BroadcastReceiver messagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messagesJson = intent.getStringExtra("messages");
            String extraPullId = intent.getStringExtra("pullId");
            // Broadcasts for another stream, or missing either extra, are ignored. If this
            // activity's pullId is null, no broadcast matches.
            if (StringUtils.isBlank(messagesJson) || StringUtils.isBlank(extraPullId) || !extraPullId.equals(pullId)) {
                return;
            }
            try {
                JSONArray array = new JSONArray(messagesJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject message = array.getJSONObject(i);
                    // The content check runs first, so a blank message's id is not recorded.
                    // getString and getLong throw on a missing key, and that stops processing of
                    // the rest of the array.
                    if (!StringUtils.isBlank(message.getString("content")) && ids.add(message.getLong("id"))) {
                        messageAdapter.add(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull);
        pullId = getIntent().getStringExtra("pullId");
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        messageAdapter = new ArrayAdapter<JSONObject>(this, R.layout.item_push_message, new ArrayList<JSONObject>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: convertView is reused when the list offers one, otherwise the
                // row layout is inflated.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_push_message, parent, false);
                JSONObject message = getItem(position);
                // Messages flagged self show in red and others in white. optBoolean gives false
                // when the flag is missing.
                int color = message.optBoolean("self") ? Color.RED : Color.WHITE;
                TextView user = view.findViewById(R.id.user);
                TextView content = view.findViewById(R.id.content);
                user.setText(message.optString("name"));
                user.setTextColor(color);
                content.setText(message.optString("content"));
                content.setTextColor(color);
                return view;
            }
        };
        ((ListView) findViewById(R.id.pull_messages)).setAdapter(messageAdapter);
        // Registered after the adapter exists, because the receiver writes to it.
        registerReceiver(messagesReceiver, mAddMessageIntentFilter);
        playerView = findViewById(R.id.pull_player);
        playerView.setUrl(getIntent().getStringExtra("url"));
        playerView.start();
    }

    @Override
    protected void onDestroy() {
        // Unregisters to match the registration in onCreate, before the player is destroyed and
        // super runs.
        unregisterReceiver(messagesReceiver);
        playerView.onDestroy();
        super.onDestroy();
    }
}
