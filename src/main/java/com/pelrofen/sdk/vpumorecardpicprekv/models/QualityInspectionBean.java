/*
 * Models the image-quality report for one card photo as a three-level tree. The top object holds a
 * crop style string and a risk section; the risk section holds a list of risk names and a details
 * object; the details object holds one result-and-confidence pair per check. Field names copy the
 * snake_case keys of the sample JSON in the comments, so a mapper that binds by field name fills
 * the tree from that shape. Only crop_image_style has an initial value, so every nested reference
 * is null until set and readers must check each level before going deeper.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.models;

import java.io.Serializable;
import java.util.List;

/**
 * 图像质量检测的结果
 */
public class QualityInspectionBean implements Serializable {

    /**
     * crop_image_style : 0
     * detect_risk : {"risk_type":["style","integrity","blurry"],"risk_details":{"style":{"result":false,"confidence":"0.75"},"object":{"result":false,"confidence":"0.75"},"light_spot":{"result":false,"confidence":"0.75"},"integrity":{"result":false,"confidence":"0.75"},"front_back":{"result":false,"confidence":"0.75"},"blurry":{"result":true,"confidence":"0.75"}}}
     */

    private String crop_image_style="";
    /**
     * Null until setDetect_risk runs, unlike crop_image_style which starts as an empty string, so
     * chained reads such as getDetect_risk().getRisk_details() need a null check at each step.
     */
    private DetectRiskBean detect_risk;

    public String getCrop_image_style() {
        return this.crop_image_style;
    }

    public DetectRiskBean getDetect_risk() {
        return this.detect_risk;
    }

    public void setCrop_image_style(String crop_image_style) {
        this.crop_image_style = crop_image_style;
    }

    public void setDetect_risk(DetectRiskBean detect_risk) {
        this.detect_risk = detect_risk;
    }


    /**
     * Pairs a list of check names with the per-check details; in the sample, risk_type holds
     * style, integrity and blurry, while light_spot, object and front_back appear only in the
     * details.
     */
    public static class DetectRiskBean implements Serializable {
        /**
         * risk_type : ["style","integrity","blurry"]
         * risk_details : {"style":{"result":false,"confidence":"0.75"},"object":{"result":false,"confidence":"0.75"},"light_spot":{"result":false,"confidence":"0.75"},"integrity":{"result":false,"confidence":"0.75"},"front_back":{"result":false,"confidence":"0.75"},"blurry":{"result":true,"confidence":"0.75"}}
         */

        private RiskDetailsBean risk_details;
        /**
         * The setter keeps the caller's list reference and the getter hands out that same list, so
         * later changes made to it by either side show up here.
         */
        private List<String> risk_type;

        public RiskDetailsBean getRisk_details() {
            return this.risk_details;
        }

        public List<String> getRisk_type() {
            return this.risk_type;
        }

        public void setRisk_details(RiskDetailsBean risk_details) {
            this.risk_details = risk_details;
        }

        public void setRisk_type(List<String> risk_type) {
            this.risk_type = risk_type;
        }


        /**
         * Has one field per check, each named after its key in the sample; the six check classes
         * share the same two-string shape, so any of them is read the same way.
         */
        public static class RiskDetailsBean implements Serializable {
            /**
             * style : {"result":false,"confidence":"0.75"}
             * object : {"result":false,"confidence":"0.75"}
             * light_spot : {"result":false,"confidence":"0.75"}
             * integrity : {"result":false,"confidence":"0.75"}
             * front_back : {"result":false,"confidence":"0.75"}
             * blurry : {"result":true,"confidence":"0.75"}
             */

            private BlurryBean blurry;
            /**
             * Each check is null until set, so a report that omits one leaves its getter returning
             * null.
             */
            private FrontBackBean front_back;
            private IntegrityBean integrity;
            private LightSpotBean light_spot;
            private ObjectBean object;
            private StyleBean style;

            public BlurryBean getBlurry() {
                return this.blurry;
            }

            public FrontBackBean getFront_back() {
                return this.front_back;
            }

            public IntegrityBean getIntegrity() {
                return this.integrity;
            }

            public LightSpotBean getLight_spot() {
                return this.light_spot;
            }

