/*
 * Hosts playback of a device's recorded or cloud video next to a scrollable timeline, an event
 * list, a month calendar, a speed menu, event filters and a download selector. startTimeLine binds
 * a device and a day, sets up the render stream and asks the TimeLineView for data. The
 * TimeLineView's callbacks (calendar days, events, scroll and play requests) come back into this
 * class. Scrolling and the play controls lead into playVideo or playStreamAt, which start the
 * stream on the render view; its timestamp callback moves the timeline through syncTimeStamp, and
 * its stop callback chains to the next recording. Shared fields such as curPlayTime,
 * timeLineSpeed, pauseVideo, downloading and isTimeLine decide what each gesture does, and destroy
 * or clearDataAndCallback tear everything down.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.TimeBean;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.PersianDate;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickCallback;
import com.evlevio.smarthome.viewer.util.DialogUtils;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.evlevio.smarthome.viewer.util.PlayBackExtKt;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hm.HmSdk;
import com.hm.pass.constant.CameraControlTypeEnum;
import com.hm.utils.CurrentWifiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.statusbar.StatusBarHelper;

class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback, EventAdapter.ItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = HMTimeLineViewBase.class.getName();

    /**
     * Delay before the play controls hide themselves. scheduleHideControls restarts this 3,000 ms
     * timer on every call, so each tap on a control pushes the hide back again.
     */
    private final int DELAY_MILLIS = 3000;

    /**
     * Playback source mode set by startTimeLine. A value of 1003 sends playback to
     * startCloudStream and thumbnails to the cloud image request; any other value uses
     * startRecordStream and the timeline's timeImageMap. The default is 1002 until startTimeLine
     * replaces it.
     */
    private int timeLineMode = 1002;

    /**
     * Only the (context, deviceId, appType) constructor assigns this before inflateViews runs, so
     * only that path can pick the appType == 1 colours there; the other constructors leave it 0.
     * It is also passed to every loading dialog.
     */
    private int appType;

    private RelativeLayout.LayoutParams alarmIconParam;
    private CustomImageView alarm_image_iv;
    private Animation alpha_in;
    private Animation alpha_out;
    private ImageButton arrow_left_btn;
    private ImageButton arrow_right_btn;
    private RelativeLayout back_rl;
    private ConstraintLayout background_view;
    private ImageView calendar_close_btn;
    private FrameLayout calendar_fl;
    private LinearLayout calendar_layout;
    private TextView month_title_tv;
    private CalendarView calendar_view;
    private TextView year_title_tv;
    private RelativeLayout.LayoutParams camera_bg_params;
    private TextView cancel_download;
    private View cancel_view;
    private boolean checkFiltered;
    private Context context;
    private LinearLayout control_video_ll;
    /**
     * Current playback position as a "yyyy-MM-dd HH:mm:ss" string. Replay, forward, playNext, the
     * download start and continueStream all read it. Several methods order these strings with
     * compareTo, which matches time order only because the format is fixed width and zero padded.
     */
    private String curPlayTime;
    /**
     * Last stream timestamp from the render view. syncTimeStamp caps it at 86,400,000 ms (24
     * hours) and turns it into a clock time on currentDate.
     */
    private long curTimeStamp;
    private int currMonth;
    private int currYear;
    /**
     * Selected day as "yyyy-MM-dd", produced by the GMT conversion helpers and used for timeline
     * queries. displayDate holds the text shown to the user, which takes the Persian form when
     * isPersian is set.
     */
    private String currentDate;
    private TextView current_day_tv;
    private TextView current_time_tv;
    private RelativeLayout detail_container_rl;
    private String deviceName;
    private DialogUtils dialog;
    private String displayDate;
    private String downloadEndTime;
    private String downloadStartTime;
    /**
     * 下载回调
     */
    private HMTimeLineView.DownloadVideoCallback downloadVideoCallback;
    private TextView download_prompt;
    private RelativeLayout download_rl;
    private DownloadView download_view;
    private boolean enableFilterEvent;
    private EventFilterAdapter eventFilterAdapter;
    private EventFilterBean eventFilterBean;
    private List<EventFilterBean> eventFilterBeans;
    private RelativeLayout eventListView_rl;
    private EventAdapter eventRecyclerAdapter;
    private ConstraintLayout event_filter_background_view;
    private RecyclerView event_filter_list;
    private RelativeLayout event_filter_menu;
    private RecyclerView event_recyclerView;
    private View filter_confirm_btn;
    private ImageView iv_filter;
    private ConstraintLayout filter_view;
    /**
     * End of the first entry in timeLineVideoList, set by playVideo. syncTimeStamp and playForward
     * treat any position beyond it as past the available video. It stays 0 until playVideo has run
     * with a non-empty list.
     */
    private long finalTimeStamp;
    private ImageButton forward_imgBtn;
    private ImageView full_screen;
    /**
     * Handler on the main looper. Render-view callbacks and image loads post their UI work through
     * it, and releasePlayer removes everything still pending, including the auto-hide runnable.
     */
    private MainHandler handler;
    /**
     * Guards initTimeLineData so the timeline is set up at most once per view instance. Any later
     * call, including chargeRunnable, returns at once.
     */
    private boolean hasCall;
    private int width, height;
    private HMMediaRenderView hmMediaRenderView;
    /**
     * Mute choice that onPlayStarted applies to each new stream and that the mute button flips. It
     * is false at construction, so streams start muted until the user unmutes.
     */
    private boolean isPlayVoice;
    private ImageView iv_camera_bg;
    private View line;
    private View line1;
    private ImageView line_image;
    private String mGivenTime;
    private TimeBean mTimeBean;
    private ImageView mark_16x_iv;
    private ImageView mark_2x_iv;
    private ImageView mark_4x_iv;
    private ImageView mark_8x_iv;
    private ImageView mark_common_iv;
    private ImageView mark_smart_iv;
    private ImageView mute_iv;
    /**
     * needCheckFilter and checkFiltered together make applyPendingFilter act once after a new day,
     * a zoom or startTimeLine. The trigger sets needCheckFilter true and checkFiltered false, and
     * applyPendingFilter flips both, so a second call does nothing.
     */
    private boolean needCheckFilter;
    /**
     * oldPos is the timeline scroll position of the download start time. newPos is where download
     * mode scrolls the timeline after shifting it down. exitDownloadMode scrolls back to oldPos.
     */
    private int newPos, oldPos;
    private RelativeLayout no_video_rl;
    private ConstraintLayout noneMessageView;
    /**
     * Set when a menu, zoom or the download button interrupts speed play. It is cleared when a
     * speed is chosen, when the speed menu is dismissed, when download mode ends, or by
     * continueStream while a non-normal speed is active.
     */
    private boolean pauseSpeed;
    /**
     * True while playback is paused. pausePlayback and resumePlayback return early when it already
     * holds the wanted value, so the icon and stream calls are not repeated.
     */
    private boolean pauseVideo;
    private RelativeLayout play_control_rl;
    private ImageButton play_imgBtn;
    private RelativeLayout progressBar_rl;
    private RelativeLayout relayout_camera_bg;
    private ImageButton replay_imgBtn;
    /**
     * Set on the first frame of the current stream and cleared by stopStream. toggleControls shows
     * the video control bar only while it is true.
     */
    private boolean revFirstFrame;
    private SelectEventFilterAdapter selectEventFilterAdapter;
    private RecyclerView select_event_filter_list;
    private RelativeLayout setting_rl;
    private boolean showDownload;
    /**
     * End time of the event that smart play is showing at normal speed (timeLineSpeed 101). When
     * curPlayTime passes it, syncTimeStamp switches back to 16x.
     */
    private String smartEndTime;
    private View speed_2x;
    private View speed_4x;
    private View speed_common;
    private TextView speed_loading_tv;
    private ConstraintLayout speed_select_view;
    private View speed_smart;
    private TextView start_download;
    private boolean supportFace;
    private boolean supportHuman;
    private List<EventFilterBean> timeLineEventFilterBeans;
    private TimeLineView timeLineView;
    private FrameLayout timeLineView_container;
    private LinearLayout time_line;
    private ImageView timeline_download;
    private RelativeLayout timeline_menu;
    private ImageView timeline_menu_iv;
    private TextView timeline_speed;
    private TextView title_name;
    private TextView tv_icontip;
    private ImageView videoStatusIv;
    private ImageView zoom_iv;

    private Map<String, String> recordIconPathMap = new HashMap<>();
    private Map<String, String> cloudIconPathMap = new HashMap<>();
    private int cameraIndex = 0;
    private boolean isAutoPlay = true;
    private boolean isEnlarge = true;
    private int orientationStatus = 1;
    /**
     * True while the timeline is shown and false while the event list is. showEventListUI flips it
     * after swapping the views. Download, filter and speed logic branch on it.
     */
    private boolean isTimeLine = true;
    /**
     * True while the timeline range-download selector is open. During that time scrolling moves
     * the end of the range instead of playing video, and continueStream does not restart playback.
     */
    private boolean downloading = false;
    private boolean showNavigationBar = false;

    /**
     * Days that have recordings. onGetTimeLineCalendar appends to it and releasePlayer clears it.
     * Its size is given to the timeline as the storage day count, and onDateSelected skips the
     * video query for a day missing from a non-empty list.
     */
    private List<String> calendarInfoList = new ArrayList<>();

    /**
     * Glide options for alarm thumbnails. DiskCacheStrategy.ALL keeps both the fetched data and
     * the decoded result in the disk cache.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private boolean isSpeedPlayVisible = true;
    /**
     * When true, exitDownloadMode and the download handlers keep the list/timeline toggle hidden;
     * enterDownloadMode hides the toggle regardless of this flag.
     */
    private Boolean isNotEventList = false;
    private boolean isDownloadVisible = true;

    private boolean isPersian = false;

    /**
     * Pending requests registered through addTask. releasePlayer calls cancelRequest on each of
     * them.
     */
    protected List<ITask> tasks = new ArrayList<>();

    /**
     * Reused buffer of checked filter beans, rebuilt by applyEventFilter on each call. The same
     * list instance is handed to selectEventFilterAdapter.
     */
    private ArrayList<EventFilterBean> selectEventFilter = new ArrayList<>();
    /**
     * Speed state. 1 is normal; 2, 4, 8 and 16 are scale factors; 100 is smart play running at
     * 16x; 101 is smart play showing one event at scale 1.0 until smartEndTime.
     */
    private int timeLineSpeed = 1;
    /**
     * Device id used by every SDK call. stopStream and continueStream do nothing while it is
     * empty, and startTimeLine overwrites it.
     */
    private String dev_id;

    /**
     * Each constructor ends in initialize, which casts the context to Activity, so the view must
     * be built with an Activity context.
     */
    public HMTimeLineViewBase(Context context) {
        super(context);
        initialize(context);
    }

    public HMTimeLineViewBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Sets dev_id and appType before initialize so inflateViews can pick the appType colours.
     * startTimeLine later replaces dev_id.
     */
    public HMTimeLineViewBase(Context context, String deviceId, int appType) {
        super(context);
        this.dev_id = deviceId;
        this.appType = appType;
        initialize(context);
    }

    public HMTimeLineViewBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Passed to initStream as a required callback; it does nothing here.
     */
    HMMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback = new HMMediaRenderView.StreamChannelCreatedCallback() {
        @Override
        public void onStreamChannelCreated() {
        }
    };
    /**
     * On the first decoded frame, the code sets revFirstFrame and activates audio. It then
     * re-applies any non-normal speed, so a stream restarted while speed play is selected (for
     * example after a scroll in smart mode) runs at that speed again. onPlayStarted then restores
     * the play/pause and mute choices.
     */
    HMMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback = new HMMediaRenderView.FirstVideoFrameShowCallback() {
        @Override
        public void onFirstVideoFrameShow() {
            revFirstFrame = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hmMediaRenderView.activateVoice();
                    if (timeLineSpeed != 1) {
                        applySpeedScale();
                    }
                    onPlayStarted();
                }
            });
        }
    };
    /**
     * Handles only the TEARDOWN and CLOSE states, posting onPlayStopped to the main looper; other
     * states and errorState are ignored. Through onPlayStopped and playNext, the end of one clip
     * starts the next later recording.
     */
    HMMediaRenderView.PlayCallback playCallback = new HMMediaRenderView.PlayCallback() {

        public final void handleStopped() {
            onPlayStopped();
        }

        @Override
        public void onPlayState(int state, VODTypeEnum type, int errorState) {
            if (type == VODTypeEnum.TEARDOWN || type == VODTypeEnum.CLOSE) {
                handler.post(() -> handleStopped());
            }
        }
    };

    /**
     * onTimeStampChanged drops stamps of 0 or less. It posts the rest so the timeline sync and the
     * removal of the loading overlay run on the main looper.
     */
    HMMediaRenderView.TimeStampChangedCallback timeStampChangedCallback = new HMMediaRenderView.TimeStampChangedCallback() {
        public final void onTimeStampChangedUi(long stamp) {
            curTimeStamp = stamp;
            syncTimeStamp();
            if (progressBar_rl.getVisibility() == VISIBLE) {
                progressBar_rl.startAnimation(alpha_in);
                progressBar_rl.setVisibility(GONE);
            }
        }

        @Override
        public void onTimeStampChanged(long stamp) {
            if (stamp <= 0) {
                return;
            }
            handler.post(() -> onTimeStampChangedUi(stamp));
        }
    };

    /**
     * Stops the stream, starts the next later recording through playNext, and clears the loading
     * and alarm overlays.
     */
    public final void onPlayStopped() {
        stopStream();
        playNext();
        progressBar_rl.startAnimation(alpha_in);
        progressBar_rl.setVisibility(GONE);
        alarm_image_iv.setVisibility(GONE);
    }

    /**
     * The code treats timeLineVideoList as newest first, so the backward scan visits the earliest
     * recordings first. Example: recordings start at 09:50 and 10:05 and curPlayTime is 09:58; the
     * first start later than now is 10:05. It becomes curPlayTime, the timeline scrolls there and
     * the stream starts. If no start is later, showNoVideo runs.
     */
    public final void playNext() {
        if (TextUtils.isEmpty(curPlayTime)) {
            return;
        }
        if (timeLineView.timeLineVideoList == null || timeLineView.timeLineVideoList.size() == 0) {
            showNoVideo();
            return;
        }
        long current = ZJUtil.dateToStamp(curPlayTime);
        String toPlay = "";
        // 从最早的录像开始找第一段晚于当前时间的录像
        for (int i = timeLineView.timeLineVideoList.size() - 1; i >= 0; i--) {
            String startTime = timeLineView.timeLineVideoList.get(i).getStartTime();
            if (ZJUtil.dateToStamp(startTime) > current) {
                toPlay = startTime;
                break;
            }
        }
        ZJLog.i(TAG, "playNext:" + toPlay);
        if (TextUtils.isEmpty(toPlay)) {
            showNoVideo();
        } else {
            curPlayTime = toPlay;
            scrollTimeLineTo(toPlay);
            playStreamAt(toPlay);
        }
    }

    /**
     * Runs on the main looper after the first frame. It applies the isAutoPlay choice and the mute
     * choice to the new stream. It also re-enables replay and forward, which playStreamAt disabled
     * while the stream was loading.
     */
    public final void onPlayStarted() {
        progressBar_rl.startAnimation(alpha_in);
        progressBar_rl.setVisibility(GONE);
        if (isAutoPlay) {
            resumePlayback();
        } else {
            pausePlayback();
        }
        if (isPlayVoice){
            mute_iv.setImageResource(R.mipmap.R);
            hmMediaRenderView.stopMute();
        }else {
            mute_iv.setImageResource(R.mipmap.Q);
            hmMediaRenderView.startMute();
        }
        alarm_image_iv.setVisibility(GONE);
        replay_imgBtn.setImageResource(R.drawable.R0);
        replay_imgBtn.setClickable(true);
        play_imgBtn.startAnimation(alpha_out);
        play_imgBtn.setVisibility(VISIBLE);
        forward_imgBtn.setImageResource(R.drawable.o);
        forward_imgBtn.setClickable(true);
    }

    /**
     * At normal speed the record stream is paused. At any other speed only the flag and icon
     * change, so speed play keeps running.
     */
    public final void pausePlayback() {
        if (pauseVideo) {
            return;
        }
        pauseVideo = true;
        play_imgBtn.setImageResource(R.drawable.L0);
        if (timeLineSpeed == 1) {
            hmMediaRenderView.pauseRecordStream();
        }
    }

    /**
     * Mirror of pausePlayback. It also restarts the auto-hide timer and hides the alarm image so
     * the video shows.
     */
    public final void resumePlayback() {
        if (!pauseVideo) {
            return;
        }
        pauseVideo = false;
        play_imgBtn.setImageResource(R.drawable.B0);
        if (timeLineSpeed == 1) {
            hmMediaRenderView.resumeRecordStream();
        }
        scheduleHideControls();
        alarm_image_iv.setVisibility(GONE);
    }

    /**
     * Removing the runnable before posting keeps a single pending hide. Each call moves the hide
     * to 3,000 ms after the latest interaction.
     */
    public final void scheduleHideControls() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, DELAY_MILLIS);
    }


    /**
     * Links timeline gestures to playback. On scroll start it hides overlays and stops the stream
     * or the speed play. During a touch it updates the clock, the thumbnail and the download
     * range. On scroll end it either checks the download range or starts playback at the released
     * time.
     */
    BaseTimeLineView.ScrollListener onScrollListener = new BaseTimeLineView.ScrollListener() {
        @Override
        public void onScroll(String time, int position) {
            // Acts only while the timeline reports a touch. The download and zoom buttons are
            // disabled here and re-enabled in onScrollEnd.
            if (timeLineView.isTouch){
                if (timeline_download.isClickable()){
                    timeline_download.setClickable(false);
                }
                zoom_iv.setClickable(false);
                updateCurrentTime(time);
                updateAlarmImage(time, false);
                // The selected range is capped at 30 minutes (1,800,000 ms) on either side of
                // downloadStartTime. Example: a diff of 2,400,000 is out of range and positive, so
                // the end is pinned 30 minutes before the start and the timeline is scrolled back
                // to that pin. A negative diff pins it 30 minutes after the start. RTL locales
                // build the pin from stamps; other locales use the string helper.
                if (downloading) {
                    long diff = ZJUtil.calculateTime(downloadStartTime, time, "yyyy-MM-dd HH:mm:ss");
                    Log.e(TAG, "onScroll: downloadStartTime:" + downloadStartTime + ",time:" + time + ",diff:" + diff);
                    if (diff <= 1800000 && diff >= -1800000){
                        downloadEndTime = time;
                        download_view.setDuration(Math.abs(diff));
                    } else {
                        if (diff > 0) {
                            if (ZJUtil.isRtl()) {
                                long stamp = ZJUtil.dateToStamp(downloadStartTime) - 1800000;
                                downloadEndTime = ZJUtil.stampToDate(stamp);
                            } else {
                                downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", -1800000);
                            }
                        } else {
                            if (ZJUtil.isRtl()) {
                                long stamp = ZJUtil.dateToStamp(downloadStartTime) + 1800000;
                                downloadEndTime = ZJUtil.stampToDate(stamp);
                            } else {
                                downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", 1800000);
                            }
                        }
                        scrollTimeLineTo(downloadEndTime);
                        download_view.setDuration(1800000);
                    }
                    // The selector's end marker follows downloadEndTime after any clamping.
                    download_view.setDownloadEndPos(timeLineView.getPositionByTime(downloadEndTime));
                }
            }
        }

        @Override
        public void onScrollEnd(String time, int position) {
            if (isTimeLine){
                timeline_download.setClickable(true);
            }
            zoom_iv.setClickable(true);
            // When scale positions exist, a position at or above topPos shows the clock part of
            // latestTime and one at or below bottomPos shows 00:00:00. Otherwise the released time
            // is shown as it is.
            if (timeLineView.scalePosMap != null && timeLineView.scalePosMap.size() > 0) {
                float pos = position;
                if (pos <= timeLineView.topPos && timeLineView.latestTime != null) {
                    current_time_tv.setText(timeLineView.latestTime.split(" ")[1]);
                } else if (pos >= timeLineView.bottomPos) {
                    current_time_tv.setText("00:00:00");
                } else {
                    updateCurrentTime(time);
                }
            } else {
                updateCurrentTime(time);
            }
            curPlayTime = time;
            updateAlarmImage(time, false);
            // In download mode the confirm button is enabled only when some recording overlaps the
            // range. Outside download mode, releasing the timeline restarts playback at the
            // released time.
            if (downloading) {
                if (hasRecordInDownloadRange()) {
                    start_download.setClickable(true);
                    start_download.setTextColor(getResources().getColor(R.color.t));
                } else {
                    start_download.setClickable(false);
                    start_download.setTextColor(getResources().getColor(R.color.E));
                }
            } else {
                stopStream();
                playVideo(time);
            }
        }

        @Override
        public void onScrollStarted() {
            if (play_control_rl.getVisibility() == VISIBLE){
                play_control_rl.startAnimation(alpha_in);
                play_control_rl.setVisibility(GONE);
            }
            if (progressBar_rl.getVisibility() == VISIBLE){
                progressBar_rl.startAnimation(alpha_in);
                progressBar_rl.setVisibility(GONE);
            }
            // Closing the calendar also restores the elevation of detail_container_rl, which
            // opening the calendar set to zero.
            if (calendar_layout.getVisibility() == VISIBLE || calendar_fl.getVisibility() == VISIBLE) {
                calendar_layout.setVisibility(GONE);
                calendar_fl.setVisibility(GONE);
                detail_container_rl.setElevation(ZJUtil.dp2px(context,
                        context.getResources().getDimension(R.dimen.o1)));
            }
            // In download mode the selector's start marker is pinned to the start time. At normal
            // speed the stream stops. Speed play drops the scale to 1.0, and a smart event segment
            // (101) goes back to 100, so after the scroll onScrollEnd restarts the stream and the
            // first frame re-applies 16x.
            if (downloading) {
                download_view.setDownloadStartPos(timeLineView.getPositionByTime(downloadStartTime));
            } else if (timeLineSpeed == 1) {
                stopStream();
            } else {
                stopSpeedPlay();
                if (timeLineSpeed == 101) {
                    smartEndTime = "";
                    timeLineSpeed = 100;
                }
            }
        }
    };

    /**
     * Acts only while playing at normal speed; a paused or speed-play state ignores the timeline's
     * play request. An empty time shows the no-video panel.
     */
    BaseTimeLineView.PlayTimeLineListener playTimeLineListener = new BaseTimeLineView.PlayTimeLineListener() {
        @Override
        public void onPlayTimeLine(String playTimeLine) {
            if (!pauseVideo && timeLineSpeed == 1) {
                stopStream();
                if (timeLineView.timeLineVideoList != null && timeLineView.timeLineVideoList.size() > 0) {
                    control_video_ll.setVisibility(VISIBLE);
                }
                if (TextUtils.isEmpty(playTimeLine)) {
                    showNoVideo();
                } else {
                    curPlayTime = playTimeLine;
                    updateAlarmImage(playTimeLine, false);
                    updateCurrentTime(playTimeLine);
                    playVideo(playTimeLine);
                }
            }
        }
    };

    /**
     * A task already in the list (by equals) is not added again, so releasePlayer cancels each
     * task once.
     */
    public void addTask(ITask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public void reLayoutBackIv(boolean hasBack) {
        if (back_rl != null){
            back_rl.setVisibility(hasBack ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否显示变速播放
     */
    public final boolean isSpeedPlayEnabled() {
        return isSpeedPlayVisible;
    }

    /**
     * Moves the timeline and the clock to the stream position, stops at the end of the available
     * video, and advances the smart-play state. It does nothing while the timeline reports a
     * touch.
     */
    public final void syncTimeStamp() {
        if (timeLineView.isTouch) {
            return;
        }
        if (curTimeStamp > 86400000) {
            curTimeStamp = 86400000;
        }
        curPlayTime = currentDate + " " + ZJUtil.generateTime(curTimeStamp);
        int position = (int) timeLineView.getPositionByTime(curPlayTime);
        // The scroll and the clock update are posted, so they run after this method returns even
        // though curPlayTime is already updated.
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeLineView.scrollTo(0, position);
                updateCurrentTime(curPlayTime);
            }
        });
        //如果时间超过当前缓存的视频，停止播放
        if (ZJUtil.dateToStamp(curPlayTime) > finalTimeStamp) {
            // At normal speed the no-video panel is shown, while speed play first resets the scale
            // to 1.0; the stream stops in both cases.
            if (timeLineSpeed == 1) {
                showNoVideo();
            } else {
                stopSpeedPlay();
            }
            stopStream();
        }

        // The rest applies only to smart play: state 100 looks for an event to enter, and state
        // 101 waits for the current event to end.
        if (timeLineSpeed == 1) {
            return;
        }
        if (timeLineSpeed != 100 && timeLineSpeed != 101) {
            return;
        }
        if (timeLineSpeed == 101) {
            // Example: with smartEndTime 10:05:30, a curPlayTime of 10:05:31 compares greater. The
            // state returns to 100 and applySpeedScale restarts 16x.
            if (curPlayTime.compareTo(smartEndTime) > 0) {
                smartEndTime = "";
                timeLineSpeed = 100;
                applySpeedScale();
            }
        } else {
            // 智能快放：进入事件时段后以正常速度播放该事件
            for (EventBean bean : timeLineView.timeLineEventList) {
                String startTime = bean.getCreateTime();
                String endTime = bean.getEndTime();
                // An event matches when curPlayTime lies between its create and end times, both
                // ends included. The first match wins; the scale drops to 1.0 and the stream
                // restarts at the event's create time.
                if (curPlayTime.compareTo(startTime) < 0) {
                    continue;
                }
                if (curPlayTime.compareTo(endTime) > 0) {
                    continue;
                }
                smartEndTime = endTime;
                timeLineSpeed = 101;
                stopSpeedPlay();
                playStreamAt(startTime);
                break;
            }
        }
    }

    /**
     * Resets the stream scale to 1.0 without stopping the stream. Callers set timeLineSpeed
     * themselves.
     */
    public void stopSpeedPlay() {
        hmMediaRenderView.startStreamPlayScale(1.0);
    }

    /**
     * Casts the context to Activity, so any other context throws ClassCastException. It keeps the
     * window's screen on and creates the main-looper handler before any callback can post.
     * isPersian is set when getCurLanguage returns 15, and then the layout is inflated.
     */
    public final void initialize(Context context) {
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.context = context;
        mTimeBean = new TimeBean();
        handler = new MainHandler(Looper.getMainLooper());
        isPersian = ZJUtil.getCurLanguage() == 15;
        inflateViews();
    }

    /**
     * Inflates the layout into this view, binds the widgets and listeners, and registers this
     * class as the timeline callback and item click target. It then sets the initial
     * timeline-or-list visibility, the 16:9 portrait sizing and the download button visibility.
     */
    public final void inflateViews() {
        if (showNavigationBar) {
            StatusBarHelper.with((Activity) context).enable(true).apply();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.R, this);
        timeLineView = view.findViewById(R.id.G3);
        event_recyclerView = view.findViewById(R.id.M0);
        time_line = view.findViewById(R.id.I3);
        control_video_ll = view.findViewById(R.id.M);
        calendar_layout = view.findViewById(R.id.v);
        calendar_fl = view.findViewById(R.id.u);
        timeline_download = view.findViewById(R.id.J3);
        back_rl = view.findViewById(R.id.j);
        setting_rl = view.findViewById(R.id.X2);
        detail_container_rl = view.findViewById(R.id.T);
        eventListView_rl = view.findViewById(R.id.p0);
        relayout_camera_bg = view.findViewById(R.id.I2);
        no_video_rl = view.findViewById(R.id.g2);
        play_control_rl = view.findViewById(R.id.A2);
        progressBar_rl = view.findViewById(R.id.E2);
        download_rl = view.findViewById(R.id.d0);
        download_prompt = view.findViewById(R.id.c0);
        full_screen = view.findViewById(R.id.n1);
        alarm_image_iv = view.findViewById(R.id.e);
        line_image = view.findViewById(R.id.D1);
        iv_camera_bg = view.findViewById(R.id.x1);
        mute_iv = view.findViewById(R.id.Z1);
        zoom_iv = view.findViewById(R.id.p4);
        videoStatusIv = view.findViewById(R.id.h4);
        tv_icontip = view.findViewById(R.id.Y3);
        current_day_tv = view.findViewById(R.id.P);
        current_time_tv = view.findViewById(R.id.Q);
        title_name = view.findViewById(R.id.O3);
        month_title_tv = view.findViewById(R.id.w);
        year_title_tv = view.findViewById(R.id.z);
        calendar_close_btn = view.findViewById(R.id.t);
        cancel_download = view.findViewById(R.id.C);
        start_download = view.findViewById(R.id.o3);
        alpha_in = AnimationUtils.loadAnimation(context, R.anim.b);
        alpha_out = AnimationUtils.loadAnimation(context, R.anim.c);
        timeline_menu = view.findViewById(R.id.K3);
        timeline_menu_iv = view.findViewById(R.id.L3);
        replay_imgBtn = view.findViewById(R.id.K2);
        play_imgBtn = view.findViewById(R.id.B2);
        forward_imgBtn = view.findViewById(R.id.l1);
        arrow_left_btn = view.findViewById(R.id.f);
        arrow_right_btn = view.findViewById(R.id.g);
        noneMessageView = view.findViewById(R.id.h2);
        hmMediaRenderView = view.findViewById(R.id.o1);
        download_view = view.findViewById(R.id.e0);
        timeLineView_container = view.findViewById(R.id.H3);
        calendar_view = view.findViewById(R.id.y);
        speed_select_view = view.findViewById(R.id.l3);
        mark_common_iv = view.findViewById(R.id.O1);
        mark_2x_iv = view.findViewById(R.id.L1);
        mark_4x_iv = view.findViewById(R.id.M1);
        mark_8x_iv = view.findViewById(R.id.N1);
        mark_16x_iv = view.findViewById(R.id.K1);
        mark_smart_iv = view.findViewById(R.id.P1);
        speed_common = view.findViewById(R.id.i3);
        speed_2x = view.findViewById(R.id.f3);
        speed_4x = view.findViewById(R.id.g3);
        speed_smart = view.findViewById(R.id.m3);
        cancel_view = view.findViewById(R.id.F);
        timeline_speed = view.findViewById(R.id.M3);
        speed_loading_tv = view.findViewById(R.id.j3);
        // Sets the speed loading label to its 0% text at startup.
        updateSpeedLoading(0);
        background_view = speed_select_view.findViewById(R.id.k);
        iv_filter = view.findViewById(R.id.i1);
        event_filter_list = view.findViewById(R.id.H0);
        filter_view = view.findViewById(R.id.J0);
        filter_confirm_btn = view.findViewById(R.id.h1);
        event_filter_menu = view.findViewById(R.id.I0);
        select_event_filter_list = view.findViewById(R.id.T2);
        line = view.findViewById(R.id.B1);
        line1 = view.findViewById(R.id.C1);
        event_filter_list = view.findViewById(R.id.H0);
        // Runs during construction, so appType is 1 here only when the three-argument device
        // constructor set it.
        if (appType == 1) {
            current_time_tv.setTextColor(getResources().getColor(R.color.s));
            line1.setBackground(ContextCompat.getDrawable(context, R.color.s));
        } else {
            current_time_tv.setTextColor(getResources().getColor(R.color.V));
            line1.setBackground(ContextCompat.getDrawable(context, R.color.V));
        }
        calendar_close_btn.setOnClickListener(v -> closeCalendar(v));
        play_control_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_control_rl.startAnimation(alpha_in);
                play_control_rl.setVisibility(GONE);
            }
        });
        // The filter icon, the speed views and the menu views all route to onClick, which tells
        // them apart by view id.
        view.findViewById(R.id.i1).setOnClickListener(this);
        filter_confirm_btn.setOnClickListener(this);
        filter_view.setOnClickListener(this);
        timeline_speed.setOnClickListener(this);
        speed_common.setOnClickListener(this);
        speed_2x.setOnClickListener(this);
        speed_4x.setOnClickListener(this);
        findViewById(R.id.h3).setOnClickListener(this);
        findViewById(R.id.e3).setOnClickListener(this);
        speed_smart.setOnClickListener(this);
        cancel_view.setOnClickListener(this);
        background_view.setOnClickListener(this);
        play_control_rl.setVisibility(VISIBLE);
        timeLineView.setTimeLineCallback(this);
        timeLineView.setOnScrollListener(onScrollListener);
        timeLineView.setPlayTimeLineListener(playTimeLineListener);
        full_screen.setOnClickListener(this);
        mute_iv.setOnClickListener(this);
        timeline_download.setOnClickListener(this);
        current_day_tv.setOnClickListener(this);
        back_rl.setOnClickListener(this);
        setting_rl.setOnClickListener(this);
        // deviceName is still null during construction; setDeviceName fills the title later.
        title_name.setText(deviceName);
        timeline_menu.setOnClickListener(this);
        replay_imgBtn.setOnClickListener(this);
        play_imgBtn.setOnClickListener(this);
        forward_imgBtn.setOnClickListener(this);
        cancel_download.setOnClickListener(this);
        start_download.setOnClickListener(this);
        start_download.setClickable(false);
        zoom_iv.setOnClickListener(this);
        event_filter_menu.setOnClickListener(this);
        eventRecyclerAdapter = new EventAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        event_recyclerView.setAdapter(eventRecyclerAdapter);
        event_recyclerView.setLayoutManager(manager);
        event_recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        eventRecyclerAdapter.setItemClickListener(this);
        event_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (getContext() != null) {
                    Context ctx = getContext();
                    // A finishing activity skips the Glide pause and resume and only forwards the
                    // state to super.
                    if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                        super.onScrollStateChanged(recyclerView, newState);
                        return;
                    }
                    // 滚动时暂停图片加载，停止后恢复
                    if (newState == 0) {
                        eventRecyclerAdapter.setImageLoadPaused(false);
                        eventRecyclerAdapter.notifyDataSetChanged();
                        Glide.with(getContext()).resumeRequests();
                    } else {
                        eventRecyclerAdapter.setImageLoadPaused(true);
                        Glide.with(getContext()).pauseRequests();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // isTimeLine is true at construction, so the timeline branch runs. The else branch matches
        // the list state that showEventListUI sets.
        if (isTimeLine) {
            time_line.setVisibility(VISIBLE);
            timeLineView.setVisibility(VISIBLE);
            eventListView_rl.setVisibility(GONE);
            timeline_menu_iv.setImageResource(R.drawable.c0);
            iv_filter.setVisibility(GONE);
            event_filter_menu.setVisibility(GONE);
        } else {
            time_line.setVisibility(GONE);
            timeLineView.setVisibility(GONE);
            eventListView_rl.setVisibility(VISIBLE);
            if (timeLineView.timeLineEventList != null && timeLineView.timeLineEventList.size() != 0) {
                event_recyclerView.setVisibility(VISIBLE);
                noneMessageView.setVisibility(GONE);
            } else {
                event_recyclerView.setVisibility(GONE);
                noneMessageView.setVisibility(VISIBLE);
            }
            timeline_menu_iv.setImageResource(R.drawable.d0);
            iv_filter.setVisibility(GONE);
            event_filter_menu.setVisibility(VISIBLE);
        }
        initCalendarView();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        // In portrait, the thumbnail and the camera background are sized to a 16:9 box of the
        // screen width. Example: a width of 1080 gives a height of 1080 * 9 / 16 = 607 with
        // integer division.
        if (relayout_camera_bg != null && alarm_image_iv != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            alarmIconParam = (RelativeLayout.LayoutParams) alarm_image_iv.getLayoutParams();
            camera_bg_params = (RelativeLayout.LayoutParams) relayout_camera_bg.getLayoutParams();
            alarmIconParam.width = width;
            alarmIconParam.height = width * 9 / 16;
            camera_bg_params.width = width;
            camera_bg_params.height = width * 9 / 16;
            alarm_image_iv.setLayoutParams(alarmIconParam);
            relayout_camera_bg.setLayoutParams(camera_bg_params);
        }
        if (isDownloadVisible) {
            timeline_download.setVisibility(VISIBLE);
        } else {
            timeline_download.setVisibility(GONE);
        }
        back_rl.setVisibility(showNavigationBar ? VISIBLE : GONE);
        hmMediaRenderView.setOnVideoClickListener(() -> toggleControls());
    }

    /**
     * Showing the controls also restarts the auto-hide timer. The video control bar appears only
     * after a first frame.
     */
    public final void toggleControls() {
        if (play_control_rl.getVisibility() == GONE) {
            play_control_rl.startAnimation(alpha_out);
            play_control_rl.setVisibility(VISIBLE);
            if (revFirstFrame) {
                control_video_ll.setVisibility(VISIBLE);
            }
            scheduleHideControls();
        } else {
            play_control_rl.startAnimation(alpha_in);
            play_control_rl.setVisibility(GONE);
        }
    }

    public void glSurfaceViewHide() {
        hmMediaRenderView.glSurfaceViewHide();
    }

    /**
     * Creates one DialogUtils on first use and then reuses it. Edit mode and finishing activities
     * get no dialog.
     */
    public final void showLoadingDialog() {
        if (!isInEditMode()) {
            if (dialog == null){
                dialog = new DialogUtils();
                dialog.setCanceledOnTouchOutside(false);
            }
            if (!((Activity) context).isFinishing()) {
                dialog.createLoadingDialog((Activity) context,appType);
            }
        }
    }


    public final void dismissLoadingDialog() {
        if (!isInEditMode()) {
            if (dialog != null) {
                dialog.dismissDialog();
            }
        }
    }

    @Override
    public void onGetTimeLineCalendar(List<String> calendarInfos) {

        if (calendarInfos == null || calendarInfos.size() == 0) {
            ZJLog.e(TAG, "getTimeLineCalendar null");
        } else {
            for (String calendar : calendarInfos) {
                ZJLog.e(TAG, "getTimeLineCalendar :" + calendar);
                calendarInfoList.add(calendar);
            }
            if (calendarInfoList != null) {
                timeLineView.setStorageDay(calendarInfoList.size());
            }
            Map<String, Calendar> map = new HashMap<>();
            for (String calendarInfo : calendarInfoList) {
                try {
                    ZJLog.i(TAG, "onGetTimeLineCalendar: " + calendarInfo);
                    int year = 0;
                    int month = 0;
                    int day = 0;
                    // The RTL path reads fixed offsets of "yyyy-MM-dd": characters 0-4, 5-7 and
                    // 8-10. A parse failure there leaves the zeros, so a 0/0/0 entry is still
                    // marked. On the other path the outer catch skips only the entry that failed.
                    if (ZJUtil.isRtl()) {
                        try {
                            year = Integer.parseInt(calendarInfo.substring(0, 4));
                            month = Integer.parseInt(calendarInfo.substring(5, 7));
                            day = Integer.parseInt(calendarInfo.substring(8, 10));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        year = Integer.parseInt(ZJUtil.dateString2dateString(calendarInfo, "yyyy-MM-dd", "yyyy"));
                        month = Integer.parseInt(ZJUtil.dateString2dateString(calendarInfo, "yyyy-MM-dd", "MM"));
                        day = Integer.parseInt(ZJUtil.dateString2dateString(calendarInfo, "yyyy-MM-dd", "dd"));
                    }
                    Calendar calendar = createCalendar(year, month, day);
                    map.put(calendar.toString(), calendar);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            calendar_view.setSchemeDate(map);
        }
    }

    @Override
    public void onGetTimeLineEvent(List<EventBean> eventList) {
        if (!isTimeLine){
            eventListView_rl.setVisibility(VISIBLE);
        }

        if (eventList != null && eventList.size() > 0) {
            ZJLog.d("HMTimeLineViewBase", "onGetTimeLineEvent eventList = " + eventList.size());
            eventRecyclerAdapter.setEvents(eventList, timeLineView);
            event_recyclerView.setVisibility(VISIBLE);
            noneMessageView.setVisibility(GONE);
        } else {
            event_recyclerView.setVisibility(GONE);
            noneMessageView.setVisibility(VISIBLE);
        }
        applyPendingFilter();
    }

    /**
     * In timeline mode the saved timeline filter goes to TimeLineView. In list mode it filters the
     * adapter through applyEventFilter.
     */
    public final void applyPendingFilter() {
        if (!needCheckFilter || checkFiltered) {
            return;
        }

        needCheckFilter = false;
        checkFiltered = true;
        if (isTimeLine) {
            timeLineView.showFilterView(timeLineEventFilterBeans);
        } else {
            applyEventFilter(eventFilterBeans);
        }
    }

    @Override
    public void onShowProgressDialog() {
        // A device the SDK reports as OFFLINE gets no loading dialog.
        if (HmSdk.Companion.getSdkInstance().newDeviceConfigInstance().getCurrDeviceStatus(dev_id) != DeviceStatusEnum.OFFLINE){
            showLoadingDialog();
        }
    }

    @Override
    public void onDismissProgressDialog() {
        dismissLoadingDialog();
    }

    /**
     * Pads each field to two digits, so 9:5:7 shows as 09:05:07. The parsed time is also stored in
     * mTimeBean.
     */
    public final void updateCurrentTime(String currPlayTime) {
        if (TextUtils.isEmpty(currPlayTime)) {
            return;
        }

        TimeBean timeBean = ZJUtil.parseTime(currPlayTime);
        mTimeBean = timeBean;
        String hour = timeBean.getHour() < 10 ? "0" + timeBean.getHour() : "" + timeBean.getHour();
        String minute = timeBean.getMinute() < 10 ? "0" + timeBean.getMinute() : "" + timeBean.getMinute();
        String second = timeBean.getSecond() < 10 ? "0" + timeBean.getSecond() : "" + timeBean.getSecond();

        current_time_tv.setText(hour + ":" + minute + ":" + second);
    }

    /**
     * Shows the thumbnail for the minute of date. Mode 1003 asks GlideImageManager for a cloud
     * image. Other modes look the minute up in timeImageMap and load it through Glide into target.
     * The isAutoPlay parameter shadows the field and only decides whether an empty cloud map shows
     * the no-video panel.
     */
    public final void updateAlarmImage(String date, boolean isAutoPlay) {
        if (TextUtils.isEmpty(date)) return;

        if (timeLineMode == 1003) {
            Map<String, String> imageMap = timeLineView.imageNameMap;
            if (imageMap == null || imageMap.size() == 0) {
                alarm_image_iv.setImageBitmap(null);
                if (isAutoPlay) {
                    showNoVideo();
                }
                return;
            }

            String cloudDate = "";
            try {
                // The seconds are replaced with 00, so 12:34:56 becomes 12:34:00, and the request
                // is keyed by minute.
                String[] dateTimes = date.split(" ");
                String time = dateTimes[1];
                String[] times = time.split(":");
                time = times[0] + ":" + times[1] + ":"+ "00";
                cloudDate = dateTimes[0] + " " + time;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(cloudDate)) {
                return;
            }
            String finalCloudDate = cloudDate;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (alarm_image_iv.getVisibility() == GONE) {
                        alarm_image_iv.setVisibility(VISIBLE);
                    }
                    GlideImageManager.getInstance().requestCloudEventImage(context, dev_id, finalCloudDate, "", alarm_image_iv, -1);
                }
            });
        } else {
            Map<String, String> iconPaths = timeLineView.timeImageMap;

            if (iconPaths == null || iconPaths.size() == 0) {
                return;
            }

            // Making the image visible is posted to the main looper; the Glide load below starts
            // right away.
            if (alarm_image_iv.getVisibility() == GONE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        alarm_image_iv.setVisibility(VISIBLE);
                    }
                });
            }
            try {
                // A destroyed activity skips the Glide load.
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                // RTL keeps the first 17 characters ("yyyy-MM-dd HH:mm:") and appends 00. Other
                // locales reformat through the GMT helper with the seconds fixed at 00. Either way
                // the key matches timeImageMap per minute.
                if (ZJUtil.isRtl()) {
                    try {
                        date = date.substring(0, 17) + "00";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    date = ZJUtil.dateString2dateStringGMT(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:" + "00");
                }
                String iconName = timeLineView.timeImageMap.get(date);
                ZJLog.i(TAG, "iconPaths: " + iconName);
                Glide.with(this)
                        .asBitmap()
                        .load(iconName)
                        .apply(requestOptions)
                        .into(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives thumbnails; fish-eye devices get a cropped bitmap. The swap runs on the main looper
     * and also hides the no-video panel, so a thumbnail replaces it. Clears and failures do
     * nothing and leave the previous image in place.
     */
    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            final Bitmap showBitmap = ZJUtil.isFishCamera(dev_id) ? ZJUtil.cropFishBitmap(resource) : resource;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (no_video_rl.getVisibility() == VISIBLE){
                        no_video_rl.setVisibility(GONE);
                    }
                    alarm_image_iv.setImageBitmap(showBitmap);
                }
            });
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }
    };

    /**
     * Single click dispatcher keyed by view id. It covers back, calendar paging, orientation, the
     * list toggle, mute, entering, confirming and cancelling a download, the play controls, zoom,
     * the speed menu and the event filters.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j) { // 回退
            handleBack();
        } else if (v.getId() == R.id.f) {
            calendar_view.scrollToPre(true);

        } else if (v.getId() == R.id.g) {
            calendar_view.scrollToNext(true);

        } else if (v.getId() == R.id.n1) { // 全屏
            if (calendar_layout.getVisibility() == VISIBLE || calendar_fl.getVisibility() == VISIBLE) {
                calendar_layout.setVisibility(GONE);
                calendar_fl.setVisibility(GONE);
            }
            // orientationStatus 1 means portrait and 2 means landscape, the same values
            // onConfigurationChanged writes.
            if (orientationStatus == 1) {
                orientationStatus = 2;
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 切换为横屏显示；

            } else if (orientationStatus == 2) {
                orientationStatus = 1;
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 切换为竖屏显示；
            }
            if (hmMediaRenderView != null) {
                hmMediaRenderView.orientationChanged(orientationStatus);
            }
            // After 2 s, if system auto-rotate is on, the requested orientation goes back to
            // SCREEN_ORIENTATION_UNSPECIFIED so the sensor can rotate again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);// => 横竖屏感应切换
                    }
                }
            }, 2000);

        } else if (v.getId() == R.id.K3) { // 切换事件列表
            showEventListUI();


        } else if (v.getId() == R.id.Z1) {  // 静音按钮
            if (isPlayVoice) {
                hmMediaRenderView.startMute();
                mute_iv.setImageResource(R.mipmap.Q);
            } else {
                hmMediaRenderView.stopMute();
                mute_iv.setImageResource(R.mipmap.R);
            }
            isPlayVoice = !isPlayVoice;
        } else if (v.getId() == R.id.J3) {
            if (calendar_layout.getVisibility() == VISIBLE || calendar_fl.getVisibility() == VISIBLE) {
                calendar_layout.setVisibility(GONE);
                calendar_fl.setVisibility(GONE);
                detail_container_rl.setElevation(ZJUtil.dp2px(context,
                        context.getResources().getDimension(R.dimen.o1)));
            }
            // A tap while the download bar is visible leaves download mode instead of entering it.
            if (download_rl.getVisibility() == VISIBLE) {
                exitDownloadMode();
                return;
            }
            // Timeline download pauses playback, anchors downloadStartTime at curPlayTime, shows
            // the selector and moves the timeline down under it.
            if (isTimeLine) {
                start_download.setClickable(false);
                start_download.setTextColor(getResources().getColor(R.color.E));

                pauseSpeed = true;
                downloading = true;
                pausePlayback();

                downloadStartTime = curPlayTime;

                download_rl.setVisibility(VISIBLE);
                download_view.setVisibility(VISIBLE);
                zoom_iv.setVisibility(GONE);
                iv_filter.setVisibility(GONE);
                timeline_menu.setVisibility(isNotEventList ? GONE : VISIBLE);
                event_filter_menu.setVisibility(GONE);
                download_prompt.setText(R.string.u);
                alignTimeLineBelow(R.id.d0);
                // timeLineTop is half the container height minus dimen h plus dimen W1. The
                // timeline is moved down by that margin and scrolled so the start time keeps its
                // place, and the offset oldPos - newPos goes to setDownloading.
                int timeLineTop = timeLineView_container.getHeight() / 2 -
                        getResources().getDimensionPixelSize(R.dimen.h) +
                        getResources().getDimensionPixelSize(R.dimen.W1);

                FrameLayout.LayoutParams time_line_params = (FrameLayout.LayoutParams) time_line.getLayoutParams();
                time_line_params.topMargin = timeLineTop;
                time_line.setLayoutParams(time_line_params);
                oldPos = (int) timeLineView.getPositionByTime(downloadStartTime);
                // Example: oldPos 5000, timeLineTop 400, indicateLine 300 and dimen h 50 give
                // newPos = 5000 - 100 - 50 = 4850 and an offset of 150.
                newPos = oldPos - (timeLineTop - timeLineView.indicateLine) - getResources().getDimensionPixelSize(R.dimen.h);
                timeLineView.setDownloading(true, oldPos - newPos);
                timeLineView.smoothScrollTo(0, newPos);
            } else {
                // For list download, a cloud-enabled device goes straight to select mode.
                // Otherwise network info is fetched first; on success checkNetworkAllowed returns
                // true, and select mode starts when a download callback is set. On error select
                // mode is not entered.
                if (isCloudOpened()) {
                    if (downloadVideoCallback!=null){
                            if (eventRecyclerAdapter!=null){
                                eventRecyclerAdapter.setSelectedPosition(-1);
                                enterDownloadMode();
                            }

                    }
                } else {
                    DialogUtils dialog = new DialogUtils();
                    dialog.createLoadingDialog((Activity) context,appType);
                    HMViewerSdk.getInstance().newDeviceOperationInstance().getCurNetworkInfo(dev_id, new ICurNetWorkCallback() {
                        @Override
                        public void onSuccess(NetworkBean networkBean) {
                            dialog.dismissDialog();
                            if (checkNetworkAllowed(networkBean)) {
                                if (downloadVideoCallback != null){
                                    enterDownloadMode();
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            checkNetworkAllowed(null);
                            dialog.dismissDialog();
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.C) {
            exitDownloadMode();

        } else if (v.getId() == R.id.P) {

            speed_select_view.setVisibility(GONE);
            if (calendar_layout.getVisibility() == VISIBLE || calendar_fl.getVisibility() == VISIBLE) {
                calendar_layout.setVisibility(GONE);
                calendar_fl.setVisibility(GONE);
                detail_container_rl.setElevation(ZJUtil.dp2px(context,
                        context.getResources().getDimension(R.dimen.o1)));
            } else {
                // Opening the calendar scrolls it to currentDate and sets the container elevation
                // to zero.
                TimeBean curTime = ZJUtil.parseYMDTime(currentDate);
                calendar_view.scrollToCalendar(curTime.getYear(), curTime.getMonth(), curTime.getDay());
                calendar_layout.setVisibility(VISIBLE);
                detail_container_rl.setElevation(0);
            }

        } else if (v.getId() == R.id.K2) { // 上一条录像
            scheduleHideControls();
            replayRecord();
        } else if (v.getId() == R.id.B2) {
            scheduleHideControls();
            if (pauseVideo) {
                resumePlayback();
            } else {
                pausePlayback();
            }

        } else if (v.getId() == R.id.l1) {
            scheduleHideControls();
            playForward();
        } else if (v.getId() == R.id.o3) { //CONFIRM_DOWNLOAD
            timeline_menu.setVisibility(isNotEventList ? GONE : VISIBLE);
            if (isTimeLine) {
                // finalTime is the end of the first recording. A forward range has its end clamped
                // to finalTime, and a backward range has its start clamped. confirmDownload later
                // puts the two times in order.
                String finalTime = timeLineView.timeLineVideoList.get(0).getEndTime();
                if (downloadStartTime.compareTo(downloadEndTime) < 0) {
                    if (downloadEndTime.compareTo(finalTime) > 0) {
                        downloadEndTime = finalTime;
                    }
                } else {
                    if (downloadStartTime.compareTo(finalTime) > 0) {
                        downloadStartTime = finalTime;
                    }
                }
                ZJLog.d(TAG, "downloadVideoCallback != null:" + (downloadVideoCallback != null));
                DialogUtils dialog = new DialogUtils();
                dialog.createLoadingDialog((Activity) context,appType);
                // With cloud the download is confirmed at once. Otherwise it waits for the network
                // reply, and the loading dialog closes on either outcome.
                if (isCloudOpened()) {
                    confirmDownload();
                    dialog.dismissDialog();
                } else {
                    HMViewerSdk.getInstance().newDeviceOperationInstance().getCurNetworkInfo(dev_id, new ICurNetWorkCallback() {
                        @Override
                        public void onSuccess(NetworkBean networkBean) {
                            dialog.dismissDialog();
                            if (checkNetworkAllowed(networkBean)) {
                                confirmDownload();
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            checkNetworkAllowed(null);
                            dialog.dismissDialog();
                        }
                    });
                }
            } else {

                event_filter_menu.setVisibility(GONE);
                download_rl.setVisibility(GONE);
                // Selected events are deduplicated by createTime, keeping the first of each. They
                // go to onDownloadByTime and select mode ends.
                List<EventBean> eventBeans = eventRecyclerAdapter.getEvents();
                ArrayList<EventBean> selectEventBeans = new ArrayList<>();
                List<String> createTimes = new ArrayList<>();
                for (EventBean bean : eventBeans) {
                    if (bean.isSelect()) {
                        if (!createTimes.contains(bean.getCreateTime())){
                            createTimes.add(bean.getCreateTime());
                            selectEventBeans.add(bean);
                        }
                    }
                }
                ZJLog.d("skdjflksjdf", "createTime:" + createTimes);
                eventRecyclerAdapter.setSelectMode(false);
                if (downloadVideoCallback != null) {
                    downloadVideoCallback.onDownloadByTime(selectEventBeans);
                }
            }

        } else if (v.getId() == R.id.p4) {
            // Zoom alternates between zoomIn(2) and zoomOut(1) around curPlayTime. The filter is
            // then marked pending and applied again to the redrawn timeline.
            pauseSpeed = true;
            if (isEnlarge) {
                isEnlarge = false;
                zoom_iv.setImageResource(R.drawable.m0);
                timeLineView.zoomIn(2, curPlayTime);
            } else {
                isEnlarge = true;
                zoom_iv.setImageResource(R.drawable.l0);
                timeLineView.zoomOut(1, curPlayTime);
            }
            needCheckFilter = true;
            checkFiltered = false;
            applyPendingFilter();
        } else if (v.getId() == R.id.M3) {
            pauseSpeed = true;
            calendar_layout.setVisibility(GONE);
            calendar_fl.setVisibility(GONE);
            speed_select_view.setVisibility(VISIBLE);
            mark_common_iv.setVisibility(GONE);
            mark_2x_iv.setVisibility(GONE);
            mark_4x_iv.setVisibility(GONE);
            mark_8x_iv.setVisibility(GONE);
            mark_16x_iv.setVisibility(GONE);
            mark_smart_iv.setVisibility(GONE);
            // Only the mark for the current speed is shown; states 100 and 101 share the smart
            // mark.
            switch (timeLineSpeed){
                case 1:
                    mark_common_iv.setVisibility(VISIBLE);
                    break;
                case 2:
                    mark_2x_iv.setVisibility(VISIBLE);
                    break;
                case 4:
                    mark_4x_iv.setVisibility(VISIBLE);
                    break;
                case 8:
                    mark_8x_iv.setVisibility(VISIBLE);
                    break;
                case 16:
                    mark_16x_iv.setVisibility(VISIBLE);
                    break;
                case 100:
                case 101:
                    mark_smart_iv.setVisibility(VISIBLE);
                    break;
            }
        } else if (v.getId() == R.id.i3) {
            speed_select_view.setVisibility(GONE);
            // Switching to normal speed: a smart event segment (101) already runs at scale 1.0, so
            // the stream only stops, while other speeds reset the scale. playVideo then restarts
            // at curPlayTime.
            if (timeLineSpeed == 1) {
                return;
            }
            replay_imgBtn.setVisibility(VISIBLE);
            forward_imgBtn.setVisibility(VISIBLE);
            if (timeLineSpeed == 101) {
                stopStream();
            } else {
                stopSpeedPlay();
            }
            timeLineSpeed = 1;
            playVideo(curPlayTime);
            if (speed_loading_tv.getVisibility() == VISIBLE) {
                speed_loading_tv.setVisibility(GONE);
            }
        } else if (v.getId() == R.id.f3) {
            speed_select_view.setVisibility(GONE);
            pauseSpeed = false;
            if (timeLineSpeed == 2) {
                return;
            }
            // Replay and forward are hidden while speed play runs; the normal-speed option shows
            // them again.
            replay_imgBtn.setVisibility(INVISIBLE);
            forward_imgBtn.setVisibility(INVISIBLE);
            timeLineSpeed = 2;
            applySpeedScale();
        } else if (v.getId() == R.id.g3) {
            speed_select_view.setVisibility(GONE);
            pauseSpeed = false;
            if (timeLineSpeed == 4) {
                return;
            }
            replay_imgBtn.setVisibility(INVISIBLE);
            forward_imgBtn.setVisibility(INVISIBLE);
            timeLineSpeed = 4;
            applySpeedScale();
        } else if (v.getId() == R.id.h3) {
            speed_select_view.setVisibility(GONE);
            pauseSpeed = false;
            if (timeLineSpeed == 8) {
                return;
            }
            replay_imgBtn.setVisibility(INVISIBLE);
            forward_imgBtn.setVisibility(INVISIBLE);
            timeLineSpeed = 8;
            applySpeedScale();
        } else if (v.getId() == R.id.e3) {
            speed_select_view.setVisibility(GONE);
            pauseSpeed = false;
            if (timeLineSpeed == 16) {
                return;
            }
            replay_imgBtn.setVisibility(INVISIBLE);
            forward_imgBtn.setVisibility(INVISIBLE);
            timeLineSpeed = 16;
            applySpeedScale();
        } else if (v.getId() == R.id.m3) {
            speed_select_view.setVisibility(GONE);
            pauseSpeed = false;

            // Smart play starts in state 100 (16x). Choosing it again while in 100 or 101 does
            // nothing.
            if (timeLineSpeed == 100) {
                return;
            }
            if (timeLineSpeed == 101) {
                return;
            }
            replay_imgBtn.setVisibility(INVISIBLE);
            forward_imgBtn.setVisibility(INVISIBLE);
            timeLineSpeed = 100;
            applySpeedScale();
        } else if (v.getId() == R.id.F || v.getId() == R.id.k) {
            speed_select_view.setVisibility(GONE);
            pauseSpeed = false;
        } else if (v.getId() == R.id.h1){
            filter_view.setVisibility(GONE);
            // Timeline filters are saved as JSON in per-device preferences ("check_info_" +
            // dev_id) and startTimeLine restores them. List filters stay in memory only.
            if (isTimeLine) {
                timeLineEventFilterBeans = eventFilterAdapter.getData();
                String checkFilterEvent = JsonSerializer.serialize(timeLineEventFilterBeans);
                SharedPreferences sharedPreferences = context.getSharedPreferences("check_info_" + dev_id, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("check_filter_event", checkFilterEvent);
                edit.apply();
                timeLineView.showFilterView(timeLineEventFilterBeans);
                applyEventFilter(timeLineEventFilterBeans);
            } else {
                eventFilterBeans = eventFilterAdapter.getData();
                applyEventFilter(eventFilterBeans);
            }
        } else if (v.getId() == R.id.J0) {
            filter_view.setVisibility(GONE);
        } else if (v.getId() == R.id.i1 || v.getId() == R.id.I0) {
            // The filter icon edits the timeline filters and the menu edits the list filters. Both
            // share one adapter and toggle the same panel.
            if (v.getId() == R.id.i1){
                eventFilterAdapter.setData(timeLineEventFilterBeans);
            }else {
                eventFilterAdapter.setData(eventFilterBeans);
            }
            if (filter_view.getVisibility() == VISIBLE){
                filter_view.setVisibility(GONE);
            }else {
                filter_view.setVisibility(VISIBLE);
            }
        }
    }

    public final boolean isCloudOpened() {
        return HmSdk.Companion.getSdkInstance().newDeviceConfigInstance().getCloudRecordInfo(dev_id).isOpenCloud();
    }

    /**
     * Returns true on every path: directly when the device reports 4G support, otherwise after
     * logging the phone's and the device's network details.
     */
    public final boolean checkNetworkAllowed(NetworkBean networkBean) {
        ZJLog.d(TAG, "BuildConfig.FLAVOR:Care");
        boolean support4G = HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceNetWorkInfo(dev_id).isSupport4G();
        if (support4G) {
            return true;
        }
        CurrentWifiInfo wifiInfo = new CurrentWifiInfo().invoke(context);
        if (wifiInfo != null && networkBean != null) {
            String gateIp = wifiInfo.getGateIp();
            String deviceIp = networkBean.getIpAddress();
            String currentWifi = !TextUtils.isEmpty(gateIp) ? gateIp.substring(0, gateIp.lastIndexOf('.')) : "";
            String deviceGateway = !TextUtils.isEmpty(deviceIp) ? deviceIp.substring(0, deviceIp.lastIndexOf('.')) : "";
            currentWifi.equals(deviceGateway);
        }
        String getWifiSSID = networkBean != null ? networkBean.getWifiSSID() : "";
        ZJLog.d(TAG, "getWifiSSID:" + getWifiSSID + "  currentWifi = " + (wifiInfo != null ? wifiInfo.getSsid() : ""));
        return true;
    }

    /**
     * Shows a dialog with message and a positive button labelled by title; the negative button
     * appears only when wifi is true. The positive button calls onPurchaseCloud(cloudType) only
     * when canBuy is set and a callback exists. The dialog is shown only if the activity is
     * neither finishing nor destroyed.
     */
    public void openDialogToBuyCloud(int message, int title, final String cloudType, final boolean canBuy, boolean wifi) {
        // 实例化一个AlertDialog的建造器
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 设置对话框的标题
        builder.setTitle(R.string.e);
        // 设置对话框的内容 content
        builder.setMessage(message);
        // 设置对话框是可以取消的
        builder.setCancelable(true);
        if (wifi){
            builder.setNegativeButton(R.string.k, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    builder.create().dismiss();
                }
            });
        }
        builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                builder.create().dismiss();
                if (canBuy && downloadVideoCallback != null) {
                    downloadVideoCallback.onPurchaseCloud(cloudType);
                    builder.create().dismiss();
                }

            }
        });

        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()){
            // 生成一个AlertDialog对话框
            builder.show();
        }
    }

    /**
     * Changes not caused by a press return at once; pressed changes lead to no further action.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!compoundButton.isPressed()){
            return;
        }
        compoundButton.getId();
    }

    /**
     * The range is first put in order so that start <= end. A recording overlaps if its start is
     * in the range, its end is in the range, or it covers the whole range. Example: a 10:00-10:20
     * range and a 09:50-10:30 recording match the third test. Empty or zero-length ranges return
     * false.
     */
    public final boolean hasRecordInDownloadRange() {
        if (TextUtils.isEmpty(downloadStartTime) || TextUtils.isEmpty(downloadEndTime)) {
            return false;
        }
        if (downloadStartTime.equals(downloadEndTime)){
            return false;
        }
        if (timeLineView.timeLineVideoList == null || timeLineView.timeLineVideoList.size() == 0) {
            return false;
        }
        String start = downloadStartTime;
        String end = downloadEndTime;
        if (downloadStartTime.compareTo(downloadEndTime) > 0) {
            start = downloadEndTime;
            end = downloadStartTime;
        }
        List<RecordBean> timeLineEventList = timeLineView.timeLineVideoList;
        for (RecordBean bean : timeLineEventList) {
            String startTime = bean.getStartTime();
            String endTime = bean.getEndTime();

            if (startTime.compareTo(end) <= 0 && startTime.compareTo(start) >= 0 ||
                    endTime.compareTo(end) <= 0 && endTime.compareTo(start) >= 0 ||
                    startTime.compareTo(start) <= 0 && endTime.compareTo(end) >= 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Goes back 30 s. Example: recordings [10:05-10:10, 09:50-09:58] and curPlayTime 10:00:30 give
     * a target of 10:00:00. Index 0 starts later, so the loop continues; index 1 starts earlier
     * but ends before the target, so playback starts at 09:50:00.
     */
    public final void replayRecord() {
        if (TextUtils.isEmpty(curPlayTime)) { // 防止出现闪退情况
            return;
        }
        if (timeLineView.timeLineVideoList == null || timeLineView.timeLineVideoList.size() == 0) {
            showNoVideo();
            return;
        }

        stopStream();

        String toPlay = "";
        boolean hasFound = false;
        long currentTime = ZJUtil.dateToStamp(curPlayTime) - 30000;
        int size = timeLineView.timeLineVideoList.size();
        for (int i = 0; i < size; i++) {
            RecordBean bean = timeLineView.timeLineVideoList.get(i);
            String startTime = bean.getStartTime();
            String endTime = bean.getEndTime();

            long start = ZJUtil.dateToStamp(startTime);
            long end = ZJUtil.dateToStamp(endTime);
            if (currentTime < start) {
                hasFound = true;
                continue;
            }
            // 找到开始时间不晚于回退时间的录像：在其范围内则从回退时间播放，否则从其开头播放
            hasFound = false;
            toPlay = currentTime <= end ? ZJUtil.stampToDate(currentTime) : startTime;
            break;
        }
        // If every recording starts after the target, the start of the last entry is used.
        if (hasFound) {
            toPlay = timeLineView.timeLineVideoList.get(size - 1).getStartTime();
        }

        ZJLog.i(TAG, "replay:" + toPlay);
        if (TextUtils.isEmpty(toPlay)) {
            showNoVideo();
        } else {
            scrollTimeLineTo(toPlay);
            playStreamAt(toPlay);
        }
    }

    /**
     * Goes forward 30 s. Example: recordings [10:05-10:10, 09:50-09:58] and curPlayTime 09:57:50
     * give a target of 09:58:20. Index 1 is the first to start at or before the target but ends
     * before it, so playback jumps to the start of index 0, 10:05:00. If no recording starts at or
     * before the target, showNoVideo runs.
     */
    public final void playForward() {
        if (TextUtils.isEmpty(curPlayTime)) { // 防止出现闪退情况
            return;
        }
        if (timeLineView.timeLineVideoList == null || timeLineView.timeLineVideoList.size() == 0) {
            showNoVideo();
            return;
        }

        long currentTime = ZJUtil.dateToStamp(curPlayTime) + 30000;
        // A target at or past the end of the available video is ignored, and the stream keeps
        // playing.
        if (currentTime >= finalTimeStamp) {
            return;
        }

        stopStream();
        String toPlay = "";
        int size = timeLineView.timeLineVideoList.size();
        for (int i = 0; i < size; i++) {
            RecordBean bean = timeLineView.timeLineVideoList.get(i);
            String startTime = bean.getStartTime();
            String endTime = bean.getEndTime();
            long start = ZJUtil.dateToStamp(startTime);
            long end = ZJUtil.dateToStamp(endTime);
            if (currentTime >= start) {
                if (currentTime <= end) {
                    toPlay = ZJUtil.stampToDate(currentTime);
                    break;
                } else if (i - 1 >= 0) {
                    toPlay = timeLineView.timeLineVideoList.get(i - 1).getStartTime();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(toPlay)) {
            showNoVideo();
        } else {
            ZJLog.i(TAG, "forward:" + toPlay);
            scrollTimeLineTo(toPlay);
            playStreamAt(toPlay);
        }
    }

    /**
     * In landscape, back returns to portrait. In portrait it stops the stream, releases everything
     * and finishes the activity.
     */
    public final void handleBack() {
        if (orientationStatus == 2) {
            orientationStatus = 1;
            hmMediaRenderView.orientationChanged(orientationStatus);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            stopStream();
            destroy();
            ((Activity) context).finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        // The event is handled here and still passed to super, so the return value comes from
        // FrameLayout.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the current resource configuration, not the argument. Portrait restores the 16:9 box
     * from the saved width, full-width controls and the timeline area. Landscape lets the video
     * fill the screen, narrows the controls and hides the timeline, the download bar and the speed
     * button.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (alarm_image_iv != null && relayout_camera_bg != null) {
                alarmIconParam = (RelativeLayout.LayoutParams) alarm_image_iv.getLayoutParams();
                camera_bg_params = (RelativeLayout.LayoutParams) relayout_camera_bg.getLayoutParams();
                alarmIconParam.width = width;
                alarmIconParam.height = width * 9 / 16;
                camera_bg_params.width = width;
                camera_bg_params.height = width * 9 / 16;
                alarm_image_iv.setLayoutParams(alarmIconParam);
                relayout_camera_bg.setLayoutParams(camera_bg_params);
            }
            RelativeLayout.LayoutParams control_video_params = (RelativeLayout.LayoutParams) control_video_ll.getLayoutParams();
            control_video_params.width = width;
            control_video_ll.setLayoutParams(control_video_params);
            orientationStatus = 1;
            scheduleHideControls();
            detail_container_rl.setVisibility(VISIBLE);
            timeLineView_container.setVisibility(VISIBLE);
            line_image.setVisibility(VISIBLE);
            if (downloading) {
                download_rl.setVisibility(VISIBLE);
            }
            if (isSpeedPlayEnabled()){
                timeline_speed.setVisibility(VISIBLE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            alarmIconParam = (RelativeLayout.LayoutParams) alarm_image_iv.getLayoutParams();
            camera_bg_params = (RelativeLayout.LayoutParams) relayout_camera_bg.getLayoutParams();
            relayout_camera_bg.setPadding(0, 0, 0, 0);
            camera_bg_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            camera_bg_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            alarmIconParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            alarmIconParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            alarm_image_iv.setLayoutParams(alarmIconParam);
            relayout_camera_bg.setLayoutParams(camera_bg_params);

            RelativeLayout.LayoutParams control_video_params = (RelativeLayout.LayoutParams) control_video_ll.getLayoutParams();
            // Example: a saved height of 2400 px gives 1600 px. width and height are the metrics
            // captured in inflateViews and are not read again on rotation.
            control_video_params.width = height * 2 / 3;
            control_video_ll.setLayoutParams(control_video_params);
            orientationStatus = 2;
            scheduleHideControls();
            detail_container_rl.setVisibility(GONE);
            timeLineView_container.setVisibility(GONE);
            line_image.setVisibility(GONE);
            if (downloading) {
                download_rl.setVisibility(GONE);
            }
            timeline_speed.setVisibility(GONE);

        }
    }

    /**
     * Destroys the render view first. releasePlayer then frees the timeline, dialogs, handler
     * work, cached data and tasks.
     */
    public void destroy() {
        ZJLog.i(TAG, "destroy");
        hmMediaRenderView.destroy();
        releasePlayer();

    }

    /**
     * Auto-hide action posted by scheduleHideControls; it fades the controls out only if they are
     * still visible.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (play_control_rl.getVisibility() == VISIBLE) {
                play_control_rl.startAnimation(alpha_in);
                play_control_rl.setVisibility(GONE);
            }
        }
    };

    /**
     * Resets the scale, clears the render view's data and callbacks, then runs the same release as
     * destroy.
     */
    public void clearDataAndCallback() {
        stopSpeedPlay();
        hmMediaRenderView.clearDataAndCallback();
        releasePlayer();

    }

    /**
     * At normal speed this replays from curPlayTime. At other speeds it only clears pauseSpeed. An
     * empty device or time, or download mode, returns early.
     */
    public void continueStream() {
        if (TextUtils.isEmpty(dev_id)) {
            return;
        }
        if (downloading) {
            return;
        }
        if (TextUtils.isEmpty(curPlayTime)) {
            return;
        }
        ZJLog.i(TAG, "onStart: playTimeLine:" + curPlayTime);
        if (timeLineSpeed == 1) {
            playVideo(curPlayTime);
        } else if (pauseSpeed) {
            pauseSpeed = false;
        }
    }

    /**
     * Stores the flags and scans the device's algorithm events for ids 200002 and 200003. Both
     * outcomes hide the filter icon and menu. enableFilterEvent stays true only when it was
     * requested and at least one support flag or matching event is present.
     */
    public void enableFilterEvent(boolean enableFilterEvent, boolean supportEvent, boolean supportHuman, boolean supportFace) {
        this.enableFilterEvent = enableFilterEvent;
        this.supportHuman = supportHuman;
        this.supportFace = supportFace;
        AlgorithmInfoBean algorithmEvents = HMViewerSdk.getInstance().newPolicyInstance().getAlgorithmEvents(dev_id);
        List<EventInfBean> eventIdList;
        boolean hasHumanEvent = false;
        boolean hasFaceEvent = false;
        if (algorithmEvents != null && (eventIdList = algorithmEvents.getEventIdList()) != null) {
            for (EventInfBean eventInf : eventIdList) {
                if (eventInf.getEventId() == 200002) {
                    hasHumanEvent = true;
                    continue;
                }
                if (eventInf.getEventId() == 200003) {
                    hasFaceEvent = true;
                }
            }
        }
        if (enableFilterEvent && (supportEvent || supportHuman || supportFace || hasHumanEvent || hasFaceEvent)) {
            iv_filter.setVisibility(GONE);
            event_filter_menu.setVisibility(GONE);
            return;
        }
        this.enableFilterEvent = false;
        iv_filter.setVisibility(GONE);
        event_filter_menu.setVisibility(GONE);
    }

    /**
     * Clears revFirstFrame so the control bar waits for the next first frame. It does nothing when
     * no device is bound.
     */
    public void stopStream() {

        if (TextUtils.isEmpty(dev_id)) {
            return;
        }
        revFirstFrame = false;
        hmMediaRenderView.stopStream();
    }

    /**
     * 打开设备时间轴
     *
     * @param deviceId
     * @param startTime
     */
    public void startTimeLine(String deviceId, String startTime, int mode, int eventType) {
        ZJLog.i(TAG, "startTimeLine deviceId:" + deviceId + ",startTime:" + startTime + ",timeLineMode:" + mode+",eventType:"+eventType);
        DeviceStatusEnum status = HmSdk.Companion.getSdkInstance().newDeviceConfigInstance().getCurrDeviceStatus(deviceId);
        dev_id = deviceId;
        onShowProgressDialog();
        mGivenTime = startTime;
        timeLineMode = mode;
        if (eventType!=0){
            timeLineView.setShowEventType(eventType);
        }

        // Without a start time, today is used for both the display and the query date.
        if (TextUtils.isEmpty(mGivenTime)) {
            if (!isPersian) {
                displayDate = ZJUtil.date2String("yyyy-MM-dd");
            } else {
                PersianDate today = new PersianDate();
                displayDate = today.getFormatDate();
            }
            currentDate = ZJUtil.date2StringGMT("yyyy-MM-dd");
        } else {

            if (!isPersian) {
                displayDate = ZJUtil.dateString2dateString(mGivenTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

            } else {
                try {
                    displayDate = DateConverter.getPersianDateFormat(mGivenTime, "yyyy-MM-dd HH:mm:ss");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            currentDate = ZJUtil.dateString2dateStringGMT(mGivenTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        }
        if (isSpeedPlayEnabled() && isTimeLine){
            timeline_speed.setVisibility(VISIBLE);
        } else {
            timeline_speed.setVisibility(GONE);
        }
        current_day_tv.setText(displayDate);
        eventRecyclerAdapter.setDeviceAndMode(deviceId, mode);

        // The offline panel is used only for mode 1002; other modes start the stream even when the
        // device is offline.
        if (status == DeviceStatusEnum.OFFLINE && mode == 1002) {
            showDeviceOffline();
        } else {
            initRenderStream();
        }
        // Both branches end in initTimeLineData, which hasCall limits to one run.
        if (timeLineMode == 1002) {
            int storageDays = calendarInfoList != null ? calendarInfoList.size() : 0;
            initTimeLineData(storageDays);
        } else {
            handler.postDelayed(chargeRunnable, 5000);
            handler.removeCallbacks(chargeRunnable);
            int storageDays = calendarInfoList != null ? calendarInfoList.size() : 0;
            initTimeLineData(storageDays);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("check_info_" + dev_id, Context.MODE_PRIVATE);
        String checkFilterEvent = sharedPreferences.getString("check_filter_event", "");
        ZJLog.d("HMTimeLineViewBase", "checkFilterEvent = " + checkFilterEvent);
        // Saved filters are restored before initEventFilter, which builds new timeline filters
        // only when this list is still empty.
        if (!TextUtils.isEmpty(checkFilterEvent)) {
            timeLineEventFilterBeans = JsonSerializer.deSerialize(checkFilterEvent, new TypeToken<List<EventFilterBean>>() {
            }.getType());
        }
        initEventFilter();
        initSelectEventFilter();
        needCheckFilter = true;
        checkFiltered = false;
    }

    Runnable chargeRunnable = new Runnable() {
        @Override
        public void run() {
            int storageDays = calendarInfoList != null ? calendarInfoList.size() : 0;
            initTimeLineData(storageDays);
        }
    };

    /**
     * Passes device, camera index, start time, mode and storage days to the timeline, then sets
     * the day and requests its data and calendar. Later calls are ignored.
     */
    public final void initTimeLineData(int storageDay) {
        if (hasCall) {
            return;
        }
        hasCall = true;
        timeLineView.setParam(dev_id, cameraIndex, mGivenTime, timeLineMode, storageDay);

        timeLineView.setCurrentDay(currentDate);
        timeLineView.initTimeLineView();
        timeLineView.getTimeLineCalendar();
    }

    /**
     * Shows the offline panel and disables the day picker, download and list toggle; nothing in
     * the shown code re-enables them.
     */
    public final void showDeviceOffline() {
            no_video_rl.setVisibility(VISIBLE);
            videoStatusIv.setVisibility(VISIBLE);
            tv_icontip.setText(R.string.h0);
            current_day_tv.setEnabled(false);
            timeline_download.setEnabled(false);
            timeline_menu.setEnabled(false);

    }

    /**
     * Posted, so it is safe to call from callbacks. It hides the thumbnail, loading overlay,
     * controls, full screen, mute and speed button.
     */
    public final void showNoVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                no_video_rl.setVisibility(VISIBLE);
                alarm_image_iv.setVisibility(GONE);
                progressBar_rl.startAnimation(alpha_in);
                progressBar_rl.setVisibility(GONE);
                control_video_ll.setVisibility(GONE);
                full_screen.setVisibility(GONE);
                mute_iv.setVisibility(GONE);
                timeline_speed.setVisibility(GONE);
            }
        });
    }

    /**
     * Builds the label from a string resource followed by the number and "%"; 0 is shown at
     * startup and after each reset.
     */
    public final void updateSpeedLoading(int speed) {
        String temp = context.getString(R.string.T)+speed+"%";
        speed_loading_tv.setText(temp);
    }

    /**
     * Converts the time to a position on the timeline and scrolls there smoothly; the scroll
     * listener then reacts as for any scroll.
     */
    public final void scrollTimeLineTo(String time) {
        int position = (int) timeLineView.getPositionByTime(time);
        timeLineView.smoothScrollTo(0, position);
    }

    /**
     * Shared start of every stream. Strings flagged by isArabicString are first reformatted
     * through dateStringGMT. It shows the loading overlay and disables replay and forward until
     * onPlayStarted. Mode 1003 then starts a cloud stream and other modes a record stream, both
     * reporting to timeStampChangedCallback.
     */
    public final void playStreamAt(String startTime) {
        if (PlayBackExtKt.isArabicString(startTime)) {
            startTime = ZJUtil.dateStringGMT(startTime, "yyyy-MM-dd HH:mm:ss");
            ZJLog.i(TAG, "阿拉伯 - startTime = " + startTime);
        }
        updateCurrentTime(startTime);

        play_imgBtn.setVisibility(INVISIBLE);
        no_video_rl.setVisibility(GONE);
        full_screen.setVisibility(VISIBLE);
        mute_iv.setVisibility(VISIBLE);
        replay_imgBtn.setImageResource(R.drawable.R);
        replay_imgBtn.setClickable(false);
        forward_imgBtn.setImageResource(R.drawable.E);
        forward_imgBtn.setClickable(false);
        progressBar_rl.setVisibility(VISIBLE);
        ZJLog.d("HMTimeLineViewBase", "startStream timeLineMode = " + timeLineMode + " startTime = " + startTime);
        if (timeLineMode == 1003) {
            hmMediaRenderView.startCloudStream(startTime, timeStampChangedCallback);
        } else {
            hmMediaRenderView.startRecordStream(startTime, timeStampChangedCallback);
        }
    }

    /**
     * With no recordings but some events, the code shows the event thumbnail for that time instead
     * of video. Otherwise it sets finalTimeStamp and plays only if the time falls inside a
     * recording or just before one. Anything else shows the no-video panel.
     */
    public void playVideo(String curPlayTime) {
        if (TextUtils.isEmpty(curPlayTime)) {
            showNoVideo();
        } else {
            if (timeLineView.timeLineVideoList == null || timeLineView.timeLineVideoList.size() == 0) {

                if (timeLineView.timeLineEventList == null || timeLineView.timeLineEventList.size()<=0){
                    showNoVideo();
                } else {
                    progressBar_rl.startAnimation(alpha_in);
                    progressBar_rl.setVisibility(GONE);
                    control_video_ll.setVisibility(GONE);
                    updateAlarmImage(curPlayTime, true);
                }
                scheduleHideControls();
            } else {
                long current = ZJUtil.dateToStamp(curPlayTime);
                finalTimeStamp = ZJUtil.dateToStamp(timeLineView.timeLineVideoList.get(0).getEndTime());
                if (current > finalTimeStamp) {
                    showNoVideo();
                    return;
                }
                int size = timeLineView.timeLineVideoList.size();
                boolean needPlay = false;
                for (int i = size - 1; i >= 0; i--) {
                    RecordBean bean = timeLineView.timeLineVideoList.get(i);
                    String startTime = bean.getStartTime();
                    String endTime = bean.getEndTime();
                    long start = ZJUtil.dateToStamp(startTime);
                    long end = ZJUtil.dateToStamp(endTime);
                    // A time shortly before a recording snaps to its start. Example: a current
                    // time of 09:59:58 and a recording starting at 10:00:00 are 2,000 ms apart; if
                    // adsorbDist is larger, playback starts at 10:00:00.
                    if (current < start && start - current < timeLineView.adsorbDist) {
                        curPlayTime = startTime;
                        needPlay = true;
                        break;
                    } else if (current >= start && current < end) {
                        needPlay = true;
                        break;
                    }
                }
                ZJLog.i(TAG, "playTimeLine:" + curPlayTime + ",needPlay:" + needPlay);
                if (needPlay) {
                    scrollTimeLineTo(curPlayTime);
                    playStreamAt(curPlayTime);
                    if (isSpeedPlayEnabled() && isTimeLine){
                        timeline_speed.setVisibility(VISIBLE);
                    }
                    mute_iv.setVisibility(VISIBLE);
                } else {
                    showNoVideo();
                }
            }
        }
    }

    /**
     * In select mode a click only updates the confirm button, enabled when any event is selected.
     * Otherwise it resumes playback, drops any speed back to normal and scrolls the timeline to
     * the event's create time, and the scroll listener then plays it.
     */
    @Override
    public void onItemClick(View view, EventBean eventBean) {
        ZJLog.d("skdlfjskdjfk","eventBean:" + eventBean);
        if (eventBean == null) return;
        boolean download = eventRecyclerAdapter.isSelectModeOn();
        ZJLog.d("skdlfjskdjfk","download:" + download);
        if (download) {
            List<EventBean> eventList = eventRecyclerAdapter.getEvents();
            boolean isSelect = false;
            for (EventBean bean : eventList) {
                if (bean.isSelect()) {
                    isSelect = true;
                    break;
                }
            }
            ZJLog.d("skdlfjskdjfk","eventList:" + eventList.size() + "  isSelect：" + isSelect);
            if (isSelect) {
                start_download.setClickable(true);
                start_download.setTextColor(getResources().getColor(R.color.t));
            } else {
                start_download.setClickable(false);
                start_download.setTextColor(getResources().getColor(R.color.E));
            }
        } else {
            if (pauseVideo) {
                scheduleHideControls();
                resumePlayback();
            }
            if (timeLineSpeed > 1) {
                stopSpeedPlay();
                timeLineSpeed = 1;
                speed_loading_tv.setVisibility(GONE);
            }
            String startTime = eventBean.getCreateTime();
            ZJLog.i(TAG, "onItemClick: " + startTime + "  timeLineSpeed = " + timeLineSpeed);
            timeLineView.smoothScroll(startTime);
        }
    }

    /**
     * Builds a calendar-view day from the numbers as given, without any check.
     */
    public final Calendar createCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * Destroys the timeline, closes the dialog and drops all pending handler work. It clears
     * cached maps, calendar days and filter lists, cancels each registered task and dismisses the
     * loading dialog again.
     */
    public final void releasePlayer() {
        timeLineView.destroy();
        if (dialog != null) {
            dialog.dismissDialog();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        recordIconPathMap.clear();
        cloudIconPathMap.clear();
        calendarInfoList.clear();
        if (timeLineEventFilterBeans != null){
            timeLineEventFilterBeans.clear();
        }
        if (eventFilterBeans != null){
            eventFilterBeans.clear();
        }

        for (ITask task : tasks) {
            task.cancelRequest();
        }
        onDismissProgressDialog();
    }

    // 初始化日历控件
    public final void initCalendarView() {
        arrow_left_btn.setOnClickListener(this);
        arrow_right_btn.setOnClickListener(this);
        // The title starts at today's month. When getCurLanguage returns 15, the year and month
        // are converted to the Persian calendar. The right arrow shows the current-month icon.
        currYear = calendar_view.getCurYear();
        currMonth = calendar_view.getCurMonth();

        int currDay = calendar_view.getCurDay();
        int year = currYear;
        int month = currMonth;
        if (ZJUtil.getCurLanguage() == 15) {
            PersianDate persianDate = DateConverter.getPersianDate(currYear + "-" + currMonth + "-" + currDay, "yyyy-MM-dd");
            year = persianDate.getYear();
            month = persianDate.getMonth();
        }

        year_title_tv.setText(String.valueOf(year));
        month_title_tv.setText(String.format("%02d", month));
        arrow_right_btn.setImageResource(R.mipmap.W);
        // Selection is limited to the span from 2000-01-01 to today.
        calendar_view.setOnlyCurrentMode();
        // 设置允许滚动的时间范围（这里是使用当前日期作为最大时间）
        calendar_view.setRange(2000, 1, 1, calendar_view.getCurYear(), calendar_view.getCurMonth(), calendar_view.getCurDay());
        // 设置为单选模式
        calendar_view.setSelectSingleMode();
        calendar_view.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar date, boolean isClick) {
                // Only user clicks change the day; the calendar's own selections are ignored.
                if (isClick) {
                    onDateSelected(date.toString(),date.toString());
                }
            }
        });


        // 日历滑动回调，更新显示的年月
        calendar_view.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // isCurrMonth is worked out from the Gregorian year and month before any Persian
                // conversion. It picks the right-arrow icon.
                boolean isCurrMonth = currMonth == month && currYear == year;
                if (ZJUtil.getCurLanguage() == 15) {
                    PersianDate persianDate = DateConverter.getPersianDate(year + "-" + month + "-" + "0", "yyyy-MM-dd");
                    year = persianDate.getYear();
                    month = persianDate.getMonth();

                }
                year_title_tv.setText(String.valueOf(year));
                month_title_tv.setText(String.format("%02d", month));
                if (isCurrMonth) {
                    arrow_right_btn.setImageResource(R.mipmap.W);
                } else {
                    arrow_right_btn.setImageResource(R.mipmap.V);
                }
            }
        });
    }

    /**
     * Converts the calendar's "yyyyMMdd" string to the query date and the display date, then
     * closes the calendar. Picking the same day returns after closing. A new day resets playback
     * and redraws the timeline, marks the filter pending, and either shows no video (the day is
     * missing from a non-empty calendarInfoList) or requests that day's recordings from 00:00:00.
     */
    public final void onDateSelected(String date,String displayString) {
        String currentDate = ZJUtil.dateString2dateStringGMT(date, "yyyyMMdd", "yyyy-MM-dd");
        String displayDate = ZJUtil.dateDisplayString2dateString(displayString, "yyyyMMdd", "yyyy-MM-dd");
        calendar_layout.setVisibility(GONE);
        calendar_fl.setVisibility(GONE);
        detail_container_rl.setElevation(ZJUtil.dp2px(context, context.getResources().getDimension(R.dimen.o1)));
        if (currentDate.equals(this.currentDate)) {
            return;
        }
        needCheckFilter = true;
        checkFiltered = false;
        this.currentDate = currentDate;
        resetTimeLine();
        current_day_tv.setText(displayDate);
        current_time_tv.setText(ZJUtil.date2String("HH:mm:ss"));
        timeLineView.setCurrentDay(this.currentDate);
        timeLineView.initTimeLineView();

        if (calendarInfoList != null && calendarInfoList.size() > 0) {
            if (!calendarInfoList.contains(currentDate)) {
                timeline_speed.setVisibility(GONE);
                showNoVideo();
                event_recyclerView.setVisibility(GONE);
                noneMessageView.setVisibility(VISIBLE);
                applyPendingFilter();
                return;
            }
        }

        if (isSpeedPlayEnabled() && isTimeLine){
            timeline_speed.setVisibility(VISIBLE);
        }
        onShowProgressDialog();
        String start = this.currentDate + " 00:00:00";
        timeLineView.getTimeLineVideoList(start);
    }

    /**
     * Stops the stream or the speed play, whichever is running, and returns to normal speed. It
     * releases the timeline data, clears the events and image caches, and blanks the thumbnail.
     */
    public final void resetTimeLine() {
        if (timeLineSpeed == 1) {
            stopStream();
        } else {
            stopSpeedPlay();
        }
        updateSpeedLoading(0);
        timeLineSpeed = 1;
        speed_loading_tv.setVisibility(GONE);
        timeLineView.release();
        eventRecyclerAdapter.clearEvents();
        progressBar_rl.startAnimation(alpha_in);
        progressBar_rl.setVisibility(GONE);
        cloudIconPathMap.clear();
        recordIconPathMap.clear();
        alarm_image_iv.setImageBitmap(null);
        alarm_image_iv.setBackground(null);
    }

    /**
     * Fish-eye devices use VR mode SideHemisphereCamber. Multi-camera devices with full camera
     * control, and 16_18 stream devices, use screen mode 3. The stream is then set up with this
     * class's callbacks, smooth mode on and gesture PTZ off.
     */
    public final void initRenderStream() {
        VRMode vrMode = ZJUtil.isFishCamera(dev_id) ? VRMode.SideHemisphereCamber : VRMode.None;
        int cameraCount = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraCount(dev_id);
        CameraControlTypeEnum controlType = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraControlType(dev_id);
        boolean gunAndBallCamera = cameraCount > 1 && controlType == CameraControlTypeEnum.HM_VIEWER_CAMCONTROL_ALL;
        hmMediaRenderView.setGunAndBallCamera(gunAndBallCamera);
        boolean is16_18 = DeviceAbilityTools.INSTANCE.isStream16_18(dev_id);
        hmMediaRenderView.setStream16_18(is16_18);

        if (gunAndBallCamera || is16_18 ) {
            hmMediaRenderView.setVideoScreenMode(3);
        }
        hmMediaRenderView.initStream(dev_id, vrMode,
                gunAndBallCamera, streamChannelCreatedCallback, firstVideoFrameShowCallback,
                playCallback);
        hmMediaRenderView.setSmoothMode(true);
        hmMediaRenderView.enableGesturePtz(false);
    }

    /**
     * Restores the timeline margin and scroll, puts the clock and curPlayTime back at the download
     * start, clears the range and resumes playback. It is also used when switching from the list
     * back to the timeline.
     */
    public final void exitDownloadMode() {
        downloading = false;
        download_rl.setVisibility(GONE);
        download_view.setVisibility(GONE);
        eventRecyclerAdapter.setSelectMode(false);
        zoom_iv.setVisibility(VISIBLE);
        timeline_menu.setVisibility(isNotEventList ? GONE : VISIBLE);
        iv_filter.setVisibility(GONE);

        FrameLayout.LayoutParams time_line_params = (FrameLayout.LayoutParams) time_line.getLayoutParams();
        time_line_params.topMargin = getResources().getDimensionPixelSize(R.dimen.m5);
        time_line.setLayoutParams(time_line_params);
        if (isTimeLine) {
            timeLineView.setDownloading(false, 0);
            timeLineView.smoothScrollTo(0, oldPos);
            if (!TextUtils.isEmpty(downloadStartTime)) {
                updateCurrentTime(downloadStartTime);
                curPlayTime = downloadStartTime;
            }
        } else {
            event_filter_menu.setVisibility(GONE);
        }
        download_view.reset();
        downloadStartTime = "";
        downloadEndTime = "";
        resumePlayback();
        if (pauseSpeed) {
            pauseSpeed = false;
        }
    }

    /**
     * Puts the two times in order before the callback. Example: start 10:20 and end 10:00 are
     * swapped to 10:00-10:20. Without a callback nothing happens and download mode stays open.
     */
    public final void confirmDownload() {
        if (downloadVideoCallback != null) {
            if (downloadStartTime.compareTo(downloadEndTime) > 0){
                String end = downloadEndTime;
                downloadEndTime = downloadStartTime;
                downloadStartTime = end;
            }
            downloadVideoCallback.onDownloadByRange(downloadStartTime, downloadEndTime);
            exitDownloadMode();
        }
    }

    public void showFaceImage(boolean show) {
        if (timeLineView != null){
            timeLineView.showFaceImage = show;
        }
    }

    /**
     * Despite the parameter name, true makes the back area visible.
     */
    public void showNavigationBar(boolean isHide){
        this.showNavigationBar = isHide;
        if (back_rl != null){
            back_rl.setVisibility(showNavigationBar ? VISIBLE : GONE);
        }
    }


    /**
     * 显示 事件列表 与 录像列表 的切换
     */
    public void showEventListUI() {
        if (calendar_layout.getVisibility() == VISIBLE || calendar_fl.getVisibility() == VISIBLE) {
            calendar_layout.setVisibility(GONE);
            calendar_fl.setVisibility(GONE);
            detail_container_rl.setElevation(ZJUtil.dp2px(context,
                    context.getResources().getDimension(R.dimen.o1)));
        }
        if (isTimeLine) {
            time_line.setVisibility(GONE);
            timeLineView.setVisibility(GONE);
            eventListView_rl.setVisibility(VISIBLE);
            zoom_iv.setVisibility(GONE);
            iv_filter.setVisibility(GONE);
            if (timeLineView.timeLineEventList==null||timeLineView.timeLineEventList.size() == 0) {
                event_recyclerView.setVisibility(GONE);
                noneMessageView.setVisibility(VISIBLE);
            }else {
                event_recyclerView.setVisibility(VISIBLE);
                noneMessageView.setVisibility(GONE);
                scrollToCurrentEvent();
            }
            timeline_menu_iv.setImageResource(R.drawable.d0);
            timeline_speed.setVisibility(GONE);
            if (speed_select_view.getVisibility() == VISIBLE){
                speed_select_view.setVisibility(GONE);
            }
            event_filter_menu.setVisibility(GONE);
        } else {
            time_line.setVisibility(VISIBLE);
            timeLineView.setVisibility(VISIBLE);
            eventListView_rl.setVisibility(GONE);
            exitDownloadMode();
            eventRecyclerAdapter.setSelectMode(false);
            zoom_iv.setVisibility(VISIBLE);
            iv_filter.setVisibility(GONE);
            timeline_menu_iv.setImageResource(R.drawable.c0);
            if (isSpeedPlayEnabled()){
                timeline_speed.setVisibility(VISIBLE);
            }
            event_filter_menu.setVisibility(GONE);
        }

        isTimeLine = !isTimeLine;
    }

    /**
     * Picks the first event whose span includes curPlayTime, both ends included, then scrolls to
     * it and highlights it; with no match, nothing changes.
     */
    public final void scrollToCurrentEvent() {
        if (TextUtils.isEmpty(curPlayTime)) { // 防止出现闪退情况
            return;
        }
        if (timeLineView.timeLineEventList == null || timeLineView.timeLineEventList.size() == 0) {
            return;
        }


        int size = timeLineView.timeLineEventList.size();
        for (int i = 0; i < size; i++) {
            EventBean bean = timeLineView.timeLineEventList.get(i);
            long start = ZJUtil.dateToStamp(bean.getCreateTime());
            long end = ZJUtil.dateToStamp(bean.getEndTime());
            long currentTime = ZJUtil.dateToStamp(curPlayTime);
            if (currentTime >= start && currentTime <= end) {
                int CurrentPosition = i;
                event_recyclerView.scrollToPosition(CurrentPosition);
                eventRecyclerAdapter.setSelectedPosition(CurrentPosition);
                return;
            }
        }
    }

    /**
     * Called from the close button and works the same as the other calendar-closing paths.
     */
    public final void closeCalendar(View v) {
        if (calendar_layout.getVisibility() == VISIBLE || calendar_fl.getVisibility() == VISIBLE) {
            calendar_layout.setVisibility(GONE);
            calendar_fl.setVisibility(GONE);
            detail_container_rl.setElevation(ZJUtil.dp2px(context,
                    context.getResources().getDimension(R.dimen.o1)));
        }
    }

    /**
     * Re-anchors curTimeStamp from curPlayTime, then sets the scale; state 100 uses 16.0, and
     * states 1 and 101 set no scale here. The closing syncTimeStamp can at once switch smart play
     * into an event.
     */
    public final void applySpeedScale() {
        if (control_video_ll.getVisibility() == GONE) {
            control_video_ll.setVisibility(VISIBLE);
        }
        if (progressBar_rl.getVisibility() == VISIBLE) {
            progressBar_rl.setVisibility(GONE);
        }
        curTimeStamp = ZJUtil.getCurStamp(curPlayTime);
        if (timeLineSpeed == 2) {
            hmMediaRenderView.startStreamPlayScale(2.0);
        } else if (timeLineSpeed == 4) {
            hmMediaRenderView.startStreamPlayScale(4.0);
        } else if (timeLineSpeed == 8) {
            hmMediaRenderView.startStreamPlayScale(8.0);
        } else if (timeLineSpeed == 16) {
            hmMediaRenderView.startStreamPlayScale(16.0);
        } else if (timeLineSpeed == 100) {
            hmMediaRenderView.startStreamPlayScale(16.0);
        }
        syncTimeStamp();
    }

    /**
     * Creates a new adapter each call. The filter lists are built only when eventFilterBeans is
     * empty. Timeline beans are built only when none were restored, and the list matching
     * isTimeLine is shown.
     */
    public final void initEventFilter() {
        event_filter_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
        eventFilterAdapter = new EventFilterAdapter(context);
        event_filter_list.setAdapter(eventFilterAdapter);
        if (eventFilterBeans == null || eventFilterBeans.isEmpty()) {
            AlgorithmInfoBean algorithmEvents = HMViewerSdk.getInstance().newPolicyInstance().getAlgorithmEvents(dev_id);
            List<EventInfBean> eventIdList = algorithmEvents != null ? algorithmEvents.getEventIdList() : null;
            eventFilterBeans = new ArrayList<>();
            boolean needCreateTimeLine = timeLineEventFilterBeans == null || timeLineEventFilterBeans.size() == 0;
            if (needCreateTimeLine) {
                timeLineEventFilterBeans = new ArrayList<>();
            }
            List<Integer> supportEvent = new ArrayList<>();
            supportEvent.add(100000);
            supportEvent.add(100001);
            supportEvent.add(100002);
            supportEvent.add(200002);
            supportEvent.add(200003);
            supportEvent.add(102900);
            supportEvent.add(108300);
            supportEvent.add(100400);
            if (eventIdList != null) {
                for (EventInfBean eventInf : eventIdList) {
                    // Ids 100000 and 100001 are added only when their DeviceAbilityTools check
                    // passes and isXmlBirdDevice is false. Any other id must be in supportEvent.
                    if ((eventInf.getEventId() == 100000 && DeviceAbilityTools.INSTANCE.isSupportMotion(dev_id))
                            || (eventInf.getEventId() == 100001 && DeviceAbilityTools.INSTANCE.isSupportHuman(dev_id))) {
                        if (!DeviceAbilityTools.INSTANCE.isXmlBirdDevice(dev_id)) {
                            EventFilterBean bean = buildEventFilterBean(false, eventInf);
                            eventFilterBeans.add(bean);
                            if (needCreateTimeLine) {
                                EventFilterBean timeLineEventFilterBean = buildEventFilterBean(true, eventInf);
                                timeLineEventFilterBeans.add(timeLineEventFilterBean);
                            }
                        }
                    } else if (eventInf.getEventId() != 100000 && eventInf.getEventId() != 100001
                            && supportEvent.contains(eventInf.getEventId())) {
                        EventFilterBean bean = buildEventFilterBean(false, eventInf);
                        eventFilterBeans.add(bean);
                        if (needCreateTimeLine) {
                            EventFilterBean timeLineEventFilterBean = buildEventFilterBean(true, eventInf);
                            timeLineEventFilterBeans.add(timeLineEventFilterBean);
                        }
                    }
                }
            }
        }
        if (isTimeLine) {
            eventFilterAdapter.setData(timeLineEventFilterBeans);
        } else {
            eventFilterAdapter.setData(eventFilterBeans);
        }
    }

    /**
     * A tap on a chip refreshes the filter panel and filters again with the list for the current
     * mode.
     */
    public final void initSelectEventFilter(){
        select_event_filter_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        selectEventFilterAdapter = new SelectEventFilterAdapter(context);
        select_event_filter_list.setAdapter(selectEventFilterAdapter);
        selectEventFilterAdapter.setOnItemClickListener(new OnItemClickCallback<EventFilterBean>() {
            @Override
            public void onItemClick(EventFilterBean bean) {
                if (!isTimeLine) {
                    eventFilterAdapter.notifyDataSetChanged();
                    applyEventFilter(eventFilterBeans);
                } else {
                    eventFilterAdapter.notifyDataSetChanged();
                    applyEventFilter(timeLineEventFilterBeans);
                }
            }
        });
    }

    /**
     * Collects the checked beans, shows them as chips in list mode, and filters the timeline
     * events by event id. Matching uses List.contains, so it depends on how EventFilterBean
     * defines equals; the probe carries only the event id. With nothing checked, every event is
     * shown.
     */
    public final void applyEventFilter(List<EventFilterBean> list) {
        selectEventFilter.clear();
        for (EventFilterBean eventFilterBean : list) {
            if (eventFilterBean.isChecked()) {
                selectEventFilter.add(eventFilterBean);
            }
        }
        if (!isTimeLine) {
            if (selectEventFilter.isEmpty()) {
                select_event_filter_list.setVisibility(GONE);
                line.setVisibility(GONE);
            } else {
                select_event_filter_list.setVisibility(VISIBLE);
                line.setVisibility(VISIBLE);
                selectEventFilterAdapter.setData(selectEventFilter);
            }
        }
        List<EventBean> eventBeans = new ArrayList<>();
        if (selectEventFilter.isEmpty()) {
            eventBeans = timeLineView.timeLineEventList;
        } else {
            EventFilterBean eventFilterBean = new EventFilterBean();
            for (EventBean eventBean : timeLineView.timeLineEventList) {
                eventFilterBean.setEventId(eventBean.getEventId());
                if (selectEventFilter.contains(eventFilterBean)) {
                    eventBeans.add(eventBean);
                }
            }
        }
        if (eventBeans.size() == 0) {
            event_recyclerView.setVisibility(GONE);
            noneMessageView.setVisibility(VISIBLE);
        } else {
            event_recyclerView.setVisibility(VISIBLE);
            noneMessageView.setVisibility(GONE);
            eventRecyclerAdapter.setEvents(eventBeans, timeLineView);
        }
    }

    /**
     * Sets the event name resource for the eight listed ids; other ids keep the default name and
     * id.
     */
    public final EventFilterBean buildEventFilterBean(boolean isTimeLine, EventInfBean eventInf) {
        EventFilterBean eventFilterBean = new EventFilterBean();
        if (100000 == eventInf.getEventId()){
            eventFilterBean.setEventName(context.getString(R.string.c));
            eventFilterBean.setEventId(eventInf.getEventId());
        } else if (100001 == eventInf.getEventId()) {
            eventFilterBean.setEventName(context.getString(R.string.M));
            eventFilterBean.setEventId(eventInf.getEventId());
        } else if (100002 == eventInf.getEventId()) {
            eventFilterBean.setEventName(context.getString(R.string.b));
            eventFilterBean.setEventId(eventInf.getEventId());
        } else if (200002 == eventInf.getEventId()) {
            eventFilterBean.setEventName(context.getString(R.string.h));
            eventFilterBean.setEventId(eventInf.getEventId());
        } else if (200003 == eventInf.getEventId()) {
            eventFilterBean.setEventName(context.getString(R.string.X));
            eventFilterBean.setEventId(eventInf.getEventId());
        } else if (108300 == eventInf.getEventId()) {
            eventFilterBean.setEventName(context.getString(R.string.l));
            eventFilterBean.setEventId(eventInf.getEventId());
        } else if (102900 == eventInf.getEventId()) {
            eventFilterBean.setEventName(context.getString(R.string.K));
            eventFilterBean.setEventId(eventInf.getEventId());
        } else if (100400 == eventInf.getEventId()) {
            eventFilterBean.setEventName(context.getString(R.string.i0));
            eventFilterBean.setEventId(eventInf.getEventId());
        }
        // 颜色按已添加的筛选项个数依次分配
        int size = (isTimeLine ? timeLineEventFilterBeans : eventFilterBeans).size();
        // size is read before the caller adds the bean, so it equals the new bean's index. Indexes
        // 0 to 4 get their own colours, and index 5 or higher keeps the default colour fields.
        switch (size) {
            case 0:
                eventFilterBean.setColorRes(R.drawable.p);
                eventFilterBean.setSelectEventBGRes(R.drawable.x0);
                eventFilterBean.setSelectTextColorRes(ContextCompat.getColor(context, R.color.A));
                eventFilterBean.setSelectCloseImgRes(R.drawable.G);
                eventFilterBean.setTimeLineColorRes(ContextCompat.getColor(context, R.color.k));


                break;
            case 1:
                eventFilterBean.setColorRes(R.drawable.a);
                eventFilterBean.setSelectEventBGRes(R.drawable.n0);
                eventFilterBean.setSelectTextColorRes(ContextCompat.getColor(context, R.color.z));
                eventFilterBean.setSelectCloseImgRes(R.drawable.F);
                eventFilterBean.setTimeLineColorRes(ContextCompat.getColor(context, R.color.o));

                break;

            case 2:
                eventFilterBean.setColorRes(R.drawable.K0);
                eventFilterBean.setSelectEventBGRes(R.drawable.n);
                eventFilterBean.setSelectTextColorRes(ContextCompat.getColor(context, R.color.I));
                eventFilterBean.setSelectCloseImgRes(R.drawable.A);
                eventFilterBean.setTimeLineColorRes(ContextCompat.getColor(context, R.color.l));

                break;

            case 3:
                eventFilterBean.setColorRes(R.drawable.a1);
                eventFilterBean.setSelectEventBGRes(R.drawable.b1);
                eventFilterBean.setSelectTextColorRes(ContextCompat.getColor(context, R.color.N));
                eventFilterBean.setSelectCloseImgRes(R.drawable.k0);
                eventFilterBean.setTimeLineColorRes(ContextCompat.getColor(context, R.color.q));

                break;
            case 4:
                eventFilterBean.setColorRes(R.drawable.P0);
                eventFilterBean.setSelectEventBGRes(R.drawable.Q0);
                eventFilterBean.setSelectTextColorRes(ContextCompat.getColor(context, R.color.F));
                eventFilterBean.setSelectCloseImgRes(R.drawable.P);
                eventFilterBean.setTimeLineColorRes(ContextCompat.getColor(context, R.color.p));

                break;
        }
        return eventFilterBean;
    }

    /**
     * Plain Handler bound to the given looper; used so posted work runs on the main thread.
     */
    public static class MainHandler extends Handler{
        public MainHandler(Looper looper) {
            super(looper);
        }
    }

    public void setSpeedPlayVisible(boolean visible) {
        isSpeedPlayVisible = visible;
    }

    /**
     * Updates the toggle at once and keeps the flag for the download-mode paths.
     */
    public void setNotEventList(Boolean flag){
        if (timeline_menu!= null){
            timeline_menu.setVisibility(flag ? GONE :VISIBLE);
        }
        isNotEventList = flag;
    }

    /**
     * Adds a RelativeLayout.ABOVE rule so the timeline container sits above the view with the
     * given id.
     */
    public final void alignTimeLineBelow(int id){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeLineView_container.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, id);
        timeLineView_container.setLayoutParams(layoutParams);
    }

    public void setDeviceName(String deviceName){
        this.deviceName = deviceName;
        title_name.setText(deviceName);
    }

    public void setDownloadVideoCallback(HMTimeLineView.DownloadVideoCallback callback){
        this.downloadVideoCallback = callback;
    }


    /**
     * 设置是否可以下载
     * @param download
     */
    public void setDownloadVisible(boolean download){
        if (timeline_download != null){
            timeline_download.setVisibility(download ? VISIBLE : GONE);
        }
        isDownloadVisible = download;
    }

    /**
     * Puts the event list into select mode under the download bar; the confirm button stays
     * disabled until an event is selected in onItemClick.
     */
    public final void enterDownloadMode(){
        timeline_menu.setVisibility(GONE);
        event_filter_menu.setVisibility(GONE);
        download_rl.setVisibility(VISIBLE);
        download_prompt.setText(R.string.j);
        int id = R.id.d0;
        eventRecyclerAdapter.setSelectMode(true);
        alignTimeLineBelow(id);
    }
}
