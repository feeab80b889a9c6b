/*
 * Subclasses of the generated R classes, so their static ids can be read through these names:
 * LayoutRes.x reads R.layout.x. Several names reach the same R class (ResString and StringRes,
 * AnimRes and ResAnim), and the private constructor keeps the holder itself from being created.
 */
package cn.calrenor.day.res;

/** The app's resource ids under the names its callers use; each nested class is one of R's. */
public final class AppResourceIds {
    private AppResourceIds() {
    }

    public static class LayoutRes extends R.layout {
    }

    public static class IdRes extends R.id {
    }

    public static class ResString extends R.string {
    }

    public static class StringRes extends R.string {
    }

    public static class ColorRes extends R.color {
    }

    public static class DrawableRes extends R.drawable {
    }

    public static class ResStyle extends R.style {
    }

    public static class AnimRes extends R.anim {
    }

    public static class ResAnim extends R.anim {
    }

    public static class DimenResourceIds extends R.dimen {
    }

    public static class BoolRes extends R.bool {
    }

    public static class styleable extends R.styleable {
    }
}
