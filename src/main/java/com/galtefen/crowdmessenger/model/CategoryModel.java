package com.galtefen.crowdmessenger.model;

/**
 * One category of any module (music, video, news, events, webshop, coupons). Ids start at 0 and the
 * strings at null until set.
 */
public class CategoryModel {

    private int categoryId;
    private String categoryTitle;
    private String categoryDescription;
    private String categoryImage;
    /**
     * Set only on search results, to the module the category came from.
     */
    private String categoryModule;
    /**
     * 0 means the category has no parent.
     */
    private int parentId;
    private String parentCategoryTitle;
    /**
     * Kept as text, so parse it before comparing.
     */
    private String subCategoryCount;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryModule() {
        return categoryModule;
    }

    public void setCategoryModule(String categoryModule) {
        this.categoryModule = categoryModule;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentCategoryTitle() {
        return parentCategoryTitle;
    }

    public void setParentCategoryTitle(String parentCategoryTitle) {
        this.parentCategoryTitle = parentCategoryTitle;
    }

    public String getSubCategoryCount() {
        return subCategoryCount;
    }

    public void setSubCategoryCount(String subCategoryCount) {
        this.subCategoryCount = subCategoryCount;
    }
}
