/*
 * Holds integer resource identifiers as static final constants, grouped into nested classes by
 * kind: layouts, view ids, widget ids, one drawable and one styleable attribute set. Nothing is
 * computed, and callers read the fields directly.
 */
package com.mingle.resources;

public final class ResourceIds {
    public static final class LayoutIds {
        public static final int layout_dialog = 2130968615;
        public static final int load_view = 2130968616;
    }

    public static final class ViewIds {
        public static final int circle = 2131361812;
        public static final int dialog_bg = 2131361817;
        public static final int gongju_zt = 2131361825;
        public static final int rect = 2131361850;
        public static final int shadow = 2131361857;
        public static final int triangle = 2131361864;
        public static final int view_bg = 2131361869;
    }

    public static final class WidgetIds {
        public static final int indication = 2131427515;
        public static final int loadView = 2131427447;
        public static final int promptTV = 2131427516;
        public static final int shapeLoadingView = 2131427514;
    }

    public static final class DrawableIds {
        public static final int custom_dialog = 2131231087;
    }

    public static final class LoadingViewStyleable {
        /**
         * The three index constants below point into this array, so its order must not change:
         * index 0 goes with LoadingView_loadingText, 1 with LoadingView_loadingTextAppearance and
         * 2 with LoadingView_delay.
         */
        public static final int[] LoadingView = {2130772205, 2130772206, 2130772207};
        
        public static final int LoadingView_delay = 2;

        public static final int LoadingView_loadingTextAppearance = 1;

        public static final int LoadingView_loadingText = 0;
    }
}
