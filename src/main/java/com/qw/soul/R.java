package com.qw.soul;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int permission_calender = 2131755121;

        public static final int permission_call = 2131755122;

        public static final int permission_camera = 2131755123;

        public static final int permission_contact = 2131755125;

        public static final int permission_location = 2131755127;

        public static final int permission_microphone = 2131755128;

        public static final int permission_phone_status = 2131755129;

        public static final int permission_sensor = 2131755130;

        public static final int permission_sms = 2131755131;

        public static final int permission_storage = 2131755132;

        public static final int permission_undefined = 2131755134;

        public static final int permission_jump_failed = 2131755126;
    }
}
