/*
 * Turns the star rating given on the finish screen's rating card into a follow-up: high scores
 * open the rate dialog and low ones the feedback dialog. It runs under FuncFinishFragment's lock,
 * so it is serialised with any other code holding that lock. It then removes the rating card at
 * index 1, refreshes the adapter, and records the review flag and the star count in the
 * background.
 */
package app.finish;

import com.elrerix.cleaner.entity.FuncRecommedEntity;
import com.elrerix.cleaner.mvp.mainfunc.finish.FuncFinishFragment;

import app.util.VersionUpdater;
import app.util.PrefsHelper;
import app.util.ThreadUtils;

public class FinishRatingTask implements Runnable{
    public final FuncFinishFragment fragment;

    public FinishRatingTask(FuncFinishFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        synchronized (FuncFinishFragment.getLock()){
            // Acts only when index 1 holds the rating card (desc "type_rating"); with zero or one
            // entries, or another card there, the task does nothing, so running it twice removes
            // the card once.
            if(FuncFinishFragment.getRecommendations(fragment).size() <= 1 || !"type_rating".equals(((FuncRecommedEntity) FuncFinishFragment.getRecommendations(fragment).get(1)).getDesc())){
                return;
            }
            // A detached fragment has no activity to show a dialog on, and requireActivity below
            // would throw.
            if(fragment.getActivity() == null){
                return;
            }

            float star = FuncFinishFragment.getAdapter(fragment).getRating();
            // Strictly above 3: 3.5, 4 or 5 open the rate dialog and 3 or less the feedback
            // dialog. The activity must implement FinishCallback, or the cast throws
            // ClassCastException.
            if(star > 3.0f){
                ((FinishCallback) fragment.requireActivity()).showRateDialog();
            }else{
                ((FinishCallback) fragment.requireActivity()).showFeedbackDialog();
            }

            // Removing index 1 is sound here because the check above, under the same lock,
            // confirmed the rating card is there.
            FuncFinishFragment.getRecommendations(fragment).remove(1);
            FuncFinishFragment.getAdapter(fragment).notifyDataSetChanged();

            PrefsHelper.putBooleanAsync("function_rating_review", true);
            // The cast truncates, so 4.5 stars is sent as 4; star is effectively final, which lets
            // the lambda capture it.
            ThreadUtils.execute(() -> VersionUpdater.commitStar((int) star, 1));
        }
    }
}
