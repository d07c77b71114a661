/*
 * Glide model loader for record thumbnails. build returns a loader that accepts every model and
 * keys each load by the model itself. The fetcher gets the model's loadCallback, a lambda that
 * opens a path as a FileInputStream, and a lambda that asks the SDK message instance for a local
 * image by device id and image name. That request passes the success path or the error code to the
 * two callbacks it is handed.
 */
package recordimage

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback
import com.evlevio.smarthome.viewer.glide.SdkImageFetcher
import com.evlevio.smarthome.viewer.glide.recordImage.HMRecordImageModel
import java.io.FileInputStream
import java.io.InputStream

/**
 * Loads the thumbnail of a card recording (HMRecordImageModel) through the SDK's local image
 * download (getLocalImage), as a stream of the saved file.
 */
class RecordImageLoaderFactory : ModelLoaderFactory<HMRecordImageModel, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<HMRecordImageModel, InputStream> {
        return object : ModelLoader<HMRecordImageModel, InputStream> {
            /**
             * Returns true for every model, so this loader never declines one.
             */
            override fun handles(model: HMRecordImageModel): Boolean = true

            /**
             * ObjectKey relies on the model's equals and hashCode, so two models that are not
             * equal are cached separately even if they name the same image.
             */
            override fun buildLoadData(model: HMRecordImageModel, width: Int, height: Int, options: Options) =
                ModelLoader.LoadData(ObjectKey(model), SdkImageFetcher(InputStream::class.java, model.loadCallback,
                    { path -> FileInputStream(path) }) { onFile, onError ->
                    HMViewerSdk.getInstance().newMessageInstance().getLocalImage(model.deviceId, model.imageName,
                        object : IImageLocalCallback {
                            // The path is nullable and is passed to onFile unchanged, null
                            // included.
                            override fun onSuccess(imagePath: String?) = onFile(imagePath)
                            // The SDK's error code is passed on unchanged and is not turned into
                            // an exception here.
                            override fun onError(errorCode: Int) = onError(errorCode)
                        })
                })
        }
    }

    /**
     * The factory holds no state, so there is nothing to release.
     */
    override fun teardown() {}
}
