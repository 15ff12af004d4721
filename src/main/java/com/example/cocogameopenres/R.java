package com.example.cocogameopenres;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int coco_logo_landscape=0x7f020000;
        public static final int coco_logo_portrait=0x7f020001;
        public static final int gongzuoshilogo=0x7f020137;
        public static final int splash=0x7f02013a;
    }
    public static final class id {
        public static final int coco_layout=0x7f060002;
        public static final int coco_video=0x7f060003;
        public static final int bridetra=0x7f060181;
    }
    public static final class layout {
        public static final int cocoa_gameopen_activity=0x7f030000;
        public static final int logo=0x7f03005a;
        public static final int splash=0x7f03005b;
    }
    public static final class raw {
        public static final int coco_animation_landscape=0x7f050000;
    }
    public static final class string {
        public static final int coco_app_name=0x7f0901ec;
        public static final int coco_game_activity_name=0x7f0901eb;
    }
}
