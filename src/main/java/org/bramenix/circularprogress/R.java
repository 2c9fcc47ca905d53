package org.bramenix.circularprogress;

public final class R {

    public static final class attr {
        public static final int angleAnimationDurationMillis = 0x7f04002d;
        public static final int borderWidth = 0x7f040040;
        public static final int colorSequence = 0x7f040065;
        public static final int minSweepAngle = 0x7f040162;
        public static final int sweepAnimationDurationMillis = 0x7f0401ed;
    }

    public static final class styleable {
        public static final int CircularProgressView_angleAnimationDurationMillis = 0x00000000;
        public static final int CircularProgressView_borderWidth = 0x00000001;
        public static final int CircularProgressView_colorSequence = 0x00000002;
        public static final int CircularProgressView_minSweepAngle = 0x00000003;
        public static final int CircularProgressView_sweepAnimationDurationMillis = 0x00000004;
        public static final int[] CircularProgressView;

        static {
            CircularProgressView = new int[] {
                    2130968621, 2130968640, 2130968677, 2130968930, 2130969069
            };
        }
    }

    public static final class dimen {
        public static final int circular_default_border_width = 0x7f07004b;
    }

    public static final class color {
        public static final int circular_blue = 0x7f06002b;
        public static final int circular_green = 0x7f06002c;
        public static final int circular_red = 0x7f06002d;
        public static final int circular_yellow = 0x7f06002e;
    }

    public static final class integer {
        public static final int circular_default_angleAnimationDurationMillis = 0x7f0b0005;
        public static final int circular_default_miniSweepAngle = 0x7f0b0006;
        public static final int circular_default_sweepAnimationDuration = 0x7f0b0007;
    }

    public static final class array {

        public static final int circular_default_color_sequence = 0x7f030000;
    }
}
