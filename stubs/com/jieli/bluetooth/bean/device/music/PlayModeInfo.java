// Stand-in for the JieLi RCSP SDK bean PlayModeInfo (vendor AAR, not served by any registry):
// the tree only passes it through from the device to listeners.
package com.jieli.bluetooth.bean.device.music;

public class PlayModeInfo {
}
