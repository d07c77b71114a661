/*
 * A Glide model loader that accepts every HMPresetImageModel and builds load data pairing a cache
 * key with an HMPresetDataFetcher.
 */
package com.evlevio.smarthome.viewer.glide.preset

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

import java.io.InputStream

/**
 * 针对HMPresetImageModel数据层提供一个图片加载器
 * ============================================
 */
class HMPresetImageLoader : ModelLoader<HMPresetImageModel, InputStream> {
    override fun handles(model: HMPresetImageModel): Boolean {
        return true
    }

    override fun buildLoadData(
        model: HMPresetImageModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // The model itself is the key, and it is a data class, so models with equal deviceId and
        // presetFileId share one cache entry.
        return ModelLoader.LoadData(ObjectKey(model), HMPresetDataFetcher(model))
    }
}
