package android.support.v4.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Stand-in for the support Fragment. It extends the platform Fragment, whose lifecycle the app
 * overrides, and starts the view animation that onCreateAnimation gives on the fragment's view.
 */
public class Fragment extends android.app.Fragment {

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animation animation = onCreateAnimation(transit, enter, nextAnim);
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (animation == null) {
            return null;
        }
        if (getView() != null) {
            getView().startAnimation(animation);
        }
        // Holds the transaction for as long as the view animation runs.
        return ValueAnimator.ofFloat(0f, 1f).setDuration(animation.getDuration());
    }
}
