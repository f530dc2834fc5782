package com.torbetia.dday;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int widget_accent = 0x7f020008;
        public static int widget_accent_ink = 0x7f020009;
        public static int widget_chip_today = 0x7f02000a;
        public static int widget_dday_future = 0x7f02000b;
        public static int widget_dday_past = 0x7f02000c;
        public static int widget_dday_today = 0x7f02000d;
        public static int widget_divider = 0x7f02000e;
        public static int widget_ink = 0x7f02000f;
        public static int widget_muted = 0x7f020010;
        public static int widget_row_today = 0x7f020011;
        public static int widget_surface = 0x7f020012;
        public static int window_background = 0x7f020013;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f040006;
        public static int ic_launcher_foreground = 0x7f040007;
        public static int ic_launcher_monochrome = 0x7f040008;
        public static int widget_background = 0x7f040016;
        public static int widget_chip_clay = 0x7f040017;
        public static int widget_chip_lilac = 0x7f040018;
        public static int widget_chip_mist = 0x7f040019;
        public static int widget_chip_olive = 0x7f04001a;
        public static int widget_chip_rose = 0x7f04001b;
        public static int widget_chip_sage = 0x7f04001c;
        public static int widget_chip_sand = 0x7f04001d;
        public static int widget_chip_today = 0x7f04001e;
        public static int widget_row_plain = 0x7f04001f;
        public static int widget_row_today = 0x7f040020;
    }

    public static final class font {
        private font() {}

        public static int pretendard_medium = 0x7f050000;
        public static int pretendard_regular = 0x7f050001;
        public static int pretendard_semibold = 0x7f050002;
    }

    public static final class id {
        private id() {}

        public static int chip_0 = 0x7f060029;
        public static int chip_1 = 0x7f06002a;
        public static int chip_10 = 0x7f06002b;
        public static int chip_11 = 0x7f06002c;
        public static int chip_12 = 0x7f06002d;
        public static int chip_13 = 0x7f06002e;
        public static int chip_14 = 0x7f06002f;
        public static int chip_2 = 0x7f060030;
        public static int chip_3 = 0x7f060031;
        public static int chip_4 = 0x7f060032;
        public static int chip_5 = 0x7f060033;
        public static int chip_6 = 0x7f060034;
        public static int chip_7 = 0x7f060035;
        public static int chip_8 = 0x7f060036;
        public static int chip_9 = 0x7f060037;
        public static int dday_0 = 0x7f06003b;
        public static int dday_1 = 0x7f06003c;
        public static int dday_10 = 0x7f06003d;
        public static int dday_11 = 0x7f06003e;
        public static int dday_12 = 0x7f06003f;
        public static int dday_13 = 0x7f060040;
        public static int dday_14 = 0x7f060041;
        public static int dday_2 = 0x7f060042;
        public static int dday_3 = 0x7f060043;
        public static int dday_4 = 0x7f060044;
        public static int dday_5 = 0x7f060045;
        public static int dday_6 = 0x7f060046;
        public static int dday_7 = 0x7f060047;
        public static int dday_8 = 0x7f060048;
        public static int dday_9 = 0x7f060049;
        public static int row_0 = 0x7f060060;
        public static int row_1 = 0x7f060061;
        public static int row_10 = 0x7f060062;
        public static int row_11 = 0x7f060063;
        public static int row_12 = 0x7f060064;
        public static int row_13 = 0x7f060065;
        public static int row_14 = 0x7f060066;
        public static int row_2 = 0x7f060067;
        public static int row_3 = 0x7f060068;
        public static int row_4 = 0x7f060069;
        public static int row_5 = 0x7f06006a;
        public static int row_6 = 0x7f06006b;
        public static int row_7 = 0x7f06006c;
        public static int row_8 = 0x7f06006d;
        public static int row_9 = 0x7f06006e;
        public static int sub_0 = 0x7f06006f;
        public static int sub_1 = 0x7f060070;
        public static int sub_10 = 0x7f060071;
        public static int sub_11 = 0x7f060072;
        public static int sub_12 = 0x7f060073;
        public static int sub_13 = 0x7f060074;
        public static int sub_14 = 0x7f060075;
        public static int sub_2 = 0x7f060076;
        public static int sub_3 = 0x7f060077;
        public static int sub_4 = 0x7f060078;
        public static int sub_5 = 0x7f060079;
        public static int sub_6 = 0x7f06007a;
        public static int sub_7 = 0x7f06007b;
        public static int sub_8 = 0x7f06007c;
        public static int sub_9 = 0x7f06007d;
        public static int title_0 = 0x7f06008f;
        public static int title_1 = 0x7f060090;
        public static int title_10 = 0x7f060091;
        public static int title_11 = 0x7f060092;
        public static int title_12 = 0x7f060093;
        public static int title_13 = 0x7f060094;
        public static int title_14 = 0x7f060095;
        public static int title_2 = 0x7f060096;
        public static int title_3 = 0x7f060097;
        public static int title_4 = 0x7f060098;
        public static int title_5 = 0x7f060099;
        public static int title_6 = 0x7f06009a;
        public static int title_7 = 0x7f06009b;
        public static int title_8 = 0x7f06009c;
        public static int title_9 = 0x7f06009d;
        public static int widget_dot = 0x7f0600a2;
        public static int widget_empty = 0x7f0600a3;
        public static int widget_header_date = 0x7f0600a4;
        public static int widget_root = 0x7f0600a5;
        public static int widget_title = 0x7f0600a6;
    }

    public static final class layout {
        private layout() {}

        public static int dday_widget = 0x7f080001;
        public static int dday_widget_preview = 0x7f080002;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f090000;
    }

    public static final class plurals {
        private plurals() {}

        public static int notification_body_before = 0x7f0a0000;
        public static int widget_days_passed = 0x7f0a0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0b0001;
        public static int notification_body_today = 0x7f0b004b;
        public static int notification_channel_desc = 0x7f0b004c;
        public static int notification_channel_name = 0x7f0b004d;
        public static int widget_description = 0x7f0b005a;
        public static int widget_empty = 0x7f0b005b;
        public static int widget_header_date_pattern = 0x7f0b005c;
        public static int widget_header_title = 0x7f0b005d;
        public static int widget_label = 0x7f0b005e;
        public static int widget_row_date_pattern = 0x7f0b005f;
        public static int widget_today_short = 0x7f0b0060;
    }

    public static final class style {
        private style() {}

        public static int Theme_DDayCounter = 0x7f0c000a;
    }

    public static final class xml {
        private xml() {}

        public static int dday_widget_info = 0x7f0e0000;
        public static int file_paths = 0x7f0e0001;
    }
}
