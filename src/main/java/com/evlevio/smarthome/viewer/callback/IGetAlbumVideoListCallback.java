package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Get album video list callback
 */
public interface IGetAlbumVideoListCallback extends IBaseCallback {
	/**
	 * Get album video list
	 */
	void getAlbumVideoList(@NotNull List<AIAlbumVideoBean> list);
}
