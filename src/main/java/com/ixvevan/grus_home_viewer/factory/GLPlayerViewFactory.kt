/*
 * Builds a GLPlayerViewPlugin for each platform view Flutter requests and registers it with the
 * shared controller handler under that view id, so that later channel calls can find it.
 */
package com.ixvevan.grus_home_viewer.factory

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * 播放器视图工厂类，用于创建播放器视图
 */
class GLPlayerViewFactory(
    private val messenger: BinaryMessenger,
    private val controllerHandler: GLPlayerViewControllerHandler
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // A null or non-map argument becomes null instead of throwing.
        val creationParams = args as? Map<String, Any>
        val plugin = GLPlayerViewPlugin(context, viewId, creationParams, messenger)
        // 将视图插件注册到控制器处理器中
        controllerHandler.registerPlugin(viewId, plugin)
        return plugin
    }
}
