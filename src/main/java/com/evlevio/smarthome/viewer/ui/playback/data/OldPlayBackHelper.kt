/*
 * Merges one day's recording records into non-overlapping time segments, and shifts date-time
 * strings back by 300 seconds. mergeRecord sorts the records by start string in descending order,
 * drops those that start on another day and clamps ends to 23:59:59. It then walks the records,
 * growing the current segment or opening a new one, and keeps a MergeTime list and a RecordBean
 * list in step. getMergeRecordObserver runs that merge off the main thread and hands the result,
 * or the input list on failure, to a callback on the main thread. changeDateStrForward30 relies on
 * previousDay when the shift crosses midnight.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.RecordBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object OldPlayBackHelper {


    /**
     * 合并指定日期内相互重叠的录像记录
     */
    private fun mergeRecord(day: String, recordList: MutableList<RecordBean>): List<RecordBean> {
        //1、按照录像开始时间倒序排序，开始时间晚的排前面
        recordList.sortWith(Comparator { p0, p1 -> p1.startTime.compareTo(p0.startTime) })

        //2、生成最终的List<MergeTime>
        val timeList = mutableListOf<MergeTime>()
        // Kept in step with timeList: the last element of each describes the same segment, so both
        // lists are always appended together.
        val recordBeans = mutableListOf<RecordBean>()
        var mergeTime: MergeTime
        var recordBean: RecordBean

        //3、去除开始日期不是当天的录像记录，结束日期不是当天的截止到23:59:59
        val iterator = recordList.iterator()
        // Records are removed in place through the iterator, so the caller's list changes too, and
        // an end on another day is rewritten on the shared bean.
        while (iterator.hasNext()) {
            val startHMS = iterator.next()
            // The date is the text before the first space, and it must equal day exactly.
            val startDateTime = startHMS.startTime.split(" ")[0]
            if (startDateTime != day) {
                iterator.remove()
                continue
            }
            val endDateTime = startHMS.endTime.split(" ")[0]
            if (endDateTime != day) {
                startHMS.endTime = "$day 23:59:59"
            }
        }

        //4、依次遍历：day的列表数据，生成List<MergeTime>
        recordList.forEach { recordBeanTemp ->
            //首、初始化开始时、分、秒和结束时、分、秒及对应的秒数
            val array1 = recordBeanTemp.startTime.split(" ")
            val array2 = recordBeanTemp.endTime.split(" ")
            val startHMS = if (array1[0] == day) {
                array1[1].handleStringToHMS()
            } else {
                DateTimeHMS(23, 59, 59)
            }
            val endHMS = if (array2[0] == day) {
                array2[1].handleStringToHMS()
            } else {
                DateTimeHMS(23, 59, 59)
            }

            // These second counts drive every overlap comparison below.
            val startSecond = startHMS.handleToSecond()
            val endSecond = endHMS.handleToSecond()

            //次、开始构建数据列表
            if (timeList.size > 0) {    //判断是否是空数据
                // Sorting by start string puts later starts first, so each record is compared only
                // with the most recently built segment.
                recordBean = recordBeans[recordBeans.size - 1]
                mergeTime = timeList[timeList.size - 1]
                val mStartSecond = mergeTime.startTime.handleToSecond()
                val mEndSecond = mergeTime.endTime.handleToSecond()
                //循环的结果最后只是使用写入的时分秒
                when {
                    // The record ends at or after the segment's start, so they touch or overlap.
                    // For example, segment 10:00:00-10:30:00 and record 09:50:00-10:10:00 give
                    // 36000-36600 <= 0, so the segment becomes 09:50:00-10:30:00 with allSecond
                    // 37800-35400 = 2400.
                    mStartSecond - endSecond <= 0 -> {  //与前一段时间重叠，合并到前一段
                        mergeTime.startTime = startHMS
                        if (endSecond > mEndSecond) {
                            mergeTime.endTime = endHMS
                            recordBean.endTime = "$day ${endHMS.timeText}"
                        }
                        // The duration uses the end as it stands after the possible extension, not
                        // the mEndSecond captured earlier.
                        mergeTime.allSecond = mergeTime.endTime.handleToSecond() - startSecond
                        recordBean.startTime = "$day ${startHMS.timeText}"
                        recordBean.duration = mergeTime.allSecond
                    }
                    mStartSecond < endSecond -> {   //按需修改起始时间和结束时间
                        if (startSecond < mStartSecond) {
                            mergeTime.startTime = startHMS
                            recordBean.startTime = "$day ${startHMS.timeText}"
                        }
                        if (endSecond > mEndSecond) {
                            mergeTime.endTime = endHMS
                            recordBean.startTime = "$day ${endHMS.timeText}"
                        }
                        mergeTime.allSecond = mEndSecond - startSecond
                        recordBean.duration = mergeTime.allSecond
                    }

                    //否则就在中间则不需要任何改动
                    (mStartSecond <= startSecond && mEndSecond >= endSecond) -> {
                        //不做任何处理
                    }

                    //不重叠则新建一段数据
                    else -> {
                        // The record ends before the last segment starts, so it opens a new
                        // segment. For example, a record 09:00:00-09:20:00 against a segment that
                        // starts at 09:50:00.
                        mergeTime = MergeTime(startHMS, endHMS, endSecond - startSecond)
                        timeList.add(mergeTime)
                        // The output bean is new and carries only start, end and duration; the
                        // input record itself is never added.
                        recordBean = RecordBean()
                        recordBean.startTime = "$day ${mergeTime.startTime.timeText}"
                        recordBean.endTime = "$day ${mergeTime.endTime.timeText}"
                        recordBean.duration = mergeTime.allSecond
                        recordBeans.add(recordBean)
                    }
                }
            } else {
                //第一次创建数据
                mergeTime = MergeTime(startHMS, endHMS, endSecond - startSecond)
                // The first record always opens the first segment, and its duration is end minus
                // start.
                timeList.add(mergeTime)
                recordBean = RecordBean()
                recordBean.startTime = "$day ${mergeTime.startTime.timeText}"
                recordBean.endTime = "$day ${mergeTime.endTime.timeText}"
                recordBean.duration = mergeTime.allSecond
                recordBeans.add(recordBean)
            }
        }
        // Segments come out latest first, following the sort; an empty input, or one where every
        // record starts on another day, gives an empty list.
        return recordBeans
    }


    /**
     * 将日期时间字符串的时间往前调整300秒
     */
    fun changeDateStrForward30(dateStr : String) : String{
        // Expects a date and a time separated by a space; without a space, array[1] throws.
        val array = dateStr.split(" ")
        // For example, 10:07:30 becomes 10:02:30. A time before 00:05:00 moves to the previous day.
        var second = array[1].handleStringToHMS().handleToSecond() - 300
        var date = array[0]
        // For example, 00:02:00 gives 120-300 = -180, and adding 86400 gives 86220 seconds, which
        // is 23:57:00 on the previous date.
        if (second < 0) {
            second += 24 * 60 * 60
            date = previousDay(date)
        }
        val hms = handleSecondToHMS(second)
        return "$date ${hms.timeText}"
    }

    private fun previousDay(date: String): String {
        // Locale.US keeps the digits in plain ASCII whatever the device locale is.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val calendar = Calendar.getInstance()
        // parse with a ParsePosition returns null on bad input instead of throwing, and then the
        // date comes back unchanged.
        calendar.time = format.parse(date, ParsePosition(0)) ?: return date
        // Calendar.add rolls back across month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return format.format(calendar.time)
    }


    /**
     * Disposing the returned handle stops delivery to onSuccess.
     */
    fun getMergeRecordObserver(day: String, recordList: MutableList<RecordBean>, onSuccess: Consumer<List<RecordBean>>) : Disposable{
        // The merge runs on a computation thread and emits exactly one list, followed by
        // completion.
        return Observable.create<List<RecordBean>> {
            try {
                val data = mergeRecord(day, recordList)
                it.onNext(data)
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the input list is sent instead, and mergeRecord may already have
                // filtered, sorted and edited it in place by then.
                it.onNext(recordList)
            }finally {
                it.onComplete()
            }
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs on the Android main thread.
                onSuccess.accept(it)
            },{
                // The error path also falls back to the input list, so onSuccess is the only
                // callback for both outcomes.
                onSuccess.accept(recordList)
            })
    }

}
