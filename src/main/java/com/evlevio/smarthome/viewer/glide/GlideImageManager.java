/*
 * Builds Glide requests that fill ImageViews, either from a plain URL or from one of four custom
 * models (cloud event, face, preset, SD-card record) that the module in this package maps to their
 * own loaders. Most methods first drop the request when an Activity context is already destroyed.
 * They then fill a fresh model from their arguments and hand it to Glide with full disk caching
 * and a placeholder, unless the caller supplies its own options. The variants differ in
 * transformation (rounded corners, circle crop, fit center) and in how results are reported: a
 * request listener, a custom target, or an ILoadCallback carried on the model. They also differ in
 * what Glide.with is scoped to. The only shared state is the lazily created singleton.
 */
package com.evlevio.smarthome.viewer.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;
import com.evlevio.smarthome.viewer.glide.cloudImage.HMCloudImageModel;
import com.evlevio.smarthome.viewer.glide.faceImage.HMFaceImageModel;
import com.evlevio.smarthome.viewer.glide.preset.HMPresetImageModel;
import com.evlevio.smarthome.viewer.glide.recordImage.HMRecordImageModel;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * @desc glide 管理Manager类
 **/
public class GlideImageManager {

    /**
     * Shared instance, made on the first getInstance call; it is public and non-final, so it can
     * also be read or replaced directly.
     */
    public static GlideImageManager instance;

