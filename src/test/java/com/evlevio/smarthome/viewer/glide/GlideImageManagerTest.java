/*
 * Loads a cloud event picture, a record event picture, a circle-cropped face picture and a preset
 * picture through the Glide image manager into four 160 x 90 views on one page. It then polls
 * until each view holds something larger than 16 px wide. Finally it checks the shape of the
 * results and that only the two loads given callbacks report, each with success.
 */
package com.evlevio.smarthome.viewer.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlevio.smarthome.viewer.R;
import com.ixvevan.grus_home_viewer.AppLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideImageManagerTest {

    /**
     * Callback labels in arrival order. They are sorted before the check because the two loads may
     * finish in either order.
     */
    private final List<String> heard = new ArrayList<>();

    /** waits up to 10 s until every view shows a picture other than its placeholder */
    private static void waitForPictures(ImageView... views) {
        // 200 rounds of 50 ms make up the 10 s limit. The loop returns early once every view is
        // loaded, and otherwise returns silently, leaving the assertion to fail.
        for (int i = 0; i < 200; i++) {
            AppLauncher.runFor(50);
            boolean all = true;
            for (ImageView view : views) {
                // &= checks every view each round, and all stays false once any one of them is
                // unloaded.
                all &= loaded(view);
            }
            if (all) {
                return;
            }
        }
    }

    /** the placeholder is 16 x 16; the pictures of the stand-in are 16:9, a face is cropped square */
    private static boolean loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A null drawable, or one 16 px wide or less, counts as not loaded.
        return drawable != null && drawable.getIntrinsicWidth() > 16;
    }

    @Test
    public void cloudRecordFaceAndPresetPicturesLoadIntoTheirViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        ImageView cloud = new ImageView(activity);
        ImageView record = new ImageView(activity);
        ImageView face = new ImageView(activity);
        ImageView preset = new ImageView(activity);
        for (ImageView view : new ImageView[]{cloud, record, face, preset}) {
            // Fixed sizes give each view non-zero bounds, which Glide waits for before it loads
            // into an ImageView.
            page.addView(view, new LinearLayout.LayoutParams(160, 90));
        }
        activity.setContentView(page);

        GlideImageManager glide = GlideImageManager.getInstance();
        glide.requestCloudEventImage(activity, "dev1", "ev_0800", "2026-01-05 08:00:00", cloud, R.drawable.U,
                new IGlideImageLoadCallback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        heard.add("cloud shown");
                    }

                    @Override
                    public void onFailed() {
                        heard.add("cloud failed");
                    }
                });
        glide.requestRecordEventImage(activity, "dev1", "20260105080000.jpg", record, R.drawable.U, new ILoadCallback() {
            @Override
            public void onLoadSuccess() {
                heard.add("record fetched");
            }

            @Override
            public void onLoadFailed() {
                heard.add("record failed");
            }
        });
        glide.requestCloudFaceImageCircle(activity, "dev1", "face_1", face, R.drawable.B);
        glide.requestPresetImage(activity, "dev1", "preset_1", preset, R.drawable.U);
        waitForPictures(cloud, record, face, preset);

        assertTrue(loaded(cloud) && loaded(record) && loaded(face) && loaded(preset));
        // The cloud picture must stay wider than tall, while the circle-cropped face must be
        // square.
        assertTrue(cloud.getDrawable().getIntrinsicWidth() > cloud.getDrawable().getIntrinsicHeight());
        assertEquals(face.getDrawable().getIntrinsicWidth(), face.getDrawable().getIntrinsicHeight());
        heard.sort(null);
        // The face and preset loads take no callback, so exactly these two labels are expected.
        assertEquals(Arrays.asList("cloud shown", "record fetched"), heard);
    }
}
