/*
 * Declares the checkable tab contract and three plain description holders. TabIcon and TabTitle
 * are filled through builders whose setters each return the builder, so calls can be chained.
 */
package com.velvonex.sdk.ui.widget.verticaltablayout.widget;

/**
 * One tab of a VerticalTabLayout, with the icon, title and badge descriptions its adapter builds.
 */
public interface ITabView {

    void setChecked(boolean checked);

    /**
     * Drawable ids for each state, the icon size in pixels and the gap between icon and text; an
     * id of 0 means no icon in that state.
     */
    class TabIcon {
        public int selectedIcon;
        public int normalIcon;
        public int iconWidth;
        public int iconHeight;
        public int margin;

        public static class Builder {
            /**
             * build returns this same instance, so setters called after build still change the
             * built icon.
             */
            private final TabIcon icon = new TabIcon();

            public Builder setIcon(int selectedIcon, int normalIcon) {
                icon.selectedIcon = selectedIcon;
                icon.normalIcon = normalIcon;
                return this;
            }

            public Builder setIconSize(int width, int height) {
                icon.iconWidth = width;
                icon.iconHeight = height;
                return this;
            }

            public Builder setIconMargin(int margin) {
                icon.margin = margin;
                return this;
            }

            public TabIcon build() {
                return icon;
            }
        }
    }

    class TabTitle {
        public String content;
        /**
         * Colours are ARGB ints, not resource ids, since setTextColor(int) and Paint.setColor take
         * them that way.
         */
        public int normalColor;
        public int selectedColor;
        public int textSize;

        public static class Builder {
            /**
             * Like the icon builder, it hands out the one instance it fills.
             */
            private final TabTitle title = new TabTitle();

            public Builder setContent(String content) {
                title.content = content;
                return this;
            }

            public Builder setTextColor(int normalColor, int selectedColor) {
                title.normalColor = normalColor;
                title.selectedColor = selectedColor;
                return this;
            }

            /**
             * Size in sp.
             */
            public Builder setTextSize(int textSize) {
                title.textSize = textSize;
                return this;
            }

            public TabTitle build() {
                return title;
            }
        }
    }

    /**
     * A badge on the tab; adapters return null for none.
     */
    class TabBadge {
    }
}
