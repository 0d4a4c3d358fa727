package androidx.browser;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int browser_actions_bg_grey = 0x7f060054;
        public static final int browser_actions_divider_color = 0x7f060055;
        public static final int browser_actions_text_color = 0x7f060056;
        public static final int browser_actions_title_color = 0x7f060057;

        private color() {
        }
    }

    public static final class dimen {
        public static final int browser_actions_context_menu_max_width = 0x7f07005f;
        public static final int browser_actions_context_menu_min_padding = 0x7f070060;

        private dimen() {
        }
    }

    public static final class id {
        public static final int browser_actions_header_text = 0x7f0a00af;
        public static final int browser_actions_menu_item_icon = 0x7f0a00b0;
        public static final int browser_actions_menu_item_text = 0x7f0a00b1;
        public static final int browser_actions_menu_items = 0x7f0a00b2;
        public static final int browser_actions_menu_view = 0x7f0a00b3;

        private id() {
        }
    }

    public static final class layout {
        public static final int browser_actions_context_menu_page = 0x7f0d0075;
        public static final int browser_actions_context_menu_row = 0x7f0d0076;

        private layout() {
        }
    }

    public static final class string {
        public static final int copy_toast_msg = 0x7f1300e3;
        public static final int fallback_menu_item_copy_link = 0x7f13014d;
        public static final int fallback_menu_item_open_in_browser = 0x7f13014e;
        public static final int fallback_menu_item_share_link = 0x7f13014f;

        private string() {
        }
    }

    public static final class xml {
        public static final int image_share_filepaths = 0x7f160006;

        private xml() {
        }
    }
}
