package com.obtarel.cyhk.gp.resources;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f10006b;
        public static final int sdk_name = 0x7f100157;
        public static final int fb_login_protocol_scheme = 0x7f10012d;
        public static final int facebook_app_id = 0x7f100128;
        public static final int facebook_client_token = 0x7f100129;
        public static final int google_plus_server_client_id  = 0x7f100131;
        public static final int googleAd_app_id   = 0x7f100132;
        public static final int googlelogin_app_id   = 0x7f100137;
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 0x7f130004;
    }
}
