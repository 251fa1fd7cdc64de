// Stand-in for RxPatternLockView (not served here): one pattern event (started, progress, complete or cleared) with the pattern at that moment.
package com.andrognito.rxpatternlockview.events;

import com.andrognito.patternlockview.PatternLockView;

import java.util.ArrayList;
import java.util.List;

public final class PatternLockCompoundEvent {
    public static final int EVENT_STARTED = 0;
    public static final int EVENT_PROGRESS = 1;
    public static final int EVENT_COMPLETE = 2;
    public static final int EVENT_CLEARED = 3;

    private final int eventType;
    private final List<PatternLockView.Dot> pattern;

    public PatternLockCompoundEvent(int eventType, List<PatternLockView.Dot> pattern) {
        this.eventType = eventType;
        this.pattern = pattern == null ? new ArrayList<PatternLockView.Dot>() : new ArrayList<>(pattern);
    }

    public int getEventType() {
        return eventType;
    }

    public List<PatternLockView.Dot> getPattern() {
        return pattern;
    }
}
