/*
 * Three stateless lookups that turn numeric result codes into user-facing Chinese messages: one
 * for ID-card recognition errors, one for SDK registration checks and one for photo OCR. Each is a
 * plain switch, and they differ in their fallback. getICError returns a generic "document cannot
 * be recognized" message for unknown codes. getICRegCode returns null, and getOCRError returns the
 * same "other error" text as code 202. Callers therefore need a null check only for the
 * registration lookup.
 */
package com.selmelin.pelrofen.ocr;

public class MessageCode {
    /**
     * 身份证错误返回码
     */
    public static String getICError(int result){
        String message =null;
        switch (result){
            case -1:
                message = "指针内存错误";
                break;
            case -2:
                message = "队列内存错误";
                break;
            case -3:
                message = "内存分配错误";
                break;
            case -4:
                message = "不可识别的证件";
                break;
            case -5:
                message = "在证件中没有文字内容";
                break;
            case -6:
                message = "临时数据错误";
                break;
            // Every code outside -1 to -6, including 0 and all positive values, falls through to
            // the generic unrecognized-document message.
            default:
                message = "证件无法识别";
                break;
        }
        return message;
    }

    /**
     * 注册校验错误码
     */
    public static String getICRegCode(int code){
        String message =null;
        // Negative and 1xx codes overlap in meaning: -1 and 102 both give the AppKEY message, -2
        // and 101 the package-name message, -3 and 103 the time-limit message.
        switch (code){
//            0	初始化成功
            case 0:
                message = "初始化成功";
                break;
            //-1	APPKEY错误
            case -1:
                message = "AppKEY错误";
                break;
            //101	包名有误
            case 101:
                message = "包名有误";
                break;
            //102	AppKEY错误
            case 102:
                message = "AppKEY错误";
                break;
            //103	超过时间限制
            case 103:
                message = "超过时间限制";
                break;
            //104	达到设备限制
            case 104:
                message = "达到设备限制";
                break;
            //-2	包名有误
            case -2:
                message = "包名有误";
                break;
            //-3	超过时间限制
            case -3:
                message = "超过时间限制";
                break;
            //201	签名有误
            case 201:
                message = "签名有误";
                break;
            case 202:
                message = "其他错误";
                break;
            case 203:
                message = "服务器错误";
                break;
            case 204:
                message = "网络错误";
                break;
            case 205:
                message = "包名/签名错误";
                break;
            // Unlisted codes return null rather than a fallback text, so the caller must handle a
            // missing message.
            default:
                message = null;
                break;
        }
        return message;
    }

    /**
     * 照片OCR错误返回码
     */
    public static String getOCRError(int result){
        String message =null;
        // A non-null result does not by itself mean failure, since code 0 maps to the
        // initialization-success text.
        switch (result){
            //101	包名有误
            case 101:
                message = "包名有误";
                break;
            //102	AppKEY 错误
            case 102:
                message = "AppKEY 错误";
                break;
            //103	超过时间限制
            case 103:
                message = "超过时间限制";
                break;
            //104	达到设备限制
            case 104:
                message = "达到设备限制";
                break;
            //201	签名有误
            case 201:
                message = "签名有误";
                break;
            //203	服务器错误
            case 203:
                message = "服务器错误";
                break;
            //204	网络错误
            case 204:
                message = "网络错误";
                break;
            //205	包名/签名错误
            case 205:
                message = "包名/签名错误";
                break;
            //302	未授权sdk
            case 302:
                message = "未授权sdk";
                break;
            //303	授权key使用错误
            case 303:
                message = "授权key使用错误";
                break;
            //304	授权模块不支持
            case 304:
                message = "授权模块不支持";
                break;
            //309	模型文件加载错误
            case 309:
                message = "模型文件加载错误";
                break;
            //0	初始化成功
            case 0:
                // Success is listed here, so callers should test the code rather than the message
                // to decide whether OCR worked.
                message = "初始化成功";
                break;
            //-997	图片文件读取异常
            case -997:
                message = "图片文件读取异常";
                break;
            //-1001	无法识别
            case -1001:
                message = "无法识别";
                break;
            //202	其他错误
            case 202:
                message = "其他错误";
                break;
            // Unlisted codes share the text of 202, so they cannot be told apart from 202 by
            // message.
            default:
                message = "其他错误";
                break;
        }
        return message;
    }
}
