// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): one setting function, a kind of setting data (type only).
package com.jieli.bluetooth.bean.settings.v0;

import com.jieli.bluetooth.bean.settings.SettingData;

public class SettingFunction extends SettingData {
}
