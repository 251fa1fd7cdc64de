// Stand-in for RxPatternLockView (not served here): RxJava 2 streams of a PatternLockView's events; disposing removes the listener.
package com.andrognito.rxpatternlockview;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public final class RxPatternLockView {
    private RxPatternLockView() {
    }

    /** Every started/progress/complete/cleared event of the view. */
    public static Observable<PatternLockCompoundEvent> patternChanges(final PatternLockView patternLockView) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompoundEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompoundEvent> emitter) {
                final PatternLockViewListener listener = new PatternLockViewListener() {
                    @Override
                    public void onStarted() {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EVENT_STARTED, null));
                    }

                    @Override
                    public void onProgress(List<PatternLockView.Dot> progressPattern) {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EVENT_PROGRESS, progressPattern));
                    }

                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EVENT_COMPLETE, pattern));
                    }

                    @Override
                    public void onCleared() {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EVENT_CLEARED, null));
                    }
                };
                patternLockView.addPatternLockListener(listener);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        patternLockView.removePatternLockListener(listener);
                    }
                });
            }
        });
    }

    /** Only the completed patterns of the view. */
    public static Observable<PatternLockCompleteEvent> patternComplete(final PatternLockView patternLockView) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompleteEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompleteEvent> emitter) {
                final PatternLockViewListener listener = new PatternLockViewListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    }

                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        emitter.onNext(new PatternLockCompleteEvent(pattern));
                    }

                    @Override
                    public void onCleared() {
                    }
                };
                patternLockView.addPatternLockListener(listener);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        patternLockView.removePatternLockListener(listener);
                    }
                });
            }
        });
    }
}
