package com.drarefen.chartlib;

/**
 * Generated file that contains resources IDs for the chart library
 */
public final class R {
    private R() {
        // Preventing instantiation
    }

    public static final class attr {
        private attr() {
        }

        public static final int nbValuesXAxis = 2130969001;
        public static final int selectorColor = 2130969052;
        public static final int showGridX = 2130969056;
        public static final int showGridY = 2130969057;
        public static final int strictSelection = 2130969088;

        public static final int centerBitmap = 2130968675;
        public static final int scaleSliceIcons = 2130969040;
        public static final int scaleSteps = 2130969041;
        public static final int sliceHighlight = 2130969065;
        public static final int sliceLabelMargin = 2130969066;
        public static final int sliceSeparationAngle = 2130969067;
        public static final int thickness = 2130969158;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] Chart = new int[]{
                attr.nbValuesXAxis,
                attr.selectorColor,
                attr.showGridX,
                attr.showGridY,
                attr.strictSelection
        };

        public static final int Chart_nbValuesXAxis = 0;
        public static final int Chart_selectorColor = 1;
        public static final int Chart_showGridX = 2;
        public static final int Chart_showGridY = 3;
        public static final int Chart_strictSelection = 4;

        public static final int[] PieChart = new int[]{
                attr.centerBitmap,
                attr.scaleSliceIcons,
                attr.scaleSteps,
                attr.sliceHighlight,
                attr.sliceLabelMargin,
                attr.sliceSeparationAngle,
                attr.thickness
        };

        public static final int PieChart_centerBitmap = 0;
        public static final int PieChart_scaleSliceIcons = 1;
        public static final int PieChart_scaleSteps = 2;
        public static final int PieChart_sliceHighlight = 3;
        public static final int PieChart_sliceLabelMargin = 4;
        public static final int PieChart_sliceSeparationAngle = 5;
        public static final int PieChart_thickness = 6;

    }
}
