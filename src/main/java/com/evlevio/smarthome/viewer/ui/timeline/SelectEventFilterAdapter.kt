/*
 * Lists the chosen event filters as chips, each with its own background, text colour and close
 * icon, and removes a chip when it is tapped. The tap clears the bean's checked flag and reports
 * the bean to the callback set by setOnItemClickListener. It then rebuilds the list from the beans
 * that are still checked and redraws every row.
 */
package com.evlevio.smarthome.viewer.ui.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickCallback

class SelectEventFilterAdapter(context: Context) : RecyclerView.Adapter<SelectEventFilterAdapter.SelectEventFilterHolder>() {

    /**
     * The adapter owns this list: setData copies entries into it rather than keeping the caller's
     * list.
     */
    private var dataList = mutableListOf<EventFilterBean>()

    private var context: Context?

    private var listener:OnItemClickCallback<EventFilterBean>?=null

    fun getData(): MutableList<EventFilterBean> {
        return dataList
    }

    init {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): SelectEventFilterHolder {
        return SelectEventFilterHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.L, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return getData().size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: SelectEventFilterHolder, p1: Int) {
        val bean = getData()[p1]
        holder.itemView.setBackgroundResource(bean.selectEventBGRes)
        holder.event_name.text = bean.eventName
        holder.event_name.setTextColor(bean.selectTextColorRes)
        holder.close_event_im.setImageResource(bean.selectCloseImgRes)
        // The order matters here. The flag is cleared before the callback runs, so the listener
        // already sees the bean as unchecked. It is also cleared before the filter, so the tapped
        // bean drops out. Example: with A, B and C checked, tapping B leaves A and C.
        holder.itemView.setOnClickListener {
            bean.isChecked = false
            listener?.onItemClick(bean)
            val filter = dataList.filter { it.isChecked }
            setData(filter)
        }
    }


    fun setData(data: List<EventFilterBean>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    class SelectEventFilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var event_name: TextView = itemView.findViewById(R.id.L0)!!
        var close_event_im: ImageView = itemView.findViewById(R.id.I)!!
    }

    fun setOnItemClickListener(listener: OnItemClickCallback<EventFilterBean>){
        this.listener=listener
    }
}
