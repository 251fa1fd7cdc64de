/*
 * An immutable pair of start and end millisecond values, each passed through a non-negative
 * argument check, with value equality. ZERO is the pair (0, 0) and is also exposed as DEFAULT.
 */
package app.ads.protocol;

import androidx.annotation.Nullable;

public final class TimeBudget {
  public static final TimeBudget ZERO = new TimeBudget(0, 0);
  public static final TimeBudget DEFAULT;

  public final long startMillis;
  public final long endMillis;

  static {
    new TimeBudget(Long.MAX_VALUE, Long.MAX_VALUE);
    new TimeBudget(Long.MAX_VALUE, 0);
    new TimeBudget(0, Long.MAX_VALUE);
    DEFAULT = ZERO;
  }

  public TimeBudget(long startMillis, long endMillis) {
    ArgumentChecks.checkArgument(startMillis >= 0);
    ArgumentChecks.checkArgument(endMillis >= 0);
    this.startMillis = startMillis;
    this.endMillis = endMillis;
  }

  @Override
  public final boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    // Both fields must match exactly; for example, (0, 5) and (5, 0) are not equal.
    TimeBudget timeBudget = (TimeBudget) o;
    return startMillis == timeBudget.startMillis &&
        endMillis == timeBudget.endMillis;
  }

  @Override
  public final int hashCode() {
    // Each long is cast to int, which keeps its low 32 bits; for (1, 2) the hash is 1 * 31 + 2 =
    // 33, and equal pairs always hash alike.
    return (int) startMillis * 31 + (int) endMillis;
  }
}
