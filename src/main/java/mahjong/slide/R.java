package mahjong.slide;

public final class R {

    private R() {}

    public static final class mipmap {

        private mipmap() {}

        public static int app_icon = 2131689473;
        public static int app_icon_round = 2131689474;
        public static int ic_launcher_background = 2131689476;
        public static int ic_launcher_foreground = 2131689477;
    }

    public static final class string {

        private string() {}

        public static int app_name = 2131886114;
        public static int game_view_content_description = 2131886282;
    }

    public static final class xml {

        private xml() {}

        public static int _lib_network_security_config = 2132082688;
    }
}
