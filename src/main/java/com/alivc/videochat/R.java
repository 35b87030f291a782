package com.alivc.videochat;

public final class R {
    public static final class color {
        public static final int black=0x7f04001f;
        public static final int light_black=0x7f040034;
        public static final int light_green=0x7f040035;
        public static final int light_red=0x7f040036;
    }
    public static final class drawable {
        public static final int background_oval=0x7f060054;
        public static final int background_rect=0x7f060055;
        public static final int shape_oval_black=0x7f060080;
        public static final int shape_rect_black=0x7f060081;
    }
    public static final class id {
        public static final int audio_bitrate=0x7f070020;
        public static final int audio_fps=0x7f070021;
        public static final int back=0x7f070022;
        public static final int big_window_layout=0x7f070024;
        public static final int clear=0x7f07002b;
        public static final int close=0x7f07002c;
        public static final int close_relative=0x7f07002d;
        public static final int cpu_change=0x7f070030;
        public static final int current_cpu=0x7f070031;
        public static final int current_mem=0x7f070032;
        public static final int data_list=0x7f070035;
        public static final int diagram_list=0x7f07003a;
        public static final int log_check=0x7f07005a;
        public static final int mem_change=0x7f070067;
        public static final int opera_button=0x7f070071;
        public static final int preview_button=0x7f070079;
        public static final int push_button=0x7f07007e;
        public static final int push_chart_log=0x7f07007f;
        public static final int push_status_log=0x7f070089;
        public static final int pts=0x7f07007c;
        public static final int small_window_layout=0x7f0700a8;
        public static final int stop=0x7f0700af;
        public static final int text=0x7f0700b5;
        public static final int video_bitrate=0x7f0700cd;
        public static final int video_fps=0x7f0700ce;
    }
    public static final class layout {
        public static final int debug_view_big=0x7f090028;
        public static final int debug_view_small=0x7f090029;
        public static final int push_chart_log=0x7f09003c;
        public static final int push_status_log=0x7f09003e;
    }
    public static final class string {
        public static final int debug_aspd=0x7f0c0051;
        public static final int debug_audiouploadlatest=0x7f0c0052;
        public static final int debug_basic_data=0x7f0c0053;
        public static final int debug_bitrate_control=0x7f0c0054;
        public static final int debug_buffersizelatest=0x7f0c0055;
        public static final int debug_cpu=0x7f0c0056;
        public static final int debug_drop_audioupload=0x7f0c0057;
        public static final int debug_drop_packet=0x7f0c0058;
        public static final int debug_drop_videoupload=0x7f0c0059;
        public static final int debug_fps=0x7f0c005a;
        public static final int debug_fps_videocapture=0x7f0c005b;
        public static final int debug_fps_videoencode=0x7f0c005c;
        public static final int debug_fps_videorender=0x7f0c005d;
        public static final int debug_fps_videoupload=0x7f0c005e;
        public static final int debug_function_text=0x7f0c005f;
        public static final int debug_mem=0x7f0c0060;
        public static final int debug_queue_audioencode=0x7f0c0061;
        public static final int debug_queue_audioupload=0x7f0c0062;
        public static final int debug_queue_buffer=0x7f0c0063;
        public static final int debug_queue_videoencode=0x7f0c0064;
        public static final int debug_queue_videorender=0x7f0c0065;
        public static final int debug_queue_videoupload=0x7f0c0066;
        public static final int debug_res=0x7f0c0067;
        public static final int debug_sendtimelatest=0x7f0c0068;
        public static final int debug_spd=0x7f0c0069;
        public static final int debug_system_data=0x7f0c006a;
        public static final int debug_url=0x7f0c006b;
        public static final int debug_videouploadlatest=0x7f0c006c;
        public static final int debug_vspd=0x7f0c006d;
    }
}
