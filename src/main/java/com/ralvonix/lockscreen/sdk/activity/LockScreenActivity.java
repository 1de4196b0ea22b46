/*
 * Runs the lock screen. onCreate sets up the window and layout and binds the ad cache and
 * delayed-content services; their connection classes write the binders back into package-private
 * fields. Content is reloaded each time the activity stops without finishing, either into a
 * ViewPager or into a single slot that tries the cache before AdLoader. While the activity is
 * resumed, a receiver listens for the engage and close actions, and handleIntent decides whether
 * the activity finishes with RESULT_OK.
 */
package com.ralvonix.lockscreen.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.pelsatro.ads.NativeAd;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.ad.AdBase;
import com.ralvonix.lockscreen.sdk.ad.AdRenderer;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.common.ContentPagerAdapter;
import com.ralvonix.lockscreen.sdk.common.DeviceUtil;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.TimeSource;
import com.ralvonix.lockscreen.sdk.util.video.VideoHelper;
import com.ralvonix.lockscreen.sdk.helper.AdDisplayHelper;
import com.ralvonix.lockscreen.sdk.helper.AdLoader;
import com.ralvonix.lockscreen.sdk.helper.DealsHelper;
import com.ralvonix.lockscreen.sdk.helper.LockScreenActivityHelper;
import com.ralvonix.lockscreen.sdk.helper.NewsHelper;
import com.ralvonix.lockscreen.sdk.helper.OfflineDialogHelper;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;
import com.ralvonix.lockscreen.sdk.helper.SwipableContentHelper;
import com.ralvonix.lockscreen.sdk.pager.ParallaxPageTransformer;
import com.ralvonix.lockscreen.sdk.services.AdCacheService;
import com.ralvonix.lockscreen.sdk.services.DelayedContentOpenService;
import com.ralvonix.lockscreen.sdk.views.ContainerProvider;
import com.ralvonix.lockscreen.sdk.views.LockScreenContainer;

public class LockScreenActivity extends AppCompatActivity implements ContainerProvider {
	/**
	 * Only read in onCreate, so a subclass must set it before calling super.onCreate for it to
	 * have any effect.
	 */
	protected boolean autoBind = true;
  ////////////////////////////////////////////////////////////////////////////
  //                                Locals                                  //
  ////////////////////////////////////////////////////////////////////////////

  private BroadcastReceiver receiver;
  /**
   * Set by AdCacheConnection. It is null until the service connects and after an unbind or
   * disconnect, so every user must allow for null.
   */
  AdCacheService.AdCacheBinder adCacheBinder;
  ServiceConnection adCacheConnection;
  /**
   * Set by DelayedContentConnection and null under the same conditions as adCacheBinder.
   */
  DelayedContentOpenService.ContentBinder delayedContentBinder;
  ServiceConnection delayedContentConnection;
  private AdLoader adManager;
  private LockScreenActivityHelper contentController;

  private ViewPager pager;
  private ContentPagerAdapter pagerAdapter;
  private LockScreenContainer container;
  private EditText decoyEditText;
  /**
   * This is static, so it reflects the latest lifecycle call of any instance. It is set true in
   * onStart and onResume and false in onPause and onStop.
   */
  private static boolean visible = false;

  ////////////////////////////////////////////////////////////////////////////
  //                             Constructor + Init                         //
  ////////////////////////////////////////////////////////////////////////////
  //region Constructor + Init

  //region Accessible Ad Events
  protected String getEngageAdAction() {
    // Subclasses override both action strings, and registerActionReceiver and handleIntent both
    // compare against whatever they return.
    return "com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_ENGAGE_AD";
  }

  protected String getCloseUiAction() {
    return "com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_CLOSE_UI";
  }
  //endregion

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    contentController = new LockScreenActivityHelper(this);
    adManager = new AdLoader(this);
    contentController.setupWindow();
    setContentView(R.layout.activity_lockscreen);
    contentController.registerCustomView();

