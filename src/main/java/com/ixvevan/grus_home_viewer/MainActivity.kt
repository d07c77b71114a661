package com.ixvevan.grus_home_viewer

import com.ixvevan.grus_home_viewer.factory.GLPlayerViewControllerHandler
import com.ixvevan.grus_home_viewer.factory.GLPlayerViewFactory
import com.ixvevan.grus_home_viewer.factory.ZJMediaRenderViewControllerHandler
import com.ixvevan.grus_home_viewer.factory.ZJMediaRenderViewFactory

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

import io.flutter.plugin.common.MethodChannel

/**
 * The app's start: joins the Android side to the Flutter engine.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        XhApplication.instance.setMethodChannel(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // 播放器视图：Dart 以 "gl_player_view" 创建，控制器通道按 viewId 转发到各视图
        val glPlayerController = GLPlayerViewControllerHandler()
        flutterEngine.platformViewsController.registry
            .registerViewFactory("gl_player_view", GLPlayerViewFactory(messenger, glPlayerController))
        MethodChannel(messenger, "com.ixvevan.grus_home_viewer/gl_player_view_controller")
            .setMethodCallHandler(glPlayerController)
        // 渲染视图：Dart 以 "zj_media_render_view" 创建，控制器通道同样按 viewId 转发
        val renderViewController = ZJMediaRenderViewControllerHandler()
        flutterEngine.platformViewsController.registry
            .registerViewFactory("zj_media_render_view", ZJMediaRenderViewFactory(messenger, renderViewController))
        MethodChannel(messenger, "com.ixvevan.grus_home_viewer/zj_media_render_view_controller")
            .setMethodCallHandler(renderViewController)
    }
}
