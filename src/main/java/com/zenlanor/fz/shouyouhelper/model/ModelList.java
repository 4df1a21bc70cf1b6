/*
 * Wraps a raw ArrayList of items on top of the BaseListModel base. It starts empty, and setItems
 * replaces the list reference outright.
 */
package com.zenlanor.fz.shouyouhelper.model;

import java.util.ArrayList;

public final class ModelList extends BaseListModel {

    @SuppressWarnings("rawtypes")
    private ArrayList items = new ArrayList();

    public void setItems(@SuppressWarnings("rawtypes") ArrayList items) {
        this.items = items;
    }

    @SuppressWarnings("rawtypes")
    public ArrayList getItems() {
        return items;
    }
}
