/*
 * Carries one event's id, open flag, name and optional list of algorithm ids, and passes it
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order, and a presence flag tells a null list apart from an
 * empty one. Two beans are equal when their eventId matches, whatever the other fields hold.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

import androidx.annotation.Keep

@Keep
class EventInfBean(
    var eventId: Int = -1,
    var openFlag: Int = -1,
    var name: String = "",
    var algorithmIdList: List<AlgorithmIdBean>? = null,
) : Parcelable {
    /**
     * Only eventId is compared, so two beans with the same id but different names or flags count
     * as one event in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EventInfBean) {
            return false
        }
        return eventId == other.eventId
    }

    override fun hashCode(): Int  = eventId

    /**
     * True only when openFlag is 1, so the default -1 and every other value read as closed.
     */
    fun isOpen() = openFlag == 1

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(eventId)
        dest.writeInt(openFlag)
        dest.writeString(name)
        // A null list writes 0, and any list, even an empty one, writes 1, its size and then each
        // element, so an empty list reads back empty rather than null.
        algorithmIdList?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (i in it){
                i.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<EventInfBean> {
        override fun createFromParcel(p: Parcel): EventInfBean {
            val eventId = p.readInt()
            val status = p.readInt()
            val name = p.readString()!!
            var algorithmIdList:MutableList<AlgorithmIdBean>? = null
            if(p.readInt() != 0){
                algorithmIdList = mutableListOf()
                val size = p.readInt()
                for(i in 0 until size){
                    algorithmIdList.add(parcelableCreator<AlgorithmIdBean>().createFromParcel(p))
                }
            }
            return EventInfBean(eventId, status, name, algorithmIdList)
        }

        override fun newArray(size: Int): Array<EventInfBean?> = arrayOfNulls(size)
    }
}
