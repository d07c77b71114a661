/*
 * A Glide model-loader factory that turns an HMCloudImageModel into a ByteBuffer holding the whole
 * downloaded file. For each load, the loader makes an SdkImageFetcher with a load callback, a
 * function that reads the saved file into memory, and a starter lambda. The starter requests the
 * cloud image by the model's deviceId and imageName. The load callback records the outcome on the
 * model itself, in isLoadSuccess, and then tells the model's own loadCallback when one is set.
 */
package cloudimage

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.glide.ILoadCallback
import com.evlevio.smarthome.viewer.glide.SdkImageFetcher
import com.evlevio.smarthome.viewer.glide.cloudImage.HMCloudImageModel
import java.io.File
import java.nio.ByteBuffer

/**
 * Loads a cloud event picture (HMCloudImageModel, by its image name) through the SDK's cloud image
 * download (getCloudImage), as the bytes of the saved file. The model records whether it loaded.
 */
class CloudImageByteBufferLoaderFactory : ModelLoaderFactory<HMCloudImageModel, ByteBuffer> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<HMCloudImageModel, ByteBuffer> {
        return object : ModelLoader<HMCloudImageModel, ByteBuffer> {
            /**
             * Returns true for every model, so this loader never declines one.
             */
            override fun handles(model: HMCloudImageModel): Boolean = true

            /**
             * The cache key is ObjectKey(model), which uses the model's equals and hashCode, so
             * equal models share one cached image.
             */
            override fun buildLoadData(model: HMCloudImageModel, width: Int, height: Int, options: Options) =
                ModelLoader.LoadData(ObjectKey(model), SdkImageFetcher(ByteBuffer::class.java, object : ILoadCallback {
                    override fun onLoadSuccess() {
                        // The flag is set before the model's own callback runs, so that callback
                        // already sees true.
                        model.isLoadSuccess = true
                        // The safe call skips forwarding when the model has no loadCallback, while
                        // the flag is still recorded.
                        model.loadCallback?.onLoadSuccess()
                    }

                    override fun onLoadFailed() {
                        // Set before forwarding, so the model's callback already reads false.
                        model.isLoadSuccess = false
                        model.loadCallback?.onLoadFailed()
                    }
                }, { path -> ByteBuffer.wrap(File(path).readBytes()) }) { onFile, onError ->
                    HMViewerSdk.getInstance().newMessageInstance().getCloudImage(model.deviceId, model.imageName, "",
                        object : IImageCloudDataCallback {
                            // The saved file's path goes to the fetcher's onFile unchanged; the
                            // reader lambda loads all of that file's bytes into memory at once.
                            override fun onSuccess(filePath: String?) = onFile(filePath)
                            // The SDK error code reaches the fetcher's onError unchanged.
                            override fun onError(errorCode: Int) = onError(errorCode)
                        })
                })
        }
    }

    /**
     * Nothing to release, since the factory holds no state.
     */
    override fun teardown() {}
}
