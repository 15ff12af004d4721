/*
 * Stand-in for the Baidu push SDK, which no registry serves: it keeps the notification layout
 * and style that it is given.
 */
package com.baidu.android.pushservice;

/**
 * This stub only stores the ids, flags, defaults and drawables it is given. The Baidu push SDK's
 * builder uses them to construct notifications.
 */
public class CustomPushNotificationBuilder {
    private final int layoutId;
    private final int iconId;
    private final int titleId;
    private final int textId;
    private int flags;
    private int defaults;
    private int statusbarIcon;
    private int layoutDrawable;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        this.flags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        this.defaults = defaults;
    }

    public void setStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }

    public void setLayoutDrawable(int layoutDrawable) {
        this.layoutDrawable = layoutDrawable;
    }

    @Override
    public String toString() {
        return "layout=" + layoutId + " icon=" + iconId + " title=" + titleId + " text=" + textId
                + " flags=" + flags + " defaults=" + defaults + " statusbarIcon=" + statusbarIcon
                + " layoutDrawable=" + layoutDrawable;
    }
}
