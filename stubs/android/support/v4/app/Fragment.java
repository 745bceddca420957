package android.support.v4.app;

import android.app.Activity;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Stand-in for this app's obfuscated support Fragment. It extends the platform Fragment and maps
 * its lifecycle onto the letter names the app overrides.
 */
public class Fragment extends android.app.Fragment {

    public void a(Activity activity) {
    }

    public void a(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void h() {
    }

    public void L() {
    }

    public void M() {
    }

    public void i() {
    }

    public void j() {
    }

    public void N() {
    }

    public void d(boolean hidden) {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public Animation a(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        h();
    }

    @Override
    public void onResume() {
        super.onResume();
        L();
    }

    @Override
    public void onPause() {
        super.onPause();
        M();
    }

    @Override
    public void onStop() {
        super.onStop();
        i();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        j();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        N();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        d(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        a(requestCode, resultCode, data);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animation animation = a(transit, enter, nextAnim);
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
