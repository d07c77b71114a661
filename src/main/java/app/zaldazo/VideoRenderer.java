/*
 * Renders video frames in a GLSurfaceView: each draw first runs tasks queued through
 * MainThreadRunQueue, then pulls a planar YUV 4:2:0 frame for the current stream id from the
 * viewer SDK into reusable Y, U and V arrays and hands them, with distortion and circle-crop
 * values, to a native VRController for upload and rendering. setVideoParams sizes those arrays
 * from stream metadata; when the SDK reports another frame size, the arrays are reallocated and
 * that draw is skipped. First-frame and timestamp callbacks are posted to the main thread, and
 * captureBitmap converts the held planes to NV21 for JPEG encoding.
 */
package app.zaldazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.IHMViewerStream;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoCircleBean;
import com.evlevio.smarthome.viewer.bean.config.VideoDistortionBean;
import com.evlevio.smarthome.viewer.business.impl.VRController;
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class VideoRenderer implements GLSurfaceView.Renderer {
	public final String tag = VideoRenderer.class.getSimpleName();

	public String deviceSerial;
	public VRMode vrMode;
	public int blendMode = 3;
	/**
	 * Filled by getYUV420DataWithHandle with the frame width and height; once a frame has been
	 * read, a non-zero value differing from width or height triggers reallocation in onDrawFrame.
	 */
	public int[] videoSize = new int[2];
	/**
	 * Also filled by the SDK read: frameInfo[0] goes to the timestamp callback and frameInfo[1] to
	 * HMMediaRenderView.setVideoRate.
	 */
	public int[] frameInfo = new int[5];
	public byte[] yData; // y数据
	public byte[] uData; // u数据
	public byte[] vData; // v数据
	/**
	 * Stays true after the first successful read, so a later draw whose read fails redraws the
	 * last frame; only the size-change branch and resetFlags clear it.
	 */
	public boolean hasNewFrame;
	/**
	 * Y plane bytes; chromaSize is a quarter of it per chroma plane, e.g. 1920x1080 gives 2073600
	 * and 518400, and yuvSize 3110400.
	 */
	public int frameSize;
	public int chromaSize;
	public int yuvSize;
	public int width;
	public int height;
	public float ratio;
	public int reserved;
	public int mirror;
	public int streamId;
	public int circleX, circleY, circleRadius;
	public int cropX, cropY, cropWidth;
	public boolean pendingSizeChange;
	public boolean is360;
	public static class MainHandler extends Handler {
		public MainHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);

		}
	}

	public Handler mainHandler = new MainHandler(Looper.getMainLooper());
	public ByteBuffer yBuffer; // y数据
	public ByteBuffer uBuffer; // u数据
	public ByteBuffer vBuffer; // v数据
	public HMMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback;
	public HMMediaRenderView.TimeStampChangedCallback timeStampCallback;

	public boolean ready;
	public boolean firstFrameShown;
	public VideoDistortionBean distortion;

	public IHMViewerStream streamApi;
	public VRController nativeRenderer;
	public MainThreadRunQueue frameQueue;
	public final GLSurfaceView glView;

	public VideoRenderer(Context context, GLSurfaceView glView, String deviceId, VRMode vrMode) {

		this.deviceSerial=deviceId;
		this.vrMode = vrMode;
		this.glView = glView;

		this.nativeRenderer = new VRController(context);
	}

	public void release() {

		try {
			nativeRenderer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void enableAutoCruise(boolean enabled) {
		nativeRenderer.setAutoCruise(enabled);
	}

	public VRController getRenderer() {
		return nativeRenderer;
	}


	public void setFirstVideoFrameShowCallback(HMMediaRenderView.FirstVideoFrameShowCallback callback) {

		this.firstFrameCallback = callback;
	}

	public void setStreamId(int streamId) {

		this.streamId = streamId;
	}

	/**
	 * Returns early when size, ratio, distortion, 360-lens flag and circle all match the stored
	 * values, so repeated calls keep the existing arrays; a stored null distortion always forces
	 * reinitialization.
	 */
	public void setVideoParams(int width, int height, float ratio, StreamDescBean streamDescBean) {
		VideoCircleBean videoCircle = streamDescBean.getVideoCircle();
		// Dereferences the camera info for deviceSerial and the video circle, so neither may be
		// null.
		List<LensBean> lensList = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceSerial).getLensList();
		CamLensTypeEnum camLensType=CamLensTypeEnum.NORMAL;
		// A null or empty lens list keeps NORMAL; otherwise only the first lens decides.
		if(lensList!=null && lensList.size()>0){
			camLensType = CamLensTypeEnum.valueOfInt(lensList.get(0).getLensType());
		}
		boolean has_inits = this.width == width &&
				this.height==height &&
				this.ratio==ratio &&
				this.distortion!=null &&
				this.distortion.equals(streamDescBean.getVideoDistortion()) &&
				this.is360 == (camLensType==CamLensTypeEnum.LENS_360)&&
				this.circleX == videoCircle.getC1X() &&
				this.circleY == videoCircle.getC1y() &&
				this.circleRadius == videoCircle.getRadius();
		if(has_inits){
			return;
		}

		this.width = width;
		this.height = height;
		this.ratio = ratio;
		this.distortion = streamDescBean.getVideoDistortion();
		this.is360 = CamLensTypeEnum.LENS_360==camLensType;
		this.circleX = videoCircle.getC1X();
		this.circleY = videoCircle.getC1y();
		this.circleRadius = videoCircle.getRadius();
		this.frameSize = width * height;
		this.chromaSize = frameSize / 4;
		this.yuvSize = width * height * 3 / 2;

		yData = new byte[frameSize];
		uData = new byte[chromaSize];
		vData = new byte[chromaSize];

		// Y at 0 and chroma at the 0x80 midpoint make an unfilled frame black instead of the green
		// that zero chroma would give.
		Arrays.fill(yData, (byte) 0);
		Arrays.fill(uData, (byte) 0x80);
		Arrays.fill(vData, (byte) 0x80);

		if (pendingSizeChange){
			pendingSizeChange=false;
			videoSize[0]=width;
			videoSize[1]=height;
		}

		ZJLog.i(tag, "setVideoParamInfo width:"+width+",height:"+height+",videoCircleInfo:"+videoCircle.toString()+",videoDistortion:"+distortion.toString());
	}

	public void setVRMode(VRMode mode) {

		// 看视频模式
		nativeRenderer.setProjectionMode(mode.intValue());
	}

	public void setFrameQueue(MainThreadRunQueue frameQueue) {
		this.frameQueue = frameQueue;
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// Queued tasks run first so changes posted from the main thread take effect before this
		// frame's read.
		if (null != frameQueue) {
			frameQueue.drain();
		}
		if (streamId <= 0) {
			return;
		}
		if (nativeRenderer == null) {
			return;
		}

		// The plane arrays stay null until setVideoParams first reinitializes.
		if (yData == null || uData == null || vData == null) {
			return;
		}

		if (streamApi == null)
			streamApi = HMViewerSdk.getInstance().getStreamInstance();
		int ret = streamApi.getYUV420DataWithHandle(
				streamId, yData,
				uData, vData,
				videoSize,frameInfo);

		int videoRate=0;
		if (ret == ErrorEnum.SUCCESS.intValue()){
			hasNewFrame = true;

			videoRate=frameInfo[0];
			HMMediaRenderView.setVideoRate(frameInfo[1]);
		}

		// A non-zero reported size that differs from the arrays, or a stale frameSize, triggers
		// reallocation and skips this draw; e.g. arrays for 1280x720 with 1920x1080 reported
		// become 2073600- and 518400-byte blank planes for the next read.
		if(hasNewFrame && (
				(videoSize[0]>0 && videoSize[0] != width) ||
						(videoSize[1]>0 && videoSize[1] != height) ||
						(frameSize != width * height)
		)) {
			Log.e(tag,"onDrawFrame: getWidth:"+videoSize[0]+",getHeight:"+videoSize[1]+",yuv_w:"+width+",yuv_h:"+height);
			width=videoSize[0];
			height=videoSize[1];
			frameSize = width * height;
			chromaSize = frameSize / 4;
			yuvSize = width * height * 3 / 2;

			// backup
			if(yData.length>=frameSize && uData.length>=chromaSize) {
				byte[] _yData = new byte[frameSize];
				byte[] _uData = new byte[chromaSize];
				byte[] _vData = new byte[chromaSize];

				System.arraycopy(yData,0,_yData,0,frameSize);
				System.arraycopy(uData,0,_uData,0,chromaSize);
				System.arraycopy(vData,0,_vData,0,chromaSize);

				yBuffer=ByteBuffer.wrap(_yData);
				uBuffer=ByteBuffer.wrap(_uData);
				vBuffer=ByteBuffer.wrap(_vData);
			}

			yData = new byte[frameSize];
			uData = new byte[chromaSize];
			vData = new byte[chromaSize];

			Arrays.fill(yData, (byte) 0);
			Arrays.fill(uData, (byte) 0x80);
			Arrays.fill(vData, (byte) 0x80);

			// Cleared so a following draw whose read fails falls back to yBuffer instead of
			// wrapping the blank new arrays.
			hasNewFrame=false;
			return;
		}
		if (hasNewFrame) {


			// wrap shares the arrays without copying, so the next successful read overwrites what
			// these buffers expose.
			yBuffer = ByteBuffer.wrap(yData);
			uBuffer = ByteBuffer.wrap(uData);
			vBuffer = ByteBuffer.wrap(vData);
			if (null != firstFrameCallback && !firstFrameShown) {
				firstFrameShown = true;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						firstFrameCallback.onFirstVideoFrameShow();
					}
				});
			}
			if (videoRate > 0 && null != timeStampCallback) {
				final int renderTime=videoRate;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						timeStampCallback.onTimeStampChanged(renderTime);
					}
				});
			}
		} else {
			if (yBuffer == null || uBuffer == null || vBuffer == null) {
				return;
			}
		}
		// After a grow there is no fallback copy, so old-size buffers are skipped until a frame at
		// the new size arrives.
		if (yBuffer.capacity() != frameSize || uBuffer.capacity() != chromaSize
				|| vBuffer.capacity() != chromaSize) {
			return;
		}
		if(is360){
			cropX=0;
			cropY=0;
			cropWidth=0;
		}else{
			// The radius is clamped to the circle's distance from the left and right edges; e.g.
			// width 1920, centre x 1800, radius 400 gives min(400, 1800, 120) = 120. A centre
			// outside the frame or a non-positive radius turns cropping off.
			int _radius=Math.min(Math.min(circleRadius,circleX),videoSize[0]-circleX);
			if(_radius<=0 || circleX<=0 || circleX>=videoSize[0] || circleY<=0 || circleY >=videoSize[1]){
				cropX=0;
				cropY=0;
				cropWidth=0;
			}else{
				cropX=circleX;
				cropY=circleY;
				cropWidth=_radius;
			}
		}
		nativeRenderer.updateTexture(width, height,
				blendMode, ratio,
				yBuffer.array(), uBuffer.array(), vBuffer.array(),
				(float) distortion.getFx(), (float) distortion.getFy(),
				(float) distortion.getFa(), (float) distortion.getFb(),
				(float) distortion.getScale(),
				cropX,
				cropY,
				cropWidth
		);
		nativeRenderer.updateFrame();
		nativeRenderer.render();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if(null==nativeRenderer){
			return;
		}
		nativeRenderer.setSize(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeRenderer.initRenderManager(vrMode.intValue());
		nativeRenderer.setProjectionMode(vrMode.intValue());
	}

	/**
	 * Round-trips the held planes through a quality-100 JPEG to get a Bitmap of width by height;
	 * null when the plane arrays are missing or the size is zero.
	 */
	public Bitmap captureBitmap() {
		YuvImage yuvImage = buildYuvImage();
		if (yuvImage == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);
		byte[] imageBytes = out.toByteArray();

		out.reset();
		return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	}

	public final YuvImage buildYuvImage() {
		if (yData == null || uData == null || vData == null) {
			return null;
		}
		if (width == 0 || height == 0) {
			return null;
		}
		// NV21 is the full Y plane followed by interleaved V,U pairs; for 4x2 the chroma tail is
		// V0 U0 V1 U1, giving 12 bytes. Width and height must be even and match the arrays.
		byte[] nv21_data = new byte[width * height * 3 / 2];
		int nv21_temp_index = 0;
		int y_size = width * height;
		System.arraycopy(yData, 0, nv21_data, 0, y_size);
		for (int i = 0; i < height / 2; i++) {
			for (int j = 0; j < width / 2; j++) {
				nv21_data[nv21_temp_index + y_size] = vData[j + i * (width / 2)];
				nv21_temp_index++;
				nv21_data[nv21_temp_index + y_size] = uData[j + i * (width / 2)];
				nv21_temp_index++;
			}
		}
		 return new YuvImage(nv21_data, ImageFormat.NV21, width, height,
		 null);
	}
	
	public void markSizeChanged() {
		pendingSizeChange=true;
	}

	public void setTimeStampChangedCallback(HMMediaRenderView.TimeStampChangedCallback callback) {
		timeStampCallback = callback;
	}

        public void simulateJoystick(VRVirtualJoysticDirection dir){
		nativeRenderer.onJoystick(dir);
        }
	public void resetFlags() {
		// queueEvent runs the reset on the GL thread between draws, so onDrawFrame never sees the
		// flags change mid-frame.
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				firstFrameShown=false;
				hasNewFrame=false;
			}
		});
	}
}
