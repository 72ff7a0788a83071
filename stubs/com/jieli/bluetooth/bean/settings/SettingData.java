// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a device's setting data (type only).
package com.jieli.bluetooth.bean.settings;

public class SettingData {
}
