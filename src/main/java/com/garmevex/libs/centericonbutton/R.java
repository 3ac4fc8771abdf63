package com.garmevex.libs.centericonbutton;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int drawableTint = 0x7f0301fe;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int omega_default_drawable_padding = 0x7f06014c;

        private dimen() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f001c;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] OmegaCenterIconButton = {
                android.R.attr.drawablePadding, R.attr.drawableTint};
        public static final int OmegaCenterIconButton_android_drawablePadding = 0;
        public static final int OmegaCenterIconButton_drawableTint = 1;

        private styleable() {
        }
    }
}
