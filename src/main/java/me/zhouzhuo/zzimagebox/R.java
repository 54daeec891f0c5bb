package me.zhouzhuo.zzimagebox;

public final class R {

    public static final class attr {
        public static final int zib_img_add = 2130903418;
        public static final int zib_img_default = 2130903419;
        public static final int zib_img_deletable = 2130903420;
        public static final int zib_img_delete = 2130903421;
        public static final int zib_img_padding = 2130903422;
        public static final int zib_img_size_one_line = 2130903423;
        public static final int zib_left_margin = 2130903424;
        public static final int zib_max_line = 2130903425;
        public static final int zib_right_margin = 2130903426;
        public static final int layoutManager = 2130903187;
        public static final int reverseLayout = 2130903304;
        public static final int spanCount = 2130903331;
        public static final int stackFromEnd = 2130903337;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034477;
        public static final int notification_icon_bg_color = 2131034478;
        public static final int ripple_material_light = 2131034510;
        public static final int secondary_text_default_material_light = 2131034528;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099752;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099753;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099754;
        public static final int notification_action_icon_size = 2131099755;
        public static final int notification_action_text_size = 2131099756;
        public static final int notification_big_circle_margin = 2131099757;
        public static final int notification_content_margin_start = 2131099758;
        public static final int notification_large_icon_height = 2131099759;
        public static final int notification_large_icon_width = 2131099760;
        public static final int notification_main_column_padding_top = 2131099761;
        public static final int notification_media_narrow_margin = 2131099762;
        public static final int notification_right_icon_size = 2131099763;
        public static final int notification_right_side_padding_top = 2131099764;
        public static final int notification_small_icon_background_padding = 2131099765;
        public static final int notification_small_icon_size_as_large = 2131099766;
        public static final int notification_subtext_size = 2131099767;
        public static final int notification_top_pad = 2131099768;
        public static final int notification_top_pad_large_text = 2131099769;
    }

    public static final class drawable {
        public static final int iv_add = 2131165562;
        public static final int iv_default = 2131165563;
        public static final int iv_delete = 2131165564;
        public static final int notification_action_background = 2131165629;
        public static final int notification_bg = 2131165630;
        public static final int notification_bg_low = 2131165631;
        public static final int notification_bg_low_normal = 2131165632;
        public static final int notification_bg_low_pressed = 2131165633;
        public static final int notification_bg_normal = 2131165634;
        public static final int notification_bg_normal_pressed = 2131165635;
        public static final int notification_icon_background = 2131165636;
        public static final int notification_template_icon_bg = 2131165637;
        public static final int notification_template_icon_low_bg = 2131165638;
        public static final int notification_tile_bg = 2131165639;
        public static final int notify_panel_notification_icon_bg = 2131165640;
    }

    public static final class id {
        public static final int action_container = 2131230742;
        public static final int action_divider = 2131230744;
        public static final int action_image = 2131230745;
        public static final int action_text = 2131230751;
        public static final int actions = 2131230752;
        public static final int bottom = 2131230863;
        public static final int chronometer = 2131230929;
        public static final int end = 2131231032;
        public static final int icon = 2131231098;
        public static final int icon_group = 2131231100;
        public static final int info = 2131231131;
        public static final int italic = 2131231132;
        public static final int item_root = 2131231151;
        public static final int item_touch_helper_previous_elevation = 2131231158;
        public static final int iv_delete = 2131231196;
        public static final int iv_pic = 2131231240;
        public static final int left = 2131231293;
        public static final int line1 = 2131231299;
        public static final int line3 = 2131231301;
        public static final int none = 2131231430;
        public static final int normal = 2131231431;
        public static final int notification_background = 2131231439;
        public static final int notification_main_column = 2131231441;
        public static final int notification_main_column_container = 2131231442;
        public static final int right = 2131231543;
        public static final int right_icon = 2131231559;
        public static final int right_side = 2131231560;
        public static final int text = 2131231725;
        public static final int text2 = 2131231726;
        public static final int time = 2131231734;
        public static final int title = 2131231737;
        public static final int top = 2131231746;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296259;
    }

    public static final class layout {
        public static final int notification_action = 2131362042;
        public static final int notification_action_tombstone = 2131362043;
        public static final int notification_template_custom_big = 2131362051;
        public static final int notification_template_icon_group = 2131362052;
        public static final int notification_template_part_chronometer = 2131362056;
        public static final int notification_template_part_time = 2131362057;
        public static final int zz_image_box_item = 2131362117;
    }

    public static final class string {
        public static final int app_name = 2131558698;
        public static final int status_bar_notification_info_overflow = 2131559197;
    }

    public static final class styleable {
        public static final int ZzImageBox_zib_img_add = 0;
        public static final int ZzImageBox_zib_img_default = 1;
        public static final int ZzImageBox_zib_img_deletable = 2;
        public static final int ZzImageBox_zib_img_delete = 3;
        public static final int ZzImageBox_zib_img_padding = 4;
        public static final int ZzImageBox_zib_img_size_one_line = 5;
        public static final int ZzImageBox_zib_left_margin = 6;
        public static final int ZzImageBox_zib_max_line = 7;
        public static final int ZzImageBox_zib_right_margin = 8;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130903187, 2130903304, 2130903331,
                2130903337};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] ZzImageBox = new int[]{2130903418, 2130903419, 2130903420, 2130903421, 2130903422,
                2130903423, 2130903424, 2130903425, 2130903426};
    }

}
