/*
 * Carries the result of scanning an identity card as one mutable object: the text read from the
 * card, the file paths of images saved at each stage for the front and back, and per-side flags
 * for colour, completeness, blur and the straightening angle. A producer fills it through the
 * setters and a consumer reads it back through the getters. No method checks one field or links it
 * to another, so the caller decides which side's fields are meaningful, and isFront tells the two
 * sides apart. The int constants are codes for image-quality hints.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.idcardscan;

import java.io.Serializable;

/**
 * Only Strings, booleans and ints are held, so default Java serialization captures the whole state
 * when the object is passed as Serializable. Of the constants, each of the four negative ones
 * marks a different quality problem, 0 marks a feature the scan does not support and 1 marks no
 * problem, so a test such as code < 0 separates problems from the other two outcomes.
 */
public class ResultData implements Serializable {

    /**
     * 当个人像模糊时，会有 id、name、sex、national、birthday、address 这几个key， 其值为 -1.
     * 可作为提示：人像照片过于模糊
     */
    public static final int IMAGE_SHIELD = -1;

    /**
     * 国徽模糊，可作为提示：国徽照片存在模糊
     */
    public static final int IMAGE_EMBLEM_SHIELD = -3;

    /**
     * 人像反光，可作为提示：人像照片过于反光
     */
    public static final int IMAGE_AVATAR_REFLECTIVE = -2;

    /**
     * 人像遮挡，可作为提示：人像有遮挡
     */
    public static final int IMAGE_AVATAR_SHIELD = -4;

    /**
     * 0-不支持该特性
     */
    public static final int NO_SUPPORT_FEATURE = 0;

    /**
     * 1-无异常
     */
    public static final int IMAGE_QUALITY_OK = 1;


    /**
     * id,姓名，性别，民族，生日，地址
     */
    private String id = "";
    /**
     * These text fields, like id above, start as empty strings, so a getter on a fresh object
     * returns "" rather than null. The setters store what they are given without checks, so
     * passing null makes the getter return null and toString print name='null'.
     */
    private String name = "";
    private String sex = "";
    private String national = "";
    private String birthday = "";
    private String address = "";

    /**
     * 机构(只有反面才有)，有效期限(只有反面才有)
     */
    private String issueauthority = "";
    private String validity = "";
    /**
     * Held only as an opaque string: nothing in this class parses it, and it is read back solely
     * through its getter and toString.
     */
    private String resultDataNew = "";

    /**
     * Defaults to true, so an object that never gets setFront or setIsFront reports a front-side
     * result.
     */
    private boolean isFront = true;//是否是正面
    /**
     * 原始图片路径
     */
    private String idShotsPath = "";
    /**
     * 边缘检测矫正后的正面图片路径
     */
    private String oriImagePath = "";

    /**
     * 自动裁切的正面图片路径
     */
    private String trimImagePath = "";

    /**
     * 人像截取路径
     */
    private String avatarPath = "";

    /**
     * 顶点路径
     */
    private String polylinesPath = "";

    /***
     * 原图路径 反面
     */
    private String oriImagePathBack="";
    /***
     * 裁切图路径 反面
     */
    private String trimImagePathBack="";

    /***
     * 是否彩色
     * 反面
     */
    private boolean isColorImageBack;
    /**
     * 是否完整 反面*/
    private int isCompleteBack;
    /***
     * 检测时间 反面
     */
    private String regtimeBack = "";
    /**
     * 摆正角度
     */
    private int angel;

    /***
     * 是否彩色
     * 正面
     */
    private boolean isColorImage;
    /**
     * 是否模糊
     */
    private boolean isBlurImage;
    /***
     * 检测时间 正面
     */
    private String regtime = "";
    /**
     * 是否完整*/
    private int isComplete;

    public String getAddress() {
        return this.address;
    }

    public int getAngel() {
        return this.angel;
    }

