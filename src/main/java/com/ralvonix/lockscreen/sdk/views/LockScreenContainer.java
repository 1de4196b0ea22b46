/*
 * Lock screen layout that turns a drag of a ripple target into an unlock and then shows pattern
 * entry, weather or the main content. Touches that start near the drag target go to a
 * ScreenController with the DragCallback below. On release, a long enough drag or a fast enough
 * fling calls onSwipeUnlock. That either shows the pattern entry, with a security ad from a pool
 * shared across instances, or tells the listener to reset. Pattern results drive a failed-attempt
 * count and a lockout countdown through PatternCodeUtil. Views, the drag controller and the
 * content service binding are set up in onAttachedToWindow, and most public methods depend on that
 * having happened first.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatro.ads.AdPrefetcher;
import com.pelsatro.ads.FillThreshold;
import com.pelsatro.ads.NativeAd;
import com.pelsatro.app.util.Clock;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.ad.SecurityAdContent;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.ralvonix.lockscreen.sdk.common.ScreenController;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;
import com.ralvonix.lockscreen.sdk.services.DelayedContentOpenService;
import com.ralvonix.lockscreen.sdk.views.weather.WeatherContainer;
import com.ralvonix.lockscreen.sdk.weather.WeatherInfo;
import com.skyfishjy.library.RippleBackground;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LockScreenContainer extends RelativeLayout implements PatternLockView.OnPatternListener, WeatherContainer.WeatherCallback {

    private static final String TAG = LockScreenContainer.class.getSimpleName();
    /**
     * onStateChanged reads the state numbers reported by ScreenController by comparing them with
     * these values.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    private int touchState = STATE_IDLE;
    /**
     * While true, onInterceptTouchEvent and onTouchEvent ignore drags, so the pattern view gets
     * the touches instead.
     */
    private boolean patternInputVisible = false;
    /**
     * Checked only in onTouchEvent; it is set by showWeather and cleared by showMainContent.
     */
    private boolean weatherVisible = false;
    private View dragTarget;
    private RippleBackground dragContainer;
    private WeatherContainer weatherContainer;
    private View contentPager;
    private View customViewContainer;
    private ValueAnimator releaseAnimator;
    private int width;
    private int height;


    ScreenController dragHelper;
    /**
     * Static, so one prefetched ad pool is kept for the process and shared by every container
     * instance; it is created lazily in getSecurityAdPool.
     */
    private static AdPrefetcher securityAdPool = null;
    TextView patternText;
    PatternLockView patternInput;
    private ImageView patternBack;
    private View patternLayout;
    CircleProgressBar adProgressBar;
    FrameLayout adHolder;
    private ImageView adImage;
    private TextView adTitle;
    private TextView adBody;
    private Button adButton;
    LockScreenCallback lockScreenListener;
    /**
     * Stays null until the service connection supplies it and is cleared on unbind; showSecurityAd
     * treats null as having no pending content.
     */
    DelayedContentOpenService.ContentBinder contentOpenService;
    ServiceConnection serviceConnection;
    private CountDownTimer lockoutTimer = null;
    private Vibrator vibrator;

    public LockScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // Skipped in the layout editor, where system services are not looked up.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public void setLockScreenContainerListener(LockScreenCallback cb) {
        this.lockScreenListener = cb;
    }

    /**
     * May run before bindViews, so it looks the ripple view up itself and returns quietly if the
     * view is not found.
     */
    public void stopRippleAnimation() {
        if (dragContainer == null) {
            dragContainer = (RippleBackground) this.findViewById(R.id.drag_container);
            if (dragContainer == null) {
                return;
            }
        }
        dragContainer.stopRippleAnimation();
    }

    public void startReleaseAnimation(float xVel, float yVel) {
        // Cancels any running release animation first, so only one runs at a time.
        cancelReleaseAnimation();

        releaseAnimator = ValueAnimator.ofFloat(1F);
        releaseAnimator.setDuration(20);
        // With a repeat count of 50 the 20 ms animation plays 51 times, about one second in total.
        // The velocities are handed to the listener.
        releaseAnimator.setRepeatCount(50);
        releaseAnimator.addListener(new RippleAnimationListener(this, xVel, yVel));

        releaseAnimator.start();
    }

    /**
     * Draws attention to the drag target with the ripple.
     */
    public void animateDragTarget() {
        if (dragContainer != null) {
            dragContainer.startRippleAnimation();
        }
    }

    public void cancelReleaseAnimation() {
        if (releaseAnimator != null) {
            releaseAnimator.cancel();
            releaseAnimator = null;
        }
    }

    public void setDragTargetVisible(boolean visible) {
        if (dragTarget != null) {
            dragTarget.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBack() {
        showMainContent();
    }

    private void onSwipeUnlock() {
        // With a stored security code, unlocking needs the pattern; without one, the listener is
        // told to reset straight away.
        if (PatternCodeUtil.hasSecurityCode(getContext())) {
            showPatternInput();
        } else {
            if (lockScreenListener != null) {
                lockScreenListener.onReset();
            }
        }
    }

    public void showPatternInput() {
        setDragTargetVisible(false);

        setPatternInputVisible(true);
        // showMainContent hides the weather and makes the drag target and pager visible again, so
        // the pager is hidden after it. The drag target stays inert because patternInputVisible
        // was already set.
        showMainContent();
        contentPager.setVisibility(View.GONE);

        showSecurityAd();

        // A lockout stored by an earlier view still holds for this one.
        if (PatternCodeUtil.isLockedOut(getContext())) {
            patternInput.disableInput();
            startLockoutTimer(getContext());
        }

        ApiClientConfig.trackEventFromResources(this.getContext(), new int[] {R.string.k_lockscreen_security, R.string.k_displayed});
    }

    private void showSecurityAd() {
        Context context = getContext();
        if (context == null) {
            adHolder.setVisibility(GONE);
            customViewContainer.setVisibility(VISIBLE);
            return;
        }

        // Content the service is waiting to open takes precedence over an ad: the custom view is
        // shown instead.
        if (contentOpenService != null && contentOpenService.hasPendingContent()) {
            adHolder.setVisibility(GONE);
            customViewContainer.setVisibility(VISIBLE);
            return;
        }

        // pollAd can return null, for example when the pool has nothing ready, and then the custom
        // view is shown.
        NativeAd ad = getSecurityAdPool().pollAd(context);
        if (ad == null) {
            adHolder.setVisibility(GONE);
            customViewContainer.setVisibility(VISIBLE);
        } else {
            // render ad
            Picasso.with(context)
                    .load(ad.getImageUrl())
                    .into(adImage);

            adTitle.setText(ad.getTitle());
            adBody.setText(ad.getDescription());
            adButton.setText(ad.getCallToAction());

            adHolder.setVisibility(VISIBLE);
            customViewContainer.setVisibility(GONE);

            final SecurityAdContent ac = new SecurityAdContent(ad);
            // The impression is recorded as soon as the ad is made visible, before any click.
            ac.onImpression(context);
            adButton.setOnClickListener(new ItemClickListener(this, ac));
        }

    }

    public void restoreLockScreen() {
        hidePatternInput();
        showMainContent();
        setDragTargetVisible(true);
        contentPager.setVisibility(View.VISIBLE);
        customViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the pool the first time it is needed, using the security ad config from
     * LockScreenManager; later instances reuse it because the field is static.
     */
    private synchronized AdPrefetcher getSecurityAdPool() {
        if (securityAdPool == null) {
            securityAdPool = new AdPrefetcher(
                    new FillThreshold.RangeFillThreshold(3, 2),
                    LockScreenManager.getSecurityAdConfig(getContext()));
        }
        return securityAdPool;
    }

    public void hidePatternInput() {
        setPatternInputVisible(false);
        // Removes any partly drawn pattern so the next display starts empty.
        patternInput.clearPattern();
        setDragTargetVisible(true);
        contentPager.setVisibility(View.VISIBLE);
        customViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must run first: ScreenController.create, endTouch and setListeners all read views found
        // here.
        bindViews();

        // A new controller is built on each attach, bound to the ripple container as the dragged
        // view.
        dragHelper = ScreenController.create(
                this, dragContainer, 1f, new DragCallback()
        );

        endTouch();
        setListeners();

        bindContentService();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unbinds before super so the connection is released while the context is still usable.
        unbindContentService();

        super.onDetachedFromWindow();
    }

    private void bindContentService() {
        Context context = getContext();
        // The serviceConnection null check stops a second bind while one is already held.
        if (context != null && serviceConnection == null) {
            final Intent intent = new Intent(getContext(), DelayedContentOpenService.class);
            serviceConnection = new ContainerServiceConnection(this);
            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                // Also starts the service after a successful bind, so it can keep running after
                // this view unbinds.
                context.startService(intent);
            } else {
                Log.e(TAG, "Failed to bind DelayedContentOpenService");
            }
        }
    }

    private void unbindContentService() {
        if (serviceConnection != null) {
            Context context = getContext();
            if (context != null) {
                context.unbindService(serviceConnection);
                // Both fields are cleared only when a context is available, so the next attach can
                // bind again.
                serviceConnection = null;
                contentOpenService = null;
            }
        }
    }

    private void bindViews() {
        dragTarget = this.findViewById(R.id.dragTarget);
        patternText = (TextView) findViewById(R.id.lockscreen_activity_pattern_text);
        patternInput = (PatternLockView) findViewById(R.id.lockscreen_activity_pattern_input);
        patternBack = (ImageView) findViewById(R.id.lockscreen_activity_pattern_back);
        patternLayout = findViewById(R.id.pattern_layout);
        dragContainer = (RippleBackground) this.findViewById(R.id.drag_container);
        adProgressBar = (CircleProgressBar) this.findViewById(R.id.ad_open_progress_bar);
        contentPager = this.findViewById(R.id.content_pager);
        customViewContainer = this.findViewById(R.id.custom_view_container);
        adHolder = (FrameLayout) findViewById(R.id.lockscreen_activity_pattern_ad_holder);
        adImage = (ImageView) findViewById(R.id.lockscreen_activity_pattern_ad_image);
        adTitle = (TextView) findViewById(R.id.lockscreen_activity_pattern_ad_title);
        adBody = (TextView) findViewById(R.id.lockscreen_activity_pattern_ad_body);
        adButton = (Button) findViewById(R.id.lockscreen_activity_pattern_ad_button);
        weatherContainer = (WeatherContainer) findViewById(R.id.lockscreen_activity_weather_layout);
        // Registers this view for weather callbacks such as onBack, which returns to the main
        // content.
        weatherContainer.setCallbackHandler(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored for DragCallback, which reports them as the drag range.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes over the gesture when pattern entry is hidden and the touch is near the drag
        // target, or a drag is already in progress.
        return !patternInputVisible && (isTouchInDragTarget(ev) || isDragging());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = false;
        if (!patternInputVisible && !weatherVisible && (isTouchInDragTarget(event) || isDragging())) {
            // Every accepted event goes to the drag controller first; the down and up handling
            // below only manages the ripple, the target and the vibration.
            dragHelper.processTouchEvent(event);
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                startDrag(event);
            } else if (event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                endTouch();
            }
            retValue = true;
        }
        else {
            retValue = super.onTouchEvent(event);
        }
        return retValue;
    }

    private void startDrag(MotionEvent event) {
        dragContainer.startRippleAnimation();
        // Centres the ripple on the touch point: a touch at (500, 900) with a 200x200 container
        // places it at (400, 800).
        dragContainer.setX(event.getX() - (dragContainer.getMeasuredWidth() / 2));
        dragContainer.setY(event.getY() - (dragContainer.getMeasuredHeight() / 2));
        setDragTargetVisible(false);
        // Vibrates for 50 ms, and only on devices that report a vibrator.
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(50);
        }
    }

    private void endTouch() {
        touchState = STATE_IDLE;
        dragContainer.stopRippleAnimation();
        // While pattern entry is showing, the drag target stays hidden.
        if (!patternInputVisible) {
            setDragTargetVisible(true);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps requesting frames until the controller reports that settling has finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private boolean isTouchInDragTarget(MotionEvent event) {
        final int padding = 50;
        int[] location = new int[2];
        dragTarget.getLocationOnScreen(location);
        // Uses screen coordinates on both sides with a 50 px margin: a 200x100 target at (100,
        // 1500) accepts x from 50 to 350 and y from 1450 to 1650.
        int bottomY = location[1] + dragTarget.getMeasuredHeight() + padding;
        int topY = location[1] - padding;
        int rightX = location[0] + dragTarget.getMeasuredWidth() + padding;
        int leftX =  location[0] - padding;
        int touchX = (int) event.getRawX();
        int touchY = (int) event.getRawY();
        return topY <= touchY && touchY <= bottomY && leftX <= touchX && touchX <= rightX;
    }

    public void showWeather() {
        // Clears any pattern entry first, then hides every other panel before showing the weather.
        hidePatternInput();
        setDragTargetVisible(false);
        contentPager.setVisibility(View.GONE);
        customViewContainer.setVisibility(View.GONE);
        weatherContainer.setVisibility(VISIBLE);
        weatherVisible = true;

        weatherContainer.loadAds();
    }

    public boolean applyWeather(WeatherInfo weather) {
        // Returns false when called before bindViews has found the weather view.
        if (weatherContainer == null) {
            return false;
        }

        weatherContainer.setWeather(weather);
        return true;
    }

    public void showMainContent() {
        setDragTargetVisible(true);
        contentPager.setVisibility(View.VISIBLE);
        customViewContainer.setVisibility(View.VISIBLE);
        weatherContainer.setVisibility(GONE);
        weatherVisible = false;
    }

    public boolean isDragging() {
        // The settling state counts as dragging, so touches keep going to the controller until it
        // reports idle.
        return touchState == STATE_DRAGGING || touchState == STATE_SETTLING;
    }


    private void setListeners() {
        patternInput.setOnPatternListener(this);
        patternBack.setOnClickListener(new UnlockClickListener(this));
    }

    private void setPatternInputVisible(boolean visible) {
        patternInputVisible = visible;
        patternLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPatternStart() {
        patternText.setText("");
    }

    @Override
    public void onPatternCellAdded(List list) {
    }

    @Override
    public void onPatternCleared() {
        patternText.setText("");
        patternInput.setDisplayMode(PatternLockView.DisplayMode.Correct);
    }

    @Override
    public void onPatternDetected(List pattern) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // On a match the lockout record is cleared before the pattern view is hidden and the
        // listener is told to reset.
        if (PatternCodeUtil.matchesPattern(context, pattern)) {
            patternInput.clearPattern();
            PatternCodeUtil.clearLockout(context);

            hidePatternInput();
            if (lockScreenListener != null) {
                lockScreenListener.onReset();
            }
        } else {
            // The failure is recorded before the lockout check, so the attempt that reaches the
            // limit itself disables input.
            PatternCodeUtil.recordFailedAttempt(context);
            patternInput.setDisplayMode(PatternLockView.DisplayMode.Wrong);
            patternText.setText(R.string.wrong_pattern);
            if (PatternCodeUtil.isLockedOut(context)) {
                patternInput.disableInput();
                patternInput.clearPattern();
                startLockoutTimer(context);
            }
        }
    }

    private void startLockoutTimer(Context context) {
        // Any previous countdown is cancelled so only one timer runs.
        if (lockoutTimer != null) {
            lockoutTimer.cancel();
        }
        // Milliseconds left until the stored lockout end: for example, an end 30000 ms after now
        // gives a 30 second countdown that ticks every second.
        final long remaining = PatternCodeUtil.getLockoutEnd(context) - Clock.getInstance().now();
        lockoutTimer = new RetryTimer(this, remaining, 1000, context);
        lockoutTimer.start();
    }

    public class DragCallback extends ScreenController.DragCallbackBase {

        /**
         * Lazily computed release threshold, cached for the life of this callback.
         */
        Double maxDragDistance = null;
        float downX;
        float downY;
        float startX;
        float startY;

        @Override
        public void onStateChanged(int state) {
            // Only changes of state are recorded, and the start position is taken only on entering
            // the dragging state.
            if (state != touchState) {
                if (state == STATE_DRAGGING) {
                    // downX/downY hold the last left/top of drag_container. The release distance
                    // is measured from where it stood when the drag began.
                    downX = startX = dragContainer.getLeft();
                    downY = startY = dragContainer.getTop();
                }
                touchState = state;
            }
        }

        private double getMaxDragDistance() {
            if (maxDragDistance == null) {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                // 20% of the screen diagonal: a 1080x1920 display gives sqrt(1080² + 1920²) ≈
                // 2202.9, so about 440.6 px.
                maxDragDistance = distance(point.x, point.y) * 0.2f;
            }
            return maxDragDistance;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Only movements of the ripple container update the release position.
            if (changedView.getId() == R.id.drag_container) {
                downX = left;
                downY = top;
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The drag range is the whole container in each direction.
            return width;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return height;
        }

        @Override
        public boolean tryCaptureView(View view, int i) {
            // Any child may be captured, and the clamp methods below return positions unchanged,
            // so the drag is unconstrained.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            touchState = STATE_IDLE;

            // Distance is measured first. A move of (300, 300) is about 424 px, which falls short
            // of 440.6 on the display above, so the fling check then decides.
            final double delta = distance(downX - startX, downY - startY);
            if (delta > getMaxDragDistance()) {
                onSwipeUnlock();
            }
            else {
                final double velocity = distance(xvel, yvel);
                // The release velocity's magnitude is compared with 800, so a short but fast swipe
                // still unlocks.
                if (velocity > getFlingThreshold()) {
                    onSwipeUnlock();
                }
            }
        }

        private double getFlingThreshold() {
            return 800;
        }

        private double distance(double x, double y) {
            // Euclidean length of (x, y); used for both the drag offset and the velocity.
            return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        }
    }

}
