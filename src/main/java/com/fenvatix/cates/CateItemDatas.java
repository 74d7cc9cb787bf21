/*
 * Represents one row of the category grid: either a heading row carrying a category name, or up to
 * three category cells whose photo URLs are gathered into the inherited image list. createNatives
 * builds the fixed row of three built-in cells. Callers fill other rows through addGoods and call
 * addImageUrls once the row is final.
 */
package com.fenvatix.cates;

import com.fenvatix.baseData.data.BaseListItemData;

import java.util.ArrayList;

public class CateItemDatas extends BaseListItemData {
    public final String TAG = "com.fenvatix.cates.CateItemDatas";
    public ArrayList<cateItemData> cates;
    public boolean isNative;
    public String showCateName;
    public boolean iscateName;

    /**
     * Cells receive the three native types in loop order, so this row holds exactly Type_Guanzhu,
     * Type_Like and Type_collectioning.
     */
    public static CateItemDatas createNatives() {
        CateItemDatas data = new CateItemDatas();
        data.isNative = true;
        for (int i = 0; i < 3; i++) {
            cateItemData cell = new cateItemData();
            cell.isNative = true;
            switch (i) {
                case 0:
                    cell.NativeType = cateItemData.Type_Guanzhu;
                    break;
                case 1:
                    cell.NativeType = cateItemData.Type_Like;
                    break;
                case 2:
                    cell.NativeType = cateItemData.Type_collectioning;
                    break;
            }
            data.addGoods(cell);
        }
        return data;
    }

    // holds at most three entries per row
    public boolean addGoods(cateItemData item) {
        if (this.cates == null) {
            this.cates = new ArrayList<>();
        }
        if (this.cates.size() == 3) {
            return false;
        }
        this.cates.add(item);
        return true;
    }

    public void addImageUrls() {
        clearUrl();
        int size = this.cates.size();
        for (int i = 0; i < size; i++) {
            addPhotoUrl(this.cates.get(i).getPhotoUrl());
        }
    }
}