    public String getAvatarPath() {
        return this.avatarPath;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getId() {
        return this.id;
    }

    public String getIdShotsPath() {
        return this.idShotsPath;
    }

    /**
     * Returns the stored int as is, with no mapping to a boolean; like the other int and boolean
     * fields it is 0 or false until its setter runs.
     */
    public int getIsCompleteBack() {
        return this.isCompleteBack;
    }

    public String getIssueauthority() {
        return this.issueauthority;
    }

    public String getName() {
        return this.name;
    }

    public String getNational() {
        return this.national;
    }

    public String getOriImagePath() {
        return this.oriImagePath;
    }

    public String getOriImagePathBack() {
        return this.oriImagePathBack;
    }

    public String getPolylinesPath() {
        return this.polylinesPath;
    }

    public String getRegtime() {
        return this.regtime;
    }

    public String getRegtimeBack() {
        return this.regtimeBack;
    }

    public String getResultDataNew() {
        return this.resultDataNew;
    }

    public String getSex() {
        return this.sex;
    }

    public String getTrimImagePath() {
        return this.trimImagePath;
    }

    public String getTrimImagePathBack() {
        return this.trimImagePathBack;
    }

    public String getValidity() {
        return this.validity;
    }

    /**
     * The value is written only by setBlurImage and starts false, so an object on which blur was
     * never recorded reads as not blurred.
     */
    public boolean isBlurImage() {
        return this.isBlurImage;
    }

    public boolean isColorImage() {
        return this.isColorImage;
    }

    public boolean isColorImageBack() {
        return this.isColorImageBack;
    }

    /**
     * Despite the is- prefix this returns an int, the same value setIsComplete stored, so callers
     * compare numbers rather than test truth.
     */
    public int isComplete() {
        return this.isComplete;
    }

    public boolean isFront() {
        return this.isFront;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAngel(int angel) {
        this.angel = angel;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlurImage(boolean blurImage) {
        this.isBlurImage = blurImage;
    }

    public void setColorImageBack(boolean colorImageBack) {
        this.isColorImageBack = colorImageBack;
    }

    /**
     * setFront and setIsFront both assign isFront, so either one can be used and the later call
     * decides what isFront() returns.
     */
    public void setFront(boolean front) {
        this.isFront = front;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdShotsPath(String idShotsPath) {
        this.idShotsPath = idShotsPath;
    }

    public void setIsColorImage(boolean colorImage) {
        this.isColorImage = colorImage;
    }

    public void setIsComplete(int complete) {
        this.isComplete = complete;
    }

    public void setIsCompleteBack(int completeBack) {
        this.isCompleteBack = completeBack;
    }

    public void setIsFront(boolean front) {
        this.isFront = front;
    }

    public void setIssueauthority(String issueauthority) {
        this.issueauthority = issueauthority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public void setOriImagePath(String oriImagePath) {
        this.oriImagePath = oriImagePath;
    }

    public void setOriImagePathBack(String oriImagePathBack) {
        this.oriImagePathBack = oriImagePathBack;
    }

    public void setPolylinesPath(String polylinesPath) {
        this.polylinesPath = polylinesPath;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setRegtimeBack(String regtimeBack) {
        this.regtimeBack = regtimeBack;
    }

    public void setResultDataNew(String resultDataNew) {
        this.resultDataNew = resultDataNew;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTrimImagePath(String trimImagePath) {
        this.trimImagePath = trimImagePath;
    }

    public void setTrimImagePathBack(String trimImagePathBack) {
        this.trimImagePathBack = trimImagePathBack;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    /**
     * Lists every field in declaration order, quoting Strings in single quotes and printing
     * booleans and ints bare; a fresh object begins ResultData{id='', name='' and shows
     * isFront=true, angel=0.
     */
    @Override
    public String toString() {
        return "ResultData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", national='" + national + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", issueauthority='" + issueauthority + '\'' +
                ", validity='" + validity + '\'' +
                ", resultDataNew='" + resultDataNew + '\'' +
                ", isFront=" + isFront +
                ", idShotsPath='" + idShotsPath + '\'' +
                ", oriImagePath='" + oriImagePath + '\'' +
                ", trimImagePath='" + trimImagePath + '\'' +
                ", avatarPath='" + avatarPath + '\'' +
                ", polylinesPath='" + polylinesPath + '\'' +
                ", oriImagePathBack='" + oriImagePathBack + '\'' +
                ", trimImagePathBack='" + trimImagePathBack + '\'' +
                ", isColorImageBack=" + isColorImageBack +
                ", isCompleteBack=" + isCompleteBack +
                ", regtimeBack='" + regtimeBack + '\'' +
                ", angel=" + angel +
                ", isColorImage=" + isColorImage +
                ", isBlurImage=" + isBlurImage +
                ", regtime='" + regtime + '\'' +
                ", isComplete=" + isComplete +
                '}';
    }
}
