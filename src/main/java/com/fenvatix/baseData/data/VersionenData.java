/*
 * Parses a settings response into a flat object holding a push sound flag, identifiers, a nickname
 * and a list of mark and umeng pairs. parser reads the JSON object and normalises push_sound from
 * either a number or a string. It hands the "count" array to UmengcountList.parser and also keeps
 * that array's raw JSON text. Umengcount and UmengcountList are Parcelable so the pair list can be
 * passed between Android components, and each reads its fields back in the order it writes them.
 */
package com.fenvatix.baseData.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenvatix.tools.json.JsonArray;
import com.fenvatix.tools.json.JsonNum;
import com.fenvatix.tools.json.JsonObject;
import com.fenvatix.tools.json.JsonValue;

import java.util.ArrayList;

public class VersionenData {
    public final String TAG = "com.fenvatix.baseData.data.VersionenData";
    /**
     * Defaults to true, but parser overwrites it on every instance it builds.
     */
    public boolean push_sound = true;
    /**
     * Raw JSON text of the "count" array, kept alongside the parsed umengList.
     */
    public String UmengcountListJson;
    public String imei;
    public UmengcountList umengList;
    public String uniqid;
    public String user_nick;

    public static class Umengcount implements Parcelable {
        public static final Creator<Umengcount> CREATOR = new Creator<Umengcount>() {
            public Umengcount createFromParcel(Parcel in) {
                Umengcount content = new Umengcount();
                // Reads mark and then umeng, the order writeToParcel writes them; swapping either
                // side would mix up the two fields.
                content.mark = in.readString();
                content.umeng = in.readString();
                return content;
            }

            public Umengcount[] newArray(int size) {
                return new Umengcount[size];
            }
        };
        public String mark;
        public String umeng;

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mark);
            dest.writeString(this.umeng);
        }
    }

    public static class UmengcountList implements Parcelable {
        public static final Creator<UmengcountList> CREATOR = new Creator<UmengcountList>() {
            public UmengcountList createFromParcel(Parcel in) {
                UmengcountList list = new UmengcountList();
                // readValue restores whatever writeValue stored, here the ArrayList of Umengcount,
                // using that class's loader to rebuild the elements.
                list.list = (ArrayList) in.readValue(Umengcount.class.getClassLoader());
                return list;
            }

            public UmengcountList[] newArray(int size) {
                return new UmengcountList[size];
            }
        };
        public ArrayList<Umengcount> list;

        /**
         * Returns null for a null or empty array, so umengList is null rather than empty when no
         * pairs arrive.
         */
        public static UmengcountList parser(JsonArray array) {
            if (array == null || array.size() < 1) {
                return null;
            }
            UmengcountList umengcountList = new UmengcountList();
            umengcountList.list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JsonObject jsonObject = (JsonObject) array.get(i);
                Umengcount umengcount = new Umengcount();
                umengcount.mark = jsonObject.getString("mark");
                umengcount.umeng = jsonObject.getString("umeng");
                umengcountList.list.add(umengcount);
            }
            return umengcountList;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.list);
        }
    }

    public static VersionenData parser(JsonObject data) {
        if (data == null) {
            return null;
        }
        String str_sound;
        VersionenData versionen = new VersionenData();
        // push_sound may arrive either as a number or as a string
        JsonValue v = data.getJsonValue("push_sound");
        // A numeric value is turned into text so both forms are compared against "1"; for example,
        // the number 1 and the string "1" both turn the sound on, while 0 or "0" turn it off.
        if (v instanceof JsonNum) {
            str_sound = "" + data.getNum("push_sound");
        } else {
            str_sound = data.getString("push_sound");
        }
        if (TextUtils.equals(str_sound, "1")) {
            versionen.push_sound = true;
        } else {
            versionen.push_sound = false;
        }
        versionen.uniqid = data.getString("uniqid");
        versionen.user_nick = data.getString("user_nick");
        versionen.imei = data.getString("imei");
        // Without a "count" array both UmengcountListJson and umengList stay null.
        JsonArray array = data.getJsonArray("count");
        versionen.UmengcountListJson = array == null ? null : array.toJsonString();
        versionen.umengList = UmengcountList.parser(array);
        return versionen;
    }
}
