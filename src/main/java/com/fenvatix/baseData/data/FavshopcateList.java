/*
 * Turns the "info" array of a JSON response into a list of tag id and name pairs. Both parsers
 * build the same shape: parserFavshopcate reads the tag_id and tag_name keys, while
 * parserPecialitem maps param to tag_id and title to tag_name. Both return null when "info" is
 * missing or empty, so callers must check for null rather than for an empty list.
 */
package com.fenvatix.baseData.data;

import com.fenvatix.tools.json.JsonArray;
import com.fenvatix.tools.json.JsonObject;

import java.util.ArrayList;

public class FavshopcateList {
    public final String TAG = "com.lanrilix.common.FavshopcateList";
    public ArrayList<FavshopcateData> list;

    public static class FavshopcateData {
        public String tag_id;
        public String tag_name;
    }

    public static FavshopcateList parserFavshopcate(JsonObject payJson) {
        JsonArray data = payJson.getJsonArray("info");
        if (data == null || data.size() < 1) {
            return null;
        }
        FavshopcateList favshopcatelist = new FavshopcateList();
        favshopcatelist.list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Each element is cast to JsonObject, so an array holding any other kind of value
            // throws ClassCastException.
            JsonObject jsonObject = (JsonObject) data.get(i);
            FavshopcateData favshopcatedata = new FavshopcateData();
            favshopcatedata.tag_id = jsonObject.getString("tag_id");
            favshopcatedata.tag_name = jsonObject.getString("tag_name");
            favshopcatelist.list.add(favshopcatedata);
        }
        return favshopcatelist;
    }

    public static FavshopcateList parserPecialitem(JsonObject payJson) {
        JsonArray data = payJson.getJsonArray("info");
        if (data == null || data.size() < 1) {
            return null;
        }
        FavshopcateList favshopcatelist = new FavshopcateList();
        favshopcatelist.list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            JsonObject jsonObject = (JsonObject) data.get(i);
            FavshopcateData favshopcatedata = new FavshopcateData();
            // Fills the same output fields as parserFavshopcate, but from different source keys.
            favshopcatedata.tag_id = jsonObject.getString("param");
            favshopcatedata.tag_name = jsonObject.getString("title");
            favshopcatelist.list.add(favshopcatedata);
        }
        return favshopcatelist;
    }
}
