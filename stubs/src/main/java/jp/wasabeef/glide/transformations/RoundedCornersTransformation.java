/* Stand-in for glide-transformations (the served 3.x is not on Maven Central): the corner kinds the app names. */
package jp.wasabeef.glide.transformations;

public class RoundedCornersTransformation {
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }
}
