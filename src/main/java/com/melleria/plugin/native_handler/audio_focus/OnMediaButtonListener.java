/*
 * Callback that receives each media button event as a non-null string.
 */
package com.melleria.plugin.native_handler.audio_focus;

import org.jetbrains.annotations.NotNull;

public interface OnMediaButtonListener {
    /// 收到媒体按键事件
    /// [event] 按键事件
    void onMediaButtonEvent(@NotNull String event);
}
