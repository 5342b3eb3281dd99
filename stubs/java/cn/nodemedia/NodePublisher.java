/*
 * Stand-in for NodeMedia's live publisher (cn.nodemedia), which drives the device's camera, microphone and the
 * stream's connection: it keeps the preview, camera, flash and publishing state, and reports each start, failure and
 * stop to its delegate later on the main thread, as the device's callbacks come.
 */
package cn.nodemedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NodePublisher {
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;
    public static final int EVENT_PUBLISH_START = 2001;
    public static final int EVENT_PUBLISH_FAILED = 2002;
    public static final int EVENT_PUBLISH_STOP = 2004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NodePublisherDelegate delegate;
    private NodeCameraView cameraView;
    private int cameraId;
    private boolean previewing;
    private boolean flash;
    private boolean publishing;
    private String outputUrl;

    public NodePublisher(Context context) {
    }

    public void setNodePublisherDelegate(NodePublisherDelegate delegate) {
        this.delegate = delegate;
    }

    public void setCameraPreview(NodeCameraView cameraView, int cameraId) {
        this.cameraView = cameraView;
        this.cameraId = cameraId;
    }

    public void setOutputUrl(String outputUrl) {
        this.outputUrl = outputUrl;
    }

    public void startPreview() {
        previewing = true;
        showPreview();
    }

    public void switchCamera() {
        cameraId = cameraId == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
        showPreview();
    }

    public void setFlashEnable(boolean flash) {
        this.flash = flash;
        showPreview();
    }

    public void start() {
        if (publishing) {
            return;
        }
        // No server is contacted: a non-empty URL counts as started and an empty or null one as
        // failed, where the real publisher reports only after trying to connect.
        publishing = !TextUtils.isEmpty(outputUrl);
        report(publishing ? EVENT_PUBLISH_START : EVENT_PUBLISH_FAILED, outputUrl);
    }

    public void stop() {
        if (publishing) {
            publishing = false;
            report(EVENT_PUBLISH_STOP, outputUrl);
        }
    }

    /** Stops preview and publishing without further events. */
    public void release() {
        delegate = null;
        publishing = false;
        previewing = false;
        showPreview();
    }

    private void showPreview() {
        if (cameraView != null) {
            // No camera feed is drawn; the preview state shows only in the view's content
            // description.
            cameraView.setContentDescription(!previewing ? null
                    : (cameraId == CAMERA_FRONT ? "front" : "back") + " camera" + (flash ? ", flash on" : ""));
        }
    }

    private void report(final int event, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onEventCallback(NodePublisher.this, event, msg);
                }
            }
        });
    }
}
