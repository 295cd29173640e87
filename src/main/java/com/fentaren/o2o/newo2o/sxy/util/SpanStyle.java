package com.fentaren.o2o.newo2o.sxy.util;

/**
 * 文字片段的样式：颜色和字号（像素）
 */
public class SpanStyle {

    private final int textColor;
    private final int textSize;

    private SpanStyle(int textColor, int textSize) {
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public static class SpanStyleBuilder {
        private int textColor;
        private int textSize;

        public SpanStyleBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public SpanStyleBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public SpanStyle create() {
            return new SpanStyle(textColor, textSize);
        }
    }
}
