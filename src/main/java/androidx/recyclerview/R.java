package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int fastScrollEnabled = 2130968875;
        public static int fastScrollHorizontalThumbDrawable = 2130968876;
        public static int fastScrollHorizontalTrackDrawable = 2130968877;
        public static int fastScrollVerticalThumbDrawable = 2130968878;
        public static int fastScrollVerticalTrackDrawable = 2130968879;
        public static int layoutManager = 2130968959;
        public static int recyclerViewStyle = 2130969150;
        public static int reverseLayout = 2130969155;
        public static int spanCount = 2130969184;
        public static int stackFromEnd = 2130969196;

        private attr() {
        }
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 2131166060;
        public static int fastscroll_margin = 2131166061;
        public static int fastscroll_minimum_range = 2131166062;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131166071;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131166072;
        public static int item_touch_helper_swipe_escape_velocity = 2131166073;

        private dimen() {
        }
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131296778;

        private id() {
        }
    }

    public static final class styleable {
        public static int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968959, 2130969155, 2130969184, 2130969196};
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }
}
