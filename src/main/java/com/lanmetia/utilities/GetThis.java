/*
 * Stores and reads app settings in one SharedPreferences file, whose name comes from
 * _Config.getDatabase(), and derives small pieces of state from them. Each method reopens that
 * file by name, so the only fields are the context and the config. Typed save, get and remove
 * helpers sit on top. A reconnect counter under "reconnectcount" is shared by theCounter,
 * getCounter, resetCounter and addCounter, and server bookkeeping lives under "playserver" and
 * "rotateserver". Four theme lookups map the stored "themecolor" value to style or drawable
 * resource ids.
 */
package com.lanmetia.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.lanmetia.dec_201812031130.R;
import com.lanmetia.dec_201812031130._Config;

public class GetThis {
    public Context context;
    private static String TAG = "GetThis";
    /**
     * Supplies both the preferences file name and the default theme color used when "themecolor"
     * is absent.
     */
    _Config conf = new _Config();
    public GetThis(Context context){
        this.context = context;
    }

    /**
     * Removing and putting are two separate synchronous commits, so the file is written twice.
     * Each commit result is ignored.
     */
    public void saveThisString(String key, String value){
        SharedPreferences pref = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        // Clears any value the key holds before the new put.
        editor.remove(key).commit();
        editor.putString(key, value).commit();
        Log.i(TAG, "key: "+key+" value: "+ value);
    }
    public void saveThisLong(String key, long value){
        SharedPreferences pref = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.remove(key).commit();
        editor.putLong(key, value).commit();
        Log.i(TAG, "Long key: "+key+" value: "+ value);
    }
    /**
     * The two puts run in finally, so they happen even if the removal throws, and both keys land
     * together in a single commit.
     */
    public void saveThisStrings(String key1, String key2, String value1, String value2){
        SharedPreferences pref = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        try{
            editor.remove(key1).commit();
            editor.remove(key1).commit();

        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally{
            editor.putString(key1, value1);
            editor.putString(key2, value2);
            editor.commit();
        }
        Log.i(TAG, "key: "+key1+","+key2+" value: "+ value1+","+value2);
    }
    /**
     * type only changes the log tag. A null value throws NullPointerException when it is unboxed
     * for putBoolean.
     */
    public void saveThisBoolean(String key, Boolean value, String type){
        SharedPreferences pref = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.remove(key).commit();
        editor.putBoolean(key, value).commit();
        Log.i(TAG + " " + type, "key: "+key+" value: "+ value);
    }
    /**
     * The default is returned only when the key is missing. A key stored with another type makes
     * SharedPreferences throw ClassCastException, as in the other getters.
     */
    public String getThisString(String key, String defaultValue){
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }
    /**
     * A missing key reads as 0, boxed into a Long.
     */
    public Long getThisLong(String key){
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        return prefs.getLong(key, 0L);
    }
    public Boolean getThisBoolean(String key, boolean defaultValue){
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }
    public void saveThisInt(String key, int value){
        SharedPreferences pref = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.remove(key).commit();
        editor.putInt(key, value).commit();
        Log.i(TAG, "Int key: "+key+" value: "+ value);
    }
    public int getThisInt(String key){
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * Unlike the save helpers, this needs only one commit.
     */
    public void removeThisKey(String key){
        SharedPreferences pref = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        pref.edit().remove(key).commit();
        Log.i(TAG,key + " removed");
    }

    //COUNTER
    public boolean theCounter(int maxCount){
        // Returns true when reconnecting should stop. With maxCount 3 and no stored count, the
        // calls go: count 1 stores 2 and returns false, count 2 stores 3 and returns false, count
        // 3 clears the key and returns true, then the cycle starts over at 1.
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String savedCount = "reconnectcount"; //key
        String clearCounter = "forcestopreconnect"; //key
        // A missing count reads as 1, the same starting value used by getCounter and addCounter.
        int count = prefs.getInt(savedCount, 1);
        // The force-stop flag is checked first, so it wins even when maxCount is 0. It is cleared
        // as it is read, so it stops only one round.
        if(getThisBoolean(clearCounter, false)) {
            saveThisBoolean(clearCounter ,false, "theCounter.this");
            Log.i(TAG, "Clear Reconnects");
            return true; //it means that reconnect is disabled
        }
        // 0 means no limit. It returns false without touching the stored count.
        if(maxCount == 0){
            Log.i("THECOUNTER", "LOOP FOREVER");
            return false;
        }
        else {
            if (count >= maxCount) {
                editor.remove(savedCount);
                editor.commit();
                Log.i("THECOUNTER", "MAX COUNT REACH");
                return true;
            } else if (count >= 1) {
                editor.remove(savedCount);
                editor.putInt(savedCount, (count+1));
                editor.commit();
                Log.i("THECOUNTER", (count+1) +"/"+ maxCount);
                return false;
            }
        }
        return false;
    }
    public int getCounter(){
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        String savedCount = "reconnectcount"; //key
        return prefs.getInt(savedCount, 1);
    }
    /**
     * After removal, the next read of the counter gives 1 again.
     */
    public void resetCounter(){
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String savedCount = "reconnectcount"; //key
        editor.remove(savedCount);
        editor.commit();
        Log.i("THECOUNTER", "COUNTER RESET");
    }
    /**
     * Increments with no limit check. Starting from an absent key, it stores 2.
     */
    public void addCounter(){
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String savedCount = "reconnectcount"; //key
        int count = prefs.getInt(savedCount, 1);
        editor.putInt(savedCount, count+1);
        editor.commit();
    }

    //get Old Server count
    public int getOldServerCount(){
        // Reads as 1 until setNowServerCount has stored a value.
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        String savedCount = "playserver"; //key
        return prefs.getInt(savedCount, 1);
    }

    //set Now server count
    public void setNowServerCount(int currentCountNow){
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "playserver"; //key
        editor.remove(key);
        editor.putInt(key, currentCountNow);
        editor.commit();
    }

    // cycles through the servers, returning the next 1-based index
    public int getRotateServer(int serverSize){
        // Returns a 1-based index that advances on each call. With serverSize 3 it gives 1, 2, 3,
        // 1, 2, 3 because a stored 3 equals serverSize and is reset to 0 first. A serverSize of 0
        // or 1 always returns 1 and stores 1.
        SharedPreferences prefs = context.getSharedPreferences(conf.getDatabase(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "rotateserver"; //key
        int count = prefs.getInt(key, 0);
        // Wraps back to the start when the last index was handed out on the previous call.
        if(count == serverSize){
            count = 0;
        }

        if(serverSize <= 1){ //one server online/source
            count = 1;
            editor.putInt(key, count);
            editor.commit();
        }
        else if(serverSize > 1){
            if (count == 0) {
                //first run | restart
                count = count+1;
                editor.putInt(key, count);
                editor.commit();
            }
            else if (count == 1) { //increment
                //normal run
                count = count+1;
                editor.putInt(key, count);
                editor.commit();
            }

            else if ((count > 1) && (count < serverSize)) {
                //last/other
                count = count+1;
                editor.putInt(key, count);
                editor.commit();
            }

            else if (count >= serverSize) { //exceeds max
                //reset
                editor.remove(key);
                editor.commit();
                count = serverSize;
            }
        }
        return count;
    }

    /**
     * Counts how many of the five fixed keys hold a non-empty string. A missing key reads as ""
     * and is not counted, and gaps are allowed, so stream1 and stream3 alone give 2.
     */
    public int getStreamCount(){
        int t = 0;
        if(!"".equals(getThisString("stream1", ""))) t++;
        if(!"".equals(getThisString("stream2", ""))) t++;
        if(!"".equals(getThisString("stream3", ""))) t++;
        if(!"".equals(getThisString("stream4", ""))) t++;
        if(!"".equals(getThisString("stream5", ""))) t++;
        return t;
    }

    /**
     * Unknown color names fall through to the black-and-white style. The switch throws
     * NullPointerException if both the stored value and the config default are null.
     */
    public int getTheme(){
        int themecolor = R.style.AppTheme_BlackWhite;
        String colorVal = getThisString("themecolor", conf.getDefaultColor());
        switch (colorVal){
            case "red": themecolor = R.style.AppTheme_Red; break;
            case "pink": themecolor = R.style.AppTheme_Pink; break;
            case "purple": themecolor = R.style.AppTheme_Purple; break;
            case "deeppurple": themecolor = R.style.AppTheme_DeepPurple; break;
            case "indigo": themecolor = R.style.AppTheme_Indigo; break;
            case "blue": themecolor = R.style.AppTheme_Blue; break;
            case "lightblue": themecolor = R.style.AppTheme_LightBlue; break;
            case "cyan": themecolor = R.style.AppTheme_Cyan; break;
            case "teal": themecolor = R.style.AppTheme_Teal; break;
            case "green": themecolor = R.style.AppTheme_Green; break;
            case "lightgreen": themecolor = R.style.AppTheme_LightGreen; break;
            case "lime": themecolor = R.style.AppTheme_Lime; break;
            case "yellow": themecolor = R.style.AppTheme_Yellow; break;
            case "amber": themecolor = R.style.AppTheme_Amber; break;
            case "orange": themecolor = R.style.AppTheme_Orange; break;
            case "deeporange": themecolor = R.style.AppTheme_DeepOrange; break;
            case "brown": themecolor = R.style.AppTheme_Brown; break;
            case "grey": themecolor = R.style.AppTheme_Grey; break;
            case "bluegrey": themecolor = R.style.AppTheme_BlueGrey; break;
            case "darkgrey": themecolor = R.style.AppTheme_DarkGrey; break;
            case "blackwhite": themecolor = R.style.AppTheme_BlackWhite; break;
            default: themecolor = R.style.AppTheme_BlackWhite; break;
        }
        return themecolor;
    }
    /**
     * Uses the same color keys as getTheme, so a new color needs a case here, in getTheme, in
     * getPlayerButtonTheme and in getButtonTheme.
     */
    public int getGradientTheme(){
        int themecolor = R.drawable.gradient_player_blackwhite;
        String colorVal = getThisString("themecolor", conf.getDefaultColor());
        switch (colorVal){
            case "red": themecolor = R.drawable.gradient_player_red; break;
            case "pink": themecolor = R.drawable.gradient_player_pink; break;
            case "purple": themecolor = R.drawable.gradient_player_purple; break;
            case "deeppurple": themecolor = R.drawable.gradient_player_deeppurple; break;
            case "indigo": themecolor = R.drawable.gradient_player_indigo; break;
            case "blue": themecolor = R.drawable.gradient_player_blue; break;
            case "lightblue": themecolor = R.drawable.gradient_player_lightblue; break;
            case "cyan": themecolor = R.drawable.gradient_player_cyan; break;
            case "teal": themecolor = R.drawable.gradient_player_teal; break;
            case "green": themecolor = R.drawable.gradient_player_green; break;
            case "lightgreen": themecolor = R.drawable.gradient_player_lightgreen; break;
            case "lime": themecolor = R.drawable.gradient_player_lime; break;
            case "yellow": themecolor = R.drawable.gradient_player_yellow; break;
            case "amber": themecolor = R.drawable.gradient_player_amber; break;
            case "orange": themecolor = R.drawable.gradient_player_orange; break;
            case "deeporange": themecolor = R.drawable.gradient_player_deeporange; break;
            case "brown": themecolor = R.drawable.gradient_player_brown; break;
            case "grey": themecolor = R.drawable.gradient_player_grey; break;
            case "bluegrey": themecolor = R.drawable.gradient_player_bluegrey; break;
            case "darkgrey": themecolor = R.drawable.gradient_player_darkgrey; break;
            case "blackwhite": themecolor = R.drawable.gradient_player_blackwhite; break;
            default: themecolor = R.drawable.gradient_player_blackwhite; break;
        }
        return themecolor;
    }

    /**
     * Like getGradientTheme, but it returns the button effect drawables.
     */
    public int getPlayerButtonTheme(){
        int themecolor = R.drawable.button_effect_blackwhite;
        String colorVal = getThisString("themecolor", conf.getDefaultColor());
        switch (colorVal){
            case "red": themecolor = R.drawable.button_effect_red; break;
            case "pink": themecolor = R.drawable.button_effect_pink; break;
            case "purple": themecolor = R.drawable.button_effect_purple; break;
            case "deeppurple": themecolor = R.drawable.button_effect_deeppurple; break;
            case "indigo": themecolor = R.drawable.button_effect_indigo; break;
            case "blue": themecolor = R.drawable.button_effect_blue; break;
            case "lightblue": themecolor = R.drawable.button_effect_lightblue; break;
            case "cyan": themecolor = R.drawable.button_effect_cyan; break;
            case "teal": themecolor = R.drawable.button_effect_teal; break;
            case "green": themecolor = R.drawable.button_effect_green; break;
            case "lightgreen": themecolor = R.drawable.button_effect_lightgreen; break;
            case "lime": themecolor = R.drawable.button_effect_lime; break;
            case "yellow": themecolor = R.drawable.button_effect_yellow; break;
            case "amber": themecolor = R.drawable.button_effect_amber; break;
            case "orange": themecolor = R.drawable.button_effect_orange; break;
            case "deeporange": themecolor = R.drawable.button_effect_deeporange; break;
            case "brown": themecolor = R.drawable.button_effect_brown; break;
            case "grey": themecolor = R.drawable.button_effect_grey; break;
            case "bluegrey": themecolor = R.drawable.button_effect_bluegrey; break;
            case "darkgrey": themecolor = R.drawable.button_effect_darkgrey; break;
            case "blackwhite": themecolor = R.drawable.button_effect_blackwhite; break;
            default: themecolor = R.drawable.button_effect_blackwhite; break;
        }
        return themecolor;
    }

    /**
     * Like getGradientTheme, but it returns the rounded button drawables.
     */
    public int getButtonTheme(){
        int themecolor = R.drawable.button_radius_blackwhite;
        String colorVal = getThisString("themecolor", conf.getDefaultColor());
        switch (colorVal){
            case "red": themecolor = R.drawable.button_radius_red; break;
            case "pink": themecolor = R.drawable.button_radius_pink; break;
            case "purple": themecolor = R.drawable.button_radius_purple; break;
            case "deeppurple": themecolor = R.drawable.button_radius_deeppurple; break;
            case "indigo": themecolor = R.drawable.button_radius_indigo; break;
            case "blue": themecolor = R.drawable.button_radius_blue; break;
            case "lightblue": themecolor = R.drawable.button_radius_lightblue; break;
            case "cyan": themecolor = R.drawable.button_radius_cyan; break;
            case "teal": themecolor = R.drawable.button_radius_teal; break;
            case "green": themecolor = R.drawable.button_radius_green; break;
            case "lightgreen": themecolor = R.drawable.button_radius_lightgreen; break;
            case "lime": themecolor = R.drawable.button_radius_lime; break;
            case "yellow": themecolor = R.drawable.button_radius_yellow; break;
            case "amber": themecolor = R.drawable.button_radius_amber; break;
            case "orange": themecolor = R.drawable.button_radius_orange; break;
            case "deeporange": themecolor = R.drawable.button_radius_deeporange; break;
            case "brown": themecolor = R.drawable.button_radius_brown; break;
            case "grey": themecolor = R.drawable.button_radius_grey; break;
            case "bluegrey": themecolor = R.drawable.button_radius_bluegrey; break;
            case "darkgrey": themecolor = R.drawable.button_radius_darkgrey; break;
            case "blackwhite": themecolor = R.drawable.button_radius_blackwhite; break;
            default: themecolor = R.drawable.button_radius_blackwhite; break;
        }
        return themecolor;
    }
}