    public static GlideImageManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock on Glide.class stops two threads that both saw
            // null from each creating an instance.
            synchronized (Glide.class) {
                if (instance == null) {
                    instance = new GlideImageManager();
                }
            }
        }
        return instance;
    }


    /**
     * 加载网络url图片
     *
     * @param context 上下文对象
     * @param url     图片地址
     * @param into    目标imageview
     */
    public void loadImageUrl(@NonNull Context context, String url, @NonNull ImageView into, RoundedCornersTransformation.CornerType cornerType, Drawable placeholder) {
        // A null or empty URL returns before Glide is touched, so the view keeps whatever it
        // showed before and gets neither placeholder nor error image.
        if (TextUtils.isEmpty(url)) {

            return;
        }
        // Glide.with(into) ties the load to the view's lifecycle. Corners get a 12dp radius with
        // zero margin, rounded only where cornerType says, and R.mipmap.d is shown if the load
        // fails.
        RequestBuilder requestBuilder = Glide
                .with(into)
                .load(url).error(R.mipmap.d)
                .transform(new RoundedCornersTransformation(ZJUtil.dp2px(context, 12), 0, cornerType));
        // The placeholder is optional and is set only when one is given.
        if (placeholder != null) {
            requestBuilder.placeholder(placeholder);
        }
        requestBuilder.into(into);

    }

    /**
     * 加载云存储的图片
     *
     * @param context     上下文对象
     * @param deviceId    设备ID
     * @param imageName   图片名称
     * @param imageTime   图片请求时间
     * @param into        目标imageview
     * @param placeHolder 默认图
     */
    public void requestCloudEventImage(@NonNull Context context, String deviceId, String imageName, String imageTime, @NonNull ImageView into, int placeHolder) {

        // Glide refuses to start a load for a destroyed Activity, so the request is dropped here
        // instead; contexts that are not an Activity skip this check.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        HMCloudImageModel cloudImageModel = new HMCloudImageModel();
        cloudImageModel.setDeviceId(deviceId);
        cloudImageModel.setImageName(imageName);
        cloudImageModel.setImageTime(imageTime);
        // picFileId also gets the image name. It is not part of equals or hashCode, so it does not
        // change which cached result the model matches.
        cloudImageModel.setPicFileId(imageName);
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk, so a
        // repeat request for an equal model skips the cloud loader.
        Glide.with(context)
                .load(cloudImageModel)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder)
                .into(into);
    }

    /**
     * 加载云存储的图片
     *
     * @param context     上下文对象
     * @param deviceId    设备ID
     * @param imageName   图片名称
     * @param imageTime   图片请求时间
     * @param into        目标imageview
     * @param placeHolder 默认图
     */
    public void requestCloudEventImageWithCorner(@NonNull Context context, String deviceId, String imageName, String imageTime,
                                                 @NonNull ImageView into, int placeHolder) {

        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        HMCloudImageModel cloudImageModel = new HMCloudImageModel();
        cloudImageModel.setDeviceId(deviceId);
        cloudImageModel.setImageName(imageName);
        cloudImageModel.setImageTime(imageTime);
        cloudImageModel.setPicFileId(imageName);
        // Same as the plain cloud variant, plus 8dp rounded corners on all sides; the radius is
        // converted with the application context rather than the one passed in.
        Glide.with(context)
                .load(cloudImageModel)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder)
                .transform(new RoundedCornersTransformation(ZJUtil.dp2px(ApplicationProxy.application, 8), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(into);
    }

    public void requestCloudFaceImage(Context context, String deviceId, String faceFileId, ImageView into, int placeHolder) {

        // The context must be an Activity here, because it is cast without a type check before
        // isDestroyed is called.
        if (((Activity) context).isDestroyed()) return;

        HMFaceImageModel imageModel = new HMFaceImageModel();
        imageModel.setDeviceId(deviceId);
        imageModel.setFaceFileId(faceFileId);

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder);

        // fitCenter scales the whole face into the view's bounds and keeps its aspect ratio.
        options.fitCenter();

        Glide.with(context)
                .load(imageModel)
                .apply(options)
                .into(into);
    }

    public void requestCloudFaceImageCircle(Context context, String deviceId, String faceFileId, ImageView into, int placeHolder) {

        if (((Activity) context).isDestroyed()) return;

        HMFaceImageModel imageModel = new HMFaceImageModel();
        imageModel.setDeviceId(deviceId);
        imageModel.setFaceFileId(faceFileId);

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder);

        // CircleCrop center-crops the face and then masks it to a circle.
        options.transform(new CircleCrop());

        Glide.with(context)
                .load(imageModel)
                .apply(options)
                .into(into);
    }

    public void requestPresetImage(Context context, String deviceId, String presetName, ImageView into, int placeHolder) {

        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        HMPresetImageModel presetImageModel = new HMPresetImageModel(deviceId, presetName);
        Glide.with(context)
                .load(presetImageModel)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder)
                .into(into);
    }

    public void requestPresetImageWithCorner(Context context, String deviceId, String presetName, ImageView view, int placeHolder, IGlideImageLoadCallback callback) {

        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        HMPresetImageModel presetImageModel = new HMPresetImageModel(deviceId, presetName);
        // A CustomTarget sets the drawable itself, so the caller can be told of success or
        // failure. The no-argument CustomTarget asks for the original image size, and it is not
        // bound to the view, so a later load into the same view does not cancel this one.
        Glide.with(context)
                .load(presetImageModel)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder)
                .transform(new RoundedCornersTransformation(ZJUtil.dp2px(ApplicationProxy.application, 8), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setImageDrawable(resource);
                        // The callback may be null; the view is updated either way.
                        if (callback != null) {
                            callback.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Glide calls this when the request is cleared, and a cleared resource may
                        // be reused, so the view switches to the placeholder to stop showing it.
                        view.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        // The int placeholder resource is shown again before the failure is
                        // reported.
                        view.setImageResource(placeHolder);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    /**
     * 请求sd卡录像的缩略图
     *
     * @param context     上下文对象
     * @param deviceId    设备ID
     * @param imageName   图片名称
     * @param into        目标imageview
     * @param placeHolder 默认图
     */
    public void requestRecordEventImage(@NonNull Context context, String deviceId, String imageName, @NonNull ImageView into, int placeHolder) {

        // The context must be an Activity here, because it is cast without a type check.
        if (((Activity) context).isDestroyed()) return;

        HMRecordImageModel recordImageModel = new HMRecordImageModel();
        recordImageModel.setDeviceId(deviceId);
        recordImageModel.setImageName(imageName);
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder);

        // The record model reaches RecordImageLoaderFactory, which the module registers for
        // InputStream data.
        Glide.with(context)
                .load(recordImageModel)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder)
                .into(into);
    }

    /**
     * 请求sd卡录像的缩略图
     *
     * @param context     上下文对象
     * @param deviceId    设备ID
     * @param imageName   图片名称
     * @param into        目标imageview
     * @param placeholder 默认图
     */
    public void requestRecordEventImage(@NonNull Context context, String deviceId, String imageName,
                                        @NonNull ImageView into, int placeholder, ILoadCallback loadCallback) {
        if (((Activity) context).isDestroyed()) return;

        HMRecordImageModel model = new HMRecordImageModel();
        model.setDeviceId(deviceId);
        model.setImageName(imageName);
        // The callback is stored on the model itself, so any loader that receives the model can
        // report the outcome through it instead of a Glide listener.
        model.setLoadCallback(loadCallback);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder);
        Glide.with(context)
                .load(model)
                .apply(options)
                .into(into);
    }

    public void requestCloudFaceImage(Context context, String deviceId, String faceFileId, ImageView into, RequestOptions options, int placeHolder) {

        if (((Activity) context).isDestroyed()) return;

        HMFaceImageModel imageModel = new HMFaceImageModel();
        imageModel.setDeviceId(deviceId);
        imageModel.setFaceFileId(faceFileId);

        RequestOptions options1;
        // With null options, the defaults match the shorter face variant: full disk caching,
        // placeHolder and fitCenter. Options that are passed in are used as they are, and
        // placeHolder is then ignored; for example, passing new RequestOptions() loads with no
        // placeholder and Glide's default disk strategy.
        if (options == null) {
            options1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeHolder);

            options1.fitCenter();
        } else {
            options1 = options;
        }

        Glide.with(context)
                .load(imageModel)
                .apply(options1)
                .into(into);
    }

    public void requestCloudEventImage(View viewContext, String deviceId, String imageName, String imageTime, ImageView into, int placeholder) {
        // Glide.with(view) scopes the load to the view's enclosing fragment or activity, so there
        // is no destroyed-Activity check; a null view just returns. picFileId stays empty in this
        // variant.
        if (viewContext == null) return;

        HMCloudImageModel cloudImageModel = new HMCloudImageModel();
        cloudImageModel.setDeviceId(deviceId);
        cloudImageModel.setImageName(imageName);
        cloudImageModel.setImageTime(imageTime);
        Glide.with(viewContext)
                .load(cloudImageModel)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .into(into);
    }

    /**
     * 加载云存储的图片
     *
     * @param context     上下文对象
     * @param deviceId    设备ID
     * @param imageName   图片名称
     * @param imageTime   图片请求时间
     * @param into        目标imageview
     * @param placeHolder 默认图
     */
    public void requestCloudEventImage(@NonNull Context context, String deviceId, String imageName, String imageTime,
                                       @NonNull ImageView into, int placeHolder, IGlideImageLoadCallback callback) {

        // The context must be an Activity and callback must be non-null, since both listener
        // methods call it without a check.
        if (((Activity) context).isDestroyed()) {
            return;
        }

        HMCloudImageModel cloudImageModel = new HMCloudImageModel();
        cloudImageModel.setDeviceId(deviceId);
        cloudImageModel.setImageName(imageName);
        cloudImageModel.setImageTime(imageTime);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder);
        Glide.with(context)
                .load(cloudImageModel)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.onFailed();
                        // Returning false lets Glide go on to show the failure or placeholder
                        // drawable in the view as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onSuccess(resource);
                        // The listener runs before the target; returning false lets Glide still
                        // put the drawable into the view after the callback.
                        return false;
                    }
                })
                .into(into);
    }

    /**
     * 加载云存储的图片
     *
     * @param context   上下文对象
     * @param deviceId  设备ID
     * @param imageName 图片名称
     * @param imageTime 图片请求时间
     * @param into      目标imageview
     * @param drawable  默认图
     */
    public void requestCloudEventImage(@NonNull Context context, String deviceId, String imageName, String imageTime,
                                       @NonNull ImageView into, int drawable, ILoadCallback loadCallback) {

        if (((Activity) context).isDestroyed()) {
            return;
        }

        HMCloudImageModel model = new HMCloudImageModel();
        model.setDeviceId(deviceId);
        model.setImageName(imageName);
        model.setImageTime(imageTime);
        // As in the record variant, the callback is carried on the model instead of a request
        // listener.
        model.setLoadCallback(loadCallback);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(drawable);

        Glide.with(context)
                .load(model)
                .apply(options)
                .into(into);


    }
}
