/*
 * Holds a rectangle whose x and y can be moved by setters, while width and height are fixed by the
 * constructor.
 */
package app.media.pipeline;

/** A cell's rectangle in pixels. */
public class Bounds {

    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Values are stored as given, so any int, including zero or negative sizes, is accepted.
     */
    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
