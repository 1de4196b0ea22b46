/*
 * Mutable holder of one ad request's optional settings: expiry, placement and ad unit ids, a link,
 * and click and tracking URLs. Every field starts null, and each has* check tells whether a value
 * is set before its getter is used.
 */
package com.pelsatro.ads;

import com.ralvonix.lockscreen.sdk.common.StringUtils;

public class AdRequest
{
  private String adUnitId;
  private String clickUrl;
  /**
   * Boxed so that null means no expiry was set, which is exactly what hasExpiry checks.
   */
  private Long expiry;
  private String linkText;
  private String linkUrl;
  private String placementId;
  private String trackingUrl;

  public AdRequest()
  {
    this.expiry = null;
    this.placementId = null;
    this.adUnitId = null;
    this.linkUrl = null;
    this.linkText = null;
    this.clickUrl = null;
    this.trackingUrl = null;
  }

  public void setExpiry(long expiry)
  {
    this.expiry = Long.valueOf(expiry);
  }

  public void setIds(String placementId, String adUnitId)
  {
    this.placementId = placementId;
    this.adUnitId = adUnitId;
  }

  public void setClickUrl(String url)
  {
    this.clickUrl = url;
  }

  public void setTrackingUrl(String url)
  {
    this.trackingUrl = url;
  }

  public boolean hasExpiry()
  {
    return this.expiry != null;
  }

  public boolean hasIds()
  {
    // Both ids must be non-blank; one alone counts as missing.
    return (!StringUtils.isBlank(this.placementId)) && (!StringUtils.isBlank(this.adUnitId));
  }

  public boolean hasClickUrl()
  {
    return !StringUtils.isBlank(this.clickUrl);
  }

  public boolean hasLink()
  {
    // Needs both the URL and the text non-blank.
    return (!StringUtils.isBlank(this.linkUrl)) && (!StringUtils.isBlank(this.linkText));
  }

  public boolean hasTrackingUrl()
  {
    return !StringUtils.isBlank(this.trackingUrl);
  }

  public Long getExpiry()
  {
    return this.expiry;
  }

  public String getPlacementId()
  {
    return this.placementId;
  }

  public String getAdUnitId()
  {
    return this.adUnitId;
  }

  public String getClickUrl()
  {
    return this.clickUrl;
  }

  public String getTrackingUrl()
  {
    return this.trackingUrl;
  }

  /**
   * Arguments come text first, then URL.
   */
  public void setLink(String linkText, String linkUrl)
  {
    this.linkText = linkText;
    this.linkUrl = linkUrl;
  }

  public String getLinkText()
  {
    return this.linkText;
  }

  public String getLinkUrl()
  {
    return this.linkUrl;
  }
}
