/*
 * Works out how many ads an AdPrefetcher is short of; needsFill only asks whether that deficit is
 * positive.
 */
package com.pelsatro.ads;

import java.util.Locale;

public abstract class FillThreshold
{
  boolean needsFill(AdPrefetcher prefetcher)
  {
    return getDeficit(prefetcher) > 0;
  }

  abstract int getDeficit(AdPrefetcher prefetcher);

  public static class MinFillThreshold extends FillThreshold
  {
    private final int minimumSize;

    public MinFillThreshold(int minimumSize)
    {
      this.minimumSize = minimumSize;
    }

    int getDeficit(AdPrefetcher prefetcher)
    {
      // Example: minimum 3 with 1 ad queued gives 2; with 4 queued, max clamps the result to 0.
      return Math.max(0, this.minimumSize - prefetcher.getAdCount(null));
    }
  }

  public static class RangeFillThreshold extends FillThreshold
  {
    private final int targetSize;
    private final int fillThreshold;

    public RangeFillThreshold(int targetSize, int fillThreshold)
    {
      // Equal values are allowed; only a target below the threshold is rejected.
      if (targetSize < fillThreshold)
        throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Fill threshold (%s) must be strictly less than or equal to target size (%s)", Integer.valueOf(fillThreshold), Integer.valueOf(targetSize)));
      this.targetSize = targetSize;
      this.fillThreshold = fillThreshold;
    }

    int getDeficit(AdPrefetcher prefetcher)
    {

      // Refills only once the count is at or below the threshold, and then up to the target:
      // target 5, threshold 2 and 2 queued give 3, while 3 queued give 0.
      return prefetcher.getAdCount(null) > this.fillThreshold ? 0:targetSize - prefetcher.getAdCount(null);
    }
  }
}