            public ObjectBean getObject() {
                return this.object;
            }

            public StyleBean getStyle() {
                return this.style;
            }

            public void setBlurry(BlurryBean blurry) {
                this.blurry = blurry;
            }

            public void setFront_back(FrontBackBean front_back) {
                this.front_back = front_back;
            }

            public void setIntegrity(IntegrityBean integrity) {
                this.integrity = integrity;
            }

            public void setLight_spot(LightSpotBean light_spot) {
                this.light_spot = light_spot;
            }

            public void setObject(ObjectBean object) {
                this.object = object;
            }

            public void setStyle(StyleBean style) {
                this.style = style;
            }

            /**
             * Both values are kept as text even though the sample writes result as a JSON boolean,
             * so compare with "true".equals(getResult()) and parse confidence, e.g.
             * Float.parseFloat("0.75") gives 0.75; in the sample, style is in risk_type with
             * result false.
             */
            public static class StyleBean implements Serializable {
                /**
                 * result : false
                 * confidence : 0.75
                 */

                private String confidence;
                private String result;

                public String getConfidence() {
                    return this.confidence;
                }

                public String getResult() {
                    return this.result;
                }

                public void setConfidence(String confidence) {
                    this.confidence = confidence;
                }

                public void setResult(String result) {
                    this.result = result;
                }
            }

            /**
             * Same two-string shape as StyleBean; result must be compared as text, and a null
             * result means the value was never set.
             */
            public static class ObjectBean implements Serializable {
                /**
                 * result : false
                 * confidence : 0.75
                 */

                private String confidence;
                /**
                 * true 属于   false 不属于
                 */
                private String result;

                public String getConfidence() {
                    return this.confidence;
                }

                public String getResult() {
                    return this.result;
                }

                public void setConfidence(String confidence) {
                    this.confidence = confidence;
                }

                public void setResult(String result) {
                    this.result = result;
                }
            }

            /**
             * Same shape; in the sample, light_spot has result false and does not appear in
             * risk_type.
             */
            public static class LightSpotBean implements Serializable {
                /**
                 * result : false
                 * confidence : 0.75
                 */

                private String confidence;
                private String result;

                public String getConfidence() {
                    return this.confidence;
                }

                public String getResult() {
                    return this.result;
                }

                public void setConfidence(String confidence) {
                    this.confidence = confidence;
                }

                public void setResult(String result) {
                    this.result = result;
                }
            }

            /**
             * Here true means complete, the reverse of BlurryBean, so a false result is the
             * problem case; that matches the sample, where integrity is false and listed in
             * risk_type.
             */
            public static class IntegrityBean implements Serializable {
                /**
                 * result : false
                 * confidence : 0.75
                 */

                private String confidence;
                /**
                 * 完整 true 不完整 false
                 */
                private String result;

                public String getConfidence() {
                    return this.confidence;
                }

                public String getResult() {
                    return this.result;
                }

                public void setConfidence(String confidence) {
                    this.confidence = confidence;
                }

                public void setResult(String result) {
                    this.result = result;
                }
            }

            /**
             * Same shape; in the sample, front_back has result false and is absent from risk_type.
             */
            public static class FrontBackBean implements Serializable {
                /**
                 * result : false
                 * confidence : 0.75
                 */

                private String confidence;
                private String result;

                public String getConfidence() {
                    return this.confidence;
                }

                public String getResult() {
                    return this.result;
                }

                public void setConfidence(String confidence) {
                    this.confidence = confidence;
                }

                public void setResult(String result) {
                    this.result = result;
                }
            }

            /**
             * Here true means blurred, so a "true" result is the problem case, as in the sample
             * where blurry is true and listed in risk_type; callers cannot read "true" the same
             * way for every check.
             */
            public static class BlurryBean implements Serializable {
                /**
                 * result : true
                 * confidence : 0.75
                 */

                private String confidence;
                /**
                 * 模糊 true，不模糊 false
                 */
                private String result;

                public String getConfidence() {
                    return this.confidence;
                }

                public String getResult() {
                    return this.result;
                }

                public void setConfidence(String confidence) {
                    this.confidence = confidence;
                }

                public void setResult(String result) {
                    this.result = result;
                }
            }
        }
    }
}
