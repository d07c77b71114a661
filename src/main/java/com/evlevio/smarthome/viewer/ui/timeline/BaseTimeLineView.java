package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.ui.playback.data.MergeEventTime;
import com.evlevio.smarthome.viewer.ui.playback.data.PlayBackExtKt;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A vertical time ruler of one day (currentDay) that scrolls under a fixed indicator line,
 * indicateLine pixels below its top. The end of the day (latestTime) is at scroll position topPos
 * (0) and its start at bottomPos; scaleValue is the height of one hour. It draws the day's records
 * and events beside the ruler, and its container holds the event pictures a subclass adds at
 * content y = position + indicateLine. A drag reports onScrollStarted, onScroll and onScrollEnd
 * with the time under the indicator; locating the first time of a day, tapping a picture and
 * smoothScroll report the time to play.
 */
public class BaseTimeLineView extends ScrollView {

    public interface ScrollListener {
        void onScroll(String time, int position);

        void onScrollEnd(String time, int position);

        void onScrollStarted();
    }

    public interface PlayTimeLineListener {
        void onPlayTimeLine(String time);
    }

    private static final int DAY_SECONDS = 86400;
    /** records or events closer than this many pixels are drawn as one */
    private static final float MERGE_GAP_PX = 2f;
    /** a drag's scroll is over when the position rests this long */
    private static final int SCROLL_END_DELAY_MS = 100;

    public String currentDay;
    public String latestTime;
    public int scale = 1;
    public int scaleValue;
    public FrameLayout container;
    public int indicateLine;
    public int picLeftMargin;
    public int picWidth;
    public int picHeight;
    public int facePicHeight;
    public int picDis;
    public int picIndicDis;
    public boolean isTouch;
    /** the ruler's labels and their positions */
    public Map<String, Float> scalePosMap = new LinkedHashMap<>();
    public float topPos;
    public float bottomPos;
    /** in ms: a time this close before a record snaps to its start */
    public long adsorbDist;
    public EventBean beforeLastEvent;

