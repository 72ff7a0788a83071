// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): one of the earbuds' built-in alarm bells.
package com.jieli.bluetooth.bean.device.alarm;

public class DefaultAlarmBell {
    private final int index;
    private final String name;

    public DefaultAlarmBell(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() { return index; }
    public String getName() { return name; }
}
