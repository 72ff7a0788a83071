// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): what the app caches of a charging case:
// its screen savers and wallpapers.
package com.jieli.bluetooth.bean.charging_case;

import com.jieli.bluetooth.bean.settings.v0.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

public class ChargingCaseInfo {
    private final List<ResourceInfo> screenSavers = new ArrayList<>();
    private final List<ResourceInfo> wallpapers = new ArrayList<>();

    public List<ResourceInfo> getScreenSavers() { return screenSavers; }
    public List<ResourceInfo> getWallpapers() { return wallpapers; }
}
