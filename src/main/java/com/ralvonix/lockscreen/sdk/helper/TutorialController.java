package com.ralvonix.lockscreen.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.ad.AdBase;
import com.ralvonix.lockscreen.sdk.ad.AdRenderer;
import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;
import com.ralvonix.lockscreen.sdk.views.CardView;

/**
 * Manages the tutorial cards overlay of the demo lock screen.
 * Creates the cards, styles them per tutorial stage and controls their visibility.
 */
public class TutorialController {
    private static String tag = TutorialController.class.getSimpleName();

    /**
     * Convert dp to pixels using the current display's density.
     */
    private static int dpToPx(Context context, float dp) {
        // The float result is cast to int, which truncates: 196dp at density 2.625 is 514.5 px and
        // becomes 514.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Style the tutorial card for the current tutorial stage, using the
     * swipable or the non-swipable set of stages.
     */
    public static void show(DemoLockScreenActivity activity, CardView card) {
        // The two variants map the same stage values to different cards. Only the swipable variant
        // has a swipe stage, so its later cards sit one value higher.
        if (SwipableContentHelper.isSwipableVariant(activity)) {
            showStateCard(activity, card);
        } else {
            showNonSwipableStateCard(activity, card);
        }
    }

    /**
     * Show stage-specific tutorial card for the swipable variant.
     */
    private static void showStateCard(DemoLockScreenActivity activity, CardView card) {
        switch (activity.getPageIndex()) {
            // Any value other than 2, 3 or 4 falls through to the data usage card.
            default:
                styleDataUsageCard(activity, card);
                break;
            case 2:
                styleSwipeTutorial(activity, card);
                break;
            case 3:
                styleTapAdCard(activity, card);
                break;
            case 4:
                styleUnlockCard(activity, card);
                break;
        }
    }

    /**
     * Show stage-specific tutorial card for the non-swipable variant.
     */
    private static void showNonSwipableStateCard(DemoLockScreenActivity activity, CardView card) {
        switch (activity.getPageIndex()) {
            case 2:
                styleTapAdCard(activity, card);
                break;
            case 3:
                styleUnlockCard(activity, card);
                break;
            // Values other than 2 and 3 fall through to the data usage card, and no value leads to
            // the swipe card.
            default:
                styleDataUsageCard(activity, card);
                break;
        }
    }

    /**
     * Advance the tutorial card for the current stage. Always returns true.
     */
    public static boolean prepareCard(DemoLockScreenActivity activity, CardView card) {
        // Swipable at stage 3 replaces the card with the settings card at once. Non-swipable at
        // stage 2 waits for the exit animation first. All other stages change nothing.
        if (SwipableContentHelper.isSwipableVariant(activity)) {
            if (activity.getPageIndex() == 3) {
                showSettingsCard(activity, card);
            }
        } else {
            // For the non-swipable version, the settings card is shown once the card's exit animation finishes
            if (activity.getPageIndex() == 2) {
                card.animateOut(new CardAnimationEndListener(activity, card));
            }
        }
        return true;
    }

    /**
     * Build and attach the tutorial card view to the activity container.
     * Sets up ad content before showing the card.
     */
    public static CardView setupCard(DemoLockScreenActivity activity) {
        // The pager adapter receives its ads before the card is created and styled.
        setCards(activity);
        return SwipableContentHelper.isSwipableVariant(activity)
            ? addCardView(activity)
            : addCardViewWithAction(activity);
    }

    /**
     * Display the settings prompt card if the activity was started with a settings intent.
     */
    static void showSettingsCard(DemoLockScreenActivity activity, CardView card) {
        Intent intent = activity.getIntent();
        // A missing extra and an extra holding null both fall through to the unlock fallback
        // below.
        if (null != intent && intent.hasExtra("SETTINGS_INTENT")) {
            Intent settingsIntent = (Intent) intent.getExtras().get("SETTINGS_INTENT");
            if (settingsIntent != null) {
                // Unlike the stage cards, this one shows both buttons and the lock image on the
                // left, and no arrows.
                card.setRightImageVisible(false);
                card.setLeftImageVisible(true);
                card.setLeftImage(R.drawable.ic_lock);
                card.setPositiveButtonVisible(true);
                card.setNegativeButtonVisible(true);
                card.setPositiveButtonOnClickListener(new SettingsClickListener(activity, settingsIntent));
                card.setNegativeButtonOnClickListener(new NegativeClickListener(activity, card));
                card.setPositiveButtonText(R.string.use_pelsatro);
                card.setNegativeButtonText(R.string.no_thanks);
                card.setTopArrowVisible(false);
                card.setBottomArrowVisible(false);
                card.setTopTextPaddingTop(0);
                card.setText(R.string.use_pelsatro_sec);
                card.setSubtext(R.string.use_pelsatro_sec_for_a_good_time);
                // Fresh params centered in the parent replace any rules and margins the stage
                // styling added to the old ones.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                int margin = activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding);
                lp.setMargins(margin, margin, margin, margin);
                card.setLayoutParams(lp);
                activity.notifyContentHidden();
                card.animateIn();
                return;
            }
        }

        // If there is no settings intent, fall back to the unlock prompt
        if (SwipableContentHelper.isSwipableVariant(activity)) {
            showLockedCard(activity, card);
        } else {
            showUnlockPrompt(activity, card);
        }
    }

    /**
     * Move to stage 4 and display the unlock prompt, activating the drag target
     * for the unlock gesture. Used by the swipable variant.
     */
    static void showLockedCard(DemoLockScreenActivity activity, CardView card) {
        activity.notifyContentHidden();
        card.setTopTextPaddingTop(0);
        // Of the stage methods here, only this one and showUnlockPrompt reveal and animate the
        // drag target.
        activity.getContainer().setDragTargetVisible(true);
        activity.getContainer().animateDragTarget();
        // The stage is set before show(), so show() styles the card after the change.
        activity.setPageIndex(4);

        show(activity, card);
        // These calls run after show(), so they override any buttons or images the stage styling
        // left visible, leaving a text-only card.
        card.setPositiveButtonVisible(false);
        card.setNegativeButtonVisible(false);
        card.setLeftImageVisible(false);
        card.setRightImageVisible(false);
        card.animateIn();
    }

    /**
     * Move to stage 3 and show the card for it, keeping the drag target hidden.
     */
    static void showReadyCard(DemoLockScreenActivity activity, CardView card) {
        // A null card is ignored, as in showHintCard and showFallbackCard.
        if (card != null) {
            card.setTopTextPaddingTop(0);
            activity.setPageIndex(3);
            show(activity, card);
            card.animateIn();
            activity.getContainer().setDragTargetVisible(false);
        }
    }

    /**
     * Move to stage 2 and show the card for it. Triggers the ReadyCard transition
     * when the pager moves past its first page.
     */
    static void showHintCard(DemoLockScreenActivity activity, CardView card) {
        if (card != null) {
            card.setTopTextPaddingTop(0);
            activity.setPageIndex(2);
            show(activity, card);
            card.animateIn();
            activity.getContainer().setDragTargetVisible(false);
            // Each call adds a new listener. The listener removes itself after the first selection
            // past page 0.
            activity.getPager().addOnPageChangeListener(new CardPageChangeListener(activity, card));
        }
    }

    /**
     * Create a CardView and attach it to the containerView.
     */
    private static CardView addCardView(DemoLockScreenActivity activity) {
        CardView cardView = new CardView(activity);
        activity.getContainer().addView(cardView);
        activity.getContainer().bringChildToFront(cardView);

        // Before KitKat, bringChildToFront does not relayout or redraw on its own, so the parent
        // requests both here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            activity.getContainer().requestLayout();
            activity.getContainer().invalidate();
        }

        cardView.animateIn();
        // The stage styling applied by show() below can hide this button again.
        cardView.setNegativeButtonVisible(true);
        // This listener is the only difference from addCardViewWithAction, which uses
        // DemoClickListener instead.
        cardView.setNegativeButtonOnClickListener(new CardClickListener(cardView, activity));
        activity.getContainer().setDragTargetVisible(false);
        activity.setPageIndex(1);
        show(activity, cardView);
        return cardView;
    }

