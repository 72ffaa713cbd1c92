/*
 * Holds one skin-analysis report as a tree of plain data holders. The top-level object stores
 * scores, one deduction per problem area, picture paths and a slot for each detected problem, and
 * nested types describe each kind of finding: acne, pigmentation, wrinkles, pores, blackheads, eye
 * pouches, face colour, sensitivity, medals and facial-figure items. No value here is derived from
 * another: each getter returns its stored field and each setter stores its argument unchanged.
 * Some setters return the receiver so calls can be chained, while others return void and end a
 * chain. Every class is Serializable, and each toString prints its nested objects through their
 * own toString, so one call on the report prints the whole tree.
 */
package com.calsalio.photoskin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 肤质分析报告业务对象
 */

public class AnalysisReportModel implements Serializable {

    /**
     * Common read-only view shared by the four facial-figure classes: feature, eyebrow, eyeshape
     * and furrows. Each maps getName and getPic onto its own name and picture fields. Code that
     * holds any of them as ItemData can read a label and an image path without knowing the
     * concrete class. Lists of the concrete types, such as those in FaceFigurePic, can be read
     * through this view element by element.
     */
    public interface ItemData {
        /**
         * Each implementation returns its own name field unchanged, so a null name comes back as
         * null. For the eyebrow class this is eyebrowName, not eyebrowPartName.
         */
        String getName();

        /**
         * Each implementation returns its plain picture field: featurePic, eyebrowPic, eyeshapePic
         * or furrowsPic. It never returns the separate *FigurePic detail field, so code that needs
         * the detail image must call the concrete getter.
         */
        String getPic();
    }

    /**
     * Id and name pair at the root of the skin-problem hierarchy, which runs from SkinBaseTag down
     * to pores, blackheads, pouches, wrinkles, moles and acne. Both setters return BaseTag. In a
     * chain started on a subclass, the static type drops to BaseTag after the first call: new
     * Acne().setTagId(3).setTagName("a") compiles, but appending .setAcneNum(2) does not without a
     * cast. Subclass setters therefore belong in separate statements.
     */
    public static class BaseTag implements Serializable {

        public int getTagId() {
            return tagId;
        }

        /**
         * Returns this so a second BaseTag setter can follow. Any int is accepted, including zero
         * and negative values, since nothing here checks the range.
         */
        public BaseTag setTagId(int tagId) {
            this.tagId = tagId;
            return this;
        }

        public String getTagName() {
            return tagName;
        }

        public BaseTag setTagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        /**
         * Both fields are public as well as having accessors. A direct write and a setter change
         * the same storage, so the getters report whichever write came last. tagId starts at 0 and
         * tagName at null until one of the two routes sets them.
         */
        public int tagId;
        public String tagName;

    }

    /**
     * 具备某种皮肤问题的具体描述
     */
    public static class SkinBaseTag extends BaseTag {
        /**
         * Display name and point value shared by every skin-problem subclass. Unlike BaseTag's
         * setters, these setters and setTagPic return void, so they cannot take part in a chain.
         * The point stays 0 until it is set.
         */
        private String name;
        private int point;

        /**
         * Picture path for the tag itself, kept apart from the picture fields that each subclass
         * declares for its own level, type or number images.
         */
        private String tagPic;

        public String getTagPic() {
            return tagPic;
        }

        public void setTagPic(String tagPic) {
            this.tagPic = tagPic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }


        /**
         * Prints only name, point and tagPic; tagId and tagName from BaseTag are not included.
         * Every subclass overrides this with its own field list, so inherited values do not appear
         * in a subclass's string at all.
         */
        @Override
        public String toString() {
            return "SkinBaseTag{" +
                    "name='" + name + '\'' +
                    ", point=" + point +
                    ", tagPic='" + tagPic + '\'' +
                    '}';
        }
    }

    /**
     * 面型图片整合
     */
    public static class FaceFigurePic implements Serializable {
        /**
         * The four facial-figure lists are stored by reference. Each setter keeps the caller's
         * list object, so later changes made through either reference show up in the other, and a
         * null argument is stored as null rather than as an empty list.
         */
        private List<PhotographFigureFeature> photographFigureFeatures;
        private List<PhotographFigureEyebrow> photographFigureEyebrows;
        private List<PhotographFigureEyeshape> photographFigureEyeshapes;
        private List<PhotographFigureFurrows> photographFigureFurrows;

        public List<PhotographFigureFeature> getPhotographFigureFeatures() {
            return photographFigureFeatures;
        }

        /**
         * Returns this, so all four setters can be chained in one expression on a new
         * FaceFigurePic.
         */
        public FaceFigurePic setPhotographFigureFeatures(List<PhotographFigureFeature> photographFigureFeatures) {
            this.photographFigureFeatures = photographFigureFeatures;
            return this;
        }

        public List<PhotographFigureEyebrow> getPhotographFigureEyebrows() {
            return photographFigureEyebrows;
        }

        public FaceFigurePic setPhotographFigureEyebrows(List<PhotographFigureEyebrow> photographFigureEyebrows) {
            this.photographFigureEyebrows = photographFigureEyebrows;
            return this;
        }

        public List<PhotographFigureEyeshape> getPhotographFigureEyeshapes() {
            return photographFigureEyeshapes;
        }

        public FaceFigurePic setPhotographFigureEyeshapes(List<PhotographFigureEyeshape> photographFigureEyeshapes) {
            this.photographFigureEyeshapes = photographFigureEyeshapes;
            return this;
        }

        public List<PhotographFigureFurrows> getPhotographFigureFurrows() {
            return photographFigureFurrows;
        }

        public FaceFigurePic setPhotographFigureFurrows(List<PhotographFigureFurrows> photographFigureFurrows) {
            this.photographFigureFurrows = photographFigureFurrows;
            return this;
        }

        /**
         * Each list is printed through List.toString, which calls every element's own toString. A
         * list that was never set prints as "null".
         */
        @Override
        public String toString() {
            return "FaceFigurePic{" +
                    "photographFigureFeatures=" + photographFigureFeatures +
                    ", photographFigureEyebrows=" + photographFigureEyebrows +
                    ", photographFigureEyeshapes=" + photographFigureEyeshapes +
                    ", photographFigureFurrows=" + photographFigureFurrows +
                    '}';
        }
    }

    /**
     * 皮肤敏感信息
     */
    public static class SkinSensitive implements Serializable {

        /**
         * Sensitivity finding with an id, an ordering number, a name and a description. All four
         * setters return this, so a complete instance can be built in one chained expression.
         */
        public int getSensitiveId() {
            return sensitiveId;
        }

        public SkinSensitive setSensitiveId(int sensitiveId) {
            this.sensitiveId = sensitiveId;
            return this;
        }

        public String getSensitiveName() {
            return sensitiveName;
        }

        public SkinSensitive setSensitiveName(String sensitiveName) {
            this.sensitiveName = sensitiveName;
            return this;
        }

        public String getDescribe() {
            return describe;
        }

        public SkinSensitive setDescribe(String describe) {
            this.describe = describe;
            return this;
        }

        public int getSensitiveSeq() {
            return sensitiveSeq;
        }

        public SkinSensitive setSensitiveSeq(int sensitiveSeq) {
            this.sensitiveSeq = sensitiveSeq;
            return this;
        }

        /**
         * sensitiveSeq is held separately from sensitiveId, and nothing in this class sorts or
         * compares by either one. Both default to 0 when unset.
         */
        private int sensitiveId;
        private int sensitiveSeq;
        private String sensitiveName;
        private String describe;


        /**
         * Includes all four fields. The two strings print inside quotes, so a null string shows as
         * 'null' in quotes.
         */
        @Override
        public String toString() {
            return "SkinSensitive{" +
                    "sensitiveId=" + sensitiveId +
                    ", sensitiveSeq=" + sensitiveSeq +
                    ", sensitiveName='" + sensitiveName + '\'' +
                    ", describe='" + describe + '\'' +
                    '}';
        }
    }

