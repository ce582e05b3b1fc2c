package br.com.lordatro.multistatelayout;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int do_nothing = 2130772002;
        public static final int fade_in = 2130772003;
        public static final int fade_out = 2130772004;

        private anim() {
        }
    }

    public static final class attr {
        /**
         * This defines which is the empty state layout of MultiStateLayout.
         */
        public static final int msl_emptyLayout = 2130969329;
        /**
         * This defines which is the error state layout of MultiStateLayout.
         */
        public static final int msl_errorLayout = 2130969330;
        /**
         * This defines which is the loading state layout of MultiStateLayout.
         */
        public static final int msl_loadingLayout = 2130969331;
        /**
         * This defines the initial state of MultiStateLayout. Can assume one of the following values: CONTENT, ERROR, EMPTY and LOADING.
         */
        public static final int msl_state = 2130969332;

        private attr() {
        }
    }

    public static final class id {
        public static final int content = 2131296570;
        public static final int empty = 2131296637;
        public static final int error = 2131296643;
        public static final int loading = 2131296903;

        private id() {
        }
    }

    public static final class string {
        /**
         * The name of the App
         */
        public static final int app_name_multistatelayout = 2131820585;

        private string() {
        }
    }

    public static final class style {
        /**
         * Base application theme.
         */
        public static final int AppTheme = 2131886093;

        private style() {
        }
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a MultiStateLayout.
         * <p>Includes the following attributes:</p>
         * <p><table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #MultiStateLayout_msl_emptyLayout com.ixmenia.cyc:msl_emptyLayout}</code></td><td>This defines which is the empty state layout of MultiStateLayout.</td></tr>
         * <tr><td><code>{@link #MultiStateLayout_msl_errorLayout com.ixmenia.cyc:msl_errorLayout}</code></td><td>This defines which is the error state layout of MultiStateLayout.</td></tr>
         * <tr><td><code>{@link #MultiStateLayout_msl_loadingLayout com.ixmenia.cyc:msl_loadingLayout}</code></td><td>This defines which is the loading state layout of MultiStateLayout.</td></tr>
         * <tr><td><code>{@link #MultiStateLayout_msl_state com.ixmenia.cyc:msl_state}</code></td><td>This defines the initial state of MultiStateLayout.</td></tr>
         * </table></p>
         * @see #MultiStateLayout_msl_emptyLayout
         * @see #MultiStateLayout_msl_errorLayout
         * @see #MultiStateLayout_msl_loadingLayout
         * @see #MultiStateLayout_msl_state
         */
        public static final int[] MultiStateLayout = { 2130969329, 2130969330, 2130969331, 2130969332 };

        /**
         * This defines which is the empty state layout of MultiStateLayout.
         * <p>This is a reference to a layout resource, for example <code>@layout/your_layout_name_here</code></p>
         *
         * @attr name com.ixmenia.cyc:msl_emptyLayout
         */
        public static final int MultiStateLayout_msl_emptyLayout = 0;
        /**
         * This defines which is the error state layout of MultiStateLayout.
         * <p>This is a reference to a layout resource, for example <code>@layout/your_layout_name_here</code></p>
         *
         * @attr name com.ixmenia.cyc:msl_errorLayout
         */
        public static final int MultiStateLayout_msl_errorLayout = 1;
        /**
         * This defines which is the loading state layout of MultiStateLayout.
         * <p>This is a reference to a layout resource, for example <code>@layout/your_layout_name_here</code></p>
         *
         * @attr name com.ixmenia.cyc:msl_loadingLayout
         */
        public static final int MultiStateLayout_msl_loadingLayout = 2;
        /**
         * This defines the initial state of MultiStateLayout. Can assume one of the following values: CONTENT, ERROR, EMPTY and LOADING.
         * <p>This is an enumeration and must be one of the following constant values.</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>CONTENT</code></td><td>0</td><td>msl_state_content</td></tr>
         * <tr><td><code>ERROR</code></td><td>1</td><td>msl_state_error</td></tr>
         * <tr><td><code>EMPTY</code></td><td>2</td><td>msl_state_empty</td></tr>
         * <tr><td><code>LOADING</code></td><td>3</td><td>msl_state_loading</td></tr>
         * </table>
         *
         * @attr name com.ixmenia.cyc:msl_state
         */
        public static final int MultiStateLayout_msl_state = 3;

        private styleable() {
        }
    }
}
