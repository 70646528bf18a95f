/*
 * Pairs one primary-screen title with the list of secondary titles under it. The getter returns
 * the stored list itself, so changes made through it alter this bean.
 */
package com.dorronor.waimai.model;

import java.util.List;

public class SecondaryBean {
    private String mPrimaryTitle;//一级界面标题
    private List<String> mSecondaryTitle;//二级界面标题列表

    public String getPrimaryTitle() {
        return mPrimaryTitle;
    }

    public void setPrimaryTitle(String primaryTitle) {
        this.mPrimaryTitle = primaryTitle;
    }

    public List<String> getSecondaryTitle() {
        return mSecondaryTitle;
    }

    public void setSecondaryTitle(List<String> secondaryTitle) {
        this.mSecondaryTitle = secondaryTitle;
    }

}
