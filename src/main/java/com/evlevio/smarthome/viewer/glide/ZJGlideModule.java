/*
 * Registers, as a library module found through the @GlideModule annotation, the loader factories
 * that let Glide fetch the four custom models GlideImageManager loads. Each prepend puts its
 * factory ahead of any loaders already registered for that model and data class.
 */
package com.evlevio.smarthome.viewer.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;
import com.evlevio.smarthome.viewer.glide.cloudImage.HMCloudImageModel;
import com.evlevio.smarthome.viewer.glide.faceImage.HMFaceImageModel;
import com.evlevio.smarthome.viewer.glide.preset.HMPresetImageModel;
import com.evlevio.smarthome.viewer.glide.preset.HMPresetImageModelLoaderFactory;
import com.evlevio.smarthome.viewer.glide.recordImage.HMRecordImageModel;

import java.io.InputStream;
import java.nio.ByteBuffer;

import app.faceimage.FaceImageLoaderFactory;
import cloudimage.CloudImageByteBufferLoaderFactory;
import recordimage.RecordImageLoaderFactory;

@GlideModule
public class ZJGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(HMRecordImageModel.class, InputStream.class, new RecordImageLoaderFactory());

        // Cloud images arrive as a ByteBuffer, while record, face and preset images arrive as an
        // InputStream; Glide's own decoders turn either into a drawable.
        registry.prepend(HMCloudImageModel.class, ByteBuffer.class, new CloudImageByteBufferLoaderFactory());

        // 注册人脸图片加载工厂,以流的形式返回图片
        registry.prepend(HMFaceImageModel.class, InputStream.class, new FaceImageLoaderFactory());

        // 注册预制点图片的加载工厂
        registry.prepend(HMPresetImageModel.class, InputStream.class, new HMPresetImageModelLoaderFactory());
    }

}
