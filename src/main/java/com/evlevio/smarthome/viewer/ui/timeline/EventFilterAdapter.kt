/*
 * Shows event filters as rows, each with a colour swatch, a name and a checkbox, and flips a
 * bean's checked flag when its row is tapped. setData hands the list in and getData hands it back,
 * and both refer to the same list object, so a caller that reads the list sees the flags the rows
 * toggled.
 */
package com.evlevio.smarthome.viewer.ui.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean

class EventFilterAdapter(context: Context) : RecyclerView.Adapter<EventFilterAdapter.EventFilterHolder>() {

    /**
     * setData replaces this reference outright, so after the first non-null call it is the
     * caller's own list.
     */
    private var dataList = mutableListOf<EventFilterBean>()

    private var context: Context?

    fun getData(): MutableList<EventFilterBean> {
        return dataList
    }

    init {
        this.context = context
    }

    override fun onCreateViewHolder(p0: ViewGroup, i: Int): EventFilterHolder {
        return EventFilterHolder(
            LayoutInflater.from(p0.context).inflate(R.layout.i, p0, false)
        )
    }

    override fun getItemCount(): Int {
        return getData().size
    }

    override fun onBindViewHolder(holder: EventFilterHolder, p1: Int) {
        val bean = getData()[p1]
        if (context != null) {
            holder.view.setBackgroundResource(bean.colorRes)
            holder.event_name.text = bean.eventName
            holder.event_checkbox.isChecked = bean.isChecked
        }
        // The listener is set again on every bind, so a recycled holder toggles the bean now at
        // its position. Only the checkbox is updated, and the adapter sends no change
        // notification.
        holder.itemView.setOnClickListener {
            bean.isChecked = !bean.isChecked
            holder.event_checkbox.isChecked = bean.isChecked
        }
    }

    /**
     * A non-null list is kept by reference, not copied, so later edits the caller makes to it
     * appear here. Null empties whatever list is held.
     */
    fun setData(data: MutableList<EventFilterBean>?) {
        if (data != null) {
            dataList = data
        } else if (dataList.isNotEmpty()) {
            dataList.clear()
        }
        notifyDataSetChanged()
    }

    class EventFilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view: View = itemView.findViewById(R.id.i4)!!
        var event_checkbox: CheckBox = itemView.findViewById(R.id.C0)!!
        var event_name: AppCompatTextView = itemView.findViewById(R.id.L0)!!
    }
}
