/*
 * Holds one dashboard entry's icon resource id and title, fixed at construction, plus a badge
 * count that starts at 0 and changes only through its setter.
 */
package com.galterix.rewandroid.model;

public class DashboardItem {
    private Integer iconResource;
    private String title;
    private Integer badgeCount;

    public DashboardItem(Integer iconResourceId, String title) {
        this.iconResource = iconResourceId;
        this.title = title;
        this.badgeCount = 0;
    }

    public void setBadgeCount(Integer i) {
        this.badgeCount = i;
    }

    public Integer getBadgeCount() {
        return this.badgeCount;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getIconResource() {
        return this.iconResource;
    }
}
