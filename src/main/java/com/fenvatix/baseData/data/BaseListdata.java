/*
 * Generic page of list items plus a next-page flag; addItem drops nulls and creates listData on
 * the first add, so listData stays null until then.
 */
package com.fenvatix.baseData.data;

import java.util.ArrayList;

public class BaseListdata<T> {
    public ArrayList<T> listData;
    public final String TAG = "com.fenvatix.baseData.baseListData.BaseListdata";
    public boolean next_page;

    public void addItem(T item) {
        if (item != null) {
            if (this.listData == null) {
                this.listData = new ArrayList<>();
            }
            this.listData.add(item);
        }
    }
}
