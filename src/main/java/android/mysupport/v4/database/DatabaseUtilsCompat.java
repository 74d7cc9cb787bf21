/*
 * Static helpers for building SQL selections: one joins two where-clauses, the other appends one
 * selection-argument array to another.
 */
package android.mysupport.v4.database;

import android.text.TextUtils;

public class DatabaseUtilsCompat {
    private DatabaseUtilsCompat(){};

    /**
     * An empty or null side yields the other one unchanged; "a=1" and "b=2" give "(a=1) AND
     * (b=2)".
     */
    public static String concatenateWhere(String a,String b){
        if(TextUtils.isEmpty(a)){
            return b;
        }
        if(TextUtils.isEmpty(b))
            return a;
        return "("+a+")"+" AND "+"("+b+")";
    }

    public static String[] appendSelectionArgs(String[] originalValues,String[] newValues){
        if(originalValues==null||originalValues.length==0){
            return newValues;
        }

        // Original values come first, then the new ones, so {x} plus {y,z} gives {x,y,z}.
        String[] result=new String[originalValues.length+newValues.length];
        System.arraycopy(originalValues,0,result,0,originalValues.length);
        System.arraycopy(newValues,0,result,originalValues.length,newValues.length);
        return result;
    }
}
