/*
 * Holds one shared ThreadPoolExecutor behind a lazily created singleton, reached through
 * getInstance().executorPool.
 */
package com.evlevio.smarthome.viewer.util

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadTools private constructor() {
    var executorPool: ThreadPoolExecutor

    init {
        // Because the queue is unbounded, tasks wait in it once three threads are busy, and no
        // threads beyond the core three are started.
        executorPool = ThreadPoolExecutor(
            3,  //  线程池里面的核心线程
            6,  //  线程池里面管理的线程数
            10L,  //  空闲时候的存活时间
            TimeUnit.SECONDS,  //  设置时间的单位，秒
            LinkedBlockingQueue(),  //  缓冲队列
            Executors.defaultThreadFactory(),  //  线程创建的工厂
            ThreadPoolExecutor.AbortPolicy()
        )  //  直接抛出异常
    }

    companion object {
        private var instance: ThreadTools? = null
        fun getInstance(): ThreadTools {
            // Checked twice so the lock is taken only while no instance exists.
            if (instance == null) {
                synchronized(ThreadTools::class.java) {
                    if (instance == null) {
                        instance = ThreadTools()
                    }
                }
            }
            return instance!!
        }
    }
}
