/*
 * Stores the chosen theme as an index in private shared preferences and maps it to one of two
 * style resources. toggleSkins flips and saves the index, then returns the new style for the
 * caller to apply.
 */
package com.jallatix.android.view;

import android.app.Activity;
import android.content.SharedPreferences;

import com.peldatec.srqb.R;

public class SkinManager {

    private static final String PREFS_NAME = "skinSetting";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Activity activity;
    private String skinTypeKey = "skin_type";
    /**
     * Indexed by the stored skin type, so only 0 and 1 may be stored; getSkinType returns 0 when
     * nothing is saved yet.
     */
    private int[] skinThemes = {R.style.normalTheme, R.style.nightTheme};

    public SkinManager(Activity context) {
        super();
        this.activity = context;
        prefs = this.activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    public int getSkinType() {
        return prefs.getInt(skinTypeKey, 0);
    }

    public void setSkinType(int skinType) {
        editor = prefs.edit();
        editor.putInt(skinTypeKey, skinType);
        editor.commit();
    }

    public int getCurrentSkinRes() {
        int skinType = getSkinType();
        return skinThemes[skinType];
    }

    public int toggleSkins() {
        int skinType = getSkinType();
        skinType = skinType == 0 ? 1 : 0;
        setSkinType(skinType);
        return getCurrentSkinRes();
    }
}
