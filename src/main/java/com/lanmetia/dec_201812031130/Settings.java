/*
 * Settings screen that binds three switches and an orientation radio group to stored values
 * through GetThis. Each control is set from its stored value in onCreate, and its listener writes
 * every change back at once, so nothing needs saving when the screen closes. The theme is set
 * before super.onCreate so it applies to the views inflated afterwards.
 */
package com.lanmetia.dec_201812031130;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lanmetia.utilities.GetThis;

public class Settings extends BaseActivity {
    private static String TAG = "Settings";
    public GetThis gt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gt = new GetThis(this);
        setTheme(gt.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        bindSwitch(R.id.settingAutoplay, "autoplay", true);
        bindSwitch(R.id.settingEnableAlbum, "enablealbum", false);
        bindSwitch(R.id.settingIgnoreConnection, "ignoreconnection", true);
        // The stored orientation is used as a child index, so it must lie between 0 and the child
        // count minus one; outside that range getChildAt gives null.
        RadioGroup orientation = (RadioGroup) findViewById(R.id.settingOrientation);
        // children in stored order: 0 free, 1 portrait, 2 landscape
        orientation.check(orientation.getChildAt(gt.getThisInt("orientation")).getId());
        orientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saves the checked button's position among its siblings, not its view id,
                // matching how the value is read back above.
                gt.saveThisInt("orientation", group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }

    /**
     * Checks the switch from the value stored under key, using the given default when nothing is
     * stored, then saves each toggle under that same key.
     */
    private void bindSwitch(int id, final String key, boolean value) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setChecked(gt.getThisBoolean(key, value));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                gt.saveThisBoolean(key, isChecked, TAG);
            }
        });
    }
}
