/*
 * Plain holder for a title string plus seven int settings for the navigation bar, its buttons and
 * the status bar style, each with a getter and setter. The ints get no range check here, so any
 * value set comes back unchanged, and unset ones read as 0.
 */
package com.calsalio.slznapp.model.health.healthpan;

public class H5TitleBean
{

    private int navTitle;
    private String title;
    /**
     * navRightBtnHiden and navRightBtnHide are separate fields with separate accessors; setting
     * one leaves the other as it was.
     */
    private int navRightBtnHiden;
    private int backBtnHide;
    private int navHide;
    private int navTitleHide;
    private int navRightBtnHide;
    private int statusBarStyle;

    public int getNavTitle()
    {
        return navTitle;
    }

    public void setNavTitle(int navTitle)
    {
        this.navTitle = navTitle;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getNavRightBtnHiden()
    {
        return navRightBtnHiden;
    }

    public void setNavRightBtnHiden(int navRightBtnHiden)
    {
        this.navRightBtnHiden = navRightBtnHiden;
    }

    public int getBackBtnHide()
    {
        return backBtnHide;
    }

    public void setBackBtnHide(int backBtnHide)
    {
        this.backBtnHide = backBtnHide;
    }

    public int getNavHide()
    {
        return navHide;
    }

    public void setNavHide(int navHide)
    {
        this.navHide = navHide;
    }

    public int getNavTitleHide()
    {
        return navTitleHide;
    }

    public void setNavTitleHide(int navTitleHide)
    {
        this.navTitleHide = navTitleHide;
    }

    public int getNavRightBtnHide()
    {
        return navRightBtnHide;
    }

    public void setNavRightBtnHide(int navRightBtnHide)
    {
        this.navRightBtnHide = navRightBtnHide;
    }

    public int getStatusBarStyle()
    {
        return statusBarStyle;
    }

    public void setStatusBarStyle(int statusBarStyle)
    {
        this.statusBarStyle = statusBarStyle;
    }

    @Override
    public String toString()
    {
        // Labels each int with a set prefix on the field name, such as setNavHide=1, so log
        // searches must use those labels; the fields also appear in a different order from their
        // declarations.
        return "H5TitleBean{" +
                "setNavHide=" + navHide +
                ", setNavTitleHide=" + navTitleHide +
                ", setNavRightBtnHide=" + navRightBtnHide +
                ", setStatusBarStyle=" + statusBarStyle +
                ", setNavTitle=" + navTitle +
                ", title='" + title + '\'' +
                ", setNavRightBtnHiden=" + navRightBtnHiden +
                ", setBackBtnHide=" + backBtnHide +
                '}';
    }
}
