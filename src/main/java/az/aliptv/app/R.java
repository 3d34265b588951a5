package az.aliptv.app;

public final class R {
    public static final class color {
        public static int ic_launcher_background = 0x7f03000b;
        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_fg = 0x7f050058;
        public static int logo_full = 0x7f050059;
        public static int logo_word = 0x7f05005a;
        public static int tv_banner = 0x7f0500b4;
        private drawable() {}
    }

    public static final class font {
        public static int plus_jakarta_sans = 0x7f060000;
        private font() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0a0000;
        private mipmap() {}
    }

    public static final class style {
        public static int Theme_Aliptv = 0x7f0d002d;
        private style() {}
    }

    private R() {}
}
