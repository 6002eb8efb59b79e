/*
 * Holds one card-recognition result: the detected card type and its description, the size of the
 * rotated image, the rotation angle, the paths to the original, cropped and outline files, and the
 * recognized fields as a list of key, description and value entries. It is a plain holder filled
 * through setters and read through getters, with no initial values, so every String and the list
 * are null and the ints 0 until set.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.models;

import java.io.Serializable;
import java.util.List;

/**
 * 识别结果
 */
public class RecognizeResultData implements Serializable {

    /**
     * rotated_image_height : 400
     * rotated_image_width : 291
     * type : qq_id_card
     * type_description : 中华人民共和国居民身份证
     */

    private int angle;
    private String cropImagePath;
    private String polylinesPath;
    private String originalImagePath;

    /**
     * These snake_case fields match the keys in the sample above, where the rotated image is 400
     * high and 291 wide, while the path fields and angle use camelCase names.
     */
    private int rotated_image_height;
    private int rotated_image_width;
    private String type;
    private String type_description;
    /**
     * The setter stores the caller's list reference and the getter returns it unchanged; a field
     * is found by scanning the entries and comparing getKey(), which may be null.
     */
    private List<ItemListBean> item_list;

    public int getAngle() {
        return this.angle;
    }

    public String getCropImagePath() {
        return this.cropImagePath;
    }

    public List<ItemListBean> getItem_list() {
        return this.item_list;
    }

    public String getOriginalImagePath() {
        return this.originalImagePath;
    }

    public String getPolylinesPath() {
        return this.polylinesPath;
    }

    public int getRotated_image_height() {
        return this.rotated_image_height;
    }

    public int getRotated_image_width() {
        return this.rotated_image_width;
    }

    public String getType() {
        return this.type;
    }

    public String getType_description() {
        return this.type_description;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setCropImagePath(String cropImagePath) {
        this.cropImagePath = cropImagePath;
    }

    public void setItem_list(List<ItemListBean> item_list) {
        this.item_list = item_list;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public void setPolylinesPath(String polylinesPath) {
        this.polylinesPath = polylinesPath;
    }

    public void setRotated_image_height(int rotated_image_height) {
        this.rotated_image_height = rotated_image_height;
    }

    public void setRotated_image_width(int rotated_image_width) {
        this.rotated_image_width = rotated_image_width;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_description(String type_description) {
        this.type_description = type_description;
    }

    /**
     * Each entry is three independent strings, all null until set; nothing ties key to value
     * beyond being in the same object.
     */
    public static class ItemListBean implements Serializable {

        private String key;
        private String description;
        private String value;

        public String getDescription() {
            return this.description;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Prints item_list through List.toString, and ItemListBean does not override toString, so each
     * entry shows as its class name and hash code rather than its key and value.
     */
    @Override
    public String toString() {
        return "RecognizeResultData{" +
                "angle=" + angle +
                ", cropImagePath='" + cropImagePath + '\'' +
                ", polylinesPath='" + polylinesPath + '\'' +
                ", originalImagePath='" + originalImagePath + '\'' +
                ", rotated_image_height=" + rotated_image_height +
                ", rotated_image_width=" + rotated_image_width +
                ", type='" + type + '\'' +
                ", type_description='" + type_description + '\'' +
                ", item_list=" + item_list +
                '}';
    }

}
