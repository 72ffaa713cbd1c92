/*
 * Serializable holder for one recipe entry: scalar details plus two lists, its labels as nested
 * MenuLabelModel entries and its ingredients as MenuStuffBean entries. The lists are stored and
 * returned as the same instances, never copied, and stay null until set.
 */
package com.calsalio.appliances.common.model.menu;

import java.io.Serializable;
import java.util.List;

/**
 * A recipe in a list: cover, counts, labels, ingredients and the devices it cooks on.
 */
public class MenuBean implements Serializable {
    private int menuId;
    private String name;
    private String cover;
    /**
     * views and collect are counts held as int, with no check against negative values.
     */
    private int views;
    private int collect;
    private List<MenuLabelModel> typeList;
    private List<MenuStuffBean> stuffList;

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public List<MenuLabelModel> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<MenuLabelModel> typeList) {
        this.typeList = typeList;
    }

    public List<MenuStuffBean> getStuffList() {
        return stuffList;
    }

    public void setStuffList(List<MenuStuffBean> stuffList) {
        this.stuffList = stuffList;
    }

    /**
     * This class is static nested, so a label holds no reference to a MenuBean and can be
     * serialized on its own. It pairs a numeric type id with a name.
     */
    public static class MenuLabelModel implements Serializable {
        private int typeId;
        private String typeName;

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

    }

}
