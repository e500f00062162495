/*
 * Reads and writes the default shared preferences, keying each value by the name of a Properties
 * constant so that getters and setters agree on the key. The PID selection works differently:
 * ObjectSerializer turns an OBDCommands object into a string, which is kept under the fixed key
 * "pids". Every setter commits synchronously and ignores the returned success flag.
 */
package org.telnetix.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.telnetix.objects.OBDCommands;

public class PreferenceHelper {

    /**
     * Only one key is defined; each new preference needs a constant here, since its name becomes
     * the stored key.
     */
    public enum Properties {
        somePropertyName
    }

    /**
     * A key never written reads as true, unlike the other getters, whose missing values are an
     * empty string or 0.
     */
    public static Boolean getBoolean(Context context, Properties key) {
        Boolean defaultValue = true;
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getBoolean(key.name(), defaultValue);
    }

    /**
     * Returns null when nothing has been saved or the stored string is empty. Otherwise the
     * deserialized object is cast to OBDCommands, which throws ClassCastException if it is another
     * type.
     */
    public static OBDCommands getPids(Context context){
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        String pids = shared.getString("pids", "");
        if (pids != null && pids.length()>0) {
            return (OBDCommands)ObjectSerializer.deserializeObject(pids);
        }
        return null;
    }

    public static void setFloat(Context context, float value, Properties key) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = shared.edit();
        edit.putFloat(key.name(), value);
        edit.commit();
    }

    public static void setInt(Context context, int value, Properties key) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = shared.edit();
        edit.putInt(key.name(), value);
        edit.commit();
    }

    public static void setBoolean(Context context, Boolean value, Properties key) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = shared.edit();
        edit.putBoolean(key.name(), value);
        edit.commit();
    }

    public static void setString(Context context, String value, Properties key) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString(key.name(), value);
        edit.commit();
    }

    public static void setPids(Context context,OBDCommands pids){
        String serializedPids = ObjectSerializer.serializeObject(pids);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("pids", serializedPids);
        edit.commit();
    }

    public static String getString(Context context, Properties key) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getString(key.name(), "");
    }

    public static int getInt(Context context, Properties key) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getInt(key.name(), 0);
    }

    public static float getFloat(Context context, Properties key) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getFloat(key.name(), 0);
    }

}
