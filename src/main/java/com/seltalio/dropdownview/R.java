package com.seltalio.dropdownview;

public final class R {
    private R() {
    }

    public static final class attr {
        /**
         * The color of this value defines the background color of the drop down's container.
         * <p>May be a reference to another resource, in the form "@[+][package:]type:name"
         * or to a theme attribute in the form "?[package:][type:]name"
         * or a literal value, in the form of "#[aarrggbb]", "#[rrggbb]", "#[argb]", or "#[rgb]"</p>
         *
         * @attr name com.seltalio.dropdownview:containerBackgroundColor
         */
        public static final int containerBackgroundColor = 2130968820;
        /**
         * The color of this value defines the overlay that fills the space when the drop down is
         * opened.
         * <p>May be a reference to another resource, in the form "@[+][package:]type:name"
         * or to a theme attribute in the form "?[package:][type:]name"
         * or a literal value, in the form of "#[aarrggbb]", "#[rrggbb]", "#[argb]", or "#[rgb]"</p>
         *
         * @attr name com.seltalio.dropdownview:overlayColor
         */
        public static final int overlayColor = 2130969368;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorPrimary = 2131099732;
        public static final int dDVColorPrimary = 2131099752;
        public static final int dDVTransparentGray = 2131099753;

        private color() {
        }
    }

    public static final class id {
        public static final int drop_down_container = 2131296626;
        public static final int drop_down_header = 2131296627;
        public static final int empty_drop_down_space = 2131296638;

        private id() {
        }
    }

    public static final class layout {
        public static final int view_ddv_drop_down = 2131493162;

        private layout() {
        }
    }

    public static final class string {
        /**
         * The name of the App
         */
        public static final int app_name = 2131820584;

        private string() {
        }
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a DropDownView.
         * <p>Includes the following attributes:</p>
         * <p><table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #DropDownView_containerBackgroundColor com.seltalio.dropdownview:containerBackgroundColor}</code></td><td>The color of this value defines the background color of the drop down's container.</td></tr>
         * <tr><td><code>{@link #DropDownView_overlayColor com.seltalio.dropdownview:overlayColor}</code></td><td>The color of this value defines the overlay that fills the space when the drop down is opened.</td></tr>
         * </table></p>
         * @see #DropDownView_containerBackgroundColor
         * @see #DropDownView_overlayColor
         */
        public static final int[] DropDownView = { 2130968820, 2130969368 };

        /**
         * The color of this value defines the background color of the drop down's container.
         * <p>May be a reference to another resource, in the form "@[+][package:]type:name"
         * or to a theme attribute in the form "?[package:][type:]name"
         * or a literal value, in the form of "#[aarrggbb]", "#[rrggbb]", "#[argb]", or "#[rgb]"</p>
         *
         * @attr name com.seltalio.dropdownview:containerBackgroundColor
         */
        public static final int DropDownView_containerBackgroundColor = 0;
        /**
         * The color of this value defines the overlay that fills the space when the drop down is
         * opened.
         * <p>May be a reference to another resource, in the form "@[+][package:]type:name"
         * or to a theme attribute in the form "?[package:][type:]name"
         * or a literal value, in the form of "#[aarrggbb]", "#[rrggbb]", "#[argb]", or "#[rgb]"</p>
         *
         * @attr name com.seltalio.dropdownview:overlayColor
         */
        public static final int DropDownView_overlayColor = 1;

        private styleable() {
        }
    }
}
