/*
 * Live camera streaming screen: it shows a NodeCameraView preview with back, camera-switch, flash
 * and start/stop controls, plus a chat list fed by broadcasts. Stream id, URL, title and visitor
 * count come from the launching intent. The URL is saved to default preferences before permissions
 * are checked. Camera, audio and storage permissions must all be granted before initPresenter
 * passes this view to PushContract.Presenter. Two receivers, registered in onCreate and
 * unregistered in onDestroy, accept only broadcasts whose id matches pushId and feed addMessage
 * and refreshVisistors. The screen announces its start and end with PUSH_STREAM_START and
 * PUSH_STREAM_END broadcasts.
 */
package com.draranex.ycstandard.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nodemedia.NodeCameraView;

import com.lanvitor.sysmsglib.util.StringUtils;
import com.draranex.ycstandard.R;
import com.draranex.ycstandard.activity.vodplayerview.utils.FixedToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends Activity implements View.OnClickListener, PushContract.View {
    // 申请权限的请求码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_RECORD_AUDIO = 3;

    /**
     * Exit confirmation dialog builder. It is created on first use by either the back key or
     * exit() and then reused, so both paths show the same dialog.
     */
    private AlertDialog.Builder builder;
    /**
     * The order matters: onRequestPermissionsResult reads grantResults by index, with 0 as camera,
     * 1 as audio and 2 as read storage.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] CAMERA_CAPABILITIES = new String[]{
    };

    private static String[] RECORD_AUDIO_CAPABILITIES = new String[]{
    };

    /**
     * Camera preview surface, found in assignViews and returned to callers through
     * getNodeCameraView.
     */
    private NodeCameraView pushSurface;
    private ImageView pushBack;
    private ImageView pushSwitch;
    private ImageView pushFlash;
    private TextView pushButton;

    private ListView listView;
    /**
     * Identifier of this stream. Both receivers drop any broadcast whose id does not equal it.
     */
    private String pushId;
    private String pushTitle;
    private String pushUrl;

    /**
     * Visitor count: it starts from the "pno" extra (0 if absent) and is replaced by each matching
     * count broadcast.
     */
    private int pno = 0;
    private IntentFilter mAddMessageIntentFilter = new IntentFilter("com.draranex.PUSH_ADD_MESSAGE");
    private IntentFilter mCountVisitorsIntentFilter = new IntentFilter("com.draranex.REFRESH_VISITORS_COUNT");

    private TextView pcountTextView;
    private TextView titleTextView;

    /**
     * The presenter object exists from construction, but initPresenter runs only after all
     * permissions are confirmed.
     */
    private PushContract.Presenter mPresenter = new PushContract.Presenter();

    /**
     * Receives chat batches: the "messages" extra is a JSON array string, and "pushId" must match
     * this stream.
     */
    private BroadcastReceiver messagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messagesJson = intent.getStringExtra("messages");
            String extraPushId = intent.getStringExtra("pushId");
            // A blank payload, a blank id or an id from another stream ends processing before any
            // parsing happens.
            if (StringUtils.isBlank(messagesJson) || StringUtils.isBlank(extraPushId) || !extraPushId.equals(pushId)) {
                return;
            }
            try {
                JSONArray array = new JSONArray(messagesJson);
                // Every element needs id, timestamp, uid, name, content and self. A missing key
                // throws, which stops the loop, but messages added before that point stay in the
                // list.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Long id = jsonObject.getLong("id");
                    Long timestamp = jsonObject.getLong("timestamp");
                    String uid = jsonObject.getString("uid");
                    String name = jsonObject.getString("name");
                    String content = jsonObject.getString("content");
                    boolean self = jsonObject.getBoolean("self");
                    addMessage(id, uid, name, content, timestamp, self);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives visitor-count updates tagged with "idOfLive". The tag must match pushId.
     */
    private BroadcastReceiver countVisitorsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String idOfLive = intent.getStringExtra("idOfLive");
            if (StringUtils.isBlank(idOfLive) || !idOfLive.equals(pushId)) {
                return;
            }
            // A broadcast without "count" resets the displayed count to 0.
            PushActivity.this.pno = intent.getIntExtra("count", 0);
            refreshVisistors(PushActivity.this.pno);
        }
    };

    /**
     * The adapter holds this same list, so additions show once notifyDataSetChanged runs. ids
     * records every message id already accepted, to reject repeats.
     */
    private List<PushMessage> messages = new ArrayList<PushMessage>();
    private Set<Long> ids = new HashSet<Long>();
    private PushMessageAdapter pushMessageAdapter = null;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Becomes 0 if any checked permission is denied. Each denial shows its own toast, so
        // several warnings can appear in one pass.
        int right = 1;

        // All permissions in PERMISSIONS_STORAGE are requested under this single request code, so
        // every permission outcome arrives here.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                FixedToastUtils.show(PushActivity.this, "没有摄像头权限, 无法正常工作");
                right = 0;
            }
            if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                FixedToastUtils.show(PushActivity.this, "没有录音权限, 无法正常工作");
                right = 0;
            }
            if (grantResults.length > 2 && grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                FixedToastUtils.show(PushActivity.this, "没有存储权限, 无法正常工作");
                right = 0;
            }
            // An empty result array, as when the request is interrupted, leaves the presenter
            // uninitialized even though right is still 1.
            if (right != 0 && grantResults.length > 0)
                initPresenter();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        // Stream id, URL, title and initial visitor count all come from the launching intent. pno
        // defaults to 0.
        pushId = getIntent().getStringExtra("pushId");
        pushUrl = getIntent().getStringExtra("url");
        pushTitle = getIntent().getStringExtra("title");
        pno = getIntent().getIntExtra("pno", 0);
        // Views and the adapter are set up before the receivers are registered, so an early
        // broadcast finds pcountTextView and pushMessageAdapter ready.
        initView(savedInstanceState);
        registerReceiver(messagesReceiver, mAddMessageIntentFilter);
        registerReceiver(countVisitorsReceiver, mCountVisitorsIntentFilter);
        // If any of the three permissions is missing, the whole set is requested and initPresenter
        // waits for the result callback. Otherwise the presenter starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            initPresenter();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and consumed by returning true, so the confirmation dialog
        // replaces the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.builder == null) {
                initBuilder();
            }
            this.builder.show();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void initView(Bundle savedInstanceState) {
        // Reads the "video_orientation" preference as a string and parses it: 1 gives landscape, 2
        // reverse landscape, anything else portrait. A non-numeric value makes parseInt throw.
        int screenOrientation = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("video_orientation", "0"));
        if (screenOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenOrientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.assignViews();
        this.assignViewData();
    }

    private void assignViews() {
        pushSurface = findViewById(R.id.push_surface);
        pushBack = findViewById(R.id.push_back);
        pushBack.setOnClickListener(this);
        pushSwitch = findViewById(R.id.push_switch);
        pushSwitch.setOnClickListener(this);
        pushFlash = findViewById(R.id.push_flash);
        pushFlash.setOnClickListener(this);
        pushButton = findViewById(R.id.push_button);
        pushButton.setOnClickListener(this);
        listView = findViewById(R.id.push_messages);
        // Always-scroll transcript mode together with stack-from-bottom keeps the newest message
        // at the bottom and in view.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setStackFromBottom(true);
        pcountTextView = findViewById(R.id.pno_tv);
        titleTextView = findViewById(R.id.title_tv);
    }


    /**
     * Adds one chat message unless it repeats an id already shown or its content is blank. The
     * list is then re-sorted and the adapter refreshed on the UI thread.
     */
    public void addMessage(long id, String uid, String name, String content, long timestamp, boolean self) {
        if (ids.contains(id)) {
            return;
        }
        // A blank message is skipped before its id is recorded, so a later message with the same
        // id and real content is still accepted.
        if (StringUtils.isBlank(content)) {
            return;
        }
        ids.add(id);
        PushMessage message = new PushMessage(id, uid, name, content, timestamp, self);
        messages.add(0, message);
        // Sorts ascending by timestamp, so the newest message sits last, at the bottom of the
        // list. Example: the list holds timestamps 100 and 200, and 150 arrives. Insertion at
        // index 0 gives [150, 100, 200], and sorting yields [100, 150, 200].
        Collections.sort(messages, new Comparator<PushMessage>() {
            @Override
            public int compare(PushMessage o1, PushMessage o2) {
                return (int) (o1.timestamp - o2.timestamp);
            }
        });
        // Adapter notification must run on the UI thread. runOnUiThread allows addMessage to be
        // called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushMessageAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Shows the visitor count followed by the suffix 人. For example, 12 is displayed as "12人". The
     * update always goes through the UI thread.
     */
    public void refreshVisistors(final int pno) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pcountTextView.setText(pno + "人");
            }
        });
    }


    /**
     * Attaches the adapter to the shared messages list, shows the title and stores the push URL.
     */
    private void assignViewData() {
        pushMessageAdapter = new PushMessageAdapter(messages);
        listView.setAdapter(pushMessageAdapter);
        titleTextView.setText(pushTitle);
        this.setUrlPreference();
    }

    private void setUrlPreference() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("push_stream_url", pushUrl);
        // commit writes synchronously, so the URL is stored under "push_stream_url" before
        // onCreate reaches the permission check and initPresenter.
        editor.commit();
    }


    public void initPresenter() {
        this.mPresenter.initPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Back opens the exit confirmation. Switch flips the camera and animates the icon. Flash
        // toggles the light. The push button toggles streaming.
        switch (v.getId()) {
            case R.id.push_back:
                exit();
                break;
            case R.id.push_switch:
                mPresenter.switchCamera();
                // The same view is passed as both old and new, so the one icon turns away and back
                // in, over two 300 ms halves.
                FlipAnimatorXViewShow(pushSwitch, pushSwitch, 300L);
                break;
            case R.id.push_flash:
                mPresenter.switchFlash();
                break;
            case R.id.push_button:
                mPresenter.pushChange();
                // The label stays on push_wait until buttonAvailable sets it to stop or start.
                pushButton.setText(R.string.push_wait);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Announces that the streaming screen has started. The matching end broadcast is sent from
        // onDestroy.
        Intent intent = new Intent("com.draranex.PUSH_STREAM_START");
        sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen stays awake only while this activity is resumed. onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is torn down only when the activity is actually finishing, not when it is
        // merely paused.
        if (isFinishing()) {
            mPresenter.onDestroy();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Two-stage flip: oldView rotates 0° to 90° on the Y axis. When that ends, oldView is hidden
     * and newView rotates from -90° to 0° with an overshoot. Each stage lasts time ms.
     */
    public void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(oldView, "rotationY", 0.0F, 90.0F);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(newView, "rotationY", -90.0F, 0.0F);
        animator2.setInterpolator(new OvershootInterpolator(2.f));
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The second animation starts only from this end callback, so the two halves never
                // overlap.
                oldView.setVisibility(View.GONE);
                animator2.setDuration(time).start();
                newView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator1.setDuration(time).start();
    }

    @Override
    protected void onDestroy() {
        // Clears both lists, broadcasts the stream end, then unregisters the two receivers that
        // onCreate registered.
        messages.clear();
        ids.clear();
        Intent intent = new Intent("com.draranex.PUSH_STREAM_END");
        sendBroadcast(intent);
        unregisterReceiver(countVisitorsReceiver);
        unregisterReceiver(messagesReceiver);
        super.onDestroy();
    }

    /**
     * Renders chat rows from the shared message list. It reuses the recycled row view when one is
     * passed in.
     */
    public class PushMessageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<PushMessage> mData;

        public PushMessageAdapter(List<PushMessage> pms) {
            super();
            mInflater = getLayoutInflater();
            mData = pms;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the message. Callers use mData for the content.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_push_message, null);
            }
            TextView user = convertView.findViewById(R.id.user);
            TextView content = convertView.findViewById(R.id.content);

            // The sender's own messages show in red and everyone else's in white. Both colors are
            // set every time, so a recycled row never keeps the previous row's color.
            if (mData.get(position).self) {
                user.setTextColor(Color.RED);
                content.setTextColor(Color.RED);
            } else {
                user.setTextColor(Color.WHITE);
                content.setTextColor(Color.WHITE);
            }
            user.setText(mData.get(position).name);
            content.setText(mData.get(position).content);
            return convertView;
        }
    }

    /**
     * One chat entry. addMessage and the adapter read its fields directly. self marks messages
     * sent by the current user.
     */
    class PushMessage {

        private long id;
        private String uid;
        private String name;
        private String content;
        private long timestamp;
        private boolean self;


        public PushMessage(long id, String uid, String name, String content, long timestamp, boolean self) {
            this.id = id;
            this.uid = uid;
            this.name = name;
            this.content = content;
            this.timestamp = timestamp;
            this.self = self;
        }

        /**
         * Leaves uid null.
         */
        public PushMessage(long id,String name, String content, long timestamp, boolean self) {
            this.id = id;
            this.name = name;
            this.content = content;
            this.timestamp = timestamp;
            this.self = self;
        }

        /**
         * Leaves id at 0 and uid null.
         */
        public PushMessage(String name, String content, long timestamp, boolean self) {
            this.name = name;
            this.content = content;
            this.timestamp = timestamp;
            this.self = self;
        }

        public boolean isSelf() {
            return self;
        }

        public void setSelf(boolean self) {
            this.self = self;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }


    /**
     * Opens the activity given by class, with params attached as numbered extras, and plays the
     * slide-in-from-right transition.
     */
    @Override
    public void advance(Class<?> clazz, Object... params) {
        advance(getAdvanceIntent(clazz, params));
    }

    @Override
    public void advance(String str, Object... params) {
        advance(getAdvanceIntent(str, params));
    }

    /**
     * The transition override must follow startActivity to apply to this launch.
     */
    @Override
    public void advance(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.view_in_from_right, R.anim.view_out_to_left);
    }

    /**
     * Result-returning variants: the same intent building and transition, launched with
     * requestCode.
     */
    @Override
    public void advanceForResult(Class<?> clazz, int requestCode, Object... params) {
        advanceForResult(getAdvanceIntent(clazz, params), requestCode);
    }

    @Override
    public void advanceForResult(String str, int requestCode, Object... params) {
        advanceForResult(getAdvanceIntent(str, params), requestCode);
    }

    @Override
    public void advanceForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.view_in_from_right, R.anim.view_out_to_left);
    }

    private Intent getAdvanceIntent(Class<?> clazz, Object... params) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        return putParams(intent, params);
    }

    /**
     * Resolves the target by class name within this app's package instead of by Class object.
     */
    private Intent getAdvanceIntent(String str, Object... params) {
        Intent intent = new Intent();
        intent.setClassName(this, str);
        return putParams(intent, params);
    }

    /**
     * Stores each param as a Serializable extra keyed by its index. For example, params ("a", 5)
     * become "p0"="a" and "p1"=5. A non-Serializable param throws ClassCastException. Null or
     * empty params leave the intent unchanged.
     */
    private Intent putParams(Intent intent, Object... params) {
        if (intent != null && params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                intent.putExtra("p" + i, (Serializable) params[i]);
            }
        }
        return intent;
    }

    /**
     * Asks for confirmation instead of leaving at once. Only the dialog's positive button calls
     * exit(true).
     */
    @Override
    public void exit() {
        if (this.builder == null) {
            initBuilder();
        }
        this.builder.show();
    }

    private void initBuilder() {
        this.builder = new AlertDialog.Builder(this);
        // The positive button finishes with the reverse slide animation. The negative button only
        // dismisses the dialog, and the stream keeps running.
        this.builder.setTitle("温馨提示：").setMessage("您是否要退出推流？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exit(true);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Finishes the activity. When animated, it plays the left-to-right transition, the reverse of
     * the one advance uses.
     */
    @Override
    public void exit(boolean animated) {
        finish();
        if (animated) {
            overridePendingTransition(R.anim.view_in_from_left, R.anim.view_out_to_right);
        }
    }

    @Override
    public NodeCameraView getNodeCameraView() {
        return this.pushSurface;
    }

    /**
     * true shows the stop label, false the start label. This replaces the push_wait text that
     * onClick sets.
     */
    @Override
    public void buttonAvailable(boolean flag) {
        this.pushButton.setText(flag ? R.string.push_stop : R.string.push_start);
    }

    @Override
    public void buttonUnavailability() {
    }

    /**
     * Swaps the flash icon to match the given state. It does not itself switch the light.
     */
    @Override
    public void flashChange(boolean open) {
        if (open)
            this.pushFlash.setImageResource(R.drawable.ic_flash_on);
        else
            this.pushFlash.setImageResource(R.drawable.ic_flash_off);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * getActivity and getContext both return this activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
