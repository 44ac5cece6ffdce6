/*
 * Shared singleton naming the activity class to launch, ChaBaActivity by default.
 */
package app.main;

import com.lv.bu.ChaBaActivity;

public class ActivityConfig {
    public static final ActivityConfig instance = new ActivityConfig();
    public Class<?> activityClass = ChaBaActivity.class;
}
