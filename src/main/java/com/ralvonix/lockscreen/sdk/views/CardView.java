/*
 * Builds the tutorial card in code as a vertical stack: a top arrow glyph, a white row with an
 * optional image on each side of a text and subtext, a white row of cancel and OK buttons, and a
 * bottom arrow glyph. Every optional part starts hidden, and callers turn on the parts they need
 * through the setters. The card is then faded in and out with animateIn and animateOut. The button
 * row's visibility is derived from its two buttons, so it is never set directly.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The demo lock screen's tutorial card: a text and a subtext between optional images, two
 * buttons, and an arrow above or below pointing at what the text is about.
 */
public class CardView extends LinearLayout {
    private final TextView topArrow;
    private final TextView bottomArrow;
    private final ImageView leftImage;
    private final ImageView rightImage;
    private final LinearLayout textHolder;
    private final TextView text;
    private final TextView subtext;
    private final Button positiveButton;
    private final Button negativeButton;

    public CardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The card sizes itself for a RelativeLayout parent: full width, and as tall as its
        // visible parts.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Arrows are white glyph texts spanning the full width, so setTopArrowGravity and
        // setBottomArrowGravity move the glyph sideways to point at its target.
        topArrow = arrow(context, "\u25B2");
        addView(topArrow);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(HORIZONTAL);
        body.setBackgroundColor(Color.WHITE);
        int padding = dp(12);
        body.setPadding(padding, padding, padding, padding);
        body.setGravity(Gravity.CENTER_VERTICAL);
        leftImage = image(context);
        rightImage = image(context);
        textHolder = new LinearLayout(context);
        textHolder.setOrientation(VERTICAL);
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        subtext = new TextView(context);
        subtext.setTextColor(Color.DKGRAY);
        textHolder.addView(text);
        textHolder.addView(subtext);
        body.addView(leftImage);
        // Width 0 with weight 1 gives the text column all the width left after the two 48 dp
        // images, so long text wraps instead of pushing the right image out.
        body.addView(textHolder, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        body.addView(rightImage);
        addView(body);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setBackgroundColor(Color.WHITE);
        negativeButton = new Button(context);
        negativeButton.setText(android.R.string.cancel);
        positiveButton = new Button(context);
        positiveButton.setText(android.R.string.ok);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        addView(buttons);

        bottomArrow = arrow(context, "\u25BC");
        addView(bottomArrow);

        // Hiding both buttons also runs updateButtonRow, which leaves the whole white button row
        // gone until a caller shows a button.
        setLeftImageVisible(false);
        setRightImageVisible(false);
        setPositiveButtonVisible(false);
        setNegativeButtonVisible(false);
        setTopArrowVisible(false);
        setBottomArrowVisible(false);
    }

    /**
     * Converts density-independent pixels to pixels and truncates. At a density of 2, dp(12) gives
     * 24; at 1.5, dp(1) gives 1.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView arrow(Context context, String shape) {
        TextView arrow = new TextView(context);
        arrow.setText(shape);
        arrow.setTextColor(Color.WHITE);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        arrow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return arrow;
    }

    private ImageView image(Context context) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new LayoutParams(dp(48), dp(48)));
        return image;
    }

    public void animateIn() {
        // The card is made visible first, since a fade started on a gone view would not be seen.
        setVisibility(VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        startAnimation(animation);
    }

    /**
     * Only fades and never changes visibility, so once the fade ends the card is drawn fully
     * opaque again unless the listener hides or removes it.
     */
    public void animateOut(Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    public void setPositiveButtonVisible(boolean visible) {
        positiveButton.setVisibility(visible ? VISIBLE : GONE);
        updateButtonRow();
    }

    public void setNegativeButtonVisible(boolean visible) {
        negativeButton.setVisibility(visible ? VISIBLE : GONE);
        updateButtonRow();
    }

    /**
     * The positive button's parent is the button row. The row is shown when either button is
     * visible and gone when neither is, leaving no empty white strip.
     */
    private void updateButtonRow() {
        boolean any = positiveButton.getVisibility() == VISIBLE || negativeButton.getVisibility() == VISIBLE;
        ((View) positiveButton.getParent()).setVisibility(any ? VISIBLE : GONE);
    }

    public void setPositiveButtonOnClickListener(OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonOnClickListener(OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButtonText(int resId) {
        positiveButton.setText(resId);
    }

    public void setNegativeButtonText(int resId) {
        negativeButton.setText(resId);
    }

    public void setLeftImageVisible(boolean visible) {
        leftImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightImageVisible(boolean visible) {
        rightImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftImage(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImage(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setTopArrowVisible(boolean visible) {
        topArrow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomArrowVisible(boolean visible) {
        bottomArrow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopArrowGravity(int gravity) {
        topArrow.setGravity(gravity);
    }

    public void setBottomArrowGravity(int gravity) {
        bottomArrow.setGravity(gravity);
    }

    /**
     * Only the top padding of the text column changes; its other paddings are kept as they are.
     */
    public void setTopTextPaddingTop(int paddingTop) {
        textHolder.setPadding(textHolder.getPaddingLeft(), paddingTop, textHolder.getPaddingRight(), textHolder.getPaddingBottom());
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setText(String value) {
        text.setText(value);
    }

    /**
     * Always shows the subtext, whereas the String overload hides it for a null or empty value.
     */
    public void setSubtext(int resId) {
        subtext.setText(resId);
        subtext.setVisibility(VISIBLE);
    }

    public void setSubtext(String value) {
        subtext.setText(value);
        subtext.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
    }
}
