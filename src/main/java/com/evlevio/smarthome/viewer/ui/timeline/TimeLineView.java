/*
 * Builds one day's playback timeline: record and event queries, thumbnail pictures placed beside
 * events, and image loading into those pictures. Control runs as a callback chain:
 * recordCalendarCallback, then recordListCallback (which pages and merges records), then
 * onGetRecordSuccess, the event calendar, eventListCallback and OnGetEventList, which hands
 * drawing to TimeLineHandler on the main looper. setEventImageView records every placed picture in
 * imageViewMap. requestEventJpeg later walks that map and fills the pictures, using imageNameMap
 * and faceImageNameMap, which paged image-list requests fill. Mode 1003 uses cloud record types
 * and cloud downloads, and other modes use local types. setParam must run before
 * getTimeLineCalendar; release and destroy clear the shared lists, maps and pending handler work.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.IHMMessageEventManager;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.callback.ICalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.evlevio.smarthome.viewer.internal.bean.LocalEventBean;
import com.evlevio.smarthome.viewer.ui.playback.data.OldPlayBackHelper;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class TimeLineView extends BaseTimeLineView {
    private static final String TAG = "com.evlevio.smarthome.viewer.ui.timeline.TimeLineView";

    /**
     * Held around each iterator step in filterCloudEvent. It is static, so every TimeLineView
     * instance shares it.
     */
    private static final Object LOCK = new Object();

    /**
     * Page size for local record-list requests.
     */
    private int pageNum = 30;
    /**
     * Page size for image-list requests. A page shorter than this is treated as the last page of
     * the day.
     */
    private int imagePageNum = 20;

    /**
     * Records of the current day. After each merge the list is sorted by start time with the
     * latest first, so index 0 is the newest record that setTimeLineCurTime reads.
     */
    public List<RecordBean> timeLineVideoList = new ArrayList<>(0);
    /**
     * Full event list from the latest event query. zoomIn and zoomOut redraw pictures from it.
     */
    public List<EventBean> timeLineEventList = new ArrayList<>(0);
    public Map<String, String> timeImageMap = new HashMap<>();

    /**
     * Events that the TIME_LINE_SET_EVENT_DATA message hands to setEventImageView. OnGetEventList
     * fills it from the leading part of each new list.
     */
    private List<EventBean> newTimeLineEventList = new ArrayList<>(0);
    /**
     * View info for each placed picture, keyed by its event. Insertion order is kept, so
     * requestEventJpeg can walk the most recently placed pictures first. Putting an existing key
     * replaces the info but keeps the key's original position.
     */
    private Map<EventBean, EventImageInfo> imageViewMap = new LinkedHashMap<>();

    /**
     * When true, the next setEventImageView places the picture of the last list element without
     * the spacing test. The zoom methods and release set it back to true.
     */
    private boolean firstImageView = true;
    private Context mContext;
    private TimeLineHandler handler;
    private String deviceId;
    private int showEventType = 100263;
    private int curTimeLineMode;
    private boolean hasSetCurTime;
    private String mGivenTime;
    private int iCam;
    private boolean hasCallLoaded;
    private boolean hasDrawTimeLine;
    /**
     * The merge currently running in OldPlayBackHelper. It is disposed before each new merge and
     * in release.
     */
    private Disposable mergeRecordObserver = null;
    /**
     * Maps a snapshot time string in yyyy-MM-dd HH:mm:ss form to the name of the event snapshot.
     * imageNameCallback-free paging in imageListCallback fills it page by page, and
     * getImageNameByTime reads it.
     */
    public Map<String, String> imageNameMap = new HashMap<>();
    /**
     * Same mapping for face snapshots, filled by getTFFaceImageList.
     */
    public Map<String, String> faceImageNameMap = new HashMap<>();
    private String[] pathArray = new String[1];

    /**
     * Selects the face-aware placement in setEventImageView, where alarm events can get round face
     * views instead of a rectangle.
     */
    public boolean showFaceImage = false;

    /**
     * Limits drawFilterView to one run per zoom level. The zoom methods and release clear it.
     */
    private boolean drawFilterView = false;

    /**
     * Request handles collected by addTask and cancelled in destroy.
     */
    private List<ITask> tasks = new ArrayList<>();

    /**
     * Days of storage. calculateQueryCount turns it into the range of day distances that
     * canQueryEvent accepts.
     */
    private int storageDay = 0;

    /**
     * Receives one page of event snapshot names. Every path that stops paging sends
     * TIME_LINE_DRAW_IMAGE, including errors and empty pages, so requestEventJpeg reruns with the
     * names gathered so far.
     */
    IImageListCallback imageListCallback = new IImageListCallback() {
        @Override
        public void onError(int errorType) {
            handler.sendEmptyMessage(TimeLineHandler.TIME_LINE_DRAW_IMAGE);
        }

        @Override
        public void onSuccess(List<ImageBean> imageBeans) {
            if (imageBeans == null || imageBeans.size() == 0) {
                handler.sendEmptyMessage(TimeLineHandler.TIME_LINE_DRAW_IMAGE);
                return;
            }
            for (ImageBean imageBean : imageBeans) {
                String imageTime = imageBean.getImageTime();
                imageNameMap.put(imageTime, imageBean.getImageName());
            }
            // Mode 1003 does no further local paging.
            if (curTimeLineMode == 1003) {
                handler.sendEmptyMessage(TimeLineHandler.TIME_LINE_DRAW_IMAGE);
                return;
            }

            if (imageBeans.size() < imagePageNum) {//全部加载完成
                handler.sendEmptyMessage(TimeLineHandler.TIME_LINE_DRAW_IMAGE);
                return;
            }

            // Paging continues from the time of the page's last image, but only while that time
            // still falls on currentDay. Example: with imagePageNum 20, a full page whose last
            // image is at 23:59:50 on currentDay requests the next page from that time. If that
            // last image is already on the next day, drawing starts instead.
            ImageBean imageBean = imageBeans.get(imageBeans.size() - 1);
            String lastTime = imageBean.getImageTime();
            String targetDate = lastTime.split(" ")[0];
            if (!targetDate.equals(currentDay)) {
                handler.sendEmptyMessage(TimeLineHandler.TIME_LINE_DRAW_IMAGE);
                return;
            }
            getTimeLineEventImageList(lastTime);
        }
    };

    /**
     * Held as a field so the zoom methods can remove a pending reload before posting a new one.
     */
    private Runnable reloadImageRunnable = new Runnable() {
        @Override
        public void run() {
            requestEventJpeg();
        }
    };

    /**
     * Loads an image for every picture in imageViewMap, newest entry first. Face events in mode
     * 1003 download one cloud face image per face view, using the face file ID tagged on the view.
     * In other modes the face snapshot name is looked up and fetched through LocalImageCallback,
     * which ends in native parsing. Other events load a cloud event image by picture file ID in
     * mode 1003, or else a local record image by the snapshot name found near the event time.
     */
    private void requestEventJpeg() {
        if (imageViewMap == null || imageViewMap.size() == 0) {
            return;
        }
        // Entries are copied, so the walk runs over a fixed snapshot of the map. The iterator
        // starts after the last element and moves backwards.
        List<Map.Entry<EventBean, EventImageInfo>> entries = new ArrayList<>(imageViewMap.entrySet());
        //倒序
        ListIterator<Map.Entry<EventBean, EventImageInfo>> iterator = entries.listIterator(imageViewMap.size());
        StringBuilder builder = new StringBuilder();
        builder.append("imageViewMap:").append(imageViewMap.size());
        while (iterator.hasPrevious()) {
            Map.Entry<EventBean, EventImageInfo> entry = iterator.previous();
            EventBean eventBean = entry.getKey();
            EventImageInfo eventImageInfo = entry.getValue();
            // The list must exist, because CloudImageParseCallback reads its first view and
            // completeFaceImageView adds views to it.
            if (eventImageInfo.faceViews == null) {
                eventImageInfo.faceViews = new ArrayList<>();
            }
            if (eventImageInfo.isFaceEvent) {
                if (curTimeLineMode == 1003) {
                    for (RoundedImageView imageView : eventImageInfo.faceViews) {
                        String localEid = (String) imageView.getTag(R.id.r3);
                        GlideImageManager.getInstance().requestCloudFaceImage(mContext, deviceId, localEid, imageView, R.drawable.B);
                    }
                } else {
                    String imageName = getImageNameByTime(eventBean.getCreateTime(), true);
                    // If no face snapshot lies within five seconds of the event time, the views
                    // keep their initial image and no request is made.
                    if (TextUtils.isEmpty(imageName)) {
                        continue;
                    }
                    HMViewerSdk.getInstance().newMessageInstance().getLocalImage(deviceId, imageName, new LocalImageCallback(TimeLineView.this, eventImageInfo));
                }
            } else {
                String createTime = eventBean.getCreateTime();
                if (curTimeLineMode == 1003) {
                    HMRoundedImageView hmRoundedImageView = eventImageInfo.imageView;
                    TimeLineView.this.container.post(()->{
                        hmRoundedImageView.post(()->{
                            boolean cover = hmRoundedImageView.isCover(TimeLineView.this.container);
                            builder.append("skdfjdklsj cover = ").append(cover);
                        });
                    });
                    builder.append("picFileId:").append(eventBean.getPicFileID());
                    GlideImageManager.getInstance().requestCloudEventImage(mContext, deviceId, eventBean.getPicFileID(), createTime, eventImageInfo.imageView, R.drawable.U);
                } else {
                    // The name can be empty when no snapshot lies near createTime; it is passed on
                    // as it is.
                    String imageName = getImageNameByTime(createTime, false);
                    GlideImageManager.getInstance().requestRecordEventImage(mContext, deviceId, imageName, eventImageInfo.imageView, R.drawable.U);
                }
            }
        }
    }

    /**
     * First step of the chain that getTimeLineCalendar starts. On error it dismisses the progress
     * dialog and reports an empty timeline with no events. On success it passes the calendar to
     * the caller and fetches the record list from the start of currentDay.
     */
    ICalendarCallback recordCalendarCallback = new ICalendarCallback() {
        @Override
        public void onError(int errorType) {
            handler.sendEmptyMessage(TimeLineHandler.DISMISS_PROGRESS_DIALOG);
            setTimeLineVideoData(null);
            timeLineViewCallback.onGetTimeLineEvent(null);
            hasDrawTimeLine = true;
            ZJLog.d("TimeLineView", "recordCalendarCallback errorCode = " + errorType);
        }

        @Override
        public void onSuccess(List<String> list) {
            timeLineViewCallback.onGetTimeLineCalendar(list);
            getTimeLineVideoList(currentDay + " 00:00:00");
        }
    };

    /**
     * Collects record pages into timeLineVideoList. In mode 1002, each non-empty page triggers
     * another request from the last record's end time while that time is still on currentDay, so
     * pages accumulate before merging. OldPlayBackHelper then merges the collected list. Its
     * result replaces the list, is sorted latest start first, and is drawn through
     * mergeTimeLineList before onGetRecordSuccess continues the chain.
     */
    IRecordListCallback recordListCallback = new IRecordListCallback() {
        @Override
        public void onError(int errorType) {
            onGetRecordSuccess(false);
        }

        @Override
        public void onSuccess(List<RecordBean> recordBeanList) {
            if (recordBeanList != null) {
                timeLineVideoList.addAll(recordBeanList);
            } else {
                onGetRecordSuccess(false);
                return;
            }
            if (curTimeLineMode == 1002 && recordBeanList.size() > 0) {
                //直接递归请求
                String endTime = recordBeanList.get(recordBeanList.size() - 1).getEndTime();
                if (endTime.split(" ")[0].equals(currentDay)) {
                    getTimeLineVideoList(endTime);
                    return;
                }
            }
            // Disposing a merge that is still running means only the result for the newest list is
            // applied.
            if (mergeRecordObserver != null && !mergeRecordObserver.isDisposed()) {
                mergeRecordObserver.dispose();
            }

            mergeRecordObserver = OldPlayBackHelper.INSTANCE.getMergeRecordObserver(currentDay, timeLineVideoList, list -> {
                timeLineVideoList.clear();
                timeLineVideoList.addAll(list);
                // The comparator compares its second argument against its first, giving descending
                // order of start-time strings.
                Collections.sort(timeLineVideoList, (recordBean, recordBean1) -> recordBean1.getStartTime().compareTo(recordBean.getStartTime()));
                if (list.size() > 0) {
                    List<RecordBean> videoList = mergeTimeLineList(currentDay, list);
                    setTimeLineVideoData(videoList);
                } else {
                    setTimeLineVideoData(null);
                }
                hasDrawTimeLine = true;
                onGetRecordSuccess(true);
            });
        }
    };


    /**
     * Runs after records either succeed or fail. It dismisses the dialog through the handler,
     * starts the event calendar request and places the cursor once. On failure it also clears the
     * video data.
     */
    private void onGetRecordSuccess(boolean success) {
        handler.sendEmptyMessage(TimeLineHandler.DISMISS_PROGRESS_DIALOG);
        //获取事件日历
        getTimeLineEventCalendar();
        //设置初始拖动条位置
        setTimeLineCurTime();
        if (!success) {//拉去录像失败，设置为空
            setTimeLineVideoData(null);
            hasDrawTimeLine = true;
        } else {
            //拉取支持倍速播放
            if (isSupportSpeed()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTimeLineTimeImageList(currentDay + " 00:00:00");
                    }
                }, 15000);
            }
        }
    }

    /**
     * Example: storageDay 7 gives 6, so the seven day distances 0 to 6 are accepted. A storageDay
     * of 0 or below gives 0, which allows distance 0 only.
     */
    private int calculateQueryCount() {
        return storageDay > 0 ? storageDay - 1 : 0;
    }

    /**
     * Parses targetTime as yyyy-MM-dd and accepts it when ZJUtil.getTimeDistance to now lies
     * between 0 and calculateQueryCount, both inclusive. A parse failure returns false.
     */
    private boolean canQueryEvent(String targetTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(targetTime);
            int queryCount = calculateQueryCount();
            long distance = ZJUtil.getTimeDistance(date, new Date());
            if (distance >= 0 && distance <= queryCount) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Normalises currentDay to yyyy-MM-dd through ZJUtil.dateStringGMT. latestTime becomes the end
     * of that day, written as 24:00:00.
     */
    public void setCurrentDay(String currentDay) {
        this.currentDay = ZJUtil.dateStringGMT(currentDay, "yyyy-MM-dd");
        this.latestTime = this.currentDay + " 24:00:00";
    }

    /**
     * Hooks for the caller. The handler and several callbacks call onDismissProgressDialog and
     * onGetTimeLineEvent directly, so a callback must be set before getTimeLineCalendar runs.
     */
    public interface TimeLineViewCallback {
        void onGetTimeLineCalendar(List<String> list);

        void onGetTimeLineEvent(List<EventBean> eventBeanList);

        void onShowProgressDialog();

        void onDismissProgressDialog();
    }

    private TimeLineViewCallback timeLineViewCallback;

    public void setTimeLineCallback(TimeLineViewCallback callback) {
        this.timeLineViewCallback = callback;
    }

    /**
     * Must run before any request, because it creates zjViewerMessage, which every query uses.
     * curTimeLineMode chooses cloud types (1003) or local types, and storageDay bounds the cloud
     * record queries.
     */
    public void setParam(String deviceId, int iCam, String mGivenTime, int curTimeLineMode, int storageDay) {
        this.deviceId = deviceId;
        this.iCam = iCam;
        this.mGivenTime = mGivenTime;
        this.curTimeLineMode = curTimeLineMode;
        this.storageDay = storageDay;
        zjViewerMessage = HMViewerSdk.getInstance().newMessageInstance();
    }

    /**
     * In the layout editor this returns early, leaving handler and mContext null. The handler is
     * bound to the main looper, so messages sent from any callback thread do their UI work on the
     * main thread.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        mContext = context;
        handler = new TimeLineHandler(Looper.getMainLooper(), this);
    }

    public TimeLineView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void downloadTimeLineIcons() {
    }

    /**
     * Accepts only scale types 2 and 3 and rebuilds the timeline at the new scale from the cached
     * record and event lists. Pictures are redrawn from the full event list with firstImageView
     * reset. Image loading waits 5 s, and the pending runnable is removed first, so repeated zooms
     * load images only once.
     */
    public void zoomIn(int scaleType, String currentTime) {
        if (scaleType < 2 || scaleType > 3) {
            return;
        }

        scale = scaleType;
        switch (scaleType) {
            case 2:
                scaleValue = getResources().getDimensionPixelSize(R.dimen.i5);
                break;
            case 3:
                scaleValue = getResources().getDimensionPixelSize(R.dimen.P5);
                break;
        }
        reload(true);
        if (!TextUtils.isEmpty(currentTime)) {
            new StringBuilder().append("zoomIn: lastPlayTime:").append(currentTime);
            locateCurTime(currentTime);
        } else {
            ZJLog.e(TAG, "zoomIn: ###############################");
        }

        setTimeLineVideoData(mergeTimeLineList(currentDay, timeLineVideoList));
        setTimeLineEventData(mergeTimeEventList(currentDay, timeLineEventList));
        firstImageView = true;
        setEventImageView(timeLineEventList);

        handler.removeCallbacks(reloadImageRunnable);
        handler.postDelayed(reloadImageRunnable, 5000);

        drawFilterView = false;
    }

    /**
     * Same steps as zoomIn, for scale types 1 and 2.
     */
    public void zoomOut(int scaleType, String currentTime) {
        if (scaleType < 1 || scaleType > 2) {
            return;
        }

        scale = scaleType;
        switch (scaleType) {
            case 1:
                scaleValue = getResources().getDimensionPixelSize(R.dimen.i2);
                break;
            case 2:
                scaleValue = getResources().getDimensionPixelSize(R.dimen.i5);
                break;
        }
        reload(false);
        if (!TextUtils.isEmpty(currentTime)) {
            new StringBuilder().append("zoomOut: lastPlayTime:").append(currentTime);
            locateCurTime(currentTime);
        } else {
            Log.e(TAG, "zoomOut: ###############################");
        }
        setTimeLineVideoData(mergeTimeLineList(currentDay, timeLineVideoList));
        setTimeLineEventData(mergeTimeEventList(currentDay, timeLineEventList));
        firstImageView = true;
        setEventImageView(timeLineEventList);

        handler.removeCallbacks(reloadImageRunnable);
        handler.postDelayed(reloadImageRunnable, 5000);

        drawFilterView = false;
    }

    /**
     * Places the cursor only once, until release clears hasSetCurTime. The first available choice
     * wins: the given time, which is consumed and cleared; the newest record; the first event's
     * creation time; or the current clock time on currentDay.
     */
    private void setTimeLineCurTime() {
        if (hasSetCurTime) {
            return;
        }
        hasSetCurTime = true;
        String curTimeStr;
        if (TextUtils.isEmpty(mGivenTime)) {
            if (timeLineVideoList != null && timeLineVideoList.size() > 0) {
                RecordBean recordBean = timeLineVideoList.get(0);
                // If the newest record's duration is at most 600, the cursor goes to its start.
                // Otherwise it goes to OldPlayBackHelper.changeDateStrForward30 applied to the
                // record's end time.
                if (recordBean.getDuration() <= 600) {
                    curTimeStr = recordBean.getStartTime();
                } else {
                    curTimeStr = OldPlayBackHelper.INSTANCE.changeDateStrForward30(recordBean.getEndTime());
                }
            } else if (timeLineEventList != null && timeLineEventList.size() > 0) {
                EventBean firstEventBean = timeLineEventList.get(0);
                curTimeStr = firstEventBean.getCreateTime();
            } else {
                curTimeStr = currentDay + " " + ZJUtil.parseTimeFormater("HH:mm:ss");
            }
        } else {
            curTimeStr = mGivenTime;
            mGivenTime = "";
        }
        // A time on another day keeps its time of day but takes currentDay as its date, so a time
        // part of 12:30:00 becomes currentDay + " 12:30:00". A value without a space is left
        // unchanged.
        if (!curTimeStr.contains(currentDay)) {
            //时间不在当前日期时，换成当前日期
            String[] split = curTimeStr.split(" ");
            if (split.length > 1) {
                curTimeStr = currentDay + " " + split[1];
            }
        }
        locateCurTime(curTimeStr);
    }

    /**
     * Starts the whole loading chain, whose result arrives in recordCalendarCallback. Mode 1003
     * requests the cloud record calendar and other modes the local one, each from a fixed start
     * date string.
     */
    public void getTimeLineCalendar() {
        //拉取日历
        if (curTimeLineMode == 1003) {
            zjViewerMessage.getRecordCalender(deviceId, "2024-01-01", HMRecordTypeEnum.CLOUD_RECORD_TYPE, recordCalendarCallback);
        } else {
            zjViewerMessage.getRecordCalender(deviceId, "1970-01-01", HMRecordTypeEnum.LOCAL_RECORD_TYPE, recordCalendarCallback);
        }
    }

    /**
     * Requests the event calendar of the mode's record type. Only a success continues to
     * getTimeLineEventList; an error ends the chain without any report.
     */
    public void getTimeLineEventCalendar() {
        ICalendarCallback eventCalendarCallback = new ICalendarCallback() {
            @Override
            public void onError(int i) {

            }

            @Override
            public void onSuccess(List<String> list) {
                getTimeLineEventList();
            }
        };
        if (curTimeLineMode == 1003) {
            addTask(zjViewerMessage.getEventCalendar(deviceId, "2024-01-01", HMRecordTypeEnum.CLOUD_RECORD_TYPE, eventCalendarCallback));
        } else {
            addTask(zjViewerMessage.getEventCalendar(deviceId, "1970-01-01", HMRecordTypeEnum.LOCAL_RECORD_TYPE, eventCalendarCallback));
        }
    }

    /**
     * Retry counter shared by event-list requests. It is reset after a non-cached result or when
     * retries stop.
     */
    private int requestEventListCount = 0;
    IEventListCallback eventListCallback = new IEventListCallback() {
        @Override
        public void onError(int retCode) {
            // Retries after 1 s while the counter is at most 3, and on every ERR_TRYAGAIN whatever
            // the counter says. For other errors, failures at counts 0 to 3 give four retries; the
            // next failure resets the counter and requests stop.
            if (retCode == ErrorEnum.ERR_TRYAGAIN.intValue() || requestEventListCount <= 3) {
                if (handler != null) {
                    handler.postDelayed(() -> {
                        requestEventListCount++;
                        getTimeLineEventList();
                    }, 1000);
                }
            } else {
                requestEventListCount = 0;
            }
        }

        @Override
        public void onSuccess(boolean useCache, List<EventBean> list) {
            // A cached answer is not drawn. The list is requested again after 1 s and the counter
            // grows; only onError checks the counter.
            if (useCache) {
                if (handler != null) {
                    handler.postDelayed(() -> {
                        requestEventListCount++;
                        getTimeLineEventList();
                    }, 1000);
                }
                return;
            }
            requestEventListCount = 0;
            List<EventBean> eventBeanList = new ArrayList<>();
            eventBeanList.addAll(list);
            // When the device id is empty or has no underscore, the list goes through
            // OnGetEventList and is drawn. An id with an underscore only reports the list to the
            // caller.
            if (TextUtils.isEmpty(deviceId) || !deviceId.contains("_")) {
                OnGetEventList(eventBeanList);
            } else {
                if (timeLineViewCallback != null) {
                    timeLineViewCallback.onGetTimeLineEvent(eventBeanList);
                }
            }
        }
    };

    /**
     * A non-empty result replaces timeLineEventList and selects the events to draw next; an empty
     * result keeps the old events. TIME_LINE_SET_EVENT_DATA and TIME_LINE_ON_GET_EVENT are queued
     * in that order on the main looper, so pictures are placed before the caller receives the
     * events.
     */
    private void OnGetEventList(List<EventBean> list) {
        handler.sendEmptyMessage(TimeLineHandler.DISMISS_PROGRESS_DIALOG);
        if (curTimeLineMode == 1003) {
            filterCloudEvent(list);
        }
        if (list != null && list.size() > 0) {
            timeLineEventList.clear();
            timeLineEventList.addAll(list);
            ZJLog.i(TAG, "onGetEventList new eventList:" + list.size());
            // After a previous load, only indices from 0 up to size - lastEventSize - 2 are
            // copied. Example: 10 events after 7 copies indices 0 and 1; with 8 or fewer events,
            // nothing is copied.
            if (lastEventSize > 0) {
                newTimeLineEventList.clear();
                for (int i = 0; i < list.size() - lastEventSize - 1; i++) {
                    newTimeLineEventList.add(list.get(i));
                }
            } else {
                newTimeLineEventList.clear();
                newTimeLineEventList.addAll(list);
            }
            lastEventSize = timeLineEventList.size();
            setTimeLineEventData(mergeTimeEventList(currentDay, newTimeLineEventList));
            handler.sendEmptyMessage(TimeLineHandler.TIME_LINE_SET_EVENT_DATA);
        }
        handler.sendEmptyMessage(TimeLineHandler.TIME_LINE_ON_GET_EVENT);
    }

    /**
     * Removes, in place, events whose createTime string sorts before the string from
     * getChargeStartTime. Removal goes through the iterator, so the list can shrink while it is
     * walked. String order matches time order only for values in the same yyyy-MM-dd HH:mm:ss
     * form.
     */
    private void filterCloudEvent(List<EventBean> list) {
        String createTime = getChargeStartTime(deviceId);
        //过滤掉没有计费的前的事件
        Iterator<EventBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            synchronized (LOCK) {
                if (iterator.next().getCreateTime().compareTo(createTime) < 0) {
                    iterator.remove();
                }
            }
        }
    }

    private String getChargeStartTime(String deviceID) {
        return "";
    }

    /**
     * Filter marks are drawn only on the first call after each zoom or release. Later calls only
     * forward to the base class.
     */
    @Override
    public void showFilterView(List<EventFilterBean> list) {
        if (!drawFilterView) {
            drawFilterView = true;
            drawFilterView(timeLineEventList, scale, list);
        }

        super.showFilterView(list);
    }

    private boolean isSupportSpeed() {
        return false;
    }

    /**
     * Shifts time by distance milliseconds and converts it back to a string. That goes through
     * ZJUtil.stampToDate when ZJUtil.isRtl is true, and otherwise through
     * ZJUtil.calculateByMilliSecond with yyyy-MM-dd HH:mm:ss. It returns the exact match from the
     * face or event map, or an empty string.
     */
    private String getImageName(String time, long distance, boolean isFaceSnap) {
        String targetTime = "";
        if (ZJUtil.isRtl()) {
            targetTime = ZJUtil.stampToDate(ZJUtil.dateToStamp(time) + distance);
        } else {
            targetTime = ZJUtil.calculateByMilliSecond(time, "yyyy-MM-dd HH:mm:ss", distance);
        }
        Map<String, String> map = isFaceSnap ? faceImageNameMap : imageNameMap;
        if (map.containsKey(targetTime)) {
            return map.get(targetTime);
        }
        return "";
    }

    /**
     * Allows up to 5 s between event and snapshot times. It probes the exact time, then 1 to 5 s
     * later, then 1 to 5 s earlier, and returns the first match. Example: an event at 10:00:00
     * with a snapshot at 09:59:58 is found on the -2000 probe, after all later offsets miss.
     * Without a match it returns an empty string.
     */
    public String getImageNameByTime(String time, boolean isFaceSnap) {
        ZJLog.i(TAG, "getImageName imageTime:" + time);
        String name = getImageName(time, 0, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, +1000, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, +2000, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, +3000, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, +4000, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, +5000, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, -1000, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, -2000, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, -3000, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, -4000, isFaceSnap);
        if (!TextUtils.isEmpty(name)) return name;
        name = getImageName(time, -5000, isFaceSnap);
        ZJLog.i(TAG, "getImageName return:" + name);
        return name;
    }

    /**
     * In local modes, pages the day's automatic snapshots starting from pwd; mode 1003 returns at
     * once. The anonymous callback keeps its own retry counter and next start time, so a retry
     * resumes from the last full page. This method also clears destroyed, which the success path
     * checks so that paging stops after destroy.
     */
    public void getTimeLineTimeImageList(String pwd) {
        ZJLog.i(TAG, "getTimeLineTimeImageList start" + " startTime = " + pwd);
        if (curTimeLineMode == 1003) {
            return;
        }
        destroyed = false;
        ZJLog.d(TAG, "getLocalImageList startTime = " + pwd + "  imagePageNum = " + imagePageNum);
        zjViewerMessage.getLocalImageList(deviceId, SnapTypeEnum.AUTO, pwd, imagePageNum, new IImageListCallback() {
            private int retryCount = 0;
            private String nextStartTime;
            @Override
            public void onError(int errorType) {
                //异常退出
                ZJLog.e(TAG, "getTimeImageList fail:" + errorType);
                // Allows up to four retries (counts 0 to 3). Each restarts from nextStartTime, or
                // from pwd if no full page has arrived yet. After that the counter resets and
                // paging stops.
                if (retryCount <= 3) {
                    retryCount++;
                    if (TextUtils.isEmpty(nextStartTime)) {
                        nextStartTime = pwd;
                    }
                    zjViewerMessage.getLocalImageList(deviceId, SnapTypeEnum.AUTO, nextStartTime, imagePageNum, this);
                } else {
                    retryCount = 0;
                }
            }

            @Override
            public void onSuccess(List<ImageBean> list) {
                retryCount = 0;

                if (destroyed) {
                    ZJLog.e(TAG, "timeline view destroyed");
                    return;
                }

                // A full page continues from its last image time while that time is on currentDay.
                // A shorter page ends paging.
                if (list.size() >= imagePageNum) {
                    ImageBean imageBean = list.get(list.size() - 1);
                    String lastTime = imageBean.getImageTime();
                    nextStartTime = lastTime;
                    String targetDate = lastTime.split(" ")[0];
                    if (!targetDate.equals(currentDay)) {
                        return;
                    }

                    zjViewerMessage.getLocalImageList(deviceId, SnapTypeEnum.AUTO, lastTime, imagePageNum, this);
                }
            }
        });
    }

    /**
     * Set by destroy and cleared when automatic snapshot paging starts. The paging success path
     * stops while it is set.
     */
    private boolean destroyed;

    /**
     * Top position of the most recently placed picture. The spacing test and getOffset measure
     * from it.
     */
    private int lastAlarmPicPos;

    /**
     * A handle equal to one already held is kept only once, so destroy cancels each handle a
     * single time.
     */
    private void addTask(ITask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /**
     * Final teardown: runs release, then also clears the name maps and the picture map and cancels
     * every collected request. Setting destroyed stops pending automatic snapshot paging.
     */
    public void destroy() {
        destroyed = true;
        release();
        timeLineVideoList.clear();
        timeLineEventList.clear();
        timeImageMap.clear();
        newTimeLineEventList.clear();
        imageViewMap.clear();
        imageNameMap.clear();
        faceImageNameMap.clear();
        for (ITask task : tasks) {
            task.cancelRequest();
        }
    }

    /**
     * Resets the view and state for a new load while keeping imageViewMap and the name maps. It
     * drops all handler messages and delayed runnables, including pending image reloads and
     * event-list retries.
     */
    public void release() {
        removeAllViews();
        lastEventSize = 0;
        firstImageView = true;
        beforeLastEvent = null;
        hasSetCurTime = false;
        drawFilterView = false;
        hasCallLoaded = false;

        if (mergeRecordObserver != null && !mergeRecordObserver.isDisposed()) {
            mergeRecordObserver.dispose();
        }

        if (timeLineVideoList != null) {
            timeLineVideoList.clear();
        }
        if (timeLineEventList != null) {
            timeLineEventList.clear();
        }
        if (newTimeLineEventList != null) {
            newTimeLineEventList.clear();
        }
        if (timeImageMap != null) {
            timeImageMap.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created in setParam; every query goes through it.
     */
    private IHMMessageEventManager zjViewerMessage;

    /**
     * In mode 1003, dateStr becomes a yyyy-MM-dd date: its date part as it stands when
     * ZJUtil.isRtl is true, otherwise through ZJUtil.dateString2dateStringGMT. Cloud records are
     * queried only if canQueryEvent accepts that date; outside the storage range the timeline is
     * shown empty with no events. Other modes request pageNum local records from dateStr, and only
     * once setParam has created zjViewerMessage.
     */
    public void getTimeLineVideoList(String dateStr) {
        if (curTimeLineMode == 1003) {
            String targetDate = "";
            if (ZJUtil.isRtl()) {
                try {
                    targetDate = dateStr.split(" ")[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                targetDate = ZJUtil.dateString2dateStringGMT(dateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            }
            if (canQueryEvent(targetDate)) {
                addTask(zjViewerMessage.getRecordList(deviceId, targetDate, 0, true, HMRecordTypeEnum.CLOUD_RECORD_TYPE, recordListCallback));
            } else {
                //取消加载框
                timeLineViewCallback.onDismissProgressDialog();
                setTimeLineVideoData(null);
                timeLineViewCallback.onGetTimeLineEvent(null);
                hasDrawTimeLine = true;
            }
        } else {
            if (zjViewerMessage != null) {
                addTask(zjViewerMessage.getRecordList(deviceId, dateStr, pageNum, false, HMRecordTypeEnum.LOCAL_RECORD_TYPE, recordListCallback));
            }
        }
    }

    /**
     * Pages event snapshot names into imageNameMap through imageListCallback. Mode 1003 skips it.
     */
    public void getTimeLineEventImageList(String pwd) {
        if (curTimeLineMode != 1003) {
            zjViewerMessage.getLocalImageList(deviceId, SnapTypeEnum.EVENT, pwd, imagePageNum, imageListCallback);
        }
    }

    /**
     * Requests currentDay's events of the mode's record type. Results go to eventListCallback,
     * which can call this method again to retry.
     */
    public void getTimeLineEventList() {
        if (curTimeLineMode == 1003) {
            addTask(zjViewerMessage.getEventList(deviceId, currentDay, HMRecordTypeEnum.CLOUD_RECORD_TYPE, eventListCallback));
        } else {
            addTask(zjViewerMessage.getEventList(deviceId, currentDay, HMRecordTypeEnum.LOCAL_RECORD_TYPE, eventListCallback));
        }
    }

    /**
     * Computes how far above its event position a new picture's top goes. total is the space left
     * between the event and the previous picture's top after the two gaps. With room for a whole
     * picture the offset is half the height; otherwise it is height - total - picIndicDis, and
     * never less than half the height. Example with picHeight 100, lastAlarmPicPos 500, picDis 10
     * and picIndicDis 5: curPos 380 gives total 105 and offset 50, while curPos 470 gives total 15
     * and offset 80.
     */
    private int getOffset(int curPos, boolean hasFace) {
        int total = lastAlarmPicPos - curPos - picDis - picIndicDis;//距离事件的距离
        int offset;
        if (total >= (hasFace ? facePicHeight : picHeight)) {//满足距离，放在中间
            offset = (hasFace ? facePicHeight : picHeight) / 2;
        } else {
            offset = (hasFace ? facePicHeight : picHeight) - total - picIndicDis;
        }
        offset = offset < (hasFace ? facePicHeight : picHeight) / 2 ? (hasFace ? facePicHeight : picHeight) / 2 : offset;
        return offset;
    }

    /**
     * View state for one placed picture: a rectangle in imageView for ordinary events, or round
     * views in faceViews for face events. topMargin is kept so completeFaceImageView can align the
     * faces it adds.
     */
    public class EventImageInfo {
        public boolean isFaceEvent;
        public List<HMRoundedImageView> faceViews;
        public HMRoundedImageView imageView;
        public String createTime;
        public int topMargin;
        public String picFileId = "";
        public String localEid;//业务ID
    }

    /**
     * Pages the day's face snapshot names into faceImageNameMap. Each full page continues from its
     * last image time while that time stays on currentDay, and an error ends paging without a
     * report. Only the mode 1002 branch of the handler calls it.
     */
    private void getTFFaceImageList(String startTime) {
        zjViewerMessage.getLocalImageList(deviceId, SnapTypeEnum.FACE, startTime, imagePageNum, new IImageListCallback() {
            @Override
            public void onError(int errorType) {

            }

            @Override
            public void onSuccess(List<ImageBean> imageBeans) {
                if (imageBeans == null || imageBeans.size() == 0) {
                    return;
                }

                for (ImageBean imageBean : imageBeans) {
                    String imageTime = imageBean.getImageTime();
                    faceImageNameMap.put(imageTime, imageBean.getImageName());
                }
                if (curTimeLineMode == 1003) {
                    return;
                }

                if (imageBeans.size() < imagePageNum) {//全部加载完成
                    return;
                }

                ImageBean imageBean = imageBeans.get(imageBeans.size() - 1);
                String lastTime = imageBean.getImageTime();
                String targetDate = lastTime.split(" ")[0];
                if (!targetDate.equals(currentDay)) {
                    return;
                }
                getTFFaceImageList(lastTime);
            }
        });
    }

    /**
     * Places a rectangular picture whose top sits offset above curPos, plus indicateLine. It draws
     * the indicator at curPos and binds the click listener to the event's creation time.
     * lastAlarmPicPos is updated first, so the next placement measures from this picture.
     */
    private void addImageView(EventBean eventBean, int curPos, int offset) {
        lastAlarmPicPos = curPos - offset;
        int leftMargin = picLeftMargin;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(picWidth, picHeight);
        lp.gravity = Gravity.START;
        lp.setMarginStart(leftMargin);
        lp.topMargin = lastAlarmPicPos + indicateLine;

        HMRoundedImageView imageView = new HMRoundedImageView(mContext);
        imageView.setCornerRadius(ZJUtil.dp2px(mContext, 5.0F));
        imageView.setBorderWidth(1.0F);
        imageView.setBorderColor(getResources().getColor(R.color.f0));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.U);
        setAlarmPicIndicate(curPos);
        container.addView(imageView);
        setAlarmPicClickListener(imageView, eventBean.getCreateTime());

        EventImageInfo eventImageInfo = new EventImageInfo();
        eventImageInfo.isFaceEvent = false;
        eventImageInfo.createTime = eventBean.getCreateTime();
        eventImageInfo.picFileId = eventBean.getPicFileID();
        eventImageInfo.localEid = eventBean.getLocalEid();
        eventImageInfo.imageView = imageView;
        imageViewMap.put(eventBean, eventImageInfo);
    }

    /**
     * Places up to three round face views side by side: one per face info entry, or a single view
     * when there is none. Each view is tagged with its face file ID, or an empty string without
     * face info, for the cloud download in requestEventJpeg. Views are brought to front from last
     * to first, which leaves the first face on top.
     */
    private void addFaceImageView(EventBean eventBean, int curPos, int offset) {
        lastAlarmPicPos = curPos - offset;
        List<EventBean.FaceInfo> faceInfoList = eventBean.getFaceInfoList();
        int faceCount = (faceInfoList == null || faceInfoList.size() == 0) ? 1 : faceInfoList.size();
        List<HMRoundedImageView> viewList = new ArrayList<>();

        setAlarmPicIndicate(curPos);
        for (int i = 0; i < faceCount && i < 3; i++) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(facePicHeight, facePicHeight);
            lp.gravity = Gravity.START;
            lp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.r1) + getResources().getDimensionPixelSize(R.dimen.x3) * i);
            lp.topMargin = lastAlarmPicPos + indicateLine;

            HMRoundedImageView imageView = new HMRoundedImageView(mContext);
            imageView.setOval(true);
            imageView.setBorderWidth(1.0F);
            imageView.setBorderColor(getResources().getColor(R.color.f0));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(lp);
            imageView.setImageResource(R.drawable.B);
            imageView.setTag(R.id.r3, (faceInfoList == null || faceInfoList.size() == 0) ? "" : faceInfoList.get(i).getFaceFileID());
            container.addView(imageView);
            setAlarmPicClickListener(imageView, eventBean.getCreateTime());
            viewList.add(imageView);
        }

        for (int i = viewList.size() - 1; i >= 0; i--) {
            viewList.get(i).bringToFront();
        }
        EventImageInfo eventImageInfo = new EventImageInfo();
        eventImageInfo.isFaceEvent = true;
        eventImageInfo.picFileId = eventBean.getPicFileID();
        eventImageInfo.createTime = eventBean.getCreateTime();
        eventImageInfo.localEid = eventBean.getLocalEid();
        eventImageInfo.faceViews = viewList;
        // Saved so that faces decoded later are added at the same height.
        eventImageInfo.topMargin = lastAlarmPicPos + indicateLine;
        imageViewMap.put(eventBean, eventImageInfo);
    }

    /**
     * Places pictures for events from the end of the list to its start. When firstImageView is
     * set, the first placed picture sits at half height above its event. Every later picture is
     * added only if its event lies more than picDis + picIndicDis from the previous picture's top,
     * so crowded events get no picture. The face-aware branch works on LocalEventBean copies and
     * can show an alarm's faces instead of a rectangle.
     */
    private void setEventImageView(List<EventBean> list) {
        if (showFaceImage) {
            if (list == null || list.size() == 0) {
                return;
            }
            List<LocalEventBean> tempList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                EventBean bean = list.get(i);
                LocalEventBean localEventBean = new LocalEventBean();
                localEventBean.setEventType(bean.getEventType());
                localEventBean.setEventId(bean.getEventId());
                localEventBean.setIoTType(bean.getIoTType());
                localEventBean.setIoTId(bean.getIoTId());
                localEventBean.setCreateTime(bean.getCreateTime());
                localEventBean.setEndTime(bean.getEndTime());
                localEventBean.setPicFileID(bean.getPicFileID());
                localEventBean.setCloudEid(bean.getCloudEid());
                localEventBean.setLocalEid(bean.getLocalEid());
                localEventBean.setDeviceId(bean.getDeviceId());
                localEventBean.setCustomType(bean.getCustomType());
                localEventBean.setDuration(bean.getDuration());
                localEventBean.setFaceInfoList(bean.getFaceInfoList());
                tempList.add(localEventBean);
            }

            // Forward pass: each non-alarm event is linked to the latest alarm (event id 100002)
            // before it in list order. Events before the first alarm stay unlinked.
            LocalEventBean alarmEvent = null;
            for (int i = 0; i < tempList.size(); i++) {
                LocalEventBean localEventBean = tempList.get(i);
                if (localEventBean.getEventId() == 100002) {
                    alarmEvent = localEventBean;
                } else {
                    if (alarmEvent != null) {
                        localEventBean.setEvent(alarmEvent);
                    }
                }
            }

            for (int i = tempList.size() - 1; i >= 0; i--) {
                LocalEventBean eventBean = tempList.get(i);
                int curItemPos = (int) getPositionByTime(eventBean.getCreateTime());
                if (firstImageView && i == tempList.size() - 1) {
                    firstImageView = false;
                    // An alarm without face info gets a rectangle, except in mode 1002, where face
                    // views are always used.
                    if (eventBean.getEventId() == 100002) {//显示告警图
                        if (curTimeLineMode != 1002 && (eventBean.getFaceInfoList() == null || eventBean.getFaceInfoList().size() <= 0)) {
                            addImageView(eventBean, curItemPos, picHeight / 2);
                        } else {
                            addFaceImageView(eventBean, curItemPos, facePicHeight / 2);
                        }
                    } else {
                        //显示人脸图
                        EventBean alarm = eventBean.eventBean;
                        int alarmPos = alarm == null ? 0 : (int) getPositionByTime(alarm.getCreateTime());
                        boolean alarmHasFaceInfo = alarm != null && alarmPos > 0 && alarm.getFaceInfoList() != null && alarm.getFaceInfoList().size() > 0;
                        // A non-alarm event shows its own rectangle when it has no alarm, is far
                        // from its alarm, or in mode 1003 when the alarm has no face info.
                        // Otherwise the alarm's faces are placed at the alarm position.
                        if (alarm == null || (curItemPos - alarmPos) > picHeight / 2 || (curTimeLineMode == 1003 && !alarmHasFaceInfo)) {//当前人脸图离上一个告警图的距离超过缩略图高度，显示告警图
                            addImageView(eventBean, curItemPos, picHeight / 2);
                        } else {
                            addFaceImageView(eventBean.getEvent(), alarmPos, facePicHeight / 2);
                        }
                    }
                } else {
                    // diff is the gap between the previous picture's top and this event. If the
                    // gap is too small, the event gets no picture.
                    int diff = lastAlarmPicPos - curItemPos;
                    if (diff > picDis + picIndicDis) {//满足距离
                        if (eventBean.getEventId() == 100002) {//显示告警图
                            if (curTimeLineMode != 1002 && (eventBean.getFaceInfoList() == null || eventBean.getFaceInfoList().size() <= 0)) {
                                addImageView(eventBean, curItemPos, getOffset(curItemPos, false));
                            } else {
                                addFaceImageView(eventBean, curItemPos, getOffset(curItemPos, true));
                            }
                        } else {
                            int offset = getOffset(curItemPos, false);
                            EventBean alarm = eventBean.eventBean;
                            int alarmPos = alarm == null ? 0 : (int) getPositionByTime(alarm.getCreateTime());
                            boolean alarmHasFaceInfo = alarm != null && alarmPos > 0 && alarm.getFaceInfoList() != null && alarm.getFaceInfoList().size() > 0;
                            // The threshold here is this event's picture offset, not half the
                            // picture height.
                            if (alarm == null || (curItemPos - alarmPos) > offset || (curTimeLineMode == 1003 && !alarmHasFaceInfo)) {//当前人脸图离上一个告警图的距离超过缩略图高度，显示告警图
                                addImageView(eventBean, curItemPos, offset);
                            } else {
                                // The alarm's faces are placed at the alarm's own position, with
                                // an offset computed from there.
                                int alarmOffset = getOffset(alarmPos, true);
                                addFaceImageView(eventBean.getEvent(), alarmPos, alarmOffset);
                            }
                        }
                    }
                }
            }
        } else {
            // Without face display, every placed event gets a rectangle, under the same
            // first-picture and spacing rules.
            for (int i = list.size() - 1; i >= 0; i--) {
                EventBean eventBean = list.get(i);
                int curItemPos = (int) getPositionByTime(eventBean.getCreateTime());
                if (firstImageView && i == list.size() - 1) {
                    firstImageView = false;
                    addImageView(eventBean, curItemPos, picHeight / 2);
                } else {
                    if (lastAlarmPicPos - curItemPos > picDis + picIndicDis) {
                        addImageView(eventBean, curItemPos, getOffset(curItemPos, false));
                    }
                }
            }
        }
    }

    public void setStorageDay(int storageDay) {
        this.storageDay = storageDay;
    }

    private int lastEventSize = 0;

    public void setShowEventType(int eventType) {
        this.showEventType = eventType;
    }

    /**
     * Runs UI steps on its looper: dismissing the dialog, placing new pictures, reporting events
     * and loading images. Its message codes are compared only with msg.what, so they are separate
     * from the mode values that share the same numbers.
     */
    public static class TimeLineHandler extends Handler {
        public static final int DISMISS_PROGRESS_DIALOG = 1000;
        public static final int TIME_LINE_SET_EVENT_DATA = 1001;
        public static final int TIME_LINE_ON_GET_EVENT = 1002;
        public static final int TIME_LINE_DRAW_IMAGE = 1003;

        public TimeLineView timeLineView;

        public TimeLineHandler(Looper looper, TimeLineView view) {
            super(looper);
            timeLineView = new WeakReference<TimeLineView>(view).get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_PROGRESS_DIALOG:
                    timeLineView.timeLineViewCallback.onDismissProgressDialog();
                    break;
                case TIME_LINE_SET_EVENT_DATA:
                    // Places pictures first, queues a draw for the names already known, then
                    // starts paging event snapshot names from the start of the day; every finished
                    // paging run queues another draw. In mode 1002, face snapshot names are paged
                    // as well.
                    timeLineView.setEventImageView(timeLineView.newTimeLineEventList);
                    sendEmptyMessage(TIME_LINE_DRAW_IMAGE);
                    timeLineView.getTimeLineEventImageList(timeLineView.currentDay + " 00:00:00");
                    if (timeLineView.curTimeLineMode == 1002) {
                        timeLineView.getTFFaceImageList(timeLineView.currentDay + " 00:00:00");
                    }
                    break;
                case TIME_LINE_ON_GET_EVENT:
                    List<EventBean> eventLise = timeLineView.timeLineEventList;
                    timeLineView.timeLineViewCallback.onGetTimeLineEvent(eventLise);
                    new StringBuilder().append("eventLise = ").append(eventLise.size());
                    break;
                case TIME_LINE_DRAW_IMAGE:
                    timeLineView.requestEventJpeg();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds round views for the second and third decoded bitmaps, at horizontal slots 1 and 2 of
     * addFaceImageView and at the saved topMargin. It then restacks all face views so the first
     * ends on top. Bitmap 0 is set by CloudImageParseCallback, which is why the loop starts at 1.
     */
    public void completeFaceImageView(EventImageInfo info, List<Bitmap> bitmapList) {
        for (int i = 1; i < bitmapList.size() && i < 3; i++) {//最多2张人脸图，第二张只包含人脸图
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(facePicHeight, facePicHeight);
            lp.gravity = Gravity.START;
            lp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.r1) + getResources().getDimensionPixelSize(R.dimen.x3) * i);
            lp.topMargin = info.topMargin;

            HMRoundedImageView imageView = new HMRoundedImageView(mContext);
            imageView.setOval(true);
            imageView.setBorderWidth(1.0F);
            imageView.setBorderColor(getResources().getColor(R.color.f0));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(lp);
            imageView.setImageResource(R.drawable.B);
            imageView.setImageBitmap(bitmapList.get(i));

            container.addView(imageView);
            setAlarmPicClickListener(imageView, info.createTime);
            info.faceViews.add(imageView);
        }
        for (int i = info.faceViews.size() - 1; i >= 0; i--) {
            info.faceViews.get(i).bringToFront();
        }
    }
}
