package app.util;

import android.app.usage.UsageStats;

import java.util.Comparator;

/**
 * Orders usage stats by time in the foreground, longest first.
 */
public class ForegroundTimeComparator implements Comparator<UsageStats> {

    @Override
    public int compare(UsageStats stats, UsageStats other) {
        return Long.compare(other.getTotalTimeInForeground(), stats.getTotalTimeInForeground());
    }
}
