/*
 * A Glide model-loader factory that turns an HMFaceImageModel into an InputStream. Each loader it
 * builds accepts every model. For each load, it makes an SdkImageFetcher from three things: the
 * InputStream result type, a path-to-FileInputStream function, and a starter lambda. The starter
 * asks the SDK's message instance for the cloud image by the model's deviceId and faceFileId. It
 * then passes the reported file path or error code back through the fetcher's onFile and onError.
 */
package app.faceimage

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.glide.SdkImageFetcher
import com.evlevio.smarthome.viewer.glide.faceImage.HMFaceImageModel
import java.io.FileInputStream
import java.io.InputStream

/**
 * Loads a face picture (HMFaceImageModel, a cloud file by its face file id) through the SDK's
 * cloud image download (getCloudImage), as a stream of the saved file.
 */
class FaceImageLoaderFactory : ModelLoaderFactory<HMFaceImageModel, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<HMFaceImageModel, InputStream> {
        return object : ModelLoader<HMFaceImageModel, InputStream> {
            /**
             * Returns true for every model, so this loader never declines one.
             */
            override fun handles(model: HMFaceImageModel): Boolean = true

            /**
             * ObjectKey(model) compares by the model's equals and hashCode, so equal models share
             * one cache entry; the null second argument means no load callback is given for face
             * pictures.
             */
            override fun buildLoadData(model: HMFaceImageModel, width: Int, height: Int, options: Options) =
                ModelLoader.LoadData(ObjectKey(model), SdkImageFetcher(InputStream::class.java, null,
                    { path -> FileInputStream(path) }) { onFile, onError ->
                    HMViewerSdk.getInstance().newMessageInstance().getCloudImage(model.deviceId, model.faceFileId, "",
                        object : IImageCloudDataCallback {
                            // The path goes to the fetcher's onFile unchanged, null included.
                            override fun onSuccess(filePath: String?) = onFile(filePath)
                            // The SDK error code is passed to the fetcher's onError unchanged.
                            override fun onError(errorCode: Int) = onError(errorCode)
                        })
                })
        }
    }

    /**
     * Nothing to release, since the factory keeps no state of its own.
     */
    override fun teardown() {}
}
