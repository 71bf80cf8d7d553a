package net.mivorio.dev694783.app755095;

/**
 * The attrs that the app's own views read, in the index order that they read them.
 */
public final class AttrResources {

    private AttrResources() {
    }

    public static final class StyleableAttrs {

        /**
         * 0 scale flags (width 1, height 2), 1 height ratio, 2 the ancestor's id, 3 width ratio.
         * obtainStyledAttributes wants the ids in ascending order, as attrs.xml declares them.
         */
        public static final int[] AspectRatioImageView = {
                R.attr.boxScale, R.attr.heightRatio, R.attr.relativeTo, R.attr.widthRatio
        };

        private StyleableAttrs() {
        }
    }
}
