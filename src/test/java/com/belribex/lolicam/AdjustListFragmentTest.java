/*
 * Robolectric test for AdjustListFragment. It attaches the fragment to a bare activity, picks
 * adjustments by clicking list items, and drives the start-point bar and the plain SeekBar. The
 * listener records names and values in one list in the order heard, and the test checks that the
 * value panel is hidden after two idle seconds.
 */
package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belribex.lolicam.entity.Adjustment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustListFragmentTest {
    private final List<Object> heard = new ArrayList<>();

    private AdjustListFragment open() {
        AdjustListFragment fragment = AdjustListFragment.newInstance();
        fragment.setListener(new AdjustListFragment.Listener() {
            public void onAdjustmentSelected(Adjustment adjustment) {
                heard.add(adjustment.getName());
            }

            public void onValueChanged(int value) {
                heard.add(value);
            }
        });
        // commitNow adds the fragment synchronously, so getView() works as soon as this returns.
        Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private void choose(View view, int position) {
        // Running the main looper's pending work first gives the RecyclerView its layout, so a
        // view holder exists for the position.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) view.findViewById(R.id.filters_adjust_list)).findViewHolderForAdapterPosition(position)
                .itemView.performClick();
    }

    @Test
    public void eitherBarReportsTheChosenAdjustmentsValue() {
        View view = open().getView();
        choose(view, 0);
        View startBar = view.findViewById(R.id.filters_adjust_start_seekbar);
        // Gives the unmeasured bar a size: at 220 by 40 the thumb radius is 10 and the track is
        // 200 px, so x 60 is 50 px in, which is -50 on a -100..100 range.
        startBar.layout(0, 0, 220, 40);
        startBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 20, 0));
        assertEquals("-50", ((TextView) view.findViewById(R.id.filters_adjust_value)).getText().toString());
        // Position 4 is Fade, and the checks below expect it to use the plain SeekBar; progress 30
        // is passed through to the listener as 30.
        choose(view, 4);
        SeekBar bar = (SeekBar) view.findViewById(R.id.filters_adjust_seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
        assertEquals(Arrays.asList("Brightness", -50, "Fade", 30), heard);
        // The value panel is expected to hide itself within two seconds of the last change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, view.findViewById(R.id.filters_adjust_value_panel).getVisibility());
    }
}
