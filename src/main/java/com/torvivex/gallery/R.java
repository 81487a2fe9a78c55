package com.torvivex.gallery;

public final class R {
    public static final class style {
        public static final int CommonGalleryTheme=0x7f0c00b6;
        public static final int GalleryTheme=0x7f0c00b8;
    }
    public static final class string {
        public static final int app_name=0x7f0800af;
        public static final int cant_save_pic=0x7f0800b5;        public static final int save_pic_album=0x7f08018e;
        public static final int save_to_album_successfully=0x7f08018f;
        public static final int copy_link_to_clipboard=0x7f0800b9;
        public static final int copy_successfully=0x7f0800ba;
        public static final int wait_for_download_picture = 0x7f0801e8;
        public static final int picture_read_failed = 0x7f080121;
        public static final int share = 0x7f0801a1;

        public static final int download_finished_but_cant_read_picture_file=0x7f0800d9;
        public static final int picture_cant_download_or_sd_cant_read=0x7f080120;

    }
    public static final class layout {
        public static final int activity_my = 0x7f04003a;
        public static final int gallery_container_layout=0x7f040068;
        public static final int gallery_general_layout=0x7f040069;
        public static final int gallery_gif_layout=0x7f04006a;
        public static final int gallery_large_layout=0x7f04006b;
        public static final int galleryactivity_animation_layout=0x7f04006c;
        public static final int galleryactivity_item = 0x7f04006d;
        public static final int galleryactivity_layout = 0x7f04006e;
        public static final int galleryfragment_animation_layout = 0x7f04006f;
    }
    public static final class id {
        public static final int cover=0x7f0f010f;
        public static final int animation = 0x7f0f019d;
        public static final int child = 0x7f0f019c;
        public static final int image = 0x7f0f007a;
        public static final int error = 0x7f0f019a;
        public static final int gif = 0x7f0f019e;
        public static final int large = 0x7f0f019f;
        public static final int loading = 0x7f0f0199;
        public static final int pager = 0x7f0f01a0;
        public static final int position = 0x7f0f01a2;
        public static final int sum = 0x7f0f01a3;
        public static final int wait = 0x7f0f019b;

        public static final int position_layout = 0x7f0f01a1;

