/*
 * One category cell, either parsed from a JSON item or marked native with one of the three Type
 * constants. getPhotoUrl exposes image_url so that a row's addImageUrls can collect it.
 */
package com.fenvatix.cates;

import com.fenvatix.baseData.data.BaseListItemData;
import com.fenvatix.tools.json.JsonObject;

public class cateItemData extends BaseListItemData {
    public static final int Type_Guanzhu = 10;
    public static final int Type_Like = 20;
    public static final int Type_collectioning = 30;
    public final String TAG = "com.fenvatix.cates.CateItemData";
    public String image_url;
    public boolean isNative;
    /**
     * Only meaningful when isNative is set; it then holds 10, 20 or 30.
     */
    public int NativeType;
    public String param;
    public String title;
    public String type;

    public void parser(JsonObject item) {
        this.title = item.getString("title");
        this.image_url = item.getString("image_url");
        this.param = item.getString("param");
        this.type = item.getString("type");
    }

    public String getPhotoUrl() {
        return this.image_url;
    }
}
