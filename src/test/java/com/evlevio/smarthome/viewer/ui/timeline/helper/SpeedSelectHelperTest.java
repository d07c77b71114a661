/*
 * Tests of SpeedSelectHelper in a bare RecyclerView. They check the row labels, the selected mark,
 * and what the listener hears for the playback modes 1002 and 1003. panel re-initialises the
 * helper from getInstances on the fresh list for each test. rows reads the labels, starring any
 * row whose mark is visible.
 */
package com.evlevio.smarthome.viewer.ui.timeline.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.ui.timeline.bean.SpeedSelectBean;
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickLisener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedSelectHelperTest {

    private Activity activity;
    private RecyclerView list;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        activity.setContentView(list);
    }

    private SpeedSelectHelper panel(int playMode) {
        SpeedSelectHelper helper = SpeedSelectHelper.Companion.getInstances();
        // The listener is set after initRecyclerView, and the looper is idled so the adapter lays
        // out its rows before rows() reads them.
        helper.initRecyclerView(activity, list, playMode, 1);
        helper.setOnSpeedClickListener(new OnItemClickLisener<SpeedSelectBean>() {
            @Override
            public void onItemClick(SpeedSelectBean bean, int speed) {
                heard.add("speed " + speed);
            }

            @Override
            public void onFinishWindow() {
                heard.add("close");
            }
        });
        shadowOf(getMainLooper()).idle();
        return helper;
    }

    /** each row's label, with "*" where its selected mark shows */
    private List<String> rows() {
        // Idles first so that a refresh started by a click has been laid out before the children
        // are read.
        shadowOf(getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String label = ((TextView) row.findViewById(R.id.Y1)).getText().toString();
            rows.add(row.findViewById(R.id.U2).getVisibility() == View.VISIBLE ? label + "*" : label);
        }
        return rows;
    }

    @Test
    public void pickingASpeedMarksItAndReportsItsValue() {
        panel(1002);
        assertEquals(Arrays.asList("Normal*", "2x", "4x", "8x", "16x", "Smart"), rows());

        // Child 2 is "4x". This first click adds only "speed 4" to heard and nothing about
        // closing.
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("Normal", "2x", "4x*", "8x", "16x", "Smart"), rows());
        // the speed shown is picked again: the panel only closes
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("speed 4", "close"), heard);
    }

    @Test
    public void cloudPlaybackStopsAtEightTimesAndTheSpeedCanBeSetFromOutside() {
        SpeedSelectHelper helper = panel(1003);
        // 100 selects the Smart row. 3 matches no row, so after that call no row is marked.
        helper.setCurrentSpeed(100);
        assertEquals(Arrays.asList("Normal", "2x", "4x", "8x", "Smart*"), rows());
        helper.setCurrentSpeed(3);
        assertEquals(Arrays.asList("Normal", "2x", "4x", "8x", "Smart"), rows());
    }
}
