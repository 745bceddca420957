package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belribex.lolicam.entity.Adjustment;
import com.belribex.lolicam.widget.StartPointSeekBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustListFragmentTest {
    private final List<Object> heard = new ArrayList<>();
    private View view;

    private void openAndChoose(int position) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdjustListFragment fragment = AdjustListFragment.newInstance();
        fragment.a(new AdjustListFragment.Listener() {
            public void onAdjustmentSelected(Adjustment adjustment) {
                heard.add(adjustment.getName());
            }

            public void onValueChanged(int value) {
                heard.add(value);
            }
        });
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        view = fragment.getView();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.filters_adjust_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int visibility(int id) {
        return view.findViewById(id).getVisibility();
    }

    @Test
    public void centredAdjustmentReportsNegativeValues() {
        openAndChoose(0);
        assertEquals("Brightness", heard.get(0));
        assertEquals(View.VISIBLE, visibility(R.id.filters_adjust_start_seekbar));
        assertEquals(View.INVISIBLE, visibility(R.id.filters_adjust_seekbar));
        StartPointSeekBar bar = (StartPointSeekBar) view.findViewById(R.id.filters_adjust_start_seekbar);
        bar.layout(0, 0, 220, 40);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 20, 0));
        assertEquals(-50, heard.get(1));
        assertEquals("-50", ((TextView) view.findViewById(R.id.filters_adjust_value)).getText().toString());
    }

    @Test
    public void plainAdjustmentUsesSeekBarAndHidesValueLater() {
        openAndChoose(4);
        assertEquals("Fade", heard.get(0));
        assertEquals(View.GONE, visibility(R.id.filters_adjust_start_seekbar));
        SeekBar bar = (SeekBar) view.findViewById(R.id.filters_adjust_seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
        assertEquals(30, heard.get(1));
        assertEquals(View.VISIBLE, visibility(R.id.filters_adjust_value_panel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, visibility(R.id.filters_adjust_value_panel));
    }
}
