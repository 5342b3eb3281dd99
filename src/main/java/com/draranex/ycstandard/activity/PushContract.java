/*
 * Pairs a camera push screen with a presenter that drives one NodePublisher. initPresenter must
 * run first: it builds the publisher, attaches the view's camera view with the front camera and
 * starts the preview. pushChange, switchCamera and switchFlash then act on that publisher, and
 * onDestroy releases it. pushChange does not set the publishing state itself. The publisher's
 * event callback sets it and then updates the view's button.
 */
package com.draranex.ycstandard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import cn.nodemedia.NodeCameraView;
import cn.nodemedia.NodePublisher;
import cn.nodemedia.NodePublisherDelegate;

/**
 * 推流: the push screen (View) and its Presenter, which publishes the camera to the URL kept in the preferences
 * ("push_stream_url").
 */
public interface PushContract {

    interface View {
        void advance(Class<?> clazz, Object... params);

        void advance(String str, Object... params);

        void advance(Intent intent);

        void advanceForResult(Class<?> clazz, int requestCode, Object... params);

        void advanceForResult(String str, int requestCode, Object... params);

        void advanceForResult(Intent intent, int requestCode);

        void exit();

        void exit(boolean animated);

        NodeCameraView getNodeCameraView();

        /** flag: publishing, so the button offers to stop. */
        void buttonAvailable(boolean flag);

        void buttonUnavailability();

        void flashChange(boolean open);

        void showProgress();

        void hideProgress();

        Activity getActivity();

        Context getContext();
    }

    class Presenter implements NodePublisherDelegate {
        private View view;
        private NodePublisher publisher;
        /**
         * Mirrors the last publisher event. It is true only while that event was
         * EVENT_PUBLISH_START.
         */
        private boolean publishing;
        /**
         * Flash state kept here, off at first and toggled on each switchFlash.
         */
        private boolean flash;

        public void initPresenter(View view) {
            this.view = view;
            publisher = new NodePublisher(view.getContext());
            publisher.setNodePublisherDelegate(this);
            publisher.setCameraPreview(view.getNodeCameraView(), NodePublisher.CAMERA_FRONT);
            publisher.startPreview();
        }

        /** Starts or stops publishing; the button shows the new state when the publisher reports it. */
        public void pushChange() {
            // With no publisher, before initPresenter or after onDestroy, the call does nothing.
            if (publisher == null) {
                return;
            }
            if (publishing) {
                publisher.stop();
            } else {
                // The URL is read at each start, so a changed preference applies to the next push.
                // A missing key yields null.
                publisher.setOutputUrl(PreferenceManager.getDefaultSharedPreferences(view.getContext())
                        .getString("push_stream_url", null));
                publisher.start();
            }
        }

        public void switchCamera() {
            if (publisher != null) {
                publisher.switchCamera();
            }
        }

        public void switchFlash() {
            if (publisher != null) {
                flash = !flash;
                publisher.setFlashEnable(flash);
                view.flashChange(flash);
            }
        }

        public void onDestroy() {
            if (publisher != null) {
                publisher.release();
                // Nulling the publisher turns every later presenter call that checks it into a
                // no-op.
                publisher = null;
            }
        }

        @Override
        public void onEventCallback(NodePublisher nodePublisher, int event, String msg) {
            // Any event other than publish start marks publishing false, so the next pushChange
            // starts publishing again.
            publishing = event == NodePublisher.EVENT_PUBLISH_START;
            view.buttonAvailable(publishing);
        }
    }
}
