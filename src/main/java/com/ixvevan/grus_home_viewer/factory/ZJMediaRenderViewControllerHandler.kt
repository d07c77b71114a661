/*
 * Routes Flutter channel calls to the ZJMediaRenderViewPlugin that belongs to each render view,
 * looked up by the call's "viewId" argument. Plugins enter the map through
 * ZJMediaRenderViewFactory when their view is created. "dispose" runs cleanupResources before
 * removing the entry, while "unregisterPlugin" removes it without cleanup. Any other method is
 * passed through to the plugin, which sends the reply. A call without a viewId is rejected with
 * INVALID_ARGUMENT, and an id with no plugin is rejected with INVALID_VIEW_ID.
 */
package com.ixvevan.grus_home_viewer.factory

import java.util.concurrent.ConcurrentHashMap

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 全局播放器视图控制器处理器
 * 负责调度和管理所有播放器实例
 */
class ZJMediaRenderViewControllerHandler : MethodChannel.MethodCallHandler {

    // 存储所有的播放器插件实例
    private val renderViewPlugins = ConcurrentHashMap<Int, ZJMediaRenderViewPlugin>()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "unregisterPlugin" -> {
                val viewId = call.argument<Int>("viewId")
                if (viewId != null) {
                    // This always replies success, even if nothing was registered under the id.
                    unregisterPlugin(viewId)
                    result.success(null)
                } else {
                    result.error("INVALID_ARGUMENT", "视图ID不能为空", null)
                }
            }

            "dispose" -> {
                val viewId = call.argument<Int>("viewId")
                if (viewId != null) {
                    // A dispose for an id that has already been removed fails here rather than
                    // succeeding silently.
                    val plugin = renderViewPlugins[viewId]
                    if (plugin != null) {
                        plugin.cleanupResources()
                        unregisterPlugin(viewId)
                        result.success(null)
                    } else {
                        result.error("INVALID_VIEW_ID", "找不到对应的视图", null)
                    }
                } else {
                    result.error("INVALID_ARGUMENT", "视图ID不能为空", null)
                }
            }

            else -> {
                // 转发到相应的播放器插件实例
                val viewId = call.argument<Int>("viewId")
                if (viewId != null) {
                    val plugin = renderViewPlugins[viewId]
                    if (plugin != null) {
                        // The plugin must complete this result itself, otherwise the Dart caller
                        // never gets a reply.
                        plugin.onMethodCall(call, result)
                    } else {
                        result.error("INVALID_VIEW_ID", "找不到对应的视图", null)
                    }
                } else {
                    result.error("INVALID_ARGUMENT", "视图ID不能为空", null)
                }
            }
        }
    }

    /**
     * 注册一个播放器插件实例
     * @param viewId 视图ID
     * @param plugin 插件实例
     */
    fun registerPlugin(viewId: Int, plugin: ZJMediaRenderViewPlugin) {
        // A duplicate viewId overwrites the previous plugin, and that plugin's resources are not
        // cleaned up.
        renderViewPlugins[viewId] = plugin
    }

    /**
     * 注销一个播放器插件实例
     * @param viewId 视图ID
     */
    fun unregisterPlugin(viewId: Int) {
        renderViewPlugins.remove(viewId)
    }
}
