/*
 * Captures camera frames through the Camera2 API and pushes them into AnyChatCoreSDK as raw YUV
 * byte arrays, either for the main stream or for a numbered extra stream. There are two ways in.
 * surfaceCreated goes through InnerInitCamera with a preview surface, and InitCamera is for
 * external capture with a caller-given size. Both start a background HandlerThread and call
 * openCamera. openCamera first runs setUpCameraOutputs, which picks the output size and fps range,
 * creates the ImageReader and registers the input format with the SDK, and then opens the device
 * asynchronously. From there mStateCallback.onOpened calls startPreview, a repeating request feeds
 * the reader, and the image listener converts each frame and submits it while bNeedCapture is set.
 * SetContext must be called before any open, and CloseCamera or SwitchCamera tear the chain down
 * in reverse.
 */
package com.soltetra.anychat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class AnyChatCamera2Helper implements SurfaceHolder.Callback {
	private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

	static {
		ORIENTATIONS.append(Surface.ROTATION_0, 90);
		ORIENTATIONS.append(Surface.ROTATION_90, 0);
		ORIENTATIONS.append(Surface.ROTATION_180, 270);
		ORIENTATIONS.append(Surface.ROTATION_270, 180);
	}

	/**
	 * Used to get the camera service and the display rotation, and it is finished when the camera
	 * reports an error, so it must be set through SetContext before any camera call.
	 */
	private Activity mContext;
	private AnyChatCoreSDK mAnyChatCoreSDK;

	private SurfaceHolder mSurfaceHolder;

	/**
	 * Facing values reported to the SDK, with 0 for back and 1 for front. Camera2's LENS_FACING
	 * constants are mapped onto these in setUpCameraOutputs.
	 */
	public final int CAMERA_FACING_BACK = 0;
	public final int CAMERA_FACING_FRONT = 1;

	private CameraManager mCameraManager;
	private CameraCharacteristics mCameraCharacteristics;
	private CameraDevice mCameraDevice;
	private CameraCaptureSession mPreviewSession;
	private CaptureRequest.Builder mPreviewRequestBuilder;
	private CaptureRequest mPreviewRequest;
	private CameraCaptureSession mCaptureSession;
	private Size mPreviewSize;
	private Range<Integer> mFpsRange;
	private Integer mCameraOrientation=0;
	private int mDeviceOrientation=Surface.ROTATION_0;
	private Integer mCameraFacing=0;


	private ImageReader mImageReader;
	/**
	 * Applied only on the next open. SelectVideoCapture and SwitchCamera change it, and it starts
	 * as "1".
	 */
	private String mCameraId="1";
	/**
	 * Gates only the submission of frames to the SDK. When it is false, frames are still acquired,
	 * converted and then dropped.
	 */
	private boolean bNeedCapture = false;
	/**
	 * -1 means no input format is registered. setUpCameraOutputs sets it to 8, SwitchCamera resets
	 * it to -1, and CaptureControl treats -1 like capture off.
	 */
	private int mVideoPixfmt = -1;
	private int mStreamIndex = 0;//多本地摄像头时，用于标定是哪一路摄像头流

	/**
	 * Camera device, session and ImageReader callbacks all run on this thread, so frame conversion
	 * stays off the caller's thread.
	 */
	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;
	private final int mTargetFps = 25;
	//接入外部摄像头数据标识位
	private boolean isExternalCaptured = false;
	private int mExternalWidth = 0;
	private int mExternalHeight = 0;
	//
	private boolean isInit = false;


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera with this holder's surface as an extra preview target next to the
		// ImageReader.
		InnerInitCamera(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CloseCamera();
	}

	public AnyChatCamera2Helper() {
	}

	public void SetContext(Activity context) {
		this.mContext = context;
		// Also fetches the SDK instance that the per-stream calls (GetUserStreamInfoInt,
		// CertCheck, SetUserStreamInfoInt) use.
		mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(mContext);
	}

	public void SetStreamIndex(int index) {
		mStreamIndex = index;
	}

	/**
	 * External-capture mode, in which the caller's width and height replace the SDK option size,
	 * unless mStreamIndex is nonzero.
	 */
	public void InitCamera(int width, int height) {
		mExternalWidth = width;
		mExternalHeight = height;
		isInit = true;
		isExternalCaptured = true;

		startBackgroundThread();
		openCamera();
	}

	public void InnerInitCamera(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		isInit = true;
		isExternalCaptured = false;

		startBackgroundThread();
		openCamera();
	}

	/**
	 * Creates the thread and handler only when they are null, so repeated opens share one thread.
	 * CloseCamera nulls both, so the next open builds a fresh pair.
	 */
	private void startBackgroundThread() {
		if (mBackgroundThread == null) {
			mBackgroundThread = new HandlerThread("CameraBackground-Thread");
			mBackgroundThread.start();
		}
		if (mBackgroundHandler == null) {
			mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
		}
	}

	@SuppressWarnings("MissingPermission")
	private void openCamera() {
		closePreviewSession();
		// Must run before the device opens, because onOpened → startPreview reads mImageReader and
		// mFpsRange, which are set here.
		setUpCameraOutputs();

		if (mCameraManager == null) {
			mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
		}
		try {
			// Asynchronous: the result arrives later on mStateCallback, delivered on the
			// background handler.
			mCameraManager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
			AnyChatCoreSDK.Log("AnyChatCamera2Helper CameraAccessException camera opening.");
		}
		AnyChatCoreSDK.Log("[AnyChat] Use AnyChat Camera2 Api, V0.0.1(Build time:Feb 22 2022 14:41:38)");
	}

	private void closePreviewSession() {
		if (mPreviewSession != null) {
			mPreviewSession.close();
			mPreviewSession = null;
		}
	}

	@SuppressLint("NewApi")
	private void setUpCameraOutputs() {
		if (mCameraManager == null) {
			mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
		}
		try {
			mCameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
			StreamConfigurationMap map = mCameraCharacteristics.get(
					CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			if (map == null)
				return;

			////do process rotation
			@SuppressWarnings("deprecation")
			int rotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
			mDeviceOrientation = rotation;
			// SENSOR_ORIENTATION is in degrees, and the result is unboxed into the Integer field.
			mCameraOrientation = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
			//LENS_FACING_FRONT=0, LENS_FACING_BACK= 1
			Integer facing = mCameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
			if(facing != null) {
				//变化为和viaAnyChat Camera1 Api一致，前置为CAMERA_FACING_FRONT，后置为CAMERA_FACING_BACK
				mCameraFacing =  facing==CameraMetadata.LENS_FACING_FRONT?CAMERA_FACING_FRONT:CAMERA_FACING_BACK;
			}
			AnyChatCoreSDK.Log("AnyChatCamera2Helper device orientation="+mDeviceOrientation+", camera orientation="+mCameraOrientation+", facing="+mCameraFacing);

			//前置摄像头方向为90度时设置旋转控制;其它情况设置为0;标志在视频数据中
			if (mCameraOrientation == 90 && mCameraFacing == CAMERA_FACING_FRONT) {
				AnyChatCoreSDK.SetSDKOptionInt(103, 2);
			}else {
				AnyChatCoreSDK.SetSDKOptionInt(103, 0);
			}
			// 前后摄像头的角度调整,Surface不做调整
			setCameraDisplayOrientation();

			// Sizes for SurfaceTexture output are sorted ascending by width, then height, so the
			// later "first match" searches pick the smallest qualifying size.
			List<Size> listSize = Arrays.asList(map.getOutputSizes(android.graphics.SurfaceTexture.class));
			Collections.sort(listSize, new CameraSizeComparator());

			boolean found = false;
			boolean bLargeQVGA = false;

			// The requested size is resolved in priority order. SDK options come first, external
			// size overrides them, and a nonzero stream's own info overrides both.
			int width = AnyChatCoreSDK.GetSDKOptionInt(38);
			int height = AnyChatCoreSDK.GetSDKOptionInt(39);

			if (isExternalCaptured) {
				width = mExternalWidth;
				height = mExternalHeight;
			}

			if (mStreamIndex != 0) {
				width = mAnyChatCoreSDK.GetUserStreamInfoInt(-1, mStreamIndex, 38);
				height = mAnyChatCoreSDK.GetUserStreamInfoInt(-1, mStreamIndex, 39);
			}


			// A device offering only one size uses it whatever was requested.
			if (listSize.size() == 1) {
				found = true;
				width = listSize.get(0).getWidth();
				height = listSize.get(0).getHeight();
			} else {
				// Looks for an exact match. bLargeQVGA is only consulted when this loop finds
				// nothing, and by then every size has been scanned for 320x240.
				for (int i = 0; i < listSize.size(); i++) {
					Size size = listSize.get(i);
					if ((size.getWidth() == width) && (size.getHeight() == height)) {
						width = size.getWidth();
						height = size.getHeight();
						found = true;
						break;
					}
					if ((size.getWidth() == 320) && (size.getHeight() == 240))
						bLargeQVGA = true;
				}
				if (!found) {
					// Takes the first size, in ascending order, that is not smaller in both
					// dimensions, so one dimension reaching the request is enough. For example, a
					// request of 640x480 with sizes 320x240, 352x288, 720x480 and 1280x720 skips
					// the first two and picks 720x480.
					for (int i = 0; i < listSize.size(); i++) {
						Size size = listSize.get(i);
						if ((size.getWidth() < width && size.getHeight() < height) == false) {
							width = size.getWidth();
							height = size.getHeight();
							found = true;
							break;
						}
					}
				}
			}
			// Reached when every size is smaller than the request in both dimensions, or when the
			// list is empty. A 1920x1080 request against a 1280x720 maximum yields 320x240 if it
			// is listed, otherwise the smallest size. An empty list yields 0x0.
			if (!found) {
				if (bLargeQVGA) {
					width = 320;
					height = 240;
				} else if (listSize.size() > 0) {
					width = listSize.get(0).getWidth();
					height = listSize.get(0).getHeight();
				} else {
					width = 0;
					height = 0;
				}
			}

			mPreviewSize = new Size(width, height);
			// With maxImages 2, the listener must close every image it acquires, or the reader
			// stops delivering frames.
			mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), android.graphics.ImageFormat.YUV_420_888, 2);
			mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);

			mVideoPixfmt = 8;
			mFpsRange = findClosestFpsRange(mTargetFps);

			// For an extra stream, a failed certificate check returns after the reader exists but
			// before any format is registered with the SDK.
			if (mStreamIndex != 0) {
				if (mAnyChatCoreSDK.CertCheck(2, 512) != 0) {
					AnyChatCoreSDK.Log("The current authorization certificate does not support multiple cameras.");
					return;
				} else {
					mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 26, 1);
					AnyChatCoreSDK.SetInputVideoFormatEx(mStreamIndex,
							0,
							mVideoPixfmt,
							mPreviewSize.getWidth(),
							mPreviewSize.getHeight(),
							mFpsRange.getUpper(),
							0);
					mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 100, mCameraFacing);
				}
			} else {
				AnyChatCoreSDK.SetSDKOptionInt(26, 1);
				AnyChatCoreSDK.SetInputVideoFormat(mVideoPixfmt,
						mPreviewSize.getWidth(),
						mPreviewSize.getHeight(),
						mFpsRange.getUpper(),
						0);
				AnyChatCoreSDK.SetSDKOptionInt(100, mCameraFacing);
			}
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turning capture on re-registers the format from the reader's actual size with a fixed 25 fps
	 * rather than mFpsRange. Turning it off, or calling it while no format is set (-1), only
	 * clears the capture option.
	 */
	public void CaptureControl(boolean bCapture) {
		bNeedCapture = bCapture;
		// The certificate check applies only when enabling capture on a positive stream index.
		if (bNeedCapture && mStreamIndex > 0) {
			if (mAnyChatCoreSDK.CertCheck(2, 512) != 0) {
				AnyChatCoreSDK.Log("The current authorization certificate does not support multiple cameras.");
				return;
			}
		}

		if (!bNeedCapture || mVideoPixfmt == -1) {
			if (mStreamIndex != 0) {
				mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 26, 0);
			} else {
				AnyChatCoreSDK.SetSDKOptionInt(26, 0);
			}
		} else {
			try {
				if (mStreamIndex != 0) {
					mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 26, 1);
					AnyChatCoreSDK.SetInputVideoFormatEx(mStreamIndex,
							0,
							mVideoPixfmt,
							mImageReader.getWidth(),
							mImageReader.getHeight(),
							25,
							0);
					mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 100, mCameraFacing);

				} else {
					AnyChatCoreSDK.SetSDKOptionInt(26, 1);
					AnyChatCoreSDK.SetInputVideoFormat(mVideoPixfmt,
							mImageReader.getWidth(),
							mImageReader.getHeight(),
							25,
							0);
					AnyChatCoreSDK.SetSDKOptionInt(100, mCameraFacing);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void CloseCamera() {
		CloseCamera(false);
	}

	/**
	 * When bSwitch is true, the surface holder is kept so SwitchCamera can reopen onto the same
	 * preview. Repeating is stopped before the session closes, then the device and reader are
	 * closed.
	 */
	private void CloseCamera(boolean bSwitch) {
		if (!isInit)
			return;

		if (mSurfaceHolder != null && !bSwitch) {
			mSurfaceHolder = null;
		}
		try {
			if (mCaptureSession != null) {
				try {
					// Throws IllegalStateException if the session is already closed. That is
					// caught here so the device and reader still get closed.
					mCaptureSession.stopRepeating();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mCaptureSession.close();
				mCaptureSession = null;
			}
			if (mCameraDevice != null) {
				mCameraDevice.close();
				mCameraDevice = null;
			}
			if (mImageReader != null) {
				mImageReader.close();
				mImageReader.setOnImageAvailableListener(null, null);
				mImageReader = null;
			}
		} catch (final CameraAccessException e) {
			throw new RuntimeException("AnyChatCamera2Helper Interrupted while trying to lock camera closing.", e);
		} finally {
			// Runs even when closing throws, so the background thread is always stopped. isInit
			// stays true in that case, because the RuntimeException skips the last line.
			mBackgroundHandler = null;
			if (mBackgroundThread != null) {
				// quitSafely (API 18+) lets already-queued callbacks finish, while quit drops
				// pending messages.
				if (Build.VERSION.SDK_INT >= 18) {
					mBackgroundThread.quitSafely();
				} else {
					mBackgroundThread.quit();
				}
				mBackgroundThread = null;
			}
		}
		isInit = false;
	}

	/**
	 * Among ranges that contain targetFps, this picks the narrowest one. diff reduces to upper -
	 * lower because targetFps cancels. For a target of 25, [15,30] gives 15 and [24,30] gives 6,
	 * so [24,30] wins, and [30,30] is excluded. If no range contains the target, the first entry
	 * is returned. It returns null when the camera lists no ranges.
	 */
	private Range<Integer> findClosestFpsRange(int targetFps) {
		Range<Integer> fpsRange[] = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

		if (fpsRange == null || fpsRange.length == 0) {
			return null;
		}

		Range<Integer> closestRange = fpsRange[0];
		int minDiff = 1000;
		for (Range<Integer> range : fpsRange) {
			if (range == null) {
				continue;
			}
			int upper = range.getUpper();
			int lower = range.getLower();

			int diff = (targetFps - lower) + (upper - targetFps);
			if (diff < minDiff && lower <= targetFps && upper >= targetFps) {
				minDiff = diff;
				closestRange = range;
			}
		}

		return closestRange;
	}


	/**
	 * Success stores the device and starts the preview. Disconnect and error both close the device
	 * and clear the field, and an error also finishes the Activity.
	 */
	private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

		@Override
		public void onOpened(CameraDevice camera) {
			if (camera != null) {
				mCameraDevice = camera;
				startPreview();
			}
		}


		@Override
		public void onDisconnected(CameraDevice camera) {
			camera.close();
			mCameraDevice = null;
		}

		@Override
		public void onError(CameraDevice camera, int error) {
			AnyChatCoreSDK.Log("[AnyChat] AnyChatCamera2Helper open camera2 error:" + error);
			camera.close();
			mCameraDevice = null;
			mContext.finish();
		}

	};
	/**
	 * Attached to the repeating preview request. Both callbacks are empty, so capture results are
	 * not inspected.
	 */
	private final CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
		@Override
		public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {

		}

		@Override
		public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {


		}
	};


	/**
	 * acquireLatestImage discards older queued frames and keeps only the newest, which keeps the
	 * reader from filling up when conversion is slow.
	 */
	private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
		private byte[] data;

		@Override
		public void onImageAvailable(ImageReader reader) {
			Image capturedImage = null;
			try {
				capturedImage = reader.acquireLatestImage();
				if (capturedImage == null) {
					return;
				}
				if (data == null) {
					data = new byte[capturedImage.getWidth() * capturedImage.getHeight() * 3 / 2];
				}

				if (capturedImage.getFormat() == android.graphics.ImageFormat.YUV_420_888) {
					// This replaces data with a freshly allocated array on every frame. A null
					// result means conversion failed and the frame is skipped.
					data = getBytesFromImageAsType(capturedImage, mVideoPixfmt);
					if (data == null || data.length == 0) {
						return;
					}
					if (bNeedCapture) {
						try {
							// 兼容处理：特定机型传感器异常时强制设置旋转控制
							if (!AnyChatCoreSDK.mSensorWorkFine && (Build.MODEL.equals("AILABS_S1") || Build.MODEL.equals("SCP-XIKANG-3001 series"))) {
								AnyChatCoreSDK.SetSDKOptionInt(97, 3);
							}
							if (mStreamIndex != 0) {
								AnyChatCoreSDK.InputVideoDataEx(mStreamIndex, data, data.length, 0, 0);
							} else {
								AnyChatCoreSDK.InputVideoData(data, data.length,0);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Throwable ignore) {
				ignore.printStackTrace();
			} finally {
				// getBytesFromImageAsType already closes the image on success, so this second
				// close is wrapped in its own catch.
				if (capturedImage != null) {
					try {
						capturedImage.close();
					} catch (Throwable ignore) {
						ignore.printStackTrace();
					}
				}
			}
		}

	};


	/**
	 * Repacks a YUV_420_888 image into one tightly packed array of width*height*3/2 bytes. For
	 * 640x480, that is a 307200-byte Y plane followed by 76800 U and 76800 V samples, 460800 bytes
	 * in all. Row padding and pixel strides are removed. The image is closed once the planes are
	 * copied, and null is returned on any exception.
	 */
	public static byte[] getBytesFromImageAsType(Image image, int type) {
		Image unclosedImage = image;
		try {
			//读取image
			Image.Plane[] planes = image.getPlanes();
			int width = image.getWidth();
			int height = image.getHeight();

			//读取YUV，Y分量直接写入输出缓冲区
			byte[] outdata = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
			byte[] outU = new byte[width * height / 4];
			byte[] outV = new byte[width * height / 4];
			int rowStride = 0;
			int pixelOffset = 0;
			int pixelStride = 0;
			int uOffset = 0;
			int vOffset = 0;
			for (int i = 0; i < planes.length; i++) {
				pixelStride = planes[i].getPixelStride();
				rowStride = planes[i].getRowStride();
				ByteBuffer buffer = planes[i].getBuffer();

				byte[] bytes = new byte[buffer.capacity()];
				buffer.get(bytes);

				if (i == 0) {
					int localOffset = 0;
					// Copies width bytes from each Y row and skips to the next row by rowStride,
					// which drops any padding past the visible width. Afterwards pixelOffset
					// equals width*height, where the chroma begins.
					for (int j = 0; j < height; j++) {
						System.arraycopy(bytes, localOffset, outdata, pixelOffset, width);
						localOffset += rowStride;
						pixelOffset += width;
					}
				} else if (i == 1) {
					int localOffset = 0;
					// Takes width/2 samples per chroma row, stepping by pixelStride, then adds the
					// remainder so the offset lands on the next row start. For pixelStride 2, one
					// row advances by 2*(width/2) = width, so rowStride - width is added. For
					// pixelStride 1, it advances by width/2. Other strides get no adjustment.
					for (int j = 0; j < height / 2; j++) {
						for (int k = 0; k < width / 2; k++) {
							outU[uOffset++] = bytes[localOffset];
							localOffset += pixelStride;
						}
						if (pixelStride == 2) {
							localOffset += rowStride - width;
						} else if (pixelStride == 1) {
							localOffset += rowStride - width / 2;
						}
					}
				} else if (i == 2) {
					int localOffset = 0;
					for (int j = 0; j < height / 2; j++) {
						for (int k = 0; k < width / 2; k++) {
							outV[vOffset++] = bytes[localOffset];
							localOffset += pixelStride;
						}
						if (pixelStride == 2) {
							localOffset += rowStride - width;
						} else if (pixelStride == 1) {
							localOffset += rowStride - width / 2;
						}
					}
				}
			}
			image.close();
			unclosedImage = null;

			//处理YUV数据，UV分量写在Y分量之后
			switch (type) {
				case 8:
					for (int i = 0; i < outV.length; i++) {
						outdata[pixelOffset++] = outV[i];
						outdata[pixelOffset++] = outU[i];
					}
					break;

				case 7:
					for (int i = 0; i < outV.length; i++) {
						outdata[pixelOffset++] = outU[i];
						outdata[pixelOffset++] = outV[i];
					}
					break;

				case 4:
					System.arraycopy(outU, 0, outdata, pixelOffset, outU.length);
					System.arraycopy(outV, 0, outdata, pixelOffset + outU.length, outV.length);
					break;

				default:
					return outdata;
			}

			return outdata;
		} catch (Exception e) {
			if (unclosedImage != null) {
				unclosedImage.close();
			}
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Both the preview surface (if any) and the reader surface are added as request targets and
	 * listed as session outputs, because a request may only target surfaces configured in its
	 * session. The AE fps range is applied here.
	 */
	private void startPreview() {
		try {
			mPreviewRequestBuilder = mCameraDevice.
					createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, mFpsRange);

			List<Surface> sufaceTextures = new ArrayList<>();

			if (mSurfaceHolder != null) {
				Surface surface = mSurfaceHolder.getSurface();
				mPreviewRequestBuilder.addTarget(surface);
				sufaceTextures.add(surface);
			}

			mPreviewRequestBuilder.addTarget(mImageReader.getSurface());
			sufaceTextures.add(mImageReader.getSurface());

			mCameraDevice.createCaptureSession(sufaceTextures, new CameraCaptureSession.StateCallback() {
				@Override
				public void onConfigured(CameraCaptureSession session) {
					// The device may have been closed or disconnected while the session was being
					// configured, in which case the session is not started.
					if (mCameraDevice == null) {
						return;
					}

					mCaptureSession = session;
					// AF and AE modes are set on the shared builder before it is built. The
					// repeating request then streams frames to the reader until CloseCamera stops
					// it.
					mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
					mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);

					mPreviewRequest = mPreviewRequestBuilder.build();
					try {
						mCaptureSession.setRepeatingRequest(mPreviewRequest,
								mCaptureCallback, mBackgroundHandler);
					} catch (CameraAccessException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession session) {
				}
			}, mBackgroundHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the ids reported by CameraManager, returning 0 if camera access fails.
	 */
	public int  GetCameraNumber()
	{

		try{
			if(mCameraManager == null){
				mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
			}
			return mCameraManager.getCameraIdList().length;
		}
		catch(CameraAccessException e){
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Matches the index against each camera id parsed as an integer. If nothing matches, mCameraId
	 * is left unchanged, and a match takes effect only on the next open.
	 */
	public void SelectVideoCapture(int dwDevIndex)
	{
		try{
			if(mCameraManager == null){
				mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
			}
			String[] cameraIdList = mCameraManager.getCameraIdList();
			for (String cameraId : cameraIdList) {
				if(dwDevIndex == Integer.parseInt(cameraId)) {
					mCameraId = cameraId;
					return;
				}
			}
		}
		catch(CameraAccessException e){
			e.printStackTrace();
		}
	}

	/**
	 * Toggles only between ids "0" and "1", so any other current id becomes "0", and it does
	 * nothing on a single-camera device. The camera is closed with the holder kept, then reopened
	 * in the same external or surface mode. Any exception leaves mVideoPixfmt at -1, so
	 * CaptureControl then disables capture.
	 */
	public void SwitchCamera() {
		try {
			if(mCameraManager == null){
				mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
			}
			int number = mCameraManager.getCameraIdList().length;

			if(number == 1)
				return;

			mCameraId = mCameraId.equals("0")?"1":"0";

			if (mCameraManager != null) {
				CloseCamera(true);
				mVideoPixfmt = -1;
			}

			if (isExternalCaptured) {
				InitCamera(mExternalWidth, mExternalHeight);
			} else {
				InnerInitCamera(mSurfaceHolder);
			}

		} catch (Exception e) {
			mVideoPixfmt = -1;
		}

	}

	/**
	 * Called from setUpCameraOutputs. Its body is empty, so no display rotation is applied to the
	 * preview or frames here.
	 */
	public void setCameraDisplayOrientation() {
        //Do nothing
	}

	/**
	 * Orders sizes ascending by width, then by height, so 640x360 sorts before 640x480, which
	 * sorts before 720x480.
	 */
	static class CameraSizeComparator implements Comparator<Size> {

		@Override
		public int compare(Size lhs, Size rhs) {
			if (lhs.getWidth() == rhs.getWidth()) {
				return Integer.compare(lhs.getHeight(), rhs.getHeight());
			} else if (lhs.getWidth() > rhs.getWidth()) {
				return 1;
			} else {
				return -1;
			}
		}

	}
}
