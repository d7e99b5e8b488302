package com.LorreLio.potobase.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo size chosen in the settings is the value the exporters read. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void chosenSizeIsWhatTheExportersRead() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.setting_photosize_group);
        assertEquals(R.id.setting_photosize_2048, group.getCheckedRadioButtonId());

        ((RadioButton) activity.findViewById(R.id.setting_photosize_3072)).performClick();
        assertEquals("3072", PrefsHelper.getString4("setting", "key_setting_photosize"));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.setting_photosize_3072)).isChecked());
    }
}
