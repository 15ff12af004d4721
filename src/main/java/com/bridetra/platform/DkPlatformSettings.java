/*
 * Plain holder of the game's platform settings, filled through setters and read back through
 * getters. Nothing is checked, so a string or the category that was never set stays null, and
 * orient stays 0. GameCategory pairs each category with the integer code that getValue returns;
 * for example, ONLINE_Game gives 1.
 */
package com.bridetra.platform;

/**
 * 游戏的平台设置：appid、appkey、游戏类型和屏幕方向
 */
public class DkPlatformSettings {
    /** Any non-zero orient counts as landscape (DkSdkManager.isLandscape). */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

    public enum GameCategory {
        ONLINE_Game(1);

        private final int value;

        GameCategory(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String appid;
    private String appkey;
    private GameCategory gameCategory;
    private int orient;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public GameCategory getGameCategory() {
        return gameCategory;
    }

    public void setGameCategory(GameCategory gameCategory) {
        this.gameCategory = gameCategory;
    }

    public int getOrient() {
        return orient;
    }

    public void setOrient(int orient) {
        this.orient = orient;
    }
}