        public static final int imageView = 0x7f0f0123;
        public static final int imageView2 = 0x7f0f0124;
        public static final int imageView3 = 0x7f0f0125;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200d8;
        public static final int ic_play_gif=0x7f0200f7;
        public static final int ic_play_gif_small = 0x7f0200f8;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0b0030;
        public static final int activity_vertical_margin = 0x7f0b0063;
    }
    public static final class color {
        public static final int azure=0x7f0e000b;
        public static final int beige=0x7f0e0011;
        public static final int bisque=0x7f0e0012;
        public static final int black=0x7f0e0013;
        public static final int blanchedalmond=0x7f0e0016;
        public static final int blue=0x7f0e0017;
        public static final int blueviolet=0x7f0e0018;
        public static final int brown=0x7f0e001f;
        public static final int burlywood=0x7f0e0022;
        public static final int cadetblue=0x7f0e0025;
        public static final int chartreuse=0x7f0e0027;
        public static final int chocolate=0x7f0e0028;
        public static final int coral=0x7f0e0030;
        public static final int cornflowerblue=0x7f0e0031;
        public static final int cornsilk=0x7f0e0032;
        public static final int crimson=0x7f0e0033;
        public static final int cyan=0x7f0e0034;
        public static final int dark_gray=0x7f0e0036;
        public static final int darkblue=0x7f0e0038;
        public static final int darkcyan=0x7f0e0039;
        public static final int darkgoldenrod=0x7f0e003b;
        public static final int darkgray=0x7f0e003c;
        public static final int darkgreen=0x7f0e003d;
        public static final int darkgrey=0x7f0e003e;
        public static final int darkkhaki=0x7f0e003f;
        public static final int darkmagenta=0x7f0e0040;
        public static final int darkolivegreen=0x7f0e0041;
        public static final int darkorange=0x7f0e0042;
        public static final int darkorchid=0x7f0e0043;
        public static final int darkred=0x7f0e0044;
        public static final int darksalmon=0x7f0e0045;
        public static final int darkseagreen=0x7f0e0046;
        public static final int darkslateblue=0x7f0e0047;
        public static final int darkslategray=0x7f0e0048;
        public static final int darkslategrey=0x7f0e0049;
        public static final int darkturquoise=0x7f0e004a;
        public static final int darkviolet=0x7f0e004b;
        public static final int dark_blue = 0x7f0e0035;
        public static final int dark_theme_background = 0x7f0e0037;
        public static final int deeppink=0x7f0e004f;
        public static final int deepskyblue=0x7f0e0050;
        public static final int dimgray=0x7f0e0055;
        public static final int dimgrey=0x7f0e0056;
        public static final int divide_line = 0x7f0e0057;
        public static final int dodgerblue=0x7f0e0058;
        public static final int firebrick=0x7f0e005b;
        public static final int floralwhite=0x7f0e005c;
        public static final int forestgreen=0x7f0e005f;
        public static final int fuchsia=0x7f0e0060;
        public static final int gainsboro=0x7f0e0061;
        public static final int ghostwhite=0x7f0e0062;
        public static final int gold=0x7f0e0063;
        public static final int goldenrod=0x7f0e0064;
        public static final int gray=0x7f0e0065;
        public static final int green=0x7f0e007c;
        public static final int greenyellow=0x7f0e007d;
        public static final int grey=0x7f0e007e;
        public static final int honeydew=0x7f0e0083;
        public static final int host_background = 0x7f0e0084;
        public static final int hotpink=0x7f0e0085;
        public static final int ics_blue_semi = 0x7f0e0086;
        public static final int indianred=0x7f0e0087;
        public static final int indigo=0x7f0e0088;
        public static final int ivory=0x7f0e0089;
        public static final int khaki=0x7f0e008a;
        public static final int lavender=0x7f0e008b;
        public static final int lavenderblush=0x7f0e008c;
        public static final int lawngreen=0x7f0e008d;
        public static final int lemonchiffon=0x7f0e008e;
        public static final int light_orange = 0x7f0e008f;
        public static final int lightblue=0x7f0e0090;
        public static final int lightcoral=0x7f0e0091;
        public static final int lightcyan=0x7f0e0092;
        public static final int lightgoldenrodyellow=0x7f0e0093;
        public static final int lightgray=0x7f0e0094;
        public static final int lightgreen=0x7f0e0095;
        public static final int lightgrey=0x7f0e0096;
        public static final int lightpink=0x7f0e0097;
        public static final int lightsalmon=0x7f0e0098;
        public static final int lightseagreen=0x7f0e0099;
        public static final int lightskyblue=0x7f0e009a;
        public static final int lightslategray=0x7f0e009b;
        public static final int lightslategrey=0x7f0e009c;
        public static final int lightsteelblue=0x7f0e009d;
        public static final int lightyellow=0x7f0e009e;
        public static final int lime=0x7f0e009f;
        public static final int limegreen=0x7f0e00a0;
        public static final int linen=0x7f0e00a2;
        public static final int link_pressed_background_color_dark = 0x7f0e00a3;
        public static final int link_pressed_background_color_light = 0x7f0e00a4;
        public static final int list_divider_color = 0x7f0e00a5;
        public static final int listview_checked_color_holo_dark = 0x7f0e00a6;
        public static final int listview_checked_color_holo_light = 0x7f0e00a7;
        public static final int listview_divide = 0x7f0e00a8;
        public static final int listview_pic_background_dark = 0x7f0e00a9;
        public static final int listview_pic_background_light = 0x7f0e00aa;
        public static final int magenta=0x7f0e00ab;
        public static final int maroon=0x7f0e00ac;
        public static final int mediumaquamarine=0x7f0e00b9;
        public static final int mediumblue=0x7f0e00ba;
        public static final int mediumorchid=0x7f0e00bb;
        public static final int mediumpurple=0x7f0e00bc;
        public static final int mediumseagreen=0x7f0e00bd;
        public static final int mediumslateblue=0x7f0e00be;
        public static final int mediumspringgreen=0x7f0e00bf;
        public static final int mediumturquoise=0x7f0e00c0;
        public static final int mediumvioletred=0x7f0e00c1;
        public static final int midnightblue=0x7f0e00c2;
        public static final int mintcream=0x7f0e00c3;
        public static final int mistyrose=0x7f0e00c4;
        public static final int moccasin=0x7f0e00c5;
        public static final int navajowhite=0x7f0e00c6;
        public static final int navy=0x7f0e00c7;
        public static final int oldlace=0x7f0e00cc;
        public static final int olive=0x7f0e00cd;
        public static final int olivedrab=0x7f0e00ce;
        public static final int orange=0x7f0e00cf;
        public static final int orangered=0x7f0e00d0;
        public static final int orchid=0x7f0e00d1;
        public static final int palegoldenrod=0x7f0e00d2;
        public static final int palegreen=0x7f0e00d3;
        public static final int paleturquoise=0x7f0e00d4;
        public static final int palevioletred=0x7f0e00d5;
        public static final int papayawhip=0x7f0e00d6;
        public static final int peachpuff=0x7f0e00d7;
        public static final int peru=0x7f0e00d8;
        public static final int pink=0x7f0e00d9;
        public static final int plum=0x7f0e00da;
        public static final int powderblue=0x7f0e00db;
        public static final int progress_horizontal_progress = 0x7f0e00e4;
        public static final int purple=0x7f0e00e5;
        public static final int red=0x7f0e00f6;
        public static final int rosybrown=0x7f0e00fa;
        public static final int royalblue=0x7f0e00fb;
        public static final int saddlebrown=0x7f0e00fc;
        public static final int salmon=0x7f0e00fd;
        public static final int sandybrown=0x7f0e00fe;
        public static final int seagreen=0x7f0e00ff;
        public static final int seashell=0x7f0e0100;
        public static final int sienna=0x7f0e0106;
        public static final int silver=0x7f0e0107;
        public static final int skyblue=0x7f0e0108;
        public static final int slateblue=0x7f0e0109;
        public static final int slategray=0x7f0e010a;
        public static final int slategrey=0x7f0e010b;
        public static final int snow=0x7f0e0115;
        public static final int springgreen=0x7f0e0116;
        public static final int steelblue=0x7f0e0117;
        public static final int tan=0x7f0e011c;
        public static final int teal=0x7f0e011d;
        public static final int thistle=0x7f0e0123;
        public static final int tomato=0x7f0e0124;
        public static final int top_tip_bar_error = 0x7f0e0125;
        public static final int top_tip_bar_tip = 0x7f0e0126;

        public static final int transparent = 0x7f0e0127;
        public static final int turquoise=0x7f0e012a;
        public static final int transparent_cover = 0x7f0e0129;
        public static final int violet=0x7f0e012b;
        public static final int wheat=0x7f0e012c;
        public static final int white=0x7f0e012d;
        public static final int whitesmoke=0x7f0e012e;

        public static final int yellow=0x7f0e012f;
        public static final int aliceblue=0x7f0e0006;
        public static final int antiquewhite=0x7f0e0008;
        public static final int aqua=0x7f0e0009;
        public static final int aquamarine=0x7f0e000a;
    }
}
