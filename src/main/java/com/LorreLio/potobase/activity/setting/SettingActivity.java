/*
 * Shows three radio buttons for the saved-picture size and keeps the stored pref and the checked
 * button in step: initData turns the stored value into a check, and the listener writes each new
 * choice back. initData assigns sizeGroup, so it has to run before initListeners uses it.
 */
package com.LorreLio.potobase.activity.setting;

import android.widget.RadioGroup;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.utils.PrefsHelper;

/**
 * Settings: the long side of saved pictures, kept in prefs "setting" under "key_setting_photosize"
 * ("1024", "2048" or "3072"), which the collage and poster exporters read. 2048 is their default.
 */
public class SettingActivity extends BaseActivity {

    private static final String PREFS = "setting";
    private static final String KEY_PHOTO_SIZE = "key_setting_photosize";

    private RadioGroup sizeGroup;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initData() {
        sizeGroup = findView(R.id.setting_photosize_group);
        String size = PrefsHelper.getString4(PREFS, KEY_PHOTO_SIZE);
        // Any stored string other than "1024" or "3072" checks the 2048 button, matching the
        // exporters' default.
        if (size.equals("1024")) {
            sizeGroup.check(R.id.setting_photosize_1024);
        } else if (size.equals("3072")) {
            sizeGroup.check(R.id.setting_photosize_3072);
        } else {
            sizeGroup.check(R.id.setting_photosize_2048);
        }
    }

    @Override
    protected void initListeners() {
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts at "2048", so any checked id that is neither of the other two buttons
                // stores the default.
                String size = "2048";
                if (checkedId == R.id.setting_photosize_1024) {
                    size = "1024";
                } else if (checkedId == R.id.setting_photosize_3072) {
                    size = "3072";
                }
                PrefsHelper.putString2(PREFS, KEY_PHOTO_SIZE, size);
            }
        });
    }
}
