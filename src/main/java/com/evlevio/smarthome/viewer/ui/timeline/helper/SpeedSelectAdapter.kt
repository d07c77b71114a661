/*
 * Shows a list of playback speed choices, with a label for each row and an icon on the selected
 * one. Rows are bound from speedList. Binding a selected bean records it in curBean. A row click
 * is passed, with its bean and row position, to the listener set with setOnClickLisener. The
 * adapter never changes selection flags itself; its listener does that and then triggers a rebind.
 */
package com.evlevio.smarthome.viewer.ui.timeline.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.timeline.bean.SpeedSelectBean
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickLisener

class SpeedSelectAdapter(
    context: Context,
    speedList: List<SpeedSelectBean>,
) : RecyclerView.Adapter<SpeedSelectAdapter.SppedselectViewHolder>() {

    /**
     * Used only for the two resource labels; while it is null, speeds 1 and 100 show an empty
     * label.
     */
    private var context: Context? = context
    var speedList: List<SpeedSelectBean>? = speedList

    /**
     * Set only when a selected row binds, so after the flags change it keeps the old bean until
     * the rows rebind; SpeedSelectHelper.setCurrentSpeed also writes it directly.
     */
    var curBean: SpeedSelectBean? = null
    private var lisener: OnItemClickLisener<SpeedSelectBean>? = null

    fun setOnClickLisener(lisener: OnItemClickLisener<SpeedSelectBean>) {
        this.lisener = lisener
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return speedList?.size ?: 0
    }

    override fun onBindViewHolder(sppedselectVH: SppedselectViewHolder, position: Int) {
        if (speedList != null) {
            val bean = speedList!![position]
            if (bean == null) {
                return
            } else {
                var label = bean.speed.toString()
                if (bean.isSelect) {
                    curBean = bean
                }
                // Speeds 100 and 1 show string resources instead of a number, and any other speed
                // shows its number plus "x", so 8 becomes "8x".
                when (bean.speed) {
                    100 -> label = context?.getString(R.string.V) ?: ""
                    1 -> label = context?.getString(R.string.R) ?: ""
                    else -> {
                        label += "x"
                    }
                }
                sppedselectVH.multipleTv.setText(label)
                // INVISIBLE keeps the icon's space, so selected and unselected rows keep the same
                // layout.
                sppedselectVH.selectIcon.visibility =
                    if (bean.isSelect) View.VISIBLE else View.INVISIBLE

                // Each bind replaces the listener a recycled row carried, so a click reports the
                // bean and position bound last.
                sppedselectVH.itemView.setOnClickListener {
                    lisener?.onItemClick(bean, position)
                }
            }
        } else {
            return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SppedselectViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.O, parent, false)
        return SppedselectViewHolder(rootView)
    }

    /**
     * Viewholder
     * */
    class SppedselectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws as soon as a holder is created if the inflated layout lacks either view.
         */
        var selectIcon: ImageView = itemView.findViewById(R.id.U2)!!
        var multipleTv: TextView = itemView.findViewById(R.id.Y1)!!
    }
}
