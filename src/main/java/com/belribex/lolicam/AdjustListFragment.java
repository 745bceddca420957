/*
 * Shows a horizontal list of adjustments and the sliders that set the value of the selected one.
 * onCreateView finds the views, builds the adjustment list once, and wires the list and both
 * sliders to helper listeners. Those listeners reach back in through the static accessors and send
 * every value change into applyValue. applyValue writes the value to the selected adjustment and
 * shows it in a label, which a Handler message hides 1.5 seconds after the latest change. Only
 * changes made by the user are passed on to the registered Listener.
 */
package com.belribex.lolicam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.AdjustAdapter;
import com.belribex.lolicam.entity.Adjustment;
import com.belribex.lolicam.util.recycler.ClickDispatcher;
import com.belribex.lolicam.widget.StartPointSeekBar;

import java.util.List;

/**
 * Adjustment picker. Other classes in this package reach its private state only through the
 * static accessors below.
 */
public class AdjustListFragment extends BaseFragment {
    /**
     * Holds the value label; applyValue shows it on each change and the handler hides it again.
     */
    private RelativeLayout valuePanel;
    private RelativeLayout bottomPanel;
    private TextView valueText;
    private SeekBar seekBar;
    private StartPointSeekBar startPointSeekBar;
    private RecyclerView adjustList;

    /**
     * Built once by initData and handed to each new adapter, so values set earlier survive a
     * rebuilt view.
     */
    private List<Adjustment> adjustments;
    /**
     * Set only by a list tap; every later value change is written into this object.
     */
    private Adjustment selectedAdjustment;
    private Listener listener;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the hide runs on that thread. Any message it receives hides the value panel; only message 0
     * is sent.
     */
    private Handler handler = new Handler() {
        // Binds the hot-fixed native method bodies.
        static {
            fixHelper.fixfunc(new int[]{4490, 1});
        }

        @Override
        public void handleMessage(Message message) {
            getValuePanel(AdjustListFragment.this).setVisibility(View.GONE);
        }
    };

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{3938, 3939, 3940, 3941, 3942, 3943, 3944});
    }

    static Adjustment getSelectedAdjustment(AdjustListFragment fragment) {
        return fragment.selectedAdjustment;
    }

    static Adjustment setSelectedAdjustment(AdjustListFragment fragment, Adjustment adjustment) {
        fragment.selectedAdjustment = adjustment;
        return adjustment;
    }

    /**
     * Forwards to the private applyValue(int, boolean) with the same arguments.
     */
    static void updateAdjustment(AdjustListFragment fragment, int index, boolean fromUser) {
        fragment.applyValue(index, fromUser);
    }

    static Listener getListener(AdjustListFragment fragment) {
        return fragment.listener;
    }

    static RelativeLayout getValuePanel(AdjustListFragment fragment) {
        return fragment.valuePanel;
    }

    static SeekBar getSeekBar(AdjustListFragment fragment) {
        return fragment.seekBar;
    }

    static StartPointSeekBar getStartPointSeekBar(AdjustListFragment fragment) {
        return fragment.startPointSeekBar;
    }

    public static AdjustListFragment newInstance() {
        return new AdjustListFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filters_adjust, container, false);
        // The order matters: setListeners uses the views that findViews fills and the list that
        // initData builds.
        findViews(view);
        initData();
        setListeners(view);
        return view;
    }

    /**
     * Drops any queued hide before queueing a new one, so the panel goes 1500 ms after the latest
     * change, not the first: changes at 0 ms and 1000 ms hide it at 2500 ms.
     */
    private void hideValueLater() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    protected void initData() {
        // Keeps the existing list when the view is rebuilt on the same fragment instance.
        if (adjustments == null) {
            adjustments = Adjustment.createAll();
        }
    }

    private void setListeners(View view) {
        // A new adapter is made for each view, but it wraps the same adjustment list.
        AdjustAdapter adapter = new AdjustAdapter(getActivity(), adjustments);
        adjustList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adjustList.setAdapter(adapter);
        // The click listener also gets the adapter, to look up the tapped item and mark the
        // selection.
        ClickDispatcher.attach(adjustList).setOnItemClickListener(new AdjustItemClickListener(this, adapter));
        seekBar.setOnSeekBarChangeListener(new AdjustSeekBarListener(this));
        startPointSeekBar.setOnStartPointChangeListener(new StartPointListener(this));
    }

    /**
     * Needs selectedAdjustment to be set, which a list tap does. index is the adjustment's value,
     * already shifted by the adjustment's minimum where the plain bar is the source.
     */
    private void applyValue(int index, boolean fromUser) {
        selectedAdjustment.setValue(index);
        // Shows what the adjustment reports back after setValue, not the raw argument.
        valueText.setText(String.valueOf(selectedAdjustment.getValue()));
        valuePanel.setVisibility(View.VISIBLE);
        hideValueLater();
        // Program-driven changes (fromUser false) only refresh the label and are not reported.
        if (fromUser && listener != null) {
            listener.onValueChanged(selectedAdjustment.getValue());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void findViews(View view) {
        valuePanel = (RelativeLayout) view.findViewById(R.id.filters_adjust_value_panel);
        valueText = (TextView) view.findViewById(R.id.filters_adjust_value);
        seekBar = (SeekBar) view.findViewById(R.id.filters_adjust_seekbar);
        startPointSeekBar = (StartPointSeekBar) view.findViewById(R.id.filters_adjust_start_seekbar);
        adjustList = (RecyclerView) view.findViewById(R.id.filters_adjust_list);
    }

    /**
     * onAdjustmentSelected fires on each list tap. onValueChanged fires only for changes the user
     * makes, and carries the value the adjustment holds afterwards.
     */
    public interface Listener {
        void onAdjustmentSelected(Adjustment adjustment);

        void onValueChanged(int value);
    }
}
