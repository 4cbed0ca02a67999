/*
 * Describes one element of a home screen layout: position and size as integer margins, width and
 * height, image and link strings, slider settings, a menu row number and a hit area. It is a
 * mutable bean whose getters and setters read and write these fields directly, with no check on
 * ranges or on consistency between fields. Instances can be built empty or with an index.
 */
package com.galtefen.crowdmessenger.model;

public class HomeScreenModel {
    /**
     * The layout numbers are plain ints with no unit stated here. All default to 0, so an element
     * whose position and size were never set reads as margin 0 with size 0.
     */
    private int leftMargin;
    private int recordId;
    private int categoryId;
    private int width;
    private int topMargin;
    private int height;
    private int sliderId;
    private int index;
    private int sliderImageOrder;
    /**
     * isNewest and modifiedDate are ints, so the flag and the date hold whatever integer the
     * caller stores, with no conversion here.
     */
    private int isNewest;
    private int modifiedDate;

    /**
     * String fields default to null, except hitAreaType below.
     */
    private String overlayImageUrl;
    private String homeScreenType;
    private String homeScreenBackgroundUrl;
    private String functionName;
    private String websiteLink;
    private String sliderImageUrl;
    private String sliderLinkType;
    /**
     * elementCode and elementType are independent strings, and nothing here checks that they
     * agree.
     */
    private String elementCode;
    private String elementType;

    /**
     * The slider fields form a separate group from the element's own margins and size above, so
     * each set must be filled independently.
     */
    private String sliderType;
    private int sliderTopMargin;
    private int SliderLeftMargin;
    private int sliderWidth;
    private int sliderHeight;
    private int sliderLoop;
    private int sliderDefaultIndex;
    private int menuRowNumber;

    private int hitAreaId;
    /**
     * Starts as the empty string, so getHitAreaType returns a non-null value until a setter stores
     * null.
     */
    private String hitAreaType = "";

    /**
     * Leaves every field at its default: ints 0, strings null, and hitAreaType empty.
     */
    public HomeScreenModel() {

    }

    /**
     * Records the element's index; every other field keeps its default.
     */
    public HomeScreenModel(int index) {
        this.index = index;
        this.setIndex(index);

    }

    public int getHitAreaId() {
        return hitAreaId;
    }

    public void setHitAreaId(int hitAreaId) {
        this.hitAreaId = hitAreaId;
    }

    public String getHitAreaType() {
        return hitAreaType;
    }

    public void setHitAreaType(String hitAreaType) {
        this.hitAreaType = hitAreaType;
    }

    public String getElementCode() {
        return elementCode;
    }

    public void setElementCode(String elementCode) {
        this.elementCode = elementCode;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getIsNewest() {
        return isNewest;
    }

    public void setIsNewest(int isNewest) {
        this.isNewest = isNewest;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Stores the argument as the height without checks, so a negative value is kept as given.
     */
    public void setHeight(int heightl) {
        this.height = heightl;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getWebsiteLink() {
        return websiteLink;
    }

    public void setWebsiteLink(String websiteLink) {
        this.websiteLink = websiteLink;
    }

    public int getSliderId() {
        return sliderId;
    }

    public void setSliderId(int sliderId) {
        this.sliderId = sliderId;
    }

    public int getSliderImageOrder() {
        return sliderImageOrder;
    }

    public void setSliderImageOrder(int sliderImageOrder) {
        this.sliderImageOrder = sliderImageOrder;
    }

    public String getSliderLinkType() {
        return sliderLinkType;
    }

    public void setSliderLinkType(String sliderLinkType) {
        this.sliderLinkType = sliderLinkType;
    }

    public String getSliderImageUrl() {
        return sliderImageUrl;
    }

    public void setSliderImageUrl(String sliderImageUrl) {
        this.sliderImageUrl = sliderImageUrl;
    }

    public String getHomeScreenType() {
        return homeScreenType;
    }

    public void setHomeScreenType(String homeScreenType) {
        this.homeScreenType = homeScreenType;
    }

    public String getHomeScreenBackgroundUrl() {
        return homeScreenBackgroundUrl;
    }

    public void setHomeScreenBackgroundUrl(String homeScreenBackgroundUrl) {
        this.homeScreenBackgroundUrl = homeScreenBackgroundUrl;
    }

    public String getOverlayImageUrl() {
        return overlayImageUrl;
    }

    public void setOverlayImageUrl(String overlayImageUrl) {
        this.overlayImageUrl = overlayImageUrl;
    }

    public int getMenuRowNumber() {
        return menuRowNumber;
    }

    public void setMenuRowNumber(int menuRowNumber) {
        this.menuRowNumber = menuRowNumber;
    }

    public String getSliderType() {
        return sliderType;
    }

    public void setSliderType(String sliderType) {
        this.sliderType = sliderType;
    }

    public int getSliderTopMargin() {
        return sliderTopMargin;
    }

    public void setSliderTopMargin(int sliderTopMargin) {
        this.sliderTopMargin = sliderTopMargin;
    }

    public int getSliderLeftMargin() {
        return SliderLeftMargin;
    }

    /**
     * The field SliderLeftMargin starts with a capital letter, so this setter assigns it without
     * "this". getSliderLeftMargin reads the same field.
     */
    public void setSliderLeftMargin(int sliderLeftMargin) {
        SliderLeftMargin = sliderLeftMargin;
    }

    public int getSliderWidth() {
        return sliderWidth;
    }

    public void setSliderWidth(int sliderWidth) {
        this.sliderWidth = sliderWidth;
    }

    public int getSliderHeight() {
        return sliderHeight;
    }

    public void setSliderHeight(int sliderHeight) {
        this.sliderHeight = sliderHeight;
    }

    public int getSliderLoop() {
        return sliderLoop;
    }

    public void setSliderLoop(int sliderLoop) {
        this.sliderLoop = sliderLoop;
    }

    public int getSliderDefaultIndex() {
        return sliderDefaultIndex;
    }

    public void setSliderDefaultIndex(int sliderDefaultIndex) {
        this.sliderDefaultIndex = sliderDefaultIndex;
    }

    /**
     * index is set either here or by the one-argument constructor; a later setIndex call replaces
     * the constructor's value.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(int modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Returns elementType, which is null until setElementType is called.
     */
    public String getElementType() {
        return this.elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

}
