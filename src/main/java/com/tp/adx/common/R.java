package com.tp.adx.common;

public final class R {
    private R(){}

    public static final class id {
        public static int btn_close;
        public static int tp_drag_buttom;
        public static int tp_layout_info;
        public static int tp_policy_agree_view;
        public static int tp_policy_content_view;
        public static int tp_policy_loading_view;
        public static int tp_policy_reject_view;
        public static int tp_policy_webview_area;
        public static int tp_tips;
        public static int tp_tx_appname;

        static {
            id.tp_drag_buttom = 2131362687;
            id.tp_layout_info = 2131362739;
            id.tp_policy_agree_view = 2131362758;
            id.tp_policy_content_view = 2131362759;
            id.tp_policy_loading_view = 2131362760;
            id.tp_policy_reject_view = 2131362761;
            id.tp_policy_webview_area = 2131362762;
            id.tp_tips = 2131362767;
            id.tp_tx_appname = 2131362774;
            id.btn_close = 2131361934;
        }

        private id(){}
    }

    public static final class layout {
        public static int tp_layout_adinfo;
        public static int tp_layout_consent;
        public static int tp_layout_drap;
        public static int tp_privace_policy_layout;

        static {
            layout.tp_layout_adinfo = 2131558697;
            layout.tp_layout_consent = 2131558698;
            layout.tp_layout_drap = 2131558699;
            layout.tp_privace_policy_layout = 2131558706;
        }

        private layout(){}
    }

    public static final class drawable {
        public static int core_icon_close;
        public static int core_loading;
        public static int tp_icon;

        static {
            drawable.core_icon_close = 2131230929;
            drawable.core_loading = 2131230930;
            drawable.tp_icon = 2131231311;
        }

        private drawable(){}
    }

    public static final class xml {
        public static int tp_network_security_config;

        static {
            xml.tp_network_security_config = 2132082701;
        }

        private xml(){}
    }
}
