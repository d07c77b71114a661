package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Get album image list callback
 */
public interface IGetAlbumPicListCallback extends IBaseCallback {
	/**
	 * Get album image list
	 */
	void getAlbumPicList(@NotNull List<AIAlbumPicBean> list);
}
