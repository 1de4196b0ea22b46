/*
 * A tutorial card added straight to the window manager as its own overlay window, rather than into
 * a view hierarchy. show and hide are paired through the shown flag, so repeated calls do nothing
 * and removeView follows an addView. The setters change the inflated title, text and button, which
 * exist from construction on, so they work before or after show.
 */
package com.pelsatro.app.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatro.app.R;

/**
 * Displays a floating tutorial and a dismiss button.
 */
public class TutorialView extends RelativeLayout {
    public static final String TAG = TutorialView.class.getSimpleName();
    /**
     * Guards the window manager calls: adding a view that is already added, or removing one that
     * was never added, is an error in WindowManager.
     */
    private boolean shown = false;

    TextView titleView;
    TextView textView;
    Button button;

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    public TutorialView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_floating_tutorial, this);
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        findViews();
        setListeners();
    }

    private void findViews() {
        titleView = (TextView)findViewById(R.id.view_floating_tutorial_title);
        textView = (TextView)findViewById(R.id.view_floating_tutorial_text);
        button = (Button)findViewById(R.id.view_floating_tutorial_button);
    }

    private void setListeners() {
        button.setOnClickListener(new TutorialDismissListener(this));
    }

    public void show() {
        if(!shown) {
            // The window is full width and as tall as its content. TYPE_PHONE is a system overlay
            // type, which needs the overlay permission. FLAG_NOT_FOCUSABLE keeps key input going
            // to the window behind while the card still gets touches. TRANSLUCENT gives the window
            // a pixel format with alpha.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            windowManager.addView(this, layoutParams);

            shown = true;
        }
    }

    public void hide() {
        if(shown) {
            windowManager.removeView(this);

            shown = false;
        }
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    public void setTitleText(String titleText) {
        this.titleView.setText(titleText);
    }

    public void setTitleVisible(boolean visible) {
        this.titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setButtonText(String text) {
        this.button.setText(text);
    }
}
