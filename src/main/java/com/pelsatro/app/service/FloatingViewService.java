/*
 * Bound service owning one TutorialView. The view is created in onCreate, bound clients drive its
 * visibility and texts through FloatingViewBinder, and onDestroy hides and drops it. The binder is
 * an inner class that reads the outer floatingView, so its calls only work between onCreate and
 * onDestroy.
 */
package com.pelsatro.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelsatro.app.view.TutorialView;

public class FloatingViewService extends Service {
    private static final String TAG = FloatingViewService.class.getSimpleName();

    /**
     * One binder instance is returned to every client.
     */
    private FloatingViewBinder binder = new FloatingViewBinder();
    private TutorialView floatingView;


    public class FloatingViewBinder extends Binder {

        private FloatingViewBinder() {}

        public void setVisible(boolean visible) {
            if (visible) {
                floatingView.show();
            } else {
                floatingView.hide();
            }
        }

        public void setText(String text) {
            floatingView.setText(text);
        }

        public void setTitleText(String text) {
            floatingView.setTitleText(text);
        }

        /**
         * Expanded means the title is shown; false hides only the title.
         */
        public void setExpanded(boolean visible) {
            floatingView.setTitleVisible(visible);
        }

        public void setButtonText(String text) {
            floatingView.setButtonText(text);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate() {
        super.onCreate();
        floatingView = new TutorialView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (floatingView != null) {
            // Hidden before the reference is cleared, so the view is not left on screen once the
            // service is gone.
            floatingView.hide();
            floatingView = null;
        }
    }

}