    /**
     * Initialize ad card content; the swipable variant gets two cards.
     */
    private static void setCards(DemoLockScreenActivity activity) {
        if (SwipableContentHelper.isSwipableVariant(activity)) {
            // The swipable variant pages between two ad cards, while the non-swipable one gets
            // only CARD_1.
            activity.getPagerAdapter().setItems(new AdBase[]{
                    new AdRenderer(AdLoader.buildAd(activity, AdLoader.AdCard.CARD_1)),
                    new AdRenderer(AdLoader.buildAd(activity, AdLoader.AdCard.CARD_2))});
        } else {
            activity.getPagerAdapter().setItems(new AdBase[]{
                    new AdRenderer(AdLoader.buildAd(activity, AdLoader.AdCard.CARD_1))});
        }
    }

    /**
     * Create a CardView attached to the containerView, with the non-swipable
     * variant's negative button action.
     */
    private static CardView addCardViewWithAction(DemoLockScreenActivity activity) {
        CardView cardView = new CardView(activity);
        activity.getContainer().addView(cardView);
        activity.getContainer().bringChildToFront(cardView);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            activity.getContainer().requestLayout();
            activity.getContainer().invalidate();
        }

        cardView.animateIn();
        cardView.setNegativeButtonVisible(true);
        cardView.setNegativeButtonOnClickListener(new DemoClickListener(cardView, activity));
        activity.getContainer().setDragTargetVisible(false);
        activity.setPageIndex(1);
        show(activity, cardView);
        return cardView;
    }

    /**
     * Move to stage 2 and show the card for it, keeping the drag target hidden.
     */
    static void showFallbackCard(DemoLockScreenActivity activity, CardView card) {
        // This matches showHintCard but registers no pager listener, so nothing moves it on to
        // showReadyCard.
        if (card != null) {
            card.setTopTextPaddingTop(0);
            activity.setPageIndex(2);
            show(activity, card);
            card.animateIn();
            activity.getContainer().setDragTargetVisible(false);
        }
    }

    /**
     * Move to stage 3 and display the unlock prompt, activating the drag target
     * for the unlock gesture. Used by the non-swipable variant.
     */
    static void showUnlockPrompt(DemoLockScreenActivity activity, CardView card) {
        // This is the non-swipable counterpart of showLockedCard: the same steps, except the stage
        // is set to 3.
        activity.notifyContentHidden();
        card.setTopTextPaddingTop(0);
        activity.getContainer().setDragTargetVisible(true);
        activity.getContainer().animateDragTarget();
        activity.setPageIndex(3);

        show(activity, card);
        card.setPositiveButtonVisible(false);
        card.setNegativeButtonVisible(false);
        card.setLeftImageVisible(false);
        card.setRightImageVisible(false);
        card.animateIn();
    }

    /**
     * Style swipe-to-ad tutorial card.
     * Shows a swipe gesture image and hides the dismiss button.
     */
    private static void styleSwipeTutorial(DemoLockScreenActivity activity, CardView card) {
        card.setNegativeButtonVisible(false);

        ((RelativeLayout.LayoutParams) card.getLayoutParams()).setMargins(
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding),
                dpToPx(activity, 196),
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding));

        card.setRightImageVisible(true);
        card.setRightImage(R.drawable.swipe_hand);
        card.setText(activity.getString(R.string.tutorial_swipe_left));
        card.setSubtext(null);

        // Any mode above 0 shows the bottom arrow; 0 or below shows the top arrow.
        int level = LockScreenManager.getBeautifulLockscreenVariant(activity);
        if (level > 0) {
            card.setBottomArrowVisible(true);
            card.setBottomArrowGravity(Gravity.CENTER_HORIZONTAL);
            card.setTopArrowVisible(false);
        } else {
            card.setBottomArrowVisible(false);
            card.setTopArrowVisible(true);
            card.setTopArrowGravity(Gravity.CENTER_HORIZONTAL);
        }
        card.setGravity(Gravity.BOTTOM);

        // Rules are added to the card's existing params and stay there. Only styleUnlockCard and
        // showSettingsCard replace the params and clear them.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_BASELINE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        int margin = activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding);
        int topMarginBuffer = getCardTopMargin(activity);

        // This last setMargins call sets all four margins, and the value from getCardTopMargin
        // becomes the bottom margin.
        params.setMargins(margin, margin, margin, topMarginBuffer);
    }

    /**
     * Style the data usage tutorial card, mentioning the top-up duration in days when there is one.
     */
    public static void styleDataUsageCard(DemoLockScreenActivity activity, CardView card) {
        card.setRightImageVisible(false);

        // Seconds are converted to whole days, truncated: 259200 s gives 3 days, while 86399 s
        // gives 0 and the generic text. Negative durations also show the generic text.
        int time = (int) LockScreenManager.getTemporalTopupPeriodLength(activity);
        int days = time/60/60/24;
        if (days <= 0) {
            card.setText(activity.getString(R.string.see_data_usage));
        } else if (days == 1) {
            card.setText(activity.getString(R.string.tutorial_temporal_topup_singular));
        } else {
            // The plural string takes the day count as its format argument.
            card.setText(activity.getString(R.string.tutorial_temporal_topup_plural, days));
        }
        card.setSubtext(null);
        card.setBottomArrowVisible(false);

        card.setTopArrowVisible(true);
        card.setTopArrowGravity(Gravity.CENTER_HORIZONTAL);

        card.setNegativeButtonVisible(true);

        ((RelativeLayout.LayoutParams) card.getLayoutParams()).setMargins(
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding),
                dpToPx(activity, 64),
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding));
    }

    /**
     * Style the tap-or-long-press-the-ad tutorial card.
     */
    public static void styleTapAdCard(DemoLockScreenActivity activity, CardView card) {
        card.setNegativeButtonVisible(false);
        card.setRightImageVisible(false);

        ((RelativeLayout.LayoutParams) card.getLayoutParams()).setMargins(
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding),
                dpToPx(activity, 196),
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding));

        int level = LockScreenManager.getBeautifulLockscreenVariant(activity);
        StringBuilder sb = new StringBuilder();
        // Mode 2 asks for a long press; every other mode, including 0, asks for a tap.
        if (level == 2) {
            sb.append(activity.getString(R.string.long_press_ad));
        } else {
            sb.append(activity.getString(R.string.tap_button_ad));
        }
        // The test notice is joined to the instruction with a single space.
        sb.append(" ");
        sb.append(activity.getString(R.string.only_a_test));

        card.setText(sb.toString());
        card.setSubtext(null);

        // The arrow follows the same mode rule as the swipe card.
        if (level > 0) {
            card.setBottomArrowVisible(true);
            card.setBottomArrowGravity(Gravity.CENTER_HORIZONTAL);
            card.setTopArrowVisible(false);
        } else {
            card.setBottomArrowVisible(false);
            card.setTopArrowVisible(true);
            card.setTopArrowGravity(Gravity.CENTER_HORIZONTAL);
        }
        card.setGravity(Gravity.BOTTOM);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_BASELINE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        int margin = activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding);
        int topMarginBuffer = getCardTopMargin(activity);

        // As in the swipe card, this call decides all margins, and getCardTopMargin ends up as the
        // bottom margin.
        params.setMargins(margin, margin, margin, topMarginBuffer);
    }

    /**
     * Style unlock card to appear above the drag target at the bottom of the screen.
     */
    public static void styleUnlockCard(DemoLockScreenActivity activity, CardView card) {
        card.setText(activity.getString(R.string.great_swipe_to_unlock));
        card.setRightImageVisible(false);
        card.setSubtext(null);

        card.setBottomArrowVisible(true);
        card.setTopArrowVisible(false);
        card.setBottomArrowGravity(Gravity.CENTER_HORIZONTAL);

        card.setNegativeButtonVisible(false);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // New params drop the rules and margins that earlier styling added to the old ones.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        card.setLayoutParams(params);
        // Top margin = display height minus the card's last laid-out height, e.g. 1920 - 300 =
        // 1620 px. getHeight() is 0 until the card has been laid out.
        params.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding),
                height - card.getHeight(),
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding));
    }

    /**
     * Margin kept below bottom-aligned tutorial cards.
     * When the ad interaction mode is set, a larger margin of 145dp is used.
     */
    public static int getCardTopMargin(Activity activity) {
        // At density 2.0 a mode above 0 gives 290 px; at 1.5 it gives 217 after truncation.
        int level = LockScreenManager.getBeautifulLockscreenVariant(activity);
        int topMarginBuffer;
        if (level > 0) {
            topMarginBuffer = dpToPx(activity, 145);
        } else {
            topMarginBuffer = activity.getResources().getDimensionPixelSize(R.dimen.arrow_card_padding);
        }
        return topMarginBuffer;
    }
}
