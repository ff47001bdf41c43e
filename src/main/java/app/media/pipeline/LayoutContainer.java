/*
 * Holds mutable layout settings as plain fields: a mode, a gravity and an orientation, an int
 * spacing, and, for both the block and float groups, a width, height and x and y margin, each kept
 * as a pixel int and as a double fraction. One shared default instance is created when the class
 * loads. applyTo copies every field into another container, so the target ends up with its own
 * values that later changes to the source do not touch.
 */
package app.media.pipeline;

/**
 * Layout settings: mode, gravity, orientation, spacing, and the block (local cell) and float sizes and
 * margins in pixels or as a fraction of the area. A size or margin of 0 pixels uses its percent; 0 for
 * both sizes means auto (0.25).
 */
public class LayoutContainer {

    /**
     * Static final and built with the field defaults below; getDefault hands out this same mutable
     * object, so a setter called on it changes what every later copy taken from it receives.
     */
    private static final LayoutContainer defaultContainer = new LayoutContainer();

    /**
     * The three enum settings start at FloatLocal, BottomRight and Horizontal; every numeric field
     * below has no initializer and so starts at zero.
     */
    private LayoutMode mode = LayoutMode.FloatLocal;
    private Gravity gravity = Gravity.BottomRight;
    private Orientation orientation = Orientation.Horizontal;
    private int spacing;
    /**
     * Block sizes and margins in whole pixels; each has a double percent twin below, and the two
     * are stored independently with no link enforced between them.
     */
    private int blockWidth;
    private int blockHeight;
    private int blockMarginX;
    private int blockMarginY;
    /**
     * Stored as given with no clamping, so values outside 0 to 1 are kept as they are.
     */
    private double blockWidthPercent;
    private double blockHeightPercent;
    private double blockMarginXPercent;
    private double blockMarginYPercent;
    /**
     * The float group mirrors the block group field for field, with pixel ints here and fractions
     * below.
     */
    private int floatWidth;
    private int floatHeight;
    private int floatMarginX;
    private int floatMarginY;
    private double floatWidthPercent;
    private double floatHeightPercent;
    private double floatMarginXPercent;
    private double floatMarginYPercent;

    /**
     * Gets the container whose settings a new layout manager copies when it is given none.
     */
    public static LayoutContainer getDefault() {
        // Returns the shared instance itself, not a copy.
        return defaultContainer;
    }

    /**
     * Copies all settings into {@code target}.
     */
    public void applyTo(LayoutContainer target) {
        // A null target throws NullPointerException here, before any field is copied; passing this
        // container as its own target leaves every value unchanged.
        target.mode = mode;
        target.gravity = gravity;
        target.orientation = orientation;
        target.spacing = spacing;
        target.blockWidth = blockWidth;
        target.blockHeight = blockHeight;
        target.blockMarginX = blockMarginX;
        target.blockMarginY = blockMarginY;
        target.blockWidthPercent = blockWidthPercent;
        target.blockHeightPercent = blockHeightPercent;
        target.blockMarginXPercent = blockMarginXPercent;
        target.blockMarginYPercent = blockMarginYPercent;
        target.floatWidth = floatWidth;
        target.floatHeight = floatHeight;
        target.floatMarginX = floatMarginX;
        target.floatMarginY = floatMarginY;
        target.floatWidthPercent = floatWidthPercent;
        target.floatHeightPercent = floatHeightPercent;
        target.floatMarginXPercent = floatMarginXPercent;
        // Each of the 20 fields is copied once; a field added to the class must also be copied
        // here, or the target keeps its previous value.
        target.floatMarginYPercent = floatMarginYPercent;
    }

    public LayoutMode getMode() {
        return mode;
    }

    public void setMode(LayoutMode mode) {
        // Stores the value as given; null is not rejected here, and the same holds for setGravity
        // and setOrientation.
        this.mode = mode;
    }

    public Gravity getGravity() {
        return gravity;
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getBlockWidth() {
        return blockWidth;
    }

    public void setBlockWidth(int blockWidth) {
        this.blockWidth = blockWidth;
    }

    public int getBlockHeight() {
        return blockHeight;
    }

    public void setBlockHeight(int blockHeight) {
        this.blockHeight = blockHeight;
    }

    public int getBlockMarginX() {
        return blockMarginX;
    }

    public void setBlockMarginX(int blockMarginX) {
        this.blockMarginX = blockMarginX;
    }

    public int getBlockMarginY() {
        return blockMarginY;
    }

    public void setBlockMarginY(int blockMarginY) {
        this.blockMarginY = blockMarginY;
    }

    public double getBlockWidthPercent() {
        return blockWidthPercent;
    }

    public void setBlockWidthPercent(double blockWidthPercent) {
        // The block and float percent setters store any double, including negatives, NaN or values
        // above 1, without validation.
        this.blockWidthPercent = blockWidthPercent;
    }

    public double getBlockHeightPercent() {
        return blockHeightPercent;
    }

    public void setBlockHeightPercent(double blockHeightPercent) {
        this.blockHeightPercent = blockHeightPercent;
    }

    public double getBlockMarginXPercent() {
        return blockMarginXPercent;
    }

    public void setBlockMarginXPercent(double blockMarginXPercent) {
        this.blockMarginXPercent = blockMarginXPercent;
    }

    public double getBlockMarginYPercent() {
        return blockMarginYPercent;
    }

    public void setBlockMarginYPercent(double blockMarginYPercent) {
        this.blockMarginYPercent = blockMarginYPercent;
    }

    public int getFloatWidth() {
        return floatWidth;
    }

    public void setFloatWidth(int floatWidth) {
        this.floatWidth = floatWidth;
    }

    public int getFloatHeight() {
        return floatHeight;
    }

    public void setFloatHeight(int floatHeight) {
        this.floatHeight = floatHeight;
    }

    public int getFloatMarginX() {
        return floatMarginX;
    }

    public void setFloatMarginX(int floatMarginX) {
        this.floatMarginX = floatMarginX;
    }

    public int getFloatMarginY() {
        return floatMarginY;
    }

    public void setFloatMarginY(int floatMarginY) {
        // Pixel margins accept any int; nothing here checks that a margin plus a size fits inside
        // the area.
        this.floatMarginY = floatMarginY;
    }

    public double getFloatWidthPercent() {
        return floatWidthPercent;
    }

    public void setFloatWidthPercent(double floatWidthPercent) {
        this.floatWidthPercent = floatWidthPercent;
    }

    public double getFloatHeightPercent() {
        return floatHeightPercent;
    }

    public void setFloatHeightPercent(double floatHeightPercent) {
        this.floatHeightPercent = floatHeightPercent;
    }

    public double getFloatMarginXPercent() {
        return floatMarginXPercent;
    }

    public void setFloatMarginXPercent(double floatMarginXPercent) {
        this.floatMarginXPercent = floatMarginXPercent;
    }

    public double getFloatMarginYPercent() {
        return floatMarginYPercent;
    }

    public void setFloatMarginYPercent(double floatMarginYPercent) {
        this.floatMarginYPercent = floatMarginYPercent;
    }
}
