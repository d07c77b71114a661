/*
 * Builds the speed choices for a play mode, shows them through SpeedSelectAdapter in a vertical
 * list, and serves as that adapter's click listener. initRecyclerView must run first, because it
 * creates the adapter that setCurrentSpeed works on; before that, setCurrentSpeed does nothing. A
 * click on a new speed moves the isSelect flag, refreshes the list and forwards the bean to the
 * listener set with setOnSpeedClickListener. A click on the current speed only asks that listener
 * to finish the window. A separate check compares a device's SDK version against a threshold.
 */
package com.evlevio.smarthome.viewer.ui.timeline.helper

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.ui.timeline.bean.SpeedSelectBean
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickLisener

open class SpeedSelectHelper : OnItemClickLisener<SpeedSelectBean> {

    private var adapter: SpeedSelectAdapter? = null
    private var context: Context? = null
    private var onSpeedClickListener: OnItemClickLisener<SpeedSelectBean>? = null

    /**
     * @param playMode-1002,1003代表支持加速逻辑
     * */
    private fun getSpeedSelectList(playMode: Int): MutableList<SpeedSelectBean> {
        // The list starts with speed 1 selected and ends with 100. Mode 1002 doubles four times
        // (1, 2, 4, 8, 16, 100), mode 1003 doubles three times (1, 2, 4, 8, 100), and any other
        // mode gives only 1 and 100.
        val speedSelectList = mutableListOf<SpeedSelectBean>()
        speedSelectList.add(SpeedSelectBean(1, true))
        var speed = 1
        for (i in 1..4) {
            when (playMode) {
                1002 -> {
                    speed *= 2
                    val bean = SpeedSelectBean(speed)
                    speedSelectList.add(bean)
                }

                1003 -> {
                    // Skipping the fourth pass leaves speed at 8, so 16 is never added for mode
                    // 1003.
                    if (i > 3) {
                        continue
                    }
                    speed *= 2
                    val bean = SpeedSelectBean(speed)
                    speedSelectList.add(bean)

                }
                else -> {}
            }
        }

        speedSelectList.add(SpeedSelectBean(100))

        return speedSelectList
    }

    fun initRecyclerView(context: Context, recyclerView: RecyclerView, playMode: Int, curSpeed: Int) {
        this.context = context
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val speedSelectList = getSpeedSelectList(playMode)

        // The helper registers itself as the row listener, so clicks arrive at onItemClick below.
        adapter = SpeedSelectAdapter(context, speedSelectList)
        adapter?.setOnClickLisener(this)

        recyclerView.adapter = adapter

    }

    //判断是否支持快放
    fun isSupportJumpFramePlay(deviceId:String):Boolean{
        // Each call fetches device info through a new device config instance, and the result is
        // true only when sdkVersion is at or above the fixed threshold.
        val deviceInfo = HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)

        return deviceInfo.sdkVersion >= 0x3060000
    }

    override fun onFinishWindow() {
        if(onSpeedClickListener!=null){
            onSpeedClickListener!!.onFinishWindow()
        }
    }

    fun setCurrentSpeed(speed:Int){
        adapter?.speedList?.forEach {
            // Each flag comes from an exact speed match, so the lists built here end with at most
            // one selected row. If no speed matches, every row is cleared and curBean keeps its
            // previous bean.
            it.isSelect = speed == it.speed
            if(it.isSelect){
                adapter?.curBean = it
            }
        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * 设置点击监听
     * */
    fun setOnSpeedClickListener(onSpeedClickListener: OnItemClickLisener<SpeedSelectBean>) {
        this.onSpeedClickListener = onSpeedClickListener
    }

    override fun onItemClick(bean: SpeedSelectBean, pos: Int) {
        /**
         *点击当前播放速度不执行任务操作
         */
        if (!(adapter?.curBean == bean)) {

            // The listener's second argument is bean.speed, not the row index, so choosing the
            // "8x" row passes 8.
            val curPos = bean.speed
            adapter?.let { it.speedList?.indexOf(it.curBean) }
            // Only the old bean is cleared here; curBean moves to the new bean when the refresh
            // rebinds its selected row.
            adapter?.curBean?.isSelect = false

            bean.isSelect = true
            adapter?.notifyDataSetChanged()

            if(onSpeedClickListener!=null){
                onSpeedClickListener!!.onItemClick(bean,curPos)
            }
        }else{
            // A click on the speed already in use changes no flags and only asks the listener to
            // close the window.
            if(onSpeedClickListener!=null){
                onSpeedClickListener!!.onFinishWindow()
            }
        }
    }

    /**
     * Each read of instances builds a new helper, so two reads share no adapter or listener.
     */
    companion object {
        val instances: SpeedSelectHelper?
            get() = SpeedSelectHelper()
    }

}
