/*
 * Base type for one ad from any source. It holds the shared text and image fields and the load
 * time, while each subclass supplies view creation, clicks, impressions, preloading and readiness.
 * AdPrefetcher stores each ad under its getPriority, and equality goes by id.
 */
package com.pelsatro.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsatro.app.util.Clock;

public abstract class NativeAd
{
  protected String iconUrl;
  protected String description;
  protected String imageUrl;
  protected String id;
  protected String callToAction;
  /**
   * Read from Clock as each instance is created, before any constructor body runs.
   */
  protected long loadTime = Clock.getInstance().now();
  protected String title;

  public NativeAd()
  {
  }

  public NativeAd(String id, String title, String description, String callToAction, String iconUrl, String imageUrl)
  {
    this();
    this.id = id;
    this.title = title;
    this.description = description;
    this.callToAction = callToAction;
    this.iconUrl = iconUrl;
    this.imageUrl = imageUrl;
  }

  public abstract View createView(Context context);

  public abstract String getAdType();

  public abstract void performClick(Context context, String value);

  public abstract void registerView(View view);

  public abstract int getPriority();

  public abstract void preload(Context context);

  public abstract void recordImpression();

  public abstract boolean isReady();

  public abstract String getProviderName();

  /**
   * convertView is ignored; every call builds a new view through createView.
   */
  public View getView(Context context, View convertView)
  {
    return createView(context);
  }

  protected static LayoutInflater getLayoutInflater(Context context)
  {
    // Needs a non-null context to reach the system inflater service.
    return (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public String getId()
  {
    return this.id;
  }

  public String getTitle()
  {
    return this.title;
  }

  public String getDescription()
  {
    return this.description;
  }

  public String getCallToAction()
  {
    return this.callToAction;
  }

  public String getIconUrl()
  {
    return this.iconUrl;
  }

  public String getImageUrl()
  {
    return this.imageUrl;
  }

  public boolean equals(Object that)
  {
    if ((that == null) || (!(that instanceof NativeAd)))
      return super.equals(that);
    String thatId = ((NativeAd)that).getId();
    // Falls back to Object identity when either id is null or the other object is not a NativeAd;
    // otherwise two ads with the same id are equal.
    if ((thatId == null) || (getId() == null))
      return super.equals(that);
    return getId().equals(thatId);
  }
}