    private List<RecordBean> videoData = new ArrayList<>();
    private List<MergeEventTime> eventData = new ArrayList<>();
    private final List<Integer> alarmPicPositions = new ArrayList<>();
    private final List<int[]> filterSpans = new ArrayList<>();
    private List<EventFilterBean> filters = new ArrayList<>();
    private ScrollListener scrollListener;
    private PlayTimeLineListener playTimeLineListener;
    private boolean located;
    private boolean downloading;
    private int downloadOffset;
    private final float density;
    private final Paint rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint recordPaint = new Paint();
    private final Paint eventPaint = new Paint();
    private final Paint filterPaint = new Paint();
    private final Runnable scrollEndCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            if (lastY != getScrollY()) {
                lastY = getScrollY();
                postDelayed(this, SCROLL_END_DELAY_MS);
            } else {
                lastY = -1;
                if (scrollListener != null) {
                    scrollListener.onScrollEnd(timeAt(getScrollY()), getScrollY());
                }
            }
        }
    };

    public BaseTimeLineView(Context context) {
        this(context, null);
    }

    public BaseTimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        scaleValue = getResources().getDimensionPixelSize(R.dimen.i2);
        indicateLine = dp(48);
        picLeftMargin = dp(72);
        picWidth = dp(96);
        picHeight = dp(54);
        facePicHeight = dp(40);
        picDis = dp(8);
        picIndicDis = dp(4);
        rulerPaint.setColor(Color.rgb(0x61, 0x61, 0x61));
        rulerPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        rulerPaint.setStrokeWidth(density);
        recordPaint.setColor(Color.rgb(0x64, 0xb5, 0xf6));
        eventPaint.setColor(Color.rgb(0xff, 0x98, 0x00));
        setVerticalScrollBarEnabled(false);
        container = new TimeLineContainer(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reload(false);
    }

    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setPlayTimeLineListener(PlayTimeLineListener listener) {
        playTimeLineListener = listener;
    }

    /** starts a new day: nothing drawn, and the next located time is reported to play */
    public void initTimeLineView() {
        if (container.getParent() == null) {
            addView(container);
        }
        located = false;
        videoData = new ArrayList<>();
        eventData = new ArrayList<>();
        filterSpans.clear();
        reload(false);
    }

    /** lays the ruler out again at scaleValue; pictures and marks are taken away */
    public void reload(boolean zoomIn) {
        container.removeAllViews();
        alarmPicPositions.clear();
        filterSpans.clear();
        topPos = 0;
        bottomPos = 24f * scaleValue;
        adsorbDist = (long) (12 * density * 3600000L / scaleValue);
        int step = scale >= 3 ? 600 : scale == 2 ? 1800 : 3600;
        scalePosMap.clear();
        for (int second = DAY_SECONDS; second >= 0; second -= step) {
            scalePosMap.put(PlayBackExtKt.handleSecondToHMSString(second).substring(0, 5), positionOf(second));
        }
        container.setMinimumHeight((int) bottomPos + Math.max(getHeight(), 2 * indicateLine));
        container.requestLayout();
        container.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        container.setMinimumHeight((int) bottomPos + Math.max(h, 2 * indicateLine));
    }

    private float positionOf(int second) {
        return (DAY_SECONDS - second) * (float) scaleValue / 3600f;
    }

    /** seconds into currentDay of a "yyyy-MM-dd HH:mm:ss" time: 0 before the day, 86400 after it */
    private int secondOf(String time) {
        String[] parts = time.trim().split(" ");
        if (currentDay != null && !parts[0].equals(currentDay)) {
            return parts[0].compareTo(currentDay) < 0 ? 0 : DAY_SECONDS;
        }
        String[] hms = parts[parts.length - 1].split(":");
        int second = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        return Math.min(DAY_SECONDS, second);
    }

    /** the scroll position that puts the time under the indicator */
    public float getPositionByTime(String time) {
        return positionOf(secondOf(time));
    }

    /** the time under the indicator at a scroll position (moved by the download offset while selecting) */
    public String timeAt(int position) {
        int offset = downloading ? downloadOffset : 0;
        int second = DAY_SECONDS - Math.round((position + offset) * 3600f / scaleValue);
        second = Math.max(0, Math.min(DAY_SECONDS - 1, second));
        return currentDay + " " + PlayBackExtKt.handleSecondToHMSString(second);
    }

    /** scrolls to the time; the first time located after initTimeLineView is reported to play */
    public void locateCurTime(String time) {
        int position = (int) getPositionByTime(time);
        post(() -> scrollTo(0, position));
        if (!located) {
            located = true;
            if (playTimeLineListener != null) {
                playTimeLineListener.onPlayTimeLine(time);
            }
        }
    }

    /** scrolls smoothly to the time and reports it to play */
    public void smoothScroll(String time) {
        smoothScrollTo(0, (int) getPositionByTime(time));
        if (playTimeLineListener != null) {
            playTimeLineListener.onPlayTimeLine(time);
        }
    }

    /** while a download range is chosen the indicator sits offset pixels lower */
    public void setDownloading(boolean downloading, int offset) {
        this.downloading = downloading;
        downloadOffset = offset;
    }

    public void setTimeLineVideoData(List<RecordBean> list) {
        videoData = list == null ? new ArrayList<>() : new ArrayList<>(list);
        container.invalidate();
    }

    public void setTimeLineEventData(List<MergeEventTime> list) {
        eventData = list == null ? new ArrayList<>() : new ArrayList<>(list);
        container.invalidate();
    }

    /** marks the place of a picture's event on the ruler */
    public void setAlarmPicIndicate(int position) {
        alarmPicPositions.add(position);
        container.invalidate();
    }

    /** a tap on the picture plays from its event */
    public void setAlarmPicClickListener(View view, String time) {
        view.setOnClickListener(v -> smoothScroll(time));
    }

    /** colours the events of the checked filters in their filter's time line colour */
    public void drawFilterView(List<EventBean> events, int scale, List<EventFilterBean> filterList) {
        filterSpans.clear();
        for (EventBean event : events) {
            for (EventFilterBean filter : filterList) {
                if (filter.isChecked() && filter.getEventId() == event.getEventId()) {
                    filterSpans.add(new int[]{(int) getPositionByTime(event.getEndTime()),
                            (int) getPositionByTime(event.getCreateTime()), filter.getTimeLineColorRes()});
                }
            }
        }
        container.invalidate();
    }

    public void showFilterView(List<EventFilterBean> list) {
        filters = list == null ? new ArrayList<>() : list;
        container.invalidate();
    }

    private boolean filtering() {
        for (EventFilterBean filter : filters) {
            if (filter.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private boolean nearOrOverlapping(int laterStart, int end) {
        return (laterStart - end) * (float) scaleValue / 3600f < MERGE_GAP_PX;
    }

    /**
     * The day's records as the spans drawn, newest first: records of other days are left out and
     * records whose gap would be under MERGE_GAP_PX pixels at this scale are joined.
     */
    public List<RecordBean> mergeTimeLineList(String day, List<RecordBean> list) {
        List<RecordBean> merged = new ArrayList<>();
        RecordBean last = null;
        List<RecordBean> newestFirst = new ArrayList<>(list);
        newestFirst.sort((a, b) -> b.getStartTime().compareTo(a.getStartTime()));
        for (RecordBean record : newestFirst) {
            if (!record.getStartTime().startsWith(day)) {
                continue;
            }
            if (last != null && nearOrOverlapping(secondOf(last.getStartTime()), secondOf(record.getEndTime()))) {
                last.setStartTime(record.getStartTime());
                if (record.getEndTime().compareTo(last.getEndTime()) > 0) {
                    last.setEndTime(record.getEndTime());
                }
            } else {
                last = new RecordBean();
                last.setStartTime(record.getStartTime());
                last.setEndTime(record.getEndTime());
                merged.add(last);
            }
            last.setDuration(secondOf(last.getEndTime()) - secondOf(last.getStartTime()));
        }
        return merged;
    }

    /**
     * The day's events as the spans drawn, newest first, each with its newest event: events whose
     * gap would be under MERGE_GAP_PX pixels at this scale are joined.
     */
    public List<MergeEventTime> mergeTimeEventList(String day, List<EventBean> list) {
        List<MergeEventTime> merged = new ArrayList<>();
        MergeEventTime last = null;
        List<EventBean> newestFirst = new ArrayList<>(list);
        newestFirst.sort((a, b) -> b.getCreateTime().compareTo(a.getCreateTime()));
        for (EventBean event : newestFirst) {
            if (!event.getCreateTime().startsWith(day)) {
                continue;
            }
            int start = secondOf(event.getCreateTime());
            int end = Math.max(start, secondOf(event.getEndTime()));
            if (last != null && nearOrOverlapping(last.getStartTime().handleToSecond(), end)) {
                last.setStartTime(PlayBackExtKt.handleSecondToHMS(start));
                if (end > last.getEndTime().handleToSecond()) {
                    last.setEndTime(PlayBackExtKt.handleSecondToHMS(end));
                }
            } else {
                last = new MergeEventTime(PlayBackExtKt.handleSecondToHMS(start), PlayBackExtKt.handleSecondToHMS(end), 0, event);
                merged.add(last);
            }
            last.setAllSecond(last.getEndTime().handleToSecond() - last.getStartTime().handleToSecond());
        }
        return merged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                removeCallbacks(scrollEndCheck);
                if (scrollListener != null) {
                    scrollListener.onScrollStarted();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                postDelayed(scrollEndCheck, SCROLL_END_DELAY_MS);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(timeAt(t), t);
        }
    }

    /** the content: ruler, records, events and marks drawn under the pictures it holds */
    private class TimeLineContainer extends FrameLayout {

        TimeLineContainer(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float tick = 8 * density;
            float barLeft = 44 * density;
            float barRight = 56 * density;
            for (Map.Entry<String, Float> label : scalePosMap.entrySet()) {
                float y = label.getValue() + indicateLine;
                canvas.drawLine(0, y, tick, y, rulerPaint);
                canvas.drawText(label.getKey(), tick + 2 * density, y + rulerPaint.getTextSize() / 3, rulerPaint);
            }
            for (RecordBean record : videoData) {
                canvas.drawRect(barLeft, getPositionByTime(record.getEndTime()) + indicateLine, barRight,
                        getPositionByTime(record.getStartTime()) + indicateLine + 1, recordPaint);
            }
            if (filtering()) {
                for (int[] span : filterSpans) {
                    filterPaint.setColor(span[2]);
                    canvas.drawRect(barRight, span[0] + indicateLine, barRight + 6 * density, span[1] + indicateLine + 1, filterPaint);
                }
            } else {
                for (MergeEventTime event : eventData) {
                    canvas.drawRect(barRight, positionOf(event.getEndTime().handleToSecond()) + indicateLine, barRight + 6 * density,
                            positionOf(event.getStartTime().handleToSecond()) + indicateLine + 1, eventPaint);
                }
            }
            for (int position : alarmPicPositions) {
                float y = position + indicateLine;
                canvas.drawLine(barRight, y, picLeftMargin, y, eventPaint);
            }
        }
    }
}
