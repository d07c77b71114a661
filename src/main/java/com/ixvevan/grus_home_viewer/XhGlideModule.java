package com.ixvevan.grus_home_viewer;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's processor joins the SDK's library module (ZJGlideModule, with
 * the loaders of cloud, record, face and preset pictures) to it.
 */
@GlideModule
public final class XhGlideModule extends AppGlideModule {
}