    /**
     * 痘痘、色斑，皱纹，油分，水分的总体报告描述
     */
    public static class Overall implements Serializable {
        /**
         * Summary for one problem category: a count, a level and a mask image path. The report
         * holds five separate instances, for acne, pigmentation, wrinkles, moisture and oil.
         * Nothing here limits number or level, so zero, negative or any other int is kept exactly
         * as given.
         */
        private int number;
        private int level;
        private String maskPath;

        public int getNumber() {
            return number;
        }

        /**
         * Setters in this class return void, unlike the report-level setters that hold an Overall,
         * so an Overall has to be filled in separate statements before it is passed to the report.
         */
        public void setNumber(int number) {
            this.number = number;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getMaskPath() {
            return maskPath;
        }

        public void setMaskPath(String maskPath) {
            this.maskPath = maskPath;
        }

        /**
         * Prints number, level and maskPath; this string is embedded in the report's toString once
         * for each of the five categories.
         */
        @Override
        public String toString() {
            return "Overall{" +
                    "number=" + number +
                    ", level=" + level +
                    ", maskPath='" + maskPath + '\'' +
                    '}';
        }
    }

    /**
     * 勋章对象
     */
    public static class Medal implements Serializable {

        /**
         * Medal entry, held in the report as a list. Only setType returns the Medal itself;
         * setMedalName and setMedalPic return void. The only chainable call is therefore setType,
         * for example new Medal().setType(t), and name and picture need their own statements.
         */
        private String medalName;
        private String medalPic;
        private String type;

        public String getMedalName() {
            return medalName;
        }

        public void setMedalName(String medalName) {
            this.medalName = medalName;
        }

        public String getMedalPic() {
            return medalPic;
        }

