package com.jiangdg.mediacodec4mp4;

import java.util.List;

/**
 * 人脸检测接口
 *
 */

public interface FaceDetectorListener {
	enum ErrorCode {
		//警告
		OutCameraWarning, //人脸不在取景框内
		TooManyFacesWarning,//框内出现2张人脸/
		CompareFailWarning,//对比失败
		LiveDetectWarning, //活体检测失败
		CoverEyesWarning, //遮挡眼睛
		TooFarAwayWarning,//距离过远
		TooCloseWarning,//距离过近

		//错误
		OutCameraTooLongError,//人脸脱离取景框
		OutCameraManyTimesError,//脱离框的时间太多
		CompareFailError,//对比失败
		LiveDetectFailError,//活体检测失败
	}
	
	/**
	 * Receives a list of codes, so a single call can report several warnings and errors together.
	 */
	void onError(List<ErrorCode> list);


}
