/*
 * The factory Glide calls to get the preset loader. build ignores multiFactory and returns a new
 * HMPresetImageLoader each time, and teardown has nothing to release.
 */
package com.evlevio.smarthome.viewer.glide.preset

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.InputStream

/**
 * 为HMPresetImageModel提供一个ModelLoaderFactory工厂实现
 * ============================================
 */
class HMPresetImageModelLoaderFactory : ModelLoaderFactory<HMPresetImageModel, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<HMPresetImageModel, InputStream> {
        return HMPresetImageLoader()
    }

    override fun teardown() {}
}