    if (autoBind) {
	    bindAdCacheService();
    }
    bindDelayedContentService();
    // getContainer looks up the view lazily, so this call must stay after setContentView.
    getContainer().setLockScreenContainerListener(contentController);
  }

  private void registerActionReceiver() {
    // Registered from onResume and removed in onPause, so actions are received only while the
    // activity is in the foreground. Senders must hold the permission returned by
    // LockScreenManager.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(getEngageAdAction());
    intentFilter.addAction(getCloseUiAction());
    if (receiver == null) {
      receiver = createReceiver();
    }
    registerReceiver(receiver, intentFilter, LockScreenManager.getActionPermission(this), null);
  }

  public boolean isVisible() {
    return visible;
  }

  @Override protected void onStart() {
    super.onStart();
    visible = true;
  }

  @Override protected void onStop() {
    super.onStop();
    visible = false;
    // Content is loaded for the next showing; a lock screen that is closing has none, and would
    // take from the cache what it drops at once.
    if (!isFinishing()) {
      reloadContent();
    }
  }

  public void reloadContent() {
    loadContent(false);
  }

  /**
   * Returns true only when the news rule allows it, the cache is connected and the cache returns
   * an item. Any false result lets showFallbackContent try the next source.
   */
  private boolean tryShowCachedAd() {
	  boolean success = false;

	  if (NewsHelper.shouldShowNews(this) && adCacheBinder != null) {
		  //Try to show cached item
		  AdBase adBase = adCacheBinder.getContent();
		  if (adBase != null) {
			  showContent(adBase);
			  success = true;
		  }
	  }

	  return success;
  }

	/**
	 * Works like tryShowCachedAd, but is gated by the deals rule and reads getDeal instead of
	 * getContent.
	 */
	private boolean tryShowDelayedAd() {
		boolean success = false;

		if (DealsHelper.shouldShowDeal(this) && adCacheBinder != null) {
			//Try to show cached item
			AdBase adBase = adCacheBinder.getDeal();
			if (adBase != null) {
				showContent(adBase);
				success = true;
			}
		}

		return success;
	}

  /**
   * When ignoreVisibility is false, nothing loads while LockScreenManager reports ad loading as
   * disabled. If an ad should be shown and content was refreshed recently, the current content is
   * kept. Otherwise the swipable variant refills the pager and every other variant goes through
   * showFallbackContent. For example, reloadContent from onStop passes false, so the disabled
   * setting is honoured there.
   */
  public void loadContent(boolean ignoreVisibility) {
    if (ignoreVisibility || !LockScreenManager.isAdLoadingDisabled(this)) {
	  if (contentController.shouldShowAd()) {
		boolean recentlyRefreshed = (LockScreenActivityHelper.isContentRecentlyRefreshed(this));
		if (recentlyRefreshed) {
			return;
		}
	  }

      if (SwipableContentHelper.isSwipableVariant(this)) {
	      showPagerContent();
      } else {
	      showFallbackContent();

      }

    }
  }

  public void showPagerContent() {
	  //Collect all AdBase items from current items
	  AdBase[] currentItems = getPagerAdapter().getItems();
	  LockScreenActivityHelper.dispatchAds(adCacheBinder, currentItems);
	  AdBase[] newItems = LockScreenActivityHelper.collectAds(this, adCacheBinder);
	  getPagerAdapter().setItems(newItems);
	  getPager().setCurrentItem(0);
  }

	public void showFallbackContent() {
		VideoHelper.preload(this);
		// tryShowDelayedAd runs only when the cached attempt fails. Both counters are incremented
		// and a network load starts only when neither source shows anything.
		if (!tryShowCachedAd() && !tryShowDelayedAd()) {
			NewsHelper.incrementNewsCounter(this);
			DealsHelper.incrementDealCounter(this);
			adManager.loadAd();
		}
	}

  //endregion

  ////////////////////////////////////////////////////////////////////////////
  //                                 Lifecycle                              //
  ////////////////////////////////////////////////////////////////////////////
  //region Lifecycle

  @Override protected void onDestroy() {
    contentController.unregisterCustomView();
	  // Items are dispatched before the unbind, because unbindAdCacheService sets adCacheBinder to
	  // null and dispatchAds would then receive null.
	  LockScreenActivityHelper.dispatchAds(adCacheBinder, getPagerAdapter().getItems());
    unbindAdCacheService();
    unbindDelayedContentService();
    super.onDestroy();
  }

  @Override public void onBackPressed() {
    //noop!
  }

  /**
   * Only Home is reported as handled; every other key returns false.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_HOME;
  }

  /**
   * super is never called here, so key events are not passed on to the window's views. The return
   * value reports Home as consumed and every other key as not consumed.
   */
  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    return event.getKeyCode() == KeyEvent.KEYCODE_HOME;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Immersive mode is applied again each time focus returns, and also at the end of onResume.
    if (hasFocus) {
      contentController.applyImmersiveMode();
    }
  }

  @Override public void onResume() {
    super.onResume();
    registerActionReceiver();
    visible = true;
    // DEBUG_MODE comes from the launching intent, which DemoLockScreenActivity.launchForResult
    // fills in. It defaults to false.
    contentController.setEnabled(getIntent().getBooleanExtra("DEBUG_MODE", false));

    // The display event and the last-display timestamp are recorded only when the screen is
    // interactive. The current ad is then shown or queued through the cache binder, which may
    // still be null at this point.
    if (contentController.isScreenInteractive()) {
      CounterEventSender.sendLockscreenDisplayed(getApplicationContext());
      PrefsHelper.putLong(this, "LAST_LOCKSCREEN_DISPLAY_TIMESTAMP", TimeSource.getInstance().currentTimeMillis());

      AdBase currentAd = contentController.getCurrentAd();
      if (currentAd != null) {
        AdDisplayHelper.showOrQueueAd(this, adCacheBinder, currentAd);
      }
    }

    contentController.sendLockAction();
    contentController.applyImmersiveMode();
  }

  @Override public void onPause() {
    super.onPause();
    // The receiver is nulled after unregistering, so the next onResume creates a fresh one.
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
    receiver = null;
    visible = false;
  }
  //endregion

  ////////////////////////////////////////////////////////////////////////////
  //                                 Services                               //
  ////////////////////////////////////////////////////////////////////////////
  //region Services

  public void bindAdCacheService() {
    // The null check prevents binding twice. After a successful bind, startService also starts the
    // service, so it keeps running independently of this binding. If bindService fails, the
    // connection field stays set, so later calls do not retry.
    if (adCacheConnection == null) {
      Intent intent = new Intent(this, AdCacheService.class);
      adCacheConnection = new AdCacheConnection(this);
      if (bindService(intent, adCacheConnection, Context.BIND_AUTO_CREATE)) {
        startService(intent);
      } else {
        Log.e("LockScreenActivity", "Failed to bind AdCacheService");
      }
    }
  }

  public void unbindAdCacheService() {
    if (adCacheConnection != null) {
      // Clearing the binder here is needed because onServiceDisconnected is not called when the
      // activity unbinds on its own.
      unbindService(adCacheConnection);
      adCacheConnection = null;
      adCacheBinder = null;
    }
  }

  public void bindDelayedContentService() {
    if (delayedContentConnection == null) {
      Intent intent = new Intent(this, DelayedContentOpenService.class);
      delayedContentConnection = new DelayedContentConnection(this);
      if (bindService(intent, delayedContentConnection, Context.BIND_AUTO_CREATE)) {
        startService(intent);
      } else {
        Log.e("LockScreenActivity", "Failed to bind DelayedContentOpenService");
      }
    }
  }

  public void unbindDelayedContentService() {
    if (delayedContentConnection != null) {
      unbindService(delayedContentConnection);
      delayedContentConnection = null;
      delayedContentBinder = null;
    }
  }

  //endregion

  ////////////////////////////////////////////////////////////////////////////
  //                             Getters + Setters                          //
  ////////////////////////////////////////////////////////////////////////////
  //region Getters + Setters

  public ContentPagerAdapter getPagerAdapter() {
    // Goes through getPager, so the adapter and the page listener are created on first use.
    return (ContentPagerAdapter) getPager().getAdapter();
  }

  public ViewPager getPager() {
    // The first call finds the pager and configures it once. The parallax transformer is added
    // only when the beautiful variant is greater than 0.
    if (pager == null) {
      pager = (ViewPager) findViewById(R.id.content_pager);
	    if(LockScreenManager.getBeautifulLockscreenVariant(this) > 0) {
		    ParallaxPageTransformer transformer = new ParallaxPageTransformer(R.id.beautiful_image);
		    pager.setPageTransformer(false, transformer);
	    }

	    //Handles empty space on the sides
	    if(SwipableContentHelper.shouldUseSwipable(this)) {
		    // The side padding equals minWidthDp, converted to pixels, on each side, and the page
		    // margin is a quarter of that width. With clipping turned off, neighbouring pages show
		    // inside the padding.
		    pager.setPadding(DeviceUtil.dpToPx(this, SwipableContentHelper.minWidthDp), 0,
				    DeviceUtil.dpToPx(this, SwipableContentHelper.minWidthDp), 0);
		    pager.setPageMargin(DeviceUtil.dpToPx(this, SwipableContentHelper.minWidthDp / 4));

		    pager.setClipChildren(false);
		    pager.setClipToPadding(false);
	    }
	    else {
		    pager.setPadding(0, 0, 0, 0);
		    pager.setPageMargin(0);
		    pager.setClipChildren(true);
		    pager.setClipToPadding(true);
	    }

    }
	  //Handles case where pager adapter is null
    if (pagerAdapter == null) {
      pagerAdapter = new ContentPagerAdapter(this);
      pager.setAdapter(pagerAdapter);
      pager.addOnPageChangeListener(new ContentPageListener(this));
    }
    return pager;
  }

  @Override public LockScreenContainer getContainer() {
    if (container == null) {
      container = (LockScreenContainer) findViewById(R.id.container);
    }
    return container;
  }

  public void setPagerVisible(boolean visible) {
    ViewPager pager = getPager();
    if (pager != null) {
      pager.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public EditText getDecoyEditText() {
    if (decoyEditText == null) {
      decoyEditText = (EditText) findViewById(R.id.decoyEditText);
    }
    return decoyEditText;
  }

  public AdCacheService.AdCacheBinder getAdCacheBinder() {
    return adCacheBinder;
  }

  public void notifyContentHidden() {
    contentController.fadeOutPager();
  }

  public void notifyContentChanged() {
    contentController.refreshAds();
  }

  public void showContent(AdBase adBase) {
    // Wraps a single item in a one-element array, because showAds takes an array.
    AdBase [] ads = new AdBase [1];
    ads[0] = adBase;
    contentController.showAds(ads);
  }

  public void showAd() {
    NativeAd fp_ad = adManager.getCurrentAd();
    // This does nothing when AdLoader has no current ad. Otherwise the native ad is wrapped in an
    // AdRenderer.
    if (fp_ad != null) {
      AdRenderer ad = new AdRenderer(fp_ad);
      AdBase[] ads = {ad};
      contentController.showAds(ads);
    }
  }

  protected void handleIntent(Intent intent) {
    // finish defaults to true, so the close action and any other action end with RESULT_OK. The
    // engage action finishes only when handleUnlock returns true. The close action also sends the
    // unlock event and clears AdLoader's ad.
    boolean finish = true;
    String action = intent.getAction();
    if (action.equals(getEngageAdAction())) {
      finish = handleUnlock();
    } else if (action.equals(getCloseUiAction())) {
      CounterEventSender.sendUnlock(getApplicationContext());
      adManager.clearAd();
    }
    if (finish) {
      setResult(RESULT_OK, intent);
      finish();
    }
  }

	public void onPageChanged() {
		if (contentController.isScreenInteractive()) {
			// Reads the pager field directly. ContentPageListener is only attached inside getPager
			// after that field is set, so the field is already assigned here.
			AdDisplayHelper.showOrQueueAd(this, adCacheBinder, getPagerAdapter().getItem(pager.getCurrentItem()));
		}
	}

  private AdBase getCurrentContent() {
    ViewPager pager = getPager();
    ContentPagerAdapter adapter = getPagerAdapter();
    // Returns null instead of failing when either the adapter or the pager is missing.
    return adapter != null && pager != null ? adapter.getItem(pager.getCurrentItem()) : null;
  }

  public boolean handleUnlock() {
    // Returning false keeps the lock screen open; this always happens when no ad is current.
    AdBase ad = contentController.getCurrentAd();
    if (ad == null) return false;
    // When offline, a dialog is shown. If the page holds an AdRenderer, an engagement-failed event
    // is sent with that ad's id and provider.
    if (OfflineDialogHelper.shouldShowOfflineDialog(this)) {
      OfflineDialogHelper.showOfflineDialog(this);
      AdBase content = getCurrentContent();
      if (content != null && content.getClass().isAssignableFrom(AdRenderer.class)) {
        // If we are trying to engage on an ad
        NativeAd nativeAd = ((AdRenderer)content).getAd();
        CounterEventSender.sendAdEngagementFailed(this, nativeAd.getId(), nativeAd.getProviderName());
      }
      return false;
    } else {
      // When the delayed-content service is connected, it opens the ad and the shown ads are
      // refreshed. A security pattern then keeps the screen open for pattern input; without one,
      // the activity finishes.
      if (delayedContentBinder != null) {
        delayedContentBinder.openContent(ad);
        notifyContentChanged();
      }
      if (PatternCodeUtil.hasSecurityCode(this)) {
        getContainer().showPatternInput();
        return false;
      } else {
        return true;
      }
    }
  }

  //endregion

  ////////////////////////////////////////////////////////////////////////////
  //                              Internal Methods                          //
  ////////////////////////////////////////////////////////////////////////////
  //region Internal Methods

  private BroadcastReceiver createReceiver() {
    return new LockScreenActionReceiver(this);
  }

  //endregion
}
