/*
 * Runs a full-screen portrait camera scanner that looks for a card inside an on-screen guide frame
 * and passes frames that line up with it to recognition hooks. onResume opens the back camera and
 * arms a one-shot preview callback, while PreviewLayout picks a preview size in onMeasure, sizes
 * the surface in onLayout and starts the preview in surfaceChanged. Each frame goes into
 * previewData under the activity lock, and the first frame also starts a DetectThread and a
 * repeating autofocus message on mHandler. The thread copies the latest frame, calls detectBorder,
 * rotates the returned corners into portrait view space and compares them with
 * OverlayView.frameRect. When three corners fit, it calls recognizeCard and then re-arms the
 * callback, so frames arrive no faster than detection runs. detectBorder, recognizeCard,
 * updatePreviewUI and closePreviewUI have placeholder bodies here.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.ccrengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;

public class ISBaseScanActivity extends Activity implements PreviewCallback {

    /**
     * Card type codes read only by setCardType, which compares its argument against TYPE_BANKCARD.
     */
    public final int TYPE_BANKCARD = 0;
    public final int TYPE_IDCARD = 1;

    private final String TAG = "ISCardScanActivity";

    /**
     * Holds three children in a fixed order: the camera SurfaceView at index 0, a debug tip text,
     * and the OverlayView drawn on top. onLayout treats index 0 as the surface, so the surface
     * must stay the first child added.
     */
    public class PreviewLayout extends ViewGroup implements SurfaceHolder.Callback {

        public SurfaceView surfaceView = null;
        public SurfaceHolder holder = null;

        /**
         * Camera preview size in the camera's own landscape orientation, for example 1920x1080.
         * onMeasure chooses it, and onLayout and surfaceChanged read it.
         */
        public Size previewSize = null;
        public List<Size> supportedPreviewSizes = null;
        /**
         * Assigned by onResume after Camera.open and set to null by onPause before the camera is
         * released, so the surface callbacks skip camera work while it is null.
         */
        public Camera camera = null;

        public OverlayView overlayView = null;

        public TextView tipText = null;


        public PreviewLayout(Context context) {
            super(context);

            // surface
            surfaceView = new SurfaceView(context);
            addView(surfaceView);

            //tips
            tipText = new TextView(context);
            addView(tipText);

            // The overlay is added last so it draws over the live preview and the tip text.
            overlayView = new OverlayView(context);
            addView(overlayView);

            // install a SurfaceHolder.Callback so we get notified when the surface is created and destroyed
            holder = surfaceView.getHolder();
            // Registers this layout for surface lifecycle events, which drive setPreviewDisplay,
            // startPreview and stopPreview.
            holder.addCallback(this);
        }

        /**
         * Letterboxes the surface so it keeps the preview's aspect ratio, and gives the overlay
         * the same bounds so frameRect shares the surface's coordinate space. It does nothing
         * unless the bounds changed.
         */
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            if (changed && getChildCount() > 0) {
                final View child = getChildAt(0);
                final int width = r - l;
                final int height = b - t;

                int previewWidth = width;
                int previewHeight = height;
                // The preview size is landscape but the screen is portrait, so width and height
                // swap. When boolAllScreen is true they stay equal to the view size, the ratios
                // match, and the else branch fills the whole view.
                if (!boolAllScreen && previewSize != null) {
                    previewWidth = previewSize.height;
                    previewHeight = previewSize.width;
                }

                // here is important :) make width and height in same radio  保持横纵的比例
                // else will be distortion
                if (width * previewHeight > height * previewWidth) {
                    // Reached when the view is relatively wider than the preview, found by
                    // cross-multiplying instead of dividing. The child takes the full height, its
                    // width shrinks to match the preview ratio, and it is centered horizontally.
                    final int scaledChildWidth = previewWidth * height / previewHeight;
                    final int left = (width - scaledChildWidth) / 2;
                    final int right = (width + scaledChildWidth) / 2;

                    // center horizontal
                    child.layout(left, 0, right, height);
                    overlayView.layout(left, 0, right, height);
                } else {
                    // Example: a 1080x2340 view with a 1920x1080 preview gives previewWidth 1080
                    // and previewHeight 1920, so the height is 1920*1080/1080 = 1920, top =
                    // (2340-1920)/2 = 210 and bottom = 2130.
                    final int scaledChildHeight = previewHeight * width / previewWidth;
                    final int top = (height - scaledChildHeight) / 2;
                    final int bottom = (height + scaledChildHeight) / 2;
                    
                    // center vertical
                    child.layout(0, top, width, bottom);
                    overlayView.layout(0, top, width, bottom);
                }
            }
        }

        /**
         * Takes the full size the parent offers, then picks the supported preview size whose
         * long/short ratio is closest to the view's. Ties go to the larger size.
         */
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);

            // Stays null until onResume fills it from the opened camera and calls requestLayout,
            // which brings the layout back here.
            if (supportedPreviewSizes != null) {
                // Ratios are always long side over short side, so a portrait view and a landscape
                // preview size can be compared directly.
                float radio;
                if (width > height) {
                    radio = (float) width / height;
                } else {
                    radio = (float) height / width;
                }

                final int dstSize = width * height;
                LogUtils.log("Preview", "view width: " + width + ", height: " + height + ", radio:" + radio + ", resolution:" + dstSize);

                int maxSize = 0;
                Size maxSupportSize = null;
                float disMin = -1;

                Size compatibleSize = null;
                int minCompatiblePreviewSize = 0;
                for (Size size : supportedPreviewSizes) {
                    float curRadio;
                    if (size.width > size.height) {
                        curRadio = (float) size.width / size.height;
                    } else {
                        curRadio = (float) size.height / size.width;
                    }
                    int curSize = size.width * size.height;
                    LogUtils.log("Preview", "preview width:" + size.width + ", height:" + size.height + ", ratio:" + curRadio + ", resolution:" + curSize);

                    // Only sizes with at least a third of the view's pixel count are candidates.
                    // Example: for a 1080x1920 view (2073600 px) the floor is 691200, so 1920x1080
                    // and 1280x720 (both ratio 1.78, distance 0) qualify and 640x480 does not.
                    if (curSize >= dstSize / 3) {
                        float dis = Math.abs(radio - curRadio);
                        LogUtils.log("Preview", "distortion rate: " + dis);
                        if (compatibleSize == null || dis < disMin) {
                        	disMin = dis;
                        	compatibleSize = size;
                        	minCompatiblePreviewSize = curSize;
                        } else if (dis == disMin) {
                        	if (curSize > minCompatiblePreviewSize) {
                            	compatibleSize = size;
                            	minCompatiblePreviewSize = curSize;
                        	}
                        }
                    }
                    // Tracks the largest size over all candidates, whether or not it passed the
                    // pixel floor, as a fallback.
                    if (maxSupportSize == null || curSize > maxSize) {
                        maxSize = curSize;
                        maxSupportSize = size;
                    }
                }

                // No size reached a third of the view's pixel count, so the largest supported size
                // is used whatever its ratio.
                if (compatibleSize == null) {
                    LogUtils.log("Preview", "Don't find compatible, use max.");
                    compatibleSize = maxSupportSize;
                }

                LogUtils.log("Preview", "selected preview size, width: " + compatibleSize.width + ", height: " + compatibleSize.height);

                previewSize = compatibleSize;
            }
        }

        /**
         * Attaches the camera to the new surface. A failure shows the permission dialog, which
         * finishes the activity when it is dismissed.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, tell the camera where to draw.
            try {
                if (camera != null) {
                    camera.setPreviewDisplay(holder);
                }
            } catch (Exception exception) {
                showFailedDialogAndFinish();
                LogUtils.log("Preview", "IOException caused by setPreviewDisplay()", exception);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Surface will be destroyed when we return, so stop the preview.
            if (camera != null) {
            	try {
            		camera.stopPreview();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            
            // The surface is gone, so the next onResume must not replay surfaceCreated and
            // surfaceChanged by hand. The real callbacks will run when a new surface appears.
            mNeedInitCameraInResume = false;
        }

        /**
         * Configures and starts the preview. It relies on onMeasure having set previewSize first,
         * and it also runs from onResume when the surface survived a pause.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            if (camera != null) {
                Parameters parameters = camera.getParameters();

                // Parameters.setRotation sets the rotation for captured pictures, not for the
                // preview frames this class analyzes.
                parameters.setRotation(90);

                parameters.setPreviewSize(previewSize.width, previewSize.height);
                // NV21 matches the frame layout that onPreviewFrame sizes at width*height*3/2 and
                // that yuv2rgba decodes.
                parameters.setPreviewFormat(ImageFormat.NV21); // set yuv format frame

                // Lays the view out again so onLayout can fit the surface to the chosen preview
                // ratio.
                requestLayout();

                tipText.setText("preview：" + previewSize.width + "," + previewSize.height);

                // get best picture size
                int targetPictureSize = 2000 * 2000;
                // Picks the picture size whose pixel count is nearest 4,000,000. Example: among
                // 2592x1944 (off by 1038848), 2048x1536 (off by 854272) and 1600x1200 (off by
                // 2080000), it picks 2048x1536.
                Size bestSize = null;
                int minDis = Integer.MAX_VALUE;
                List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                for (Size size : supportedPictureSizes) {
                    int dis = Math.abs(size.width * size.height - targetPictureSize);

                    if (dis < minDis) {
                        minDis = dis;
                        bestSize = size;
                    }
                }

                if (bestSize != null) {
                    parameters.setPictureSize(bestSize.width, bestSize.height);
                }

                // Applies all parameter changes at once before the preview starts. The
                // preview-size change has to land before startPreview.
                camera.setParameters(parameters);
                camera.startPreview();
            }
        }
    }

    /**
     * Intent extra keys read in onCreate. The orientation extra takes one of the two ORIENTATION_
     * values below.
     */
    public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
    public static final String EXTRA_KEY_ORIENTATION = "EXTRA_KEY_ORIENTATION";
    public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
    public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
    public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
    public static final String EXTRA_KEY_SHOW_CLOSE = "EXTRA_KEY_SHOW_CLOSE";
    public static final String EXTRA_KEY_TIPS_FONT_SIZE = "EXTRA_KEY_TIPS_FONT_SIZE";
    public static final String EXTRA_KEY_TIPS_FONT_COLOR = "EXTRA_KEY_TIPS_FONT_COLOR";

    /**
     * Read into boolAllScreen. True lets onLayout stretch the surface over the whole view, and
     * false keeps the preview ratio.
     */
    public static final String EXTRA_KEY_BOOL_ALL_SCREEN = "EXTRA_KEY_BOOL_ALL_SCREEN";

    /**
     * ORIENTATION_VERTICAL turns on mSmallCardRectMode. Any other value, or none, leaves it off.
     */
    public static final String ORIENTATION_VERTICAL = "ORIENTATION_VERTICAL";
    public static final String ORIENTATION_HORIZONTAL = "ORIENTATION_HORIZONTAL";

    // 调试模式
    public static final String EXTRA_KEY_DEBUG_MODE = "EXTRA_KEY_DEBUG_MODE";
    public boolean mDebugMode = false;

   
    /**
     * Base corner tolerance in preview pixels for isMatch. It is static, so a value read from one
     * launch's intent stays for later instances in the same process.
     */
    private static int DEFAULT_CARD_VALID_RANGE = 300;
    public static final String EXTRA_DEFAULT_CARD_VALID_RANGE = "EXTRA_DEFAULT_CARD_VALID_RANGE";
    
    private PreviewLayout mPreview;

    /**
     * The open camera, or null while paused. onPause clears it before release so the handler, the
     * flash toggle and other callbacks see null instead of a released camera.
     */
    public Camera mCamera = null;
    public int numberOfCameras;
    public int cameraCurrentlyLocked;
    public int defaultCameraId;
    public int previewWidth;
    public int previewHeight;

    /**
     * Created by the first onPreviewFrame after a null check and cleared in onDestroy.
     */
    public DetectThread mDetectThread;

    private boolean mPreviewForBankCard = false;
    public RelativeLayout mRootView;

    /**
     * Defaults that onCreate replaces whenever an intent is present.
     */
    private int mColorNormal = 0xff2a7df3;
    private int mColorMatch = 0xff01d2ff;

    /**
     * Set when the orientation extra is ORIENTATION_VERTICAL. It moves the tips into a horizontal
     * layout and adds a 90-degree turn in yuv2rgba.
     */
    public boolean mSmallCardRectMode = false;
    /**
     * Guards addTipsView, which OverlayView.onSizeChanged calls on every resize, so the tip and
     * buttons are added only once.
     */
    public boolean mHasAddTips = false;

    private String mTips = null;
    public boolean mShowClose = false;
    public int tipFontSize;
    private int tipFontColor = 0xffffffff;
    
    /**
     * Tracks whether the torch is on. The flash button reads it to choose which icon to show and
     * whether to turn the light on or off.
     */
    public boolean isFlight = false;
    
    /**
     * False on the first resume, because the surface callbacks will set up the camera. It becomes
     * true after each resume and false again in surfaceDestroyed, telling onResume whether it must
     * replay those callbacks itself.
     */
    public boolean mNeedInitCameraInResume = false;
    
    /**
     * Created while the activity is constructed, so it runs on that thread's looper. Message 100
     * drives the periodic autofocus.
     */
    public Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		// Triggers autofocus without a callback, then schedules the next request 2 seconds
    		// later. The chain stops once onPause has cleared mCamera.
    		if (msg.what == 100) {
    	    	try {
    	    		if (mCamera != null) {
    	    			mCamera.autoFocus(null);
    	    		}
    	    	} catch (Exception e) {
    	    		e.printStackTrace();
    	    	}
    			if (mCamera != null) {
    				mHandler.sendEmptyMessageDelayed(100, 2000);
    			}
    		}
    		super.handleMessage(msg);
    	};
    };
    
    /**
     * Called by the detect thread after each detection pass to re-arm the one-shot callback, so
     * the camera delivers one more frame. Camera exceptions are printed and ignored.
     */
    private void resumePreviewCallback() {
        if (mCamera != null || isFinishing()) {
            try {
            	mCamera.setOneShotPreviewCallback(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
    }

    /**
     * Hook called by onResume right after the camera opens, with the root layout and the new
     * camera. The base body does nothing.
     */
    public void updatePreviewUI(RelativeLayout root, Camera camera) {
    }

    /**
     * Hook run by the close button in the rotated tips layout. The base body does nothing.
     */
    public void closePreviewUI() {
    }

    /**
     * Gets the frame once its detected corners match the guide. A positive result ends the detect
     * loop; the base returns 0, so scanning continues.
     */
    public int recognizeCard(byte[] data, int frameWidth, int frameHeight) {
        return 0;
    }

    /**
     * Gets an NV21 frame and a search window in landscape frame coordinates. Callers expect null
     * or four (x, y) corner pairs in the same space, which run() rotates into portrait view space.
     */
    public int[] detectBorder(byte[] data, int frameWidth, int frameHeight,
			int top, int right, int bottom, int left) {
        return null;
    }

    // 开启闪光灯
    public static void turnLightOn(Camera mCamera) {
    	if (mCamera == null) {
    		return;
    	}
    	
        Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Parameters.FLASH_MODE_TORCH.equals(flashMode) && flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
            // Turn on the flash
            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
        }
    }

    // 关闭闪光灯
    public static void turnLightOff(Camera mCamera) {
    	if (mCamera == null) {
    		return;
    	}
    	
        Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        // Check if flash mode is already off
        if (Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            return;
        }
        
        if (flashModes.contains(Parameters.FLASH_MODE_OFF)) {
	        // Turn off the flash
	        parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
	        mCamera.setParameters(parameters);
        }
        else {
        	LogUtils.log("turnLightOff", "FLASH_MODE_OFF not supported");
        }
    }    
    
    /**
     * Adds the tip text and, when mShowClose is set, close and flash buttons to the root layout.
     * tipViewTopPosition is the guide frame's top edge in view pixels, used only by the horizontal
     * layout.
     */
    public void addTipsView(int tipViewTopPosition) {
    	if (mHasAddTips) {
    		return;
    	}

		// tips view
        TextView tipTextView = new TextView(this);
        tipTextView.setTextSize(tipFontSize);
        tipTextView.setTextColor(tipFontColor);
        tipTextView.setText(mTips);

        RelativeLayout.LayoutParams tipTextViewParams = null;

    	ImageView closeImageView = new ImageView(this);
        RelativeLayout.LayoutParams closeImageViewParams = null;

    	ImageView flashImageView = new ImageView(this);
        RelativeLayout.LayoutParams flashImageViewParams = null;

        
        // Display density, used to turn dp margins into pixels, for example 20dp becomes 60px at
        // density 3.
        float dpi = getResources().getDisplayMetrics().density;
        // The rotated layout needs View.setRotation, which is available from API 11. Otherwise, or
        // in small-card mode, the tip lies horizontally above the frame.
        if (!mSmallCardRectMode && android.os.Build.VERSION.SDK_INT >= 11) {
            int width = getResources().getDisplayMetrics().widthPixels;
            // tips rotated along the right edge
            tipTextViewParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The tip view spans the screen width and is rotated 90 degrees about its center, so a
            // negative margin moves that center to 20dp from the right edge. Example: width 1080
            // at density 3 gives 60 - 540 = -480.
            tipTextViewParams.rightMargin = (int) (20 * dpi) - width / 2;
            tipTextView.setRotation(90);
            tipTextView.setGravity(Gravity.CENTER);
            tipTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            tipTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

            mRootView.addView(tipTextView, tipTextViewParams);
            
			if (mShowClose) {
		    	//closeimage
		        try {
		        	// The body runs once and leaves through break. The loop lets an IOException
		        	// from any asset open skip all button setup.
		        	do {
		        		{
			        		BitmapFactory.Options options = new BitmapFactory.Options(); 
			        		options.inSampleSize = 1;
			        		InputStream tempin = this.getAssets().open("cui_close.png");
			        		Bitmap closeImage = BitmapFactory.decodeStream(tempin, null, options);
			        		closeImageView.setImageBitmap(closeImage);	
		        		}
		        		
			        	// Close button at the bottom right, 20dp from the right and 30dp from the
			        	// bottom, so it does not collide with the flash button at the top right.
			        	closeImageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			        	closeImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			        	closeImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			        	
		                LogUtils.log("density", dpi + "");
		                LogUtils.log("width", width + "");
		        		closeImageViewParams.rightMargin = (int) (20 * dpi);
		        		closeImageViewParams.bottomMargin = (int) (30 * dpi);
		        		
		        		closeImageView.setFocusableInTouchMode(false);	        	
		        		
		        		closeImageView.setOnClickListener(new View.OnClickListener() {
		        			public void onClick(View v) {
		        				LogUtils.log("closeImageViewonClick", "onClick");
		        				
		        				closePreviewUI();
	        				}
		        		});	
		        		
		        		// 闪光灯
		        		BitmapFactory.Options options = new BitmapFactory.Options(); 
		        		options.inSampleSize = 1;
		        		// Both icons decode with the same options. If either asset fails to
		        		// decode, the method returns before adding the buttons or setting
		        		// mHasAddTips.
		        		final Bitmap flashOnImage = BitmapFactory.decodeStream(this.getAssets().open("cui_flash.png"), null, options);
		        		final Bitmap flashOffImage = BitmapFactory.decodeStream(this.getAssets().open("cui_flash_close.png"), null, options);
		        		if (flashOnImage == null) return;
		        		if (flashOffImage == null) return;
		        		
		        		flashImageView.setImageBitmap(flashOffImage);	
			        	
						flashImageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						flashImageViewParams.addRule(RelativeLayout.ALIGN_TOP, -1);
						flashImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						
		                LogUtils.log("density", dpi + "");
		                LogUtils.log("width", width + "");
						flashImageViewParams.rightMargin = (int) (20 * dpi);
						flashImageViewParams.topMargin = (int) (30 * dpi);
						
						flashImageView.setFocusableInTouchMode(false);	        	
						
						// Toggles the torch and swaps the icon using isFlight. The turnLight
						// methods read mCamera at click time, so a click while paused does
						// nothing.
						flashImageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (isFlight) {
									flashImageView.setImageBitmap(flashOffImage);
									turnLightOff(mCamera);
									isFlight = false;
								} else {
									flashImageView.setImageBitmap(flashOnImage);
									turnLightOn(mCamera);
									isFlight = true;
								}
							}
						});		        		
		        		
		        		break;
		        	} while(true);
		        }
		        catch(IOException ex) {
		        	ex.printStackTrace();
		        }
			}
        } 
        else {
            // Horizontal tip across the full width, centered above the guide frame.
            tipTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tipTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            tipTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            // Raises the tip by about its own height. Example: frame top 304 at density 3 gives
            // 304 - 96 = 208.
            tipTextViewParams.topMargin = (int) (tipViewTopPosition - dpi * 32); // 减去自身高度

        	mRootView.addView(tipTextView, tipTextViewParams);
        	
        	final float density_dpi = getResources().getDisplayMetrics().density;
			if (mShowClose) {
		    	//closeimage
		        try {
		        	do {
		        		{
			        		BitmapFactory.Options options = new BitmapFactory.Options(); 
			        		options.inSampleSize = 1;
			        		InputStream tempin = this.getAssets().open("cui_close.png");
			        		Bitmap closeImage = BitmapFactory.decodeStream(tempin, null, options);
	
			        		closeImageView.setImageBitmap(closeImage);	        		
		        		}
		        		
			        	closeImageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			        	closeImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			        	closeImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			        	closeImageViewParams.leftMargin = (int) (20 * density_dpi);
			        	closeImageViewParams.topMargin = (int) (30 * density_dpi);
			        	closeImageView.setFocusableInTouchMode(false);	        	
			        	
	
			        	closeImageView.setOnClickListener(new View.OnClickListener() {
			        		public void onClick(View v) {
			        			LogUtils.log("closeImageViewonClick", "onClick");
		        				
		        				// In this layout, close returns RESULT_CANCELED and finishes
		        				// directly instead of calling closePreviewUI.
		        				ISBaseScanActivity.this.setResult(RESULT_CANCELED);
		        				ISBaseScanActivity.this.finish();	        				
	
			        		}
			        	});
			        	

			        	// 闪光灯
		        		BitmapFactory.Options options = new BitmapFactory.Options(); 
		        		options.inSampleSize = 1;
		        		final Bitmap flashOnImage = BitmapFactory.decodeStream(this.getAssets().open("cui_flash.png"), null, options);
		        		final Bitmap flashOffImage = BitmapFactory.decodeStream(this.getAssets().open("cui_flash_close.png"), null, options);
		        		if (flashOnImage == null) return;
		        		if (flashOffImage == null) return;
		        		
		        		
		        		flashImageView.setImageBitmap(flashOffImage);	
			        	
						flashImageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						flashImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
						flashImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						flashImageViewParams.rightMargin = (int) (20 * density_dpi);
						flashImageViewParams.topMargin = (int) (30 * density_dpi);
						
						flashImageView.setFocusableInTouchMode(false);	        	
						
						flashImageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (isFlight) {
									flashImageView.setImageBitmap(flashOffImage);
									turnLightOff(mCamera);
									isFlight = false;
								} else {
									flashImageView.setImageBitmap(flashOnImage);
									turnLightOn(mCamera);
									isFlight = true;
								}
							}
						});		        		
		        		
		        		break;
		        	} while(true);
		        }
		        catch(IOException ex) {
		        	ex.printStackTrace();
		        }	
			}
        }
		
		
		// Buttons are added after the tip so they draw above it. A params object stays null when
		// its setup branch did not finish.
		if (mShowClose) {
			if (closeImageViewParams != null) {
				mRootView.addView(closeImageView, closeImageViewParams);
			}
			
			if (flashImageViewParams != null) {
				mRootView.addView(flashImageView, flashImageViewParams);
			}
		}

        // Set only after every view has been added.
        mHasAddTips = true;
    }

    /**
     * True when value is in the list. A null list, such as a missing set of supported modes,
     * counts as unsupported.
     */
    public boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Locks to portrait. The preview-to-view coordinate mapping in DetectThread.run assumes a
        // portrait view over landscape frames.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // set Flags
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // translucent status bar，only at API 19 above ，全屏
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) {
            // Between API 12 and 18 the whole visibility is set to View.GONE as a flag value. From
            // API 19, sticky immersive mode hides both the status and navigation bars.
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        final Intent intent = getIntent();
        String strOrientation = null;
        if (null != intent) {
            strOrientation = intent.getStringExtra(EXTRA_KEY_ORIENTATION);
            
            // Color extras fall back to white and green when absent. Without an intent, the field
            // initializers stay.
            mColorMatch = intent.getIntExtra(EXTRA_KEY_COLOR_MATCH, 0xffffffff);
            mColorNormal = intent.getIntExtra(EXTRA_KEY_COLOR_NORMAL, 0xff00ff00);

            mTips = intent.getStringExtra(EXTRA_KEY_TIPS);
            mShowClose = intent.getBooleanExtra(EXTRA_KEY_SHOW_CLOSE, false);
            tipFontSize = intent.getIntExtra(EXTRA_KEY_TIPS_FONT_SIZE, 16);
            tipFontColor = intent.getIntExtra(EXTRA_KEY_TIPS_FONT_COLOR, tipFontColor);
            
            // Defaults to true, so the preview fills the screen unless the caller asks otherwise.
            boolAllScreen = intent.getBooleanExtra(EXTRA_KEY_BOOL_ALL_SCREEN, true);
           
            // The current static value is the fallback, so a range set by an earlier launch
            // carries over when this launch omits the extra.
            DEFAULT_CARD_VALID_RANGE = intent.getIntExtra(EXTRA_DEFAULT_CARD_VALID_RANGE, DEFAULT_CARD_VALID_RANGE);
        }
        
        if (strOrientation != null && strOrientation.equals(ORIENTATION_VERTICAL)) {
            mSmallCardRectMode = true;
        }

        // Create our Preview view and set it as the content of our activity.
        mPreview = new PreviewLayout(this);
        float dpi = getResources().getDisplayMetrics().density;

        // new a layout
        RelativeLayout rootView = new RelativeLayout(this);
        // Semi-transparent gray shows where the letterboxed surface does not cover the root.
        rootView.setBackgroundColor(0xaa666666);
        final RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(mPreview, surfaceLayoutParams);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParams.bottomMargin = (int) (50 * dpi);

        // The root becomes the content view here, and addTipsView later adds to it through
        // mRootView.
        setContentView(rootView);
        mRootView = rootView;

        // Find the total number of cameras available
        numberOfCameras = Camera.getNumberOfCameras();

        // Find the ID of the default camera
        CameraInfo cameraInfo = new CameraInfo();
        // Takes the first back-facing camera. If there is none, defaultCameraId keeps its default
        // of 0.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                defaultCameraId = i;
                break;
            }
        }

        // A tap anywhere on the preview asks for autofocus. Errors, such as a camera already
        // released, are printed and ignored.
        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	try {
            		if(mCamera != null){
            			mCamera.autoFocus(null);
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        });
    }

    /**
     * Puts a one-element marker array in the detect thread's queue, clears previewData and stops
     * the autofocus chain.
     */
    public void onDestroy() {
        super.onDestroy();

        if (mDetectThread != null) {
            byte[] oneFrameData = new byte[]{0}; // 线程完成标记
            LogUtils.log("ISCardScanActivity", "xxx adddetect " + -1 + " " + -1);
            // The queue holds one element and add throws IllegalStateException when full, so it is
            // cleared first.
            if (mDetectThread.frameQueue.size() >= 1) {
                mDetectThread.frameQueue.clear();
            }
            mDetectThread.frameQueue.add(oneFrameData);
            mDetectThread = null;
        }

        previewData = null;
        mHandler.removeMessages(100);
    }

    /**
     * Stops frames and releases the camera so other apps can open it. The local copy lets mCamera
     * become null before release.
     */
    public void onPause() {
        super.onPause();

        if (mCamera != null) {
            Camera localCamera = mCamera;
            mCamera = null;

            try {
				// The callback is removed before release so no frame arrives for a released
				// camera.
				localCamera.setOneShotPreviewCallback(null);
				mPreview.camera = null;
				localCamera.release();
			}
        	catch (Exception e) {
            	e.printStackTrace();
			}
        }
    }

    /**
     * Copies each NV21 frame into the shared previewData buffer, which has Y plus half-size
     * interleaved VU, so width*height*3/2 bytes. For example, 1920x1080 gives 3110400 bytes. It
     * also records the frame size the detect thread reads.
     */
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = parameters.getPreviewSize();
        LogUtils.log(TAG, "onPreviewFrame, size w: " + previewSize.width + ", h: " + previewSize.height + ", data len: " + data.length);

        previewWidth = previewSize.width;
        previewHeight = previewSize.height;

        // 预览帧数据
        synchronized (this) {
            // Allocated once and reused. The synchronized block uses the activity as its lock,
            // which is the same lock the detect thread takes when it copies.
            if (previewData == null) {
                previewData = new byte[previewWidth * previewHeight * 3 / 2];
            }
            System.arraycopy(data, 0, previewData, 0, previewWidth * previewHeight * 3 / 2);
        }

        // The detect thread and the periodic autofocus messages start only on the first frame;
        // later frames just refresh previewData, which the thread copies under the lock.
        if (mDetectThread == null) {
            mDetectThread = new DetectThread();
            mDetectThread.start();
            mHandler.sendEmptyMessageDelayed(100, 100);
        }
    }

    // 识别线程
    public class DetectThread extends Thread {
        /**
         * Capacity 1. Only onDestroy puts anything in it.
         */
        public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(1);
        /**
         * Count of consecutive matching frames. isMatch resets it when fewer than three corners
         * fit.
         */
        public int matchCount = 0;

        public int frameWidth;
        public int frameHeight;

        /**
         * Counts how many detected corners lie within recw horizontally and rech vertically of the
         * matching guide corner. seekpos holds rotated pairs in the order top-right, bottom-right,
         * bottom-left, top-left.
         */
        public boolean isMatch(float rectLeft, float rectTop, float rectRight, float rectBottom, float recw, float rech, int[] seekpos) { // 比较位置
            boolean match = false;
            int matchNum = 0;
            // compare
            if (Math.abs(rectLeft - seekpos[6]) < recw && Math.abs(rectTop - seekpos[7]) < rech) {
                matchNum++;
            }
            if (Math.abs(rectRight - seekpos[0]) < recw && Math.abs(rectTop - seekpos[1]) < rech) {
                matchNum++;
            }
            if (Math.abs(rectRight - seekpos[2]) < recw && Math.abs(rectBottom - seekpos[3]) < rech) {
                matchNum++;
            }
            if (Math.abs(rectLeft - seekpos[4]) < recw && Math.abs(rectBottom - seekpos[5]) < rech) {
                matchNum++;
            }

            LogUtils.log(TAG, "isMatch, clip in preview range: [" + rectLeft + ", " + rectTop + ", " + rectRight + ", " +
                rectBottom + "]\nvalid recognize range: [" + recw + ", " + rech + "]\nobject in preview coordinate: " + Arrays.toString(seekpos) + "\nmatch num: " + matchNum);

            // Three of the four corners are enough, so one corner hidden by a finger or glare
            // still counts.
            if (matchNum > 2) { // 4个顶点中有3个符合
            	if (++matchCount >= 1) {
                    match = true;
            	}
            } else {
            	matchCount = 0;
            	match = false;
            }

            return match;
        }

        /**
         * Works out the guide rectangle in rotated frame coordinates once, then loops: copy the
         * latest frame, detect the border, compare with the guide, and recognize on a match. Any
         * exception ends the thread.
         */
        public void run() {
            try {
            	// The frame size is read once. The thread starts only after onPreviewFrame has set
            	// previewWidth and previewHeight.
            	this.frameHeight = previewHeight;
            	this.frameWidth = previewWidth;
            	
            	RectF clipRectInView = mPreview.overlayView.frameRect;
                // 将坐标转换为预览帧的坐标
                LogUtils.log(TAG, "clip in view range: " + clipRectInView.toShortString());

                // 预览画面跟界面的对应关系
                float previewViewRadioWidth = (float) this.frameHeight / mPreview.getWidth();
                float previewViewRadioHeight = (float) this.frameWidth / mPreview.getHeight();
                
                LogUtils.log(TAG, "preview relative view scale: [" + previewViewRadioWidth + ", " + previewViewRadioHeight + "]");

                // The view is portrait and the frame landscape, so view x scales by
                // frameHeight/viewWidth and view y by frameWidth/viewHeight. Example: a 1920x1080
                // frame in a 1080x1920 view gives 1.0 for both.
                float rectLeft = clipRectInView.left * previewViewRadioWidth;
                float rectRight = clipRectInView.right * previewViewRadioWidth;
                float rectTop = clipRectInView.top * previewViewRadioHeight;
                float rectBottom = clipRectInView.bottom * previewViewRadioHeight;
                LogUtils.log(TAG, "clip in view range: [" + rectLeft + ", " + rectTop + ", " + rectRight + ", " + rectBottom + "]");

                // to make sure card position matches
                // valid range is a little bit more than width and height of the clip border
                float previewCardRadio = (rectBottom - rectTop) / (rectRight - rectLeft);
                // Compares the guide's height/width ratio in the view with the same ratio after
                // scaling. They differ only when the two scale factors differ.
                float clipViewRadio = clipRectInView.height() / clipRectInView.width();
                float recw = DEFAULT_CARD_VALID_RANGE;
                float rech = DEFAULT_CARD_VALID_RANGE;
                // 计算相对宽高边距
                if (clipViewRadio > previewCardRadio) {
                	// Widens the tolerance by half the extra width that scaling added. Example:
                	// 800 wide, 1200 tall and a view ratio of 1.6 give (800 - 750)/2 = 25, so recw
                	// becomes 325 with the default range.
                	recw += ((rectRight - rectLeft) - ((rectBottom - rectTop) / clipViewRadio)) / 2.0f;
                }
                else {
                	rech += ((rectBottom - rectTop) - ((rectRight - rectLeft) * clipViewRadio)) / 2.0f;
                }
                LogUtils.log(TAG, "clip in view ratio: " + clipViewRadio + ", preview ratio: " + previewCardRadio + "\n"
                		+ "card valid recognize range: [" + recw + ", " + rech  + "]");

                byte[] frameData = null;
                while (previewData.length != 1) {
                    // Copies under the same lock that onPreviewFrame writes under, so the detector
                    // never sees a half-written frame. frameData is allocated on the first pass
                    // only.
                    synchronized (ISBaseScanActivity.this) {
                        if (frameData == null) {
                            frameData = new byte[previewData.length];
                        }
                        System.arraycopy(previewData, 0, frameData, 0, frameData.length);
                    }
                    // The guide is converted back to unrotated frame space: frame x runs along the
                    // portrait y axis, and frame y is frameHeight minus portrait x. The arguments
                    // are top, right, bottom, left.
                    int[] poslistX = detectBorder(frameData, this.frameWidth, this.frameHeight,
                    		(int)rectTop, (int)(this.frameHeight - rectRight), (int)rectBottom, (int)(this.frameHeight - rectLeft));

                    if (poslistX != null) {
                        //旋转位置
                        for (int i = 0; i < 4; i++) {
                            // Rotates each corner into portrait space: new x = frameHeight - old
                            // y, new y = old x. Example: with frameHeight 1080, frame point (500,
                            // 200) becomes (880, 500).
                            int tmp = poslistX[i * 2 + 0];
                            poslistX[i * 2 + 0] = this.frameHeight - poslistX[i * 2 + 1];
                            poslistX[i * 2 + 1] = tmp;
                        }

                        boolean match = isMatch(rectLeft, rectTop,
                        		rectRight, rectBottom, recw, rech, poslistX);

                        // The overlay is updated from this worker thread, so it uses
                        // postInvalidate to redraw on the UI thread.
                        mPreview.overlayView.matched = match;
                        mPreview.overlayView.postInvalidate();
                        if (match) {
                            // 更新识别状态
                            int ret = recognizeCard(frameData, this.frameWidth, this.frameHeight);
                            // A positive recognition result ends the loop, and with it the thread.
                            // Zero or negative keeps scanning.
                            if (ret > 0) {
                                break;
                            }
                        }
                    }
                    else {
                        mPreview.overlayView.matched = false;
                        mPreview.overlayView.postInvalidate();
                    }

                    // Runs after every pass whether or not a border was found, and asks for the
                    // next frame.
                    resumePreviewCallback();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Darkens everything outside frameRect and draws corner brackets around it. DetectThread reads
     * frameRect as the guide in view pixels.
     */
    public class OverlayView extends View {
        public Path clipPath = new Path();
        public RectF frameRect = new RectF(); // 截取图片区域，相对于view
        public float strokeWidth = 0;
        /**
         * Length of each corner bracket arm, in pixels.
         */
        public float cornerLength = 80;
        public Paint paint = null;
        public boolean matched = false;
        public int matchColor = 0xff01d2ff;
        public int normalColor = 0xff2a7df3;

        public OverlayView(Context context) {
            super(context);
            paint = new Paint();
            paint.setColor(Color.RED);

            // Bracket stroke of 4dp, for example 12px at density 3.
            strokeWidth = 4.0f * getResources().getDisplayMetrics().density;

            // Software rendering, because clipping the canvas to a Path is not supported under
            // hardware acceleration on older Android versions.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        public void onDraw(Canvas canvas) {
            canvas.save();
            // 绘制裁剪框不透明层
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            // Under the DIFFERENCE clip, only the area outside frameRect gets the translucent
            // black.
            canvas.drawColor(0xaa000000);
            canvas.drawRoundRect(frameRect, 0, 0, paint);
            canvas.restore();

            float localW = cornerLength;
            float localH = cornerLength;

            final float w = localW;
            final float h = localH;

            localW = strokeWidth;
            localH = strokeWidth;

            if (matched) {
                paint.setColor(normalColor);
            } else {
                paint.setColor(matchColor);
            }

            final float wt = localW;
            final float ht = localH;

            // Each corner is two lines inset by half the stroke width, so the thick strokes stay
            // inside frameRect and the arms meet at the corner.
            paint.setStrokeWidth(wt);
            canvas.drawLine(frameRect.left, frameRect.top + ht / 2, frameRect.left + w + wt / 2, frameRect.top + ht / 2, paint);
            canvas.drawLine(frameRect.left + wt / 2, frameRect.top + ht / 2, frameRect.left + wt / 2, frameRect.top + h + ht / 2, paint);

            canvas.drawLine(frameRect.right - w - wt / 2, frameRect.top + ht / 2, frameRect.right, frameRect.top + ht / 2, paint);
            canvas.drawLine(frameRect.right - wt / 2, frameRect.top + ht / 2, frameRect.right - wt / 2, frameRect.top + h + ht / 2, paint);

            canvas.drawLine(frameRect.right - w - wt / 2, frameRect.bottom - ht / 2, frameRect.right, frameRect.bottom - ht / 2, paint);
            canvas.drawLine(frameRect.right - wt / 2, frameRect.bottom - h - ht / 2, frameRect.right - wt / 2, frameRect.bottom - ht / 2, paint);

            canvas.drawLine(frameRect.left, frameRect.bottom - ht / 2, frameRect.left + w + wt / 2, frameRect.bottom - ht / 2, paint);
            canvas.drawLine(frameRect.left + wt / 2, frameRect.bottom - h - ht / 2, frameRect.left + wt / 2, frameRect.bottom - ht / 2, paint);
        }

        /**
         * Recomputes the guide rectangle whenever the view's size changes, then places the tips
         * against its top edge.
         */
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            int localWidth = getWidth();
            int localHeight = getHeight();

            // Example: a 1080x1920 view gives clipLeft 135 and clipRight 945 (810 wide), so the
            // height is 810/0.618 = 1310.7, clipTop is 304.7, and the 1728px bound holds.
            float paddingFrac = 0.05f; // percentage of vertical padding, every side
            float clipRadio = 0.618f; // ratio of clip width to clip height

            float width = localWidth;
            float height = localHeight;

            // Usable height after 5% padding at the top and bottom.
            float boundHeight = height - height * paddingFrac * 2;

            float clipLeft = width * 0.125f;
            float clipRight = width - clipLeft;
            float clipTop = (height - (clipRight - clipLeft) / clipRadio) / 2.0f;
            float clipBottom = height - clipTop;

            // If the frame is too tall, the height becomes fixed instead. Example: 1080x1200 gives
            // a bound of 1080, so clipTop = 60, clipBottom = 1140, and the width is 1080*0.618 =
            // 667.4, giving clipLeft 206.3.
            if (clipBottom - clipTop > boundHeight) { // height不够的情况 // 双屏等超狭长屏
                clipTop = (height - boundHeight) / 2.0f;
                clipBottom = height - clipTop;

                clipLeft = (width - (clipBottom - clipTop) * clipRadio) / 2.0f;
                clipRight = width - clipLeft;
            }

            // offsets only apply when the clip edge is negative
            int offsetX = Math.abs(0) > clipLeft ? (int) clipLeft : 0;
            int offsetY = Math.abs(0) > clipTop ? (int) clipTop : 0;

            clipLeft = clipLeft + offsetX;
            clipRight = clipRight + offsetX;
            clipTop = clipTop + offsetY;
            clipBottom = clipBottom + offsetY;

            LogUtils.log(TAG, "clip range, left: " + clipLeft + ", top: " + clipTop + ", right: " + clipRight + ", bottom: " + clipBottom);
            
            RectF frameRect = new RectF(
                    clipLeft, clipTop, clipRight, clipBottom
            );

            // Rebuilds the clip path from the updated rectangle so onDraw dims the right area.
            clipPath.reset();
            this.frameRect.set(frameRect);
            clipPath.addRoundRect(this.frameRect, 0, 0, Path.Direction.CW);

            // addTipsView ignores repeat calls, so only the first size's frame top sets the tip
            // position.
            addTipsView((int) this.frameRect.top);
        }
    }

    /**
     * Converts an NV21 frame to a Bitmap through an in-memory JPEG at quality 80. When corners are
     * given, it crops to their bounding box and rotates by orientation, plus 90 degrees in
     * small-card mode. Any failure returns null.
     */
    public Bitmap yuv2rgba(byte[] data, int width, int height, int[] posListX, int orientation) {
        Bitmap bmp = null;
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21,
                width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0,
                width, height), 80, baos);
            byte[] rawImage = baos.toByteArray();
            bmp = BitmapFactory
                .decodeByteArray(rawImage, 0, rawImage.length);

            // Without corners, the whole decoded frame is returned with no rotation.
            if (posListX == null) {
                return bmp;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            // 银行卡横放
            if (mSmallCardRectMode) {
                matrix.postRotate(90);
            }

            // border
            int left = Integer.MAX_VALUE;
            int right = 0;
            int top = Integer.MAX_VALUE;
            int bottom = 0;
            // Bounding box of the four (x, y) pairs. Example: (100,50), (900,60), (910,600),
            // (90,590) give left 90, right 910, top 50, bottom 600, so an 820x550 crop.
            for (int i = 0; i < 4; i++) {
            	if (left > posListX[i * 2 + 0]) {
                    left = posListX[i * 2 + 0];
            	}
            	if (right < posListX[i * 2 + 0]) {
                    right = posListX[i * 2 + 0];
            	}
            	if (top > posListX[i * 2 + 1]) {
                    top = posListX[i * 2 + 1];
            	}
            	if (bottom < posListX[i * 2 + 1]) {
                    bottom = posListX[i * 2 + 1];
            	}
            }

            // Crops and rotates in one step with the matrix. The full decoded bitmap is then
            // recycled, because only the crop is returned.
            Bitmap posBmp = Bitmap.createBitmap(bmp, left, top, right - left, bottom - top, matrix, false);
            bmp.recycle();

            bmp = posBmp;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bmp;
    }

    /**
     * Latest preview frame, shared by the camera callback thread and the detect thread under the
     * activity lock. onDestroy sets it to null.
     */
    public byte[] previewData = null;

    /**
     * Opens the camera, lets onMeasure choose a preview size, sets the display rotation and arms
     * the first frame callback. It then either replays the surface callbacks or restarts
     * autofocus.
     */
    public void onResume() {
        super.onResume();

        // Open the camera and begin the preview.
        try {
            mCamera = Camera.open(defaultCameraId);
            updatePreviewUI(mRootView, mCamera);
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            // If the camera cannot be opened, for example when permission is missing, the dialog
            // finishes the activity after it is dismissed.
            showFailedDialogAndFinish();
            return;
        }

        mPreview.camera = mCamera;

        cameraCurrentlyLocked = defaultCameraId;

        if (mCamera != null) {
            List<Size> localSizes = mCamera.getParameters().getSupportedPreviewSizes();
            mPreview.supportedPreviewSizes = localSizes;
            // Lays the view out again so onMeasure runs with the supported sizes and sets
            // previewSize before surfaceChanged uses it.
            mPreview.requestLayout();
        }

        setDisplayOrientation();

        try {
        	mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The surface survived the pause, so no new surfaceCreated will come. Calling both
        // callbacks by hand attaches the reopened camera and starts its preview.
        if (mNeedInitCameraInResume) {
            mPreview.surfaceCreated(mPreview.holder);
            mPreview.surfaceChanged(mPreview.holder, 0, mPreview.surfaceView.getWidth(), mPreview.surfaceView.getHeight());
            mHandler.sendEmptyMessageDelayed(100, 100);
        } else if (mDetectThread != null) {
            mHandler.removeMessages(100);
            mHandler.sendEmptyMessageDelayed(100, 100);
        }
        // Any later resume with the surface still alive takes the replay path above.
        mNeedInitCameraInResume = true;
    }

    private boolean boolAllScreen = true;
    
    /**
     * Only TYPE_BANKCARD sets the flag. Any other value clears it.
     */
    public void setCardType(int type) {
    	this.mPreviewForBankCard = (type == this.TYPE_BANKCARD);
    }

    /**
     * Rotates the preview to match the screen: (sensor orientation - display rotation + 360) %
     * 360. Example: a sensor at 90 with the portrait-locked display at 0 gives 90.
     */
    public void setDisplayOrientation() {
        CameraInfo cameraInfo = new CameraInfo();
        android.hardware.Camera.getCameraInfo(defaultCameraId, cameraInfo);

        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // left
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = (cameraInfo.orientation - degrees + 360) % 360;
        try {
            mCamera.setDisplayOrientation(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog and finishes the activity when OK is pressed. The message is
     * in Chinese when the default locale's language starts with zh, and in English otherwise.
     */
    public void showFailedDialogAndFinish() {
    	String title = null;
        if (Locale.getDefault().getLanguage().startsWith("zh")) {
            title = "无法连接到相机,请检查权限设置";
        } else {
            title = "Fail to connect to camera service, Please check system permission setting.";
        }

        new AlertDialog.Builder(this)
            .setMessage(title)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }
}
