/*
 * Feeds a RecyclerView with timeline events. Each row shows a title picked by event id, a
 * reformatted creation time, a duration and a thumbnail. setEvents must run before rows bind,
 * because thumbnail loading asks the supplied TimeLineView for a file name. Thumbnails load
 * through GlideImageManager, either from the cloud or from recordings depending on the mode from
 * setDeviceAndMode. They are cleared on detach and reloaded on attach. Taps toggle the row's
 * selection flag in select mode, or move the highlighted row otherwise, and then call the item
 * listener.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    public List<EventBean> events = new ArrayList<>();
    /**
     * -1 means no row is highlighted, because adapter positions start at 0.
     */
    public int selectedPosition = -1;
    /**
     * While true, binding and reattaching leave thumbnails unrequested, and nothing reloads the
     * rows when the flag is cleared.
     */
    public boolean imageLoadPaused = false;
    public boolean selectMode = false;
    public Context context;
    public ItemClickListener itemClickListener;
    public int mode;
    public String deviceName;
    public TimeLineView timeLineView;

    public EventAdapter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.Q, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        // Each bind installs a new click listener, replacing the one from the row's previous use.
        bindClickListener(holder);

        EventBean eventBean = events.get(position);
        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Leaving select mode also clears the bean's flag, so stale selections are not kept in the
        // data.
        if (!selectMode) {
            eventBean.setSelect(false);
        }
        holder.checkBox.setChecked(selectMode ? eventBean.isSelect() : selectMode);

        //load other view
        if (eventBean.getEventId() == 200002) {
            holder.titleView.setText(R.string.h);
        } else if (eventBean.getEventId() == 200003) {
            holder.titleView.setText(R.string.X);
        } else if (eventBean.getEventId() == 100001) {
            holder.titleView.setText(R.string.M);
        } else if (eventBean.getEventId() == 100002) {
            holder.titleView.setText(R.string.b);
        } else if (eventBean.getEventId() == 100100) {
            holder.titleView.setText(R.string.a);
        } else if (eventBean.getEventId() == 103700) {
            holder.titleView.setText(R.string.c0);
        } else if (eventBean.getEventId() == 108300) {
            holder.titleView.setText(R.string.l);
        } else if (eventBean.getEventId() == 102900) {
            holder.titleView.setText(R.string.K);
        } else if (eventBean.getEventId() == 100400) {
            holder.titleView.setText(R.string.i0);
        } else {
            holder.titleView.setText(R.string.c);
        }
        // The same pattern is used for input and output, so the text only passes through ZJUtil's
        // parsing and formatting.
        String time = ZJUtil.dateDisplayString2dateString(eventBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(time);
        bindDuration(holder, eventBean.getDuration());
        loadEventImage(eventBean, holder);
        // Only the row at selectedPosition gets the highlight colour, and every other row is
        // explicitly reset because rows are recycled.
        if (position == selectedPosition) {
            holder.rootView.setBackgroundResource(R.color.b);
        } else {
            holder.rootView.setBackgroundResource(R.color.l0);
        }
    }

    public final void loadEventImage(EventBean eventBean, EventViewHolder holder) {
        if (imageLoadPaused) {
            return;
        }
        //bind thumbnail image
        String time = eventBean.getCreateTime();
        // This runs before the mode check, so timeLineView must already be set by setEvents in
        // both modes.
        String filesName = timeLineView.getImageNameByTime(time, false);
        // Cloud rows are fetched by picture file id and time, and all other modes load by the
        // local file name.
        if (mode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            GlideImageManager.getInstance().requestCloudEventImage(context, deviceName, eventBean.getPicFileID(),
                    time, holder.thumbnailView, R.drawable.U);
        } else {
            GlideImageManager.getInstance().requestRecordEventImage(context, deviceName, filesName, holder.thumbnailView,
                    R.drawable.U);
        }
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    public void clearEvents() {
        try {
            events.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSelectModeOn() {
        return selectMode;
    }

    public List<EventBean> getEvents() {
        return events;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView thumbnailView;
        public TextView titleView, timeView, durationView;
        public CheckBox checkBox;

        public EventViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.w1);
            thumbnailView = rootView.findViewById(R.id.K0);
            titleView = rootView.findViewById(R.id.O0);
            timeView = rootView.findViewById(R.id.D0);
            durationView = rootView.findViewById(R.id.E0);
            checkBox = rootView.findViewById(R.id.R2);
        }
    }

    public interface ItemClickListener{
        void onItemClick(View view, EventBean eventBean);
    }

    /**
     * time is in seconds. For 3725, hour is 1, min is 62 - 60 = 2 and sec is 5, giving the hour
     * format. For 125, min is 2 and sec is 5, giving the minute format. For 45, only seconds are
     * shown.
     */
    public final void bindDuration(EventViewHolder holder, int time) {

        new StringBuilder().append("time = ").append(time);
        int hour = time / 3600;
        int min = time / 60 - hour * 60;
        int sec = time - (time / 60) * 60;
        if (hour != 0) {
            holder.durationView.setText(String.format(Locale.US, context.getString(R.string.N), hour, min,
                    sec));
        } else if (min == 0) {
            holder.durationView.setText(String.format(Locale.US, context.getString(R.string.g0), sec));
        } else {
            holder.durationView.setText(String.format(Locale.US, context.getString(R.string.f0), min, sec));
        }
    }

    public void setDeviceAndMode(String deviceName, int mode) {
        this.deviceName = deviceName;
        this.mode = mode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Turning select mode off clears every event's flag, and the full refresh then hides all
        // checkboxes.
        if (!selectMode) {
            for (EventBean eventBean :
                    events) {
                eventBean.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and keeps the current events. Otherwise the elements are copied into
     * the adapter's own list, so later changes to the caller's list object are not seen.
     */
    public void setEvents(List<EventBean> newEvents, TimeLineView timeLineView) {
        if (newEvents == null) {
            return;
        }
        this.events.clear();
        this.events.addAll(newEvents);
        this.timeLineView = timeLineView;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setImageLoadPaused(boolean pause) {
        imageLoadPaused = pause;
    }

    /**
     * Redraws every row so that both the old and the new highlighted rows update.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public boolean isInSelectMode() {
        return selectMode;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull EventViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reloads the thumbnail cleared on detach, since a cached row can reattach without a bind.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && position < events.size()) {
            loadEventImage(events.get(position), holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull EventViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels any pending thumbnail request and clears the image so a detached row does not
        // receive a late load.
        Glide.with(context).clear(holder.thumbnailView);
    }

    @Override
    public void onViewRecycled(@NonNull EventViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public final void bindClickListener(EventViewHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it follows
                // moves since the last bind.
                int position = holder.getLayoutPosition();
                EventBean eventBean = events.get(position);
                ZJLog.d("skdlfjskdjfk", "eventBean:" + eventBean + "   isDownload:" + selectMode + "  " + "position:" + position);
                if (selectMode) {
                    // The bean takes the opposite of the current checkbox state, then the checkbox
                    // flips to match it.
                    eventBean.setSelect(!holder.checkBox.isChecked());
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    itemClickListener.onItemClick(holder.rootView, events.get(position));
                } else if (itemClickListener != null) {
                    setSelectedPosition(position);
                    itemClickListener.onItemClick(holder.rootView, events.get(position));
                }
            }
        });
    }
}
