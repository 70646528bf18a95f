/*
 * Contract for a tree item that expands, reports its level and lists children.
 */
package com.dorronor.waimai.interfaces;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean paramBoolean);

    int getLevel();

    List<T> getSubItems();
}