        public void setMedalPic(String medalPic) {
            this.medalPic = medalPic;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns this, which lets a freshly created Medal be typed and passed on in one
         * expression.
         */
        public Medal setType(String type) {
            this.type = type;
            return this;
        }

        @Override
        public String toString() {
            return "Medal{" +
                    "medalName='" + medalName + '\'' +
                    ", medalPic='" + medalPic + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }


    /**
     * 面相特征与危害类
     */
    public static class PhotographFigureFurrows implements ItemData, Serializable {
        /**
         * Facial-furrow item. It carries two pictures: furrowsPic, which getPic returns, and
         * furrowsFigurePic, which only its own getter exposes. The report holds a single instance,
         * and FaceFigurePic holds a list of them.
         */
        private int furrowsId;
        private int furrowsType;    //面相层次类别
        private String furrowsFigurePic;
        private String furrowsName;    //项目名称
        private int furrowsSex;        //男女标记
        private String furrowsPic;    //图片地址
        /**
         * Tag ids are kept as one String rather than a list. Nothing in this file splits it or
         * links it to BaseTag.tagId, so any format is decided by whoever fills it.
         */
        private String tagIds;

        public int getFurrowsId() {
            return furrowsId;
        }

        public void setFurrowsId(int furrowsId) {
            this.furrowsId = furrowsId;
        }

        public int getFurrowsType() {
            return furrowsType;
        }

        public void setFurrowsType(int furrowsType) {
            this.furrowsType = furrowsType;
        }

        public String getFurrowsName() {
            return furrowsName;
        }

        public void setFurrowsName(String furrowsName) {
            this.furrowsName = furrowsName;
        }

        public int getFurrowsSex() {
            return furrowsSex;
        }

        public void setFurrowsSex(int furrowsSex) {
            this.furrowsSex = furrowsSex;
        }

        public String getFurrowsPic() {
            return furrowsPic;
        }

        public void setFurrowsPic(String furrowsPic) {
            this.furrowsPic = furrowsPic;
        }

        public String getTagIds() {
            return tagIds;
        }

        public void setTagIds(String tagIds) {
            this.tagIds = tagIds;
        }

        /**
         * Implements ItemData with furrowsPic; the figure detail picture is not used here.
         */
        @Override
        public String getPic() {
            return furrowsPic;
        }

        /**
         * Implements ItemData with furrowsName, so this label and getFurrowsName always agree.
         */
        @Override
        public String getName() {
            return furrowsName;
        }

        public String getFurrowsFigurePic() {
            return furrowsFigurePic;
        }

        /**
         * The only setter in this class that returns this; the other setters return void, so
         * chaining works only when this call stands alone.
         */
        public PhotographFigureFurrows setFurrowsFigurePic(String furrowsFigurePic) {
            this.furrowsFigurePic = furrowsFigurePic;
            return this;
        }

        /**
         * Lists every field of the class, including the figure detail picture, and prints it last.
         */
        @Override
        public String toString() {
            return "PhotographFigureFurrows{" +
                    "furrowsId=" + furrowsId +
                    ", furrowsType=" + furrowsType +
                    ", furrowsName='" + furrowsName + '\'' +
                    ", furrowsSex=" + furrowsSex +
                    ", furrowsPic='" + furrowsPic + '\'' +
                    ", tagIds='" + tagIds + '\'' +
                    ", furrowsFigurePic='" + furrowsFigurePic + '\'' +
                    '}';
        }
    }

    /**
     * 面相眼形类
     */
    public static class PhotographFigureEyeshape implements ItemData, Serializable {
        /**
         * Eye-shape item. Eyelid, width and up-down are stored as plain ints with no range checks.
         * The report holds one instance directly, and FaceFigurePic holds a list of them.
         */
        private int eyeshapeId;
        private String eyeshapeName;    //项目名称
        private int eyeshapeEyelid;        //眼睑
        private int eyeshapeWidth;        //宽窄度
        private int eyeshapeUpdown;        //上下度
        private int eyeshapeSex;        //男女标记
        private String eyeshapePic;    //眼形图片
        /**
         * Same single-String tag list as in the other figure classes; it is never parsed here.
         */
        private String tagIds;
        private String eyeshapeFigurePic;//眼形特征详情

        public int getEyeshapeId() {
            return eyeshapeId;
        }

        public void setEyeshapeId(int eyeshapeId) {
            this.eyeshapeId = eyeshapeId;
        }

        public String getEyeshapeName() {
            return eyeshapeName;
        }

        public void setEyeshapeName(String eyeshapeName) {
            this.eyeshapeName = eyeshapeName;
        }

        public int getEyeshapeEyelid() {
            return eyeshapeEyelid;
        }

        public void setEyeshapeEyelid(int eyeshapeEyelid) {
            this.eyeshapeEyelid = eyeshapeEyelid;
        }

        public int getEyeshapeWidth() {
            return eyeshapeWidth;
        }

        public void setEyeshapeWidth(int eyeshapeWidth) {
            this.eyeshapeWidth = eyeshapeWidth;
        }

        public int getEyeshapeUpdown() {
            return eyeshapeUpdown;
        }

        public void setEyeshapeUpdown(int eyeshapeUpdown) {
            this.eyeshapeUpdown = eyeshapeUpdown;
        }

        public int getEyeshapeSex() {
            return eyeshapeSex;
        }

        public void setEyeshapeSex(int eyeshapeSex) {
            this.eyeshapeSex = eyeshapeSex;
        }

        public String getEyeshapePic() {
            return eyeshapePic;
        }

        public void setEyeshapePic(String eyeshapePic) {
            this.eyeshapePic = eyeshapePic;
        }

        public String getTagIds() {
            return tagIds;
        }

        public void setTagIds(String tagIds) {
            this.tagIds = tagIds;
        }

        /**
         * Returns eyeshapePic to ItemData readers, leaving eyeshapeFigurePic to its own getter.
         */
        @Override
        public String getPic() {
            return eyeshapePic;
        }

        /**
         * Returns eyeshapeName, so an unset name reaches ItemData callers as null.
         */
        @Override
        public String getName() {
            return eyeshapeName;
        }

        public String getEyeshapeFigurePic() {
            return eyeshapeFigurePic;
        }

        /**
         * Returns this, unlike the other setters in this class.
         */
        public PhotographFigureEyeshape setEyeshapeFigurePic(String eyeshapeFigurePic) {
            this.eyeshapeFigurePic = eyeshapeFigurePic;
            return this;
        }

        /**
         * Prints all nine fields, so an eye-shape entry can be checked in full from a log line.
         */
        @Override
        public String toString() {
            return "PhotographFigureEyeshape{" +
                    "eyeshapeId=" + eyeshapeId +
                    ", eyeshapeName='" + eyeshapeName + '\'' +
                    ", eyeshapeEyelid=" + eyeshapeEyelid +
                    ", eyeshapeWidth=" + eyeshapeWidth +
                    ", eyeshapeUpdown=" + eyeshapeUpdown +
                    ", eyeshapeSex=" + eyeshapeSex +
                    ", eyeshapePic='" + eyeshapePic + '\'' +
                    ", tagIds='" + tagIds + '\'' +
                    ", eyeshapeFigurePic='" + eyeshapeFigurePic + '\'' +
                    '}';
        }
    }

    /**
     * 面相眉形类
     */
    public static class PhotographFigureEyebrow implements ItemData, Serializable {
        /**
         * Eyebrow item. The report keeps left and right brows as two separate instances of this
         * class, and nothing ties their fields together. eyebrowPart holds an int code, and
         * eyebrowPartName holds its text, set independently of each other.
         */
        private int eyebrowId;
        private int eyebrowSeq;
        private String eyebrowName;
        private int eyebrowSex;//男女标记
        private int eyebrowPart;//眉毛部位
        private String eyebrowPartName;    //项目名称
        private String eyebrowPic;        //图片地址
        /**
         * Tag ids held as one unparsed String, as in the sibling figure classes.
         */
        private String tagIds;
        private String eyebrowFigurePic;//眉形特征详情

        public int getEyebrowId() {
            return eyebrowId;
        }

        public void setEyebrowId(int eyebrowId) {
            this.eyebrowId = eyebrowId;
        }

        public int getEyebrowSeq() {
            return eyebrowSeq;
        }

        public void setEyebrowSeq(int eyebrowSeq) {
            this.eyebrowSeq = eyebrowSeq;
        }

        public String getEyebrowName() {
            return eyebrowName;
        }

        public void setEyebrowName(String eyebrowName) {
            this.eyebrowName = eyebrowName;
        }

        public int getEyebrowSex() {
            return eyebrowSex;
        }

        public void setEyebrowSex(int eyebrowSex) {
            this.eyebrowSex = eyebrowSex;
        }

        public int getEyebrowPart() {
            return eyebrowPart;
        }

        public void setEyebrowPart(int eyebrowPart) {
            this.eyebrowPart = eyebrowPart;
        }

        public String getEyebrowPartName() {
            return eyebrowPartName;
        }

        public void setEyebrowPartName(String eyebrowPartName) {
            this.eyebrowPartName = eyebrowPartName;
        }

        public String getEyebrowPic() {
            return eyebrowPic;
        }

        public void setEyebrowPic(String eyebrowPic) {
            this.eyebrowPic = eyebrowPic;
        }

        public String getTagIds() {
            return tagIds;
        }

        public void setTagIds(String tagIds) {
            this.tagIds = tagIds;
        }

        /**
         * Gives ItemData readers eyebrowPic, not eyebrowFigurePic.
         */
        @Override
        public String getPic() {
            return eyebrowPic;
        }

        /**
         * Returns eyebrowName, not eyebrowPartName. Code that shows eyebrows through ItemData
         * displays eyebrowName, so the part name has to be read with getEyebrowPartName.
         */
        @Override
        public String getName() {
            return eyebrowName;
        }

        public String getEyebrowFigurePic() {
            return eyebrowFigurePic;
        }

        /**
         * The only chainable setter here; every other setter in the class returns void.
         */
        public PhotographFigureEyebrow setEyebrowFigurePic(String eyebrowFigurePic) {
            this.eyebrowFigurePic = eyebrowFigurePic;
            return this;
        }

        /**
         * Covers every field, including the sequence and both part fields.
         */
        @Override
        public String toString() {
            return "PhotographFigureEyebrow{" +
                    "eyebrowId=" + eyebrowId +
                    ", eyebrowSeq=" + eyebrowSeq +
                    ", eyebrowName='" + eyebrowName + '\'' +
                    ", eyebrowSex=" + eyebrowSex +
                    ", eyebrowPart=" + eyebrowPart +
                    ", eyebrowPartName='" + eyebrowPartName + '\'' +
                    ", eyebrowPic='" + eyebrowPic + '\'' +
                    ", tagIds='" + tagIds + '\'' +
                    ", eyebrowFigurePic='" + eyebrowFigurePic + '\'' +
                    '}';
        }
    }

    /**
     * PhotographFigureFeature://面部特征
     */
    public static class PhotographFigureFeature implements ItemData, Serializable {
        /**
         * Facial-feature item. Its category, featureValue, is a String, while the comparable type
         * and part fields in the sibling figure classes are ints. The report holds one instance,
         * and FaceFigurePic holds a list.
         */
        private int featureId;
        private String featureValue;//项目类别
        private String featureName;//项目名称
        private int featureSex;//男女标记
        private String featurePic;//图片地址
        private String tagIds;
        private String featureFigurePic;//面型特征详情

        public int getFeatureId() {
            return featureId;
        }

        public void setFeatureId(int featureId) {
            this.featureId = featureId;
        }

        public String getFeatureValue() {
            return featureValue;
        }

        public void setFeatureValue(String featureValue) {
            this.featureValue = featureValue;
        }

        public String getFeatureName() {
            return featureName;
        }

        public void setFeatureName(String featureName) {
            this.featureName = featureName;
        }

        public int getFeatureSex() {
            return featureSex;
        }

        public void setFeatureSex(int featureSex) {
            this.featureSex = featureSex;
        }

        public String getFeaturePic() {
            return featurePic;
        }

        public void setFeaturePic(String featurePic) {
            this.featurePic = featurePic;
        }

        public String getTagIds() {
            return tagIds;
        }

        public void setTagIds(String tagIds) {
            this.tagIds = tagIds;
        }

        /**
         * Supplies featurePic as the ItemData picture; featureFigurePic stays reachable only
         * through its own getter.
         */
        @Override
        public String getPic() {
            return featurePic;
        }

        /**
         * Supplies featureName as the ItemData label, leaving featureValue out of that view.
         */
        @Override
        public String getName() {
            return featureName;
        }

        public String getFeatureFigurePic() {
            return featureFigurePic;
        }

        /**
         * Returns this, unlike the other setters here.
         */
        public PhotographFigureFeature setFeatureFigurePic(String featureFigurePic) {
            this.featureFigurePic = featureFigurePic;
            return this;
        }

        @Override
        public String toString() {
            return "PhotographFigureFeature{" +
                    "featureId=" + featureId +
                    ", featureValue='" + featureValue + '\'' +
                    ", featureName='" + featureName + '\'' +
                    ", featureSex=" + featureSex +
                    ", featurePic='" + featurePic + '\'' +
                    ", tagIds='" + tagIds + '\'' +
                    ", featureFigurePic='" + featureFigurePic + '\'' +
                    '}';
        }
    }

    /**
     * 皮肤毛孔类
     * skinPore
     */
    public static class SkinPore extends SkinBaseTag implements Serializable {
        /**
         * Pore finding. It adds a count, a level (as both sequence and name), two pictures and a
         * description to the name, point and tag fields it inherits. It is already Serializable
         * through BaseTag, and the repeated implements clause changes nothing. The report holds a
         * single instance.
         */
        private int poreId;
        private int poreLevelSeq;
        private String poreLevelName;
        private int poreNum;
        private String poreLevelPic;
        private String poreNumberPic;
        private String description;


        /**
         * poreNum is a plain count defaulting to 0; nothing here stops negative values.
         */
        public int getPoreNum() {
            return poreNum;
        }

        public void setPoreNum(int poreNum) {
            this.poreNum = poreNum;
        }

        public int getPoreId() {
            return poreId;
        }

        public void setPoreId(int poreId) {
            this.poreId = poreId;
        }

        public int getPoreLevelSeq() {
            return poreLevelSeq;
        }

        public void setPoreLevelSeq(int poreLevelSeq) {
            this.poreLevelSeq = poreLevelSeq;
        }

        public String getPoreLevelName() {
            return poreLevelName;
        }

        public void setPoreLevelName(String poreLevelName) {
            this.poreLevelName = poreLevelName;
        }

        public String getPoreLevelPic() {
            return poreLevelPic;
        }

        public void setPoreLevelPic(String poreLevelPic) {
            this.poreLevelPic = poreLevelPic;
        }

        public String getPoreNumberPic() {
            return poreNumberPic;
        }

        public void setPoreNumberPic(String poreNumberPic) {
            this.poreNumberPic = poreNumberPic;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }


        /**
         * Prints only the pore fields. The inherited name, point, tagPic, tagId and tagName are
         * not shown, so two pores that differ only in those print the same string.
         */
        @Override
        public String toString() {
            return "SkinPore{" +
                    "poreId=" + poreId +
                    ", poreLevelSeq=" + poreLevelSeq +
                    ", poreNum=" + poreNum +
                    ", poreLevelName='" + poreLevelName + '\'' +
                    ", poreLevelPic='" + poreLevelPic + '\'' +
                    ", poreNumberPic='" + poreNumberPic + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    /**
     * 皮肤黑头类
     * skinBlackhead
     */
    public static class BlackHead extends SkinBaseTag implements Serializable {
        /**
         * Blackhead finding with the same layout as SkinPore: a count, a level sequence and name,
         * a number picture, a level picture and a description, on top of the inherited tag fields.
         */
        private int blackheadId;
        private int blackheadNum;
        private int blackheadLevelSeq;
        private String blackheadLevelName;
        private String blackheadNumberPic;
        private String blackheadLevelPic;
        private String description;

        public int getBlackheadNum() {
            return blackheadNum;
        }

        public void setBlackheadNum(int blackheadNum) {
            this.blackheadNum = blackheadNum;
        }

        public int getBlackheadId() {
            return blackheadId;
        }

        public void setBlackheadId(int blackheadId) {
            this.blackheadId = blackheadId;
        }

        public int getBlackheadLevelSeq() {
            return blackheadLevelSeq;
        }

        public void setBlackheadLevelSeq(int blackheadLevelSeq) {
            this.blackheadLevelSeq = blackheadLevelSeq;
        }

        public String getBlackheadLevelName() {
            return blackheadLevelName;
        }

        public void setBlackheadLevelName(String blackheadLevelName) {
            this.blackheadLevelName = blackheadLevelName;
        }

        public String getBlackheadNumberPic() {
            return blackheadNumberPic;
        }

        public void setBlackheadNumberPic(String blackheadNumberPic) {
            this.blackheadNumberPic = blackheadNumberPic;
        }

        public String getBlackheadLevelPic() {
            return blackheadLevelPic;
        }

        public void setBlackheadLevelPic(String blackheadLevelPic) {
            this.blackheadLevelPic = blackheadLevelPic;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Pore-style output: only the blackhead fields appear, and inherited tag values are not
         * shown.
         */
        @Override
        public String toString() {
            return "BlackHead{" +
                    "blackheadId=" + blackheadId +
                    ", blackheadNum=" + blackheadNum +
                    ", blackheadLevelSeq=" + blackheadLevelSeq +
                    ", blackheadLevelName='" + blackheadLevelName + '\'' +
                    ", blackheadNumberPic='" + blackheadNumberPic + '\'' +
                    ", blackheadLevelPic='" + blackheadLevelPic + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    /**
     * 皮肤眼袋类
     * skinPouch
     */
    public static class Pouch extends SkinBaseTag implements Serializable {
        /**
         * Eye-pouch finding. Its type and level each come as an int sequence plus a display name,
         * and the four are set independently, so nothing stops a sequence and a name from
         * disagreeing.
         */
        private int pouchId;
        private int pouchTypeSeq;
        private String pouchTypeName;
        private int pouchLevelSeq;
        private String pouchLevelName;
        private String description;
        private String pouchPic;

        public int getPouchId() {
            return pouchId;
        }

        public void setPouchId(int pouchId) {
            this.pouchId = pouchId;
        }

        public int getPouchTypeSeq() {
            return pouchTypeSeq;
        }

        public void setPouchTypeSeq(int pouchTypeSeq) {
            this.pouchTypeSeq = pouchTypeSeq;
        }

        public String getPouchTypeName() {
            return pouchTypeName;
        }

        public void setPouchTypeName(String pouchTypeName) {
            this.pouchTypeName = pouchTypeName;
        }

        public int getPouchLevelSeq() {
            return pouchLevelSeq;
        }

        public void setPouchLevelSeq(int pouchLevelSeq) {
            this.pouchLevelSeq = pouchLevelSeq;
        }

        public String getPouchLevelName() {
            return pouchLevelName;
        }

        public void setPouchLevelName(String pouchLevelName) {
            this.pouchLevelName = pouchLevelName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPouchPic() {
            return pouchPic;
        }

        /**
         * The only setter in Pouch that returns the receiver, so it can end a chain or be the sole
         * call in one.
         */
        public Pouch setPouchPic(String pouchPic) {
            this.pouchPic = pouchPic;
            return this;
        }

        /**
         * Prints the pouch fields only; the inherited tag fields are not shown.
         */
        @Override
        public String toString() {
            return "Pouch{" +
                    "pouchId=" + pouchId +
                    ", pouchTypeSeq=" + pouchTypeSeq +
                    ", pouchTypeName='" + pouchTypeName + '\'' +
                    ", pouchLevelSeq=" + pouchLevelSeq +
                    ", pouchLevelName='" + pouchLevelName + '\'' +
                    ", description='" + description + '\'' +
                    ", pouchPic='" + pouchPic + '\'' +
                    '}';
        }
    }

    /**
     * 皱纹实体对象
     */
    public static class Wrinkle extends SkinBaseTag implements Serializable {
        /**
         * Wrinkle finding. wrinkleSeq and wrinkleLevelSeq are separate fields, one paired with the
         * type name and the other with the level name. The report uses this class for its
         * most-serious slot and for four named wrinkle areas.
         */
        private int wrinkleId;
        private int wrinkleSeq;
        private String wrinkleTypeName;
        private int wrinkleLevelSeq;
        private String wrinkleLevelName;
        private String wrinklePic;
        private String description;

        public int getWrinkleId() {
            return wrinkleId;
        }

        public void setWrinkleId(int wrinkleId) {
            this.wrinkleId = wrinkleId;
        }

        public int getWrinkleSeq() {
            return wrinkleSeq;
        }

        public void setWrinkleSeq(int wrinkleSeq) {
            this.wrinkleSeq = wrinkleSeq;
        }

        public String getWrinkleTypeName() {
            return wrinkleTypeName;
        }

        public void setWrinkleTypeName(String wrinkleTypeName) {
            this.wrinkleTypeName = wrinkleTypeName;
        }

        public int getWrinkleLevelSeq() {
            return wrinkleLevelSeq;
        }

        public void setWrinkleLevelSeq(int wrinkleLevelSeq) {
            this.wrinkleLevelSeq = wrinkleLevelSeq;
        }

        public String getWrinkleLevelName() {
            return wrinkleLevelName;
        }

        public void setWrinkleLevelName(String wrinkleLevelName) {
            this.wrinkleLevelName = wrinkleLevelName;
        }

        public String getWrinklePic() {
            return wrinklePic;
        }

        public void setWrinklePic(String wrinklePic) {
            this.wrinklePic = wrinklePic;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Prints the wrinkle fields; inherited name, point and tag values are not included.
         */
        @Override
        public String toString() {
            return "Wrinkle{" +
                    "wrinkleId=" + wrinkleId +
                    ", wrinkleSeq=" + wrinkleSeq +
                    ", wrinkleTypeName='" + wrinkleTypeName + '\'' +
                    ", wrinkleLevelSeq=" + wrinkleLevelSeq +
                    ", wrinkleLevelName='" + wrinkleLevelName + '\'' +
                    ", wrinklePic='" + wrinklePic + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    /**
     * 痣对象
     */
    public static class Mole extends SkinBaseTag implements Serializable {
        /**
         * Pigmentation finding. Despite the class name, it fills every pigmentation slot in the
         * report: the most serious one, plus mole, chloasma, freckles and hidingSpot. Type, level
         * and part each have an int sequence or code plus a display name, and type and level also
         * have their own picture.
         */
        private int pigmentationId;
        private int pigmentationTypeSeq;
        private String pigmentationTypeName;
        private String pigmentationTypePic;
        private int pigmentationLevelSeq;
        private String pigmentationLevelName;
        private String pigmentationLevelPic;
        private int pigmentationPart;
        private String pigmentationPartName;
        private String pigmentationPic;
        private String description;

        /**
         * Type and level pictures come first in the accessors but are not included in toString, so
         * they only show through these getters.
         */
        public String getPigmentationTypePic() {
            return pigmentationTypePic;
        }

        public void setPigmentationTypePic(String pigmentationTypePic) {
            this.pigmentationTypePic = pigmentationTypePic;
        }

        public String getPigmentationLevelPic() {
            return pigmentationLevelPic;
        }

        public void setPigmentationLevelPic(String pigmentationLevelPic) {
            this.pigmentationLevelPic = pigmentationLevelPic;
        }

        public int getPigmentationId() {
            return pigmentationId;
        }

        public void setPigmentationId(int pigmentationId) {
            this.pigmentationId = pigmentationId;
        }

        public int getPigmentationTypeSeq() {
            return pigmentationTypeSeq;
        }

        public void setPigmentationTypeSeq(int pigmentationTypeSeq) {
            this.pigmentationTypeSeq = pigmentationTypeSeq;
        }

        public String getPigmentationTypeName() {
            return pigmentationTypeName;
        }

        public void setPigmentationTypeName(String pigmentationTypeName) {
            this.pigmentationTypeName = pigmentationTypeName;
        }

        public int getPigmentationLevelSeq() {
            return pigmentationLevelSeq;
        }

        public void setPigmentationLevelSeq(int pigmentationLevelSeq) {
            this.pigmentationLevelSeq = pigmentationLevelSeq;
        }

        public String getPigmentationLevelName() {
            return pigmentationLevelName;
        }

        public void setPigmentationLevelName(String pigmentationLevelName) {
            this.pigmentationLevelName = pigmentationLevelName;
        }

        public int getPigmentationPart() {
            return pigmentationPart;
        }

        public void setPigmentationPart(int pigmentationPart) {
            this.pigmentationPart = pigmentationPart;
        }

        public String getPigmentationPartName() {
            return pigmentationPartName;
        }

        public void setPigmentationPartName(String pigmentationPartName) {
            this.pigmentationPartName = pigmentationPartName;
        }

        public String getPigmentationPic() {
            return pigmentationPic;
        }

        public void setPigmentationPic(String pigmentationPic) {
            this.pigmentationPic = pigmentationPic;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Prints id, type, level, part, the main picture and the description. pigmentationTypePic
         * and pigmentationLevelPic are not part of the output.
         */
        @Override
        public String toString() {
            return "Mole{" +
                    "pigmentationId=" + pigmentationId +
                    ", pigmentationTypeSeq=" + pigmentationTypeSeq +
                    ", pigmentationTypeName='" + pigmentationTypeName + '\'' +
                    ", pigmentationLevelSeq=" + pigmentationLevelSeq +
                    ", pigmentationLevelName='" + pigmentationLevelName + '\'' +
                    ", pigmentationPart=" + pigmentationPart +
                    ", pigmentationPartName='" + pigmentationPartName + '\'' +
                    ", pigmentationPic='" + pigmentationPic + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }

    }

    /**
     * 痤疮对象
     */
    public static class Acne extends SkinBaseTag implements Serializable{
        /**
         * Acne finding. It stores a type, a level and a face part, each as an int plus a name,
         * along with three pictures, a description and a count. The report uses this class for its
         * most-serious acne slot and for six named acne kinds.
         */
        private int acneId;
        private int acneTypeSeq;
        private String acneTypeName;
        private int acneLevelSeq;
        private String acneLevelName;
        private int acnePart;
        private String acnePartName;
        private String acnePic;
        private String acneTypePic;
        private String acneLevelPic;
        private String description;
        private int acneNum;

        public int getAcneId() {
            return acneId;
        }

        public void setAcneId(int acneId) {
            this.acneId = acneId;
        }

        public String getAcneTypePic() {
            return acneTypePic;
        }

        public void setAcneTypePic(String acneTypePic) {
            this.acneTypePic = acneTypePic;
        }

        /**
         * acneNum is a plain count, 0 until set. Nothing here links it to Overall.number in the
         * report's acne summary.
         */
        public int getAcneNum() {
            return acneNum;
        }

        public void setAcneNum(int acneNum) {
            this.acneNum = acneNum;
        }

        public String getAcneLevelPic() {
            return acneLevelPic;
        }

        public void setAcneLevelPic(String acneLevelPic) {
            this.acneLevelPic = acneLevelPic;
        }

        public String getAcnePic() {
            return acnePic;
        }

        public void setAcnePic(String acnePic) {
            this.acnePic = acnePic;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getAcneTypeSeq() {
            return acneTypeSeq;
        }

        public void setAcneTypeSeq(int acneTypeSeq) {
            this.acneTypeSeq = acneTypeSeq;
        }

        public String getAcneTypeName() {
            return acneTypeName;
        }

        public void setAcneTypeName(String acneTypeName) {
            this.acneTypeName = acneTypeName;
        }

        public int getAcneLevelSeq() {
            return acneLevelSeq;
        }

        public void setAcneLevelSeq(int acneLevelSeq) {
            this.acneLevelSeq = acneLevelSeq;
        }

        public String getAcneLevelName() {
            return acneLevelName;
        }

        public void setAcneLevelName(String acneLevelName) {
            this.acneLevelName = acneLevelName;
        }


        public int getAcnePart() {
            return acnePart;
        }

        public void setAcnePart(int acnePart) {
            this.acnePart = acnePart;
        }

        public String getAcnePartName() {
            return acnePartName;
        }

        public void setAcnePartName(String acnePartName) {
            this.acnePartName = acnePartName;
        }

        /**
         * Prints id, type, level and part only. acnePic, acneTypePic, acneLevelPic, description
         * and acneNum do not appear. acnePart is wrapped in quotes like a string, so a part code
         * of 2 prints as acnePart='2'.
         */
        @Override
        public String toString() {
            return "Acne{" +
                    "acneId=" + acneId +
                    ", acneTypeSeq=" + acneTypeSeq +
                    ", acneTypeName='" + acneTypeName + '\'' +
                    ", acneLevelSeq=" + acneLevelSeq +
                    ", acneLevelName='" + acneLevelName + '\'' +
                    ", acnePart='" + acnePart + '\'' +
                    ", acnePartName='" + acnePartName + '\'' +
                    '}';
        }
    }
    /**
     * 面色对象
     */
    public static class PhotographSkinFacecolor implements Serializable{
        /**
         * Face-colour result: an int category, a level name and a description, each set
         * independently. The report holds a single instance.
         */
        private int facecolorResultType;//面色类别
        private String facecolorLevelName;//面色类别描述
        private String description;//面色描述

        public int getFacecolorResultType() {
            return facecolorResultType;
        }

        public void setFacecolorResultType(int facecolorResultType) {
            this.facecolorResultType = facecolorResultType;
        }

        public String getFacecolorLevelName() {
            return facecolorLevelName;
        }

        public void setFacecolorLevelName(String facecolorLevelName) {
            this.facecolorLevelName = facecolorLevelName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Prints all three fields, the two strings inside quotes.
         */
        @Override
        public String toString() {
            return "PhotographSkinFacecolor{" +
                    "facecolorResultType=" + facecolorResultType +
                    ", facecolorLevelName='" + facecolorLevelName + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    /**
     * Not a static nested class, so each instance holds a hidden reference to an enclosing
     * AnalysisReportModel. Outside the report's own code it has to be created as report.new
     * SkinType(). Java serialization also writes that enclosing report whenever a SkinType is
     * serialized on its own.
     */
    public class SkinType implements Serializable {

        private int typeId;
        private String typeName;
        private String desc;
        private String typeImage; //肌肤类型的图标

        /**
         * typeImage is readable and writable here but is not included in toString.
         */
        public String getTypeImage() {
            return typeImage;
        }

        public void setTypeImage(String typeImage) {
            this.typeImage = typeImage;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Prints id, name and description only, so two types that differ only in typeImage print
         * the same string.
         */
        @Override
        public String toString() {
            return "SkinType{" +
                    "typeId=" + typeId +
                    ", typeName='" + typeName + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * No class in this file declares serialVersionUID, so the runtime computes one from each
     * class's structure. Adding, removing or retyping a field such as this one changes that value,
     * and reports serialized before the change will then fail to deserialize.
     */
    private int photographId;        //皮肤测试ID
    private int totalScore;        //皮肤总得分
    private int skinAnalysisScore;//skinAnalysisScore 皮肤分析评分
    private int sex;            //性别
    /**
     * The getter is named isHasTakePhoto2_4_5, following the boolean "is" prefix, so bean-style
     * tools see a property called hasTakePhoto2_4_5. The value defaults to false when unset.
     */
    private boolean hasTakePhoto2_4_5;
    /**
     * Eight separate deduction ints, one per problem area. Nothing in this class sums them or ties
     * them to totalScore or skinAnalysisScore, so whoever fills the report decides whether they
     * agree.
     */
    private int blackHeadDeduction;
    private int wrinkleDeduction;
    private int poreDeduction; //毛孔
    private int acneDeduction; //痘痘
    private int pigmentationDeduction;
    private int pouchDeduction;
    private int skinColorDeduction; //肤色
    private int sensitiveDeduction;  //皮肤敏感
    /**
     * Stored apart from the problem slots below. It is not counted from how many of them are
     * non-null.
     */
    private int problemNum;
    /**
     * Kept as the raw String it was set to; nothing here parses or checks it as a time.
     */
    private String measureTime;
    private String shareDesc;
    private String userPic;
    /**
     * One picture path per problem area, held separately from the picture fields inside each
     * finding object, so the two can point to different images.
     */
    private String blackHeadPic;
    private String wrinklePic;
    private String porePic;
    private String acnePic;
    private String pigmentationPic;
    private String pouchPic;
    private String skinColorPic;
    /**
     * The percentage is a plain int with no 0–100 check; the face and picture fields are free
     * strings.
     */
    private int similitudeStarPercent;
    private String similitudeStarFace;
    private String similitudeStarPic;
    /**
     * Five category summaries, each its own Overall object. Any one can be null if never set, and
     * toString then prints "null" for it.
     */
    private Overall acneOverall;
    private Overall pigmentationOverall;
    private Overall wrinkleOverall;
    private Overall moistureOverall;
    private Overall oilOverall;
    /**
     * A single skin type plus two lists of types. All three are set independently, and nothing
     * keeps the single value among the lists.
     */
    private SkinType skinType;
    private List<SkinType> skinTypes;
    private List<SkinType> skinTypeWithPics;
    private PhotographSkinFacecolor photographSkinFacecolor;
    private PhotographFigureEyeshape photographFigureEyeshape;
    private List<Medal> photographMedals;//勋章
    private SkinSensitive skinSensitive;//皮肤敏感信息
    //痘痘
    private Acne mostSeriousAcne;    //最严重的
    /**
     * Named acne kinds, each an independent Acne object. mostSeriousAcne above is a separate
     * field: nothing here makes it reference one of these or checks that it has the highest level.
     */
    private Acne pimple;            //丘疹
    private Acne erythema;          // 红痘
    private Acne papules;           //毛囊炎
    private Acne pustule;           // 脓疱痘
    private Acne nodule;            //结节
    private Acne scar;              //痘印
    //色斑
    private Mole mostSeriouspigmentation;
    /**
     * Named pigmentation kinds, all of class Mole. As with acne, the most-serious pigmentation
     * slot above is set on its own and is not chosen from among these.
     */
    private Mole mole;//黑痣
    private Mole chloasma;//黄褐斑
    private Mole freckles;//雀斑
    private Mole hidingSpot;//暗沉
    //褶皱
    private Wrinkle mostSeriousPhotographSkinWrinkle;
    /**
     * Four wrinkle areas, independent of the most-serious wrinkle slot above, which is stored
     * separately.
     */
    private Wrinkle foreheadWrinkle;
    private Wrinkle tearTrough;
    private Wrinkle nasolabialFolds;
    private Wrinkle risoriusMuscle;

    /**
     * Single findings for pouch, blackhead and pore, unlike acne, pigmentation and wrinkles, which
     * have several slots.
     */
    private Pouch photographSkinPouch;
    private BlackHead photographSkinBlackhead;
    private SkinPore photographSkinPore;
    /**
     * Single facial-figure picks, including one eyebrow object per side. The matching lists of
     * candidates live in baseSkinAnalysisData.
     */
    private PhotographFigureFeature photographFigureFeature;
    private PhotographFigureEyebrow leftPhotographFigureEyebrow;
    private PhotographFigureEyebrow rightPhotographFigureEyebrow;
    private PhotographFigureFurrows photographFigureFurrows;

    /**
     * 颜面部结构对象
     */
    private FaceFigurePic baseSkinAnalysisData;

    /**
     * Returns the stored FaceFigurePic itself, so changes to its lists are seen by every holder of
     * this report.
     */
    public FaceFigurePic getBaseSkinAnalysisData() {
        return baseSkinAnalysisData;
    }

    /**
     * Every report-level setter returns this, so a report can be built in one chain, such as new
     * AnalysisReportModel().setPhotographId(7).setTotalScore(80).setSex(1). The nested types mix
     * void and fluent setters, so they usually need separate statements before being passed in
     * here.
     */
    public AnalysisReportModel setBaseSkinAnalysisData(FaceFigurePic baseSkinAnalysisData) {
        this.baseSkinAnalysisData = baseSkinAnalysisData;
        return this;
    }

    public int getPhotographId() {
        return photographId;
    }

    public AnalysisReportModel setPhotographId(int photographId) {
        this.photographId = photographId;
        return this;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public AnalysisReportModel setTotalScore(int totalScore) {
        this.totalScore = totalScore;
        return this;
    }

    public int getSkinAnalysisScore() {
        return skinAnalysisScore;
    }

    public AnalysisReportModel setSkinAnalysisScore(int skinAnalysisScore) {
        this.skinAnalysisScore = skinAnalysisScore;
        return this;
    }

    public int getSex() {
        return sex;
    }

    public AnalysisReportModel setSex(int sex) {
        this.sex = sex;
        return this;
    }

    /**
     * Boolean getter with the "is" prefix, which pairs with the setter below under the bean naming
     * rules.
     */
    public boolean isHasTakePhoto2_4_5() {
        return hasTakePhoto2_4_5;
    }

    public AnalysisReportModel setHasTakePhoto2_4_5(boolean hasTakePhoto2_4_5) {
        this.hasTakePhoto2_4_5 = hasTakePhoto2_4_5;
        return this;
    }

    public int getBlackHeadDeduction() {
        return blackHeadDeduction;
    }

    public AnalysisReportModel setBlackHeadDeduction(int blackHeadDeduction) {
        this.blackHeadDeduction = blackHeadDeduction;
        return this;
    }

    public int getWrinkleDeduction() {
        return wrinkleDeduction;
    }

    public AnalysisReportModel setWrinkleDeduction(int wrinkleDeduction) {
        this.wrinkleDeduction = wrinkleDeduction;
        return this;
    }

    public int getPoreDeduction() {
        return poreDeduction;
    }

    public AnalysisReportModel setPoreDeduction(int poreDeduction) {
        this.poreDeduction = poreDeduction;
        return this;
    }

    public int getAcneDeduction() {
        return acneDeduction;
    }

    public AnalysisReportModel setAcneDeduction(int acneDeduction) {
        this.acneDeduction = acneDeduction;
        return this;
    }

    public int getPigmentationDeduction() {
        return pigmentationDeduction;
    }

    public AnalysisReportModel setPigmentationDeduction(int pigmentationDeduction) {
        this.pigmentationDeduction = pigmentationDeduction;
        return this;
    }

    public int getPouchDeduction() {
        return pouchDeduction;
    }

    public AnalysisReportModel setPouchDeduction(int pouchDeduction) {
        this.pouchDeduction = pouchDeduction;
        return this;
    }

    public int getSkinColorDeduction() {
        return skinColorDeduction;
    }

    public AnalysisReportModel setSkinColorDeduction(int skinColorDeduction) {
        this.skinColorDeduction = skinColorDeduction;
        return this;
    }

    public int getSensitiveDeduction() {
        return sensitiveDeduction;
    }

    public AnalysisReportModel setSensitiveDeduction(int sensitiveDeduction) {
        this.sensitiveDeduction = sensitiveDeduction;
        return this;
    }

    public int getProblemNum() {
        return problemNum;
    }

    public AnalysisReportModel setProblemNum(int problemNum) {
        this.problemNum = problemNum;
        return this;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public AnalysisReportModel setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
        return this;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public AnalysisReportModel setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
        return this;
    }

    public String getUserPic() {
        return userPic;
    }

    public AnalysisReportModel setUserPic(String userPic) {
        this.userPic = userPic;
        return this;
    }

    public String getBlackHeadPic() {
        return blackHeadPic;
    }

    public AnalysisReportModel setBlackHeadPic(String blackHeadPic) {
        this.blackHeadPic = blackHeadPic;
        return this;
    }

    public String getWrinklePic() {
        return wrinklePic;
    }

    public AnalysisReportModel setWrinklePic(String wrinklePic) {
        this.wrinklePic = wrinklePic;
        return this;
    }

    public String getPorePic() {
        return porePic;
    }

    public AnalysisReportModel setPorePic(String porePic) {
        this.porePic = porePic;
        return this;
    }

    public String getAcnePic() {
        return acnePic;
    }

    public AnalysisReportModel setAcnePic(String acnePic) {
        this.acnePic = acnePic;
        return this;
    }

    public String getPigmentationPic() {
        return pigmentationPic;
    }

    public AnalysisReportModel setPigmentationPic(String pigmentationPic) {
        this.pigmentationPic = pigmentationPic;
        return this;
    }

    public String getPouchPic() {
        return pouchPic;
    }

    public AnalysisReportModel setPouchPic(String pouchPic) {
        this.pouchPic = pouchPic;
        return this;
    }

    public String getSkinColorPic() {
        return skinColorPic;
    }

    public AnalysisReportModel setSkinColorPic(String skinColorPic) {
        this.skinColorPic = skinColorPic;
        return this;
    }

    public int getSimilitudeStarPercent() {
        return similitudeStarPercent;
    }

    public AnalysisReportModel setSimilitudeStarPercent(int similitudeStarPercent) {
        this.similitudeStarPercent = similitudeStarPercent;
        return this;
    }

    public String getSimilitudeStarFace() {
        return similitudeStarFace;
    }

    public AnalysisReportModel setSimilitudeStarFace(String similitudeStarFace) {
        this.similitudeStarFace = similitudeStarFace;
        return this;
    }

    public String getSimilitudeStarPic() {
        return similitudeStarPic;
    }

    public AnalysisReportModel setSimilitudeStarPic(String similitudeStarPic) {
        this.similitudeStarPic = similitudeStarPic;
        return this;
    }

    public Overall getAcneOverall() {
        return acneOverall;
    }

    public AnalysisReportModel setAcneOverall(Overall acneOverall) {
        this.acneOverall = acneOverall;
        return this;
    }

    public Overall getPigmentationOverall() {
        return pigmentationOverall;
    }

    public AnalysisReportModel setPigmentationOverall(Overall pigmentationOverall) {
        this.pigmentationOverall = pigmentationOverall;
        return this;
    }

    public Overall getWrinkleOverall() {
        return wrinkleOverall;
    }

    public AnalysisReportModel setWrinkleOverall(Overall wrinkleOverall) {
        this.wrinkleOverall = wrinkleOverall;
        return this;
    }

    public Overall getMoistureOverall() {
        return moistureOverall;
    }

    public AnalysisReportModel setMoistureOverall(Overall moistureOverall) {
        this.moistureOverall = moistureOverall;
        return this;
    }

    public Overall getOilOverall() {
        return oilOverall;
    }

    public AnalysisReportModel setOilOverall(Overall oilOverall) {
        this.oilOverall = oilOverall;
        return this;
    }

    public SkinType getSkinType() {
        return skinType;
    }

    public AnalysisReportModel setSkinType(SkinType skinType) {
        this.skinType = skinType;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller change the report
     * too. It returns null if the list was never set.
     */
    public List<SkinType> getSkinTypes() {
        return skinTypes;
    }

    public AnalysisReportModel setSkinTypes(List<SkinType> skinTypes) {
        this.skinTypes = skinTypes;
        return this;
    }

    public List<SkinType> getSkinTypeWithPics() {
        return skinTypeWithPics;
    }

    /**
     * Keeps the caller's list object; later changes to that list show through getSkinTypeWithPics.
     */
    public AnalysisReportModel setSkinTypeWithPics(List<SkinType> skinTypeWithPics) {
        this.skinTypeWithPics = skinTypeWithPics;
        return this;
    }

    public PhotographSkinFacecolor getPhotographSkinFacecolor() {
        return photographSkinFacecolor;
    }

    public AnalysisReportModel setPhotographSkinFacecolor(PhotographSkinFacecolor photographSkinFacecolor) {
        this.photographSkinFacecolor = photographSkinFacecolor;
        return this;
    }

    public Acne getMostSeriousAcne() {
        return mostSeriousAcne;
    }

    /**
     * Stores any Acne given, including one that is also held in a named slot; the same object then
     * appears twice in toString.
     */
    public AnalysisReportModel setMostSeriousAcne(Acne mostSeriousAcne) {
        this.mostSeriousAcne = mostSeriousAcne;
        return this;
    }

    public Acne getPimple() {
        return pimple;
    }

    public AnalysisReportModel setPimple(Acne pimple) {
        this.pimple = pimple;
        return this;
    }

    public Acne getErythema() {
        return erythema;
    }

    public AnalysisReportModel setErythema(Acne erythema) {
        this.erythema = erythema;
        return this;
    }

    public Acne getPapules() {
        return papules;
    }

    public AnalysisReportModel setPapules(Acne papules) {
        this.papules = papules;
        return this;
    }

    public Acne getPustule() {
        return pustule;
    }

    public AnalysisReportModel setPustule(Acne pustule) {
        this.pustule = pustule;
        return this;
    }

    public Acne getNodule() {
        return nodule;
    }

    public AnalysisReportModel setNodule(Acne nodule) {
        this.nodule = nodule;
        return this;
    }

    public Acne getScar() {
        return scar;
    }

    public AnalysisReportModel setScar(Acne scar) {
        this.scar = scar;
        return this;
    }

    public Mole getMostSeriouspigmentation() {
        return mostSeriouspigmentation;
    }

    public AnalysisReportModel setMostSeriouspigmentation(Mole mostSeriouspigmentation) {
        this.mostSeriouspigmentation = mostSeriouspigmentation;
        return this;
    }

    public Mole getMole() {
        return mole;
    }

    public AnalysisReportModel setMole(Mole mole) {
        this.mole = mole;
        return this;
    }

    public Mole getChloasma() {
        return chloasma;
    }

    public AnalysisReportModel setChloasma(Mole chloasma) {
        this.chloasma = chloasma;
        return this;
    }

    public Mole getFreckles() {
        return freckles;
    }

    public AnalysisReportModel setFreckles(Mole freckles) {
        this.freckles = freckles;
        return this;
    }

    public Mole getHidingSpot() {
        return hidingSpot;
    }

    public AnalysisReportModel setHidingSpot(Mole hidingSpot) {
        this.hidingSpot = hidingSpot;
        return this;
    }

    public Wrinkle getMostSeriousPhotographSkinWrinkle() {
        return mostSeriousPhotographSkinWrinkle;
    }

    public AnalysisReportModel setMostSeriousPhotographSkinWrinkle(Wrinkle mostSeriousPhotographSkinWrinkle) {
        this.mostSeriousPhotographSkinWrinkle = mostSeriousPhotographSkinWrinkle;
        return this;
    }

    public Wrinkle getForeheadWrinkle() {
        return foreheadWrinkle;
    }

    public AnalysisReportModel setForeheadWrinkle(Wrinkle foreheadWrinkle) {
        this.foreheadWrinkle = foreheadWrinkle;
        return this;
    }

    public Wrinkle getTearTrough() {
        return tearTrough;
    }

    public AnalysisReportModel setTearTrough(Wrinkle tearTrough) {
        this.tearTrough = tearTrough;
        return this;
    }

    public Wrinkle getNasolabialFolds() {
        return nasolabialFolds;
    }

    public AnalysisReportModel setNasolabialFolds(Wrinkle nasolabialFolds) {
        this.nasolabialFolds = nasolabialFolds;
        return this;
    }

    public Wrinkle getRisoriusMuscle() {
        return risoriusMuscle;
    }

    public AnalysisReportModel setRisoriusMuscle(Wrinkle risoriusMuscle) {
        this.risoriusMuscle = risoriusMuscle;
        return this;
    }

    public Pouch getPhotographSkinPouch() {
        return photographSkinPouch;
    }

    public AnalysisReportModel setPhotographSkinPouch(Pouch photographSkinPouch) {
        this.photographSkinPouch = photographSkinPouch;
        return this;
    }

    public BlackHead getPhotographSkinBlackhead() {
        return photographSkinBlackhead;
    }

    public AnalysisReportModel setPhotographSkinBlackhead(BlackHead photographSkinBlackhead) {
        this.photographSkinBlackhead = photographSkinBlackhead;
        return this;
    }

    public SkinPore getPhotographSkinPore() {
        return photographSkinPore;
    }

    public AnalysisReportModel setPhotographSkinPore(SkinPore photographSkinPore) {
        this.photographSkinPore = photographSkinPore;
        return this;
    }

    public PhotographFigureFeature getPhotographFigureFeature() {
        return photographFigureFeature;
    }

    public AnalysisReportModel setPhotographFigureFeature(PhotographFigureFeature photographFigureFeature) {
        this.photographFigureFeature = photographFigureFeature;
        return this;
    }

    public PhotographFigureEyebrow getLeftPhotographFigureEyebrow() {
        return leftPhotographFigureEyebrow;
    }

    public AnalysisReportModel setLeftPhotographFigureEyebrow(PhotographFigureEyebrow leftPhotographFigureEyebrow) {
        this.leftPhotographFigureEyebrow = leftPhotographFigureEyebrow;
        return this;
    }

    public PhotographFigureEyebrow getRightPhotographFigureEyebrow() {
        return rightPhotographFigureEyebrow;
    }

    public AnalysisReportModel setRightPhotographFigureEyebrow(PhotographFigureEyebrow rightPhotographFigureEyebrow) {
        this.rightPhotographFigureEyebrow = rightPhotographFigureEyebrow;
        return this;
    }

    public PhotographFigureEyeshape getPhotographFigureEyeshape() {
        return photographFigureEyeshape;
    }

    public AnalysisReportModel setPhotographFigureEyeshape(PhotographFigureEyeshape photographFigureEyeshape) {
        this.photographFigureEyeshape = photographFigureEyeshape;
        return this;
    }

    public PhotographFigureFurrows getPhotographFigureFurrows() {
        return photographFigureFurrows;
    }

    public AnalysisReportModel setPhotographFigureFurrows(PhotographFigureFurrows photographFigureFurrows) {
        this.photographFigureFurrows = photographFigureFurrows;
        return this;
    }

    /**
     * Returns the medal list by reference, or null when unset; nothing here swaps null for an
     * empty list.
     */
    public List<Medal> getPhotographMedals() {
        return photographMedals;
    }

    public AnalysisReportModel setPhotographMedals(List<Medal> photographMedals) {
        this.photographMedals = photographMedals;
        return this;
    }

    public SkinSensitive getSkinSensitive() {
        return skinSensitive;
    }

    public AnalysisReportModel setSkinSensitive(SkinSensitive skinSensitive) {
        this.skinSensitive = skinSensitive;
        return this;
    }

    /**
     * Prints every report field in declaration order. Each nested object or list is printed
     * through its own toString, so the output includes only the fields each nested type chooses to
     * show. Null slots print as "null", and string fields print inside quotes.
     */
    @Override
    public String toString() {
        return "AnalysisReportModel{" +
                "photographId=" + photographId +
                ", totalScore=" + totalScore +
                ", skinAnalysisScore=" + skinAnalysisScore +
                ", sex=" + sex +
                ", hasTakePhoto2_4_5=" + hasTakePhoto2_4_5 +
                ", blackHeadDeduction=" + blackHeadDeduction +
                ", wrinkleDeduction=" + wrinkleDeduction +
                ", poreDeduction=" + poreDeduction +
                ", acneDeduction=" + acneDeduction +
                ", pigmentationDeduction=" + pigmentationDeduction +
                ", pouchDeduction=" + pouchDeduction +
                ", skinColorDeduction=" + skinColorDeduction +
                ", sensitiveDeduction=" + sensitiveDeduction +
                ", problemNum=" + problemNum +
                ", measureTime='" + measureTime + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                ", userPic='" + userPic + '\'' +
                ", blackHeadPic='" + blackHeadPic + '\'' +
                ", wrinklePic='" + wrinklePic + '\'' +
                ", porePic='" + porePic + '\'' +
                ", acnePic='" + acnePic + '\'' +
                ", pigmentationPic='" + pigmentationPic + '\'' +
                ", pouchPic='" + pouchPic + '\'' +
                ", skinColorPic='" + skinColorPic + '\'' +
                ", similitudeStarPercent=" + similitudeStarPercent +
                ", similitudeStarFace='" + similitudeStarFace + '\'' +
                ", similitudeStarPic='" + similitudeStarPic + '\'' +
                ", acneOverall=" + acneOverall +
                ", pigmentationOverall=" + pigmentationOverall +
                ", wrinkleOverall=" + wrinkleOverall +
                ", moistureOverall=" + moistureOverall +
                ", oilOverall=" + oilOverall +
                ", skinType=" + skinType +
                ", skinTypes=" + skinTypes +
                ", skinTypeWithPics=" + skinTypeWithPics +
                ", photographSkinFacecolor=" + photographSkinFacecolor +
                ", mostSeriousAcne=" + mostSeriousAcne +
                ", pimple=" + pimple +
                ", erythema=" + erythema +
                ", papules=" + papules +
                ", pustule=" + pustule +
                ", nodule=" + nodule +
                ", scar=" + scar +
                ", mostSeriouspigmentation=" + mostSeriouspigmentation +
                ", mole=" + mole +
                ", chloasma=" + chloasma +
                ", freckles=" + freckles +
                ", hidingSpot=" + hidingSpot +
                ", mostSeriousPhotographSkinWrinkle=" + mostSeriousPhotographSkinWrinkle +
                ", foreheadWrinkle=" + foreheadWrinkle +
                ", tearTrough=" + tearTrough +
                ", nasolabialFolds=" + nasolabialFolds +
                ", risoriusMuscle=" + risoriusMuscle +
                ", photographSkinPouch=" + photographSkinPouch +
                ", photographSkinBlackhead=" + photographSkinBlackhead +
                ", photographSkinPore=" + photographSkinPore +
                ", photographFigureFeature=" + photographFigureFeature +
                ", leftPhotographFigureEyebrow=" + leftPhotographFigureEyebrow +
                ", rightPhotographFigureEyebrow=" + rightPhotographFigureEyebrow +
                ", photographFigureEyeshape=" + photographFigureEyeshape +
                ", photographFigureFurrows=" + photographFigureFurrows +
                ", photographMedals=" + photographMedals +
                ", skinSensitive=" + skinSensitive +
                ", baseSkinAnalysisData=" + baseSkinAnalysisData +
                '}';
    }
}
