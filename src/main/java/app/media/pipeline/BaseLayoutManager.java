package app.media.pipeline;

import app.ArrayUtil;
import app.Callback;
import app.CollectionUtil;
import app.ControlTask;
import app.ErrorLog;
import app.ListUtil;
import app.ListenerUtil;
import app.Log;
import app.MathUtil;
import app.MutableInt;
import app.ValueHolder;
import app.baselink.UnhandledExceptionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Base layout manager.
 *
 * <p>Subclass this class and implement the abstract methods to manage platform-specific controls.
 *
 * <p>Managed controls represent display surfaces containing a video.
 */
public abstract class BaseLayoutManager extends LayoutContainer {
    // Threading
    private Object lock = new Object();

    // Listeners
    private Callback exceptionListener;
    private Callback layoutListener;
    private Callback changeListener;

    // Controls
    private Object localControl;
    private HashMap controlsByPeer = new HashMap();

    // Properties
    private Alignment alignment;

    // Transient
    private boolean batching = false;

    /**
     * Called when a control is added to the local or remote layout space.
     *
     * @param control Control to manage.
     */
    public abstract void onControlAdded(Object control);

    /**
     * Called when the layout has changed.
     */
    public abstract void onLayoutChanged();

    /**
     * Called when a control is removed from the local or remote layout space.
     *
     * @param control Control to unmanage.
     */
    public abstract void onControlRemoved(Object control);

    /**
     * Creates a manager configured from the default layout container.
     */
    public BaseLayoutManager() {
        // A null root selects the default container in the other constructor.
        this(null);
    }

    /**
     * Creates a manager configured from {@code root}.
     *
     * @param root Layout container to configure from, or {@code null} for the default one.
     */
    public BaseLayoutManager(LayoutContainer root) {
        if (root == null) {
            root = getDefault();
        }

        // The root's settings are applied first. Alignment is then always TopLeft after
        // construction.
        root.applyTo(this);

        // Default layout alignment
        setAlignment(Alignment.TopLeft);
    }

    /**
     * Renders a rectangle representing the local cell.
     *
     * @param width      Pixel width of the parent surface.
     * @param height     Pixel height of the parent surface.
     * @param outMarginX Receives the horizontal margin.
     * @param outMarginY Receives the vertical margin.
     * @return Local cell bounds.
     */
    private Bounds computeBlockBounds(
            int width,
            int height,
            MutableInt outMarginX,
            MutableInt outMarginY
    ) {

        // AUTO
        if (super.getBlockWidth() == 0 && super.getBlockWidthPercent() == 0) {
            // Writes the 0.25 default back into the container when neither a pixel size nor a
            // percent is set. The default therefore persists and later reads of the block settings
            // see it.
            super.setBlockWidthPercent(0.25);
        }

        if (super.getBlockHeight() == 0 && super.getBlockHeightPercent() == 0) {
            super.setBlockHeightPercent(0.25);
        }

        //AUTO: if there is no alternative specified, default to .25 width/height
        int localWidth = (super.getBlockWidth() > 0) ? (super.getBlockWidth()) : ((int) ((width * super.getBlockWidthPercent())));
        int localHeight = (super.getBlockHeight() > 0) ? (super.getBlockHeight()) : ((int) ((height * super.getBlockHeightPercent())));
        // A pixel value above zero takes precedence over the matching percent. Otherwise the
        // percent of the parent size is truncated to int. At width 640 with 0.25, the result is
        // 160.
        outMarginX.setValue((super.getBlockMarginX() > 0) ? (super.getBlockMarginX()) : ((int) ((width * super.getBlockMarginXPercent()))));
        outMarginY.setValue((super.getBlockMarginY() > 0) ? (super.getBlockMarginY()) : ((int) ((height * super.getBlockMarginYPercent()))));
        int localX = 0;
        {
            Gravity g = super.getGravity();
            // Top, Center and Bottom center horizontally. The three right gravities sit flush
            // right, and everything else, including a null gravity, stays at 0. With width 640 and
            // a local width of 160, centering gives x 240 and flush right gives x 480. The margins
            // are returned to the caller and not applied here.
            localX = ((g == Gravity.Top || g == Gravity.Center || g == Gravity.Bottom)) ? (halve(width - localWidth)) : (((g == Gravity.TopRight || g == Gravity.Right || g == Gravity.BottomRight)) ? (width - localWidth) : (0));
        }
        int localY = 0;
        {
            Gravity g = super.getGravity();
            // Same rule on the vertical axis. Left, Center and Right center vertically, the bottom
            // gravities sit flush with the bottom, and everything else stays at 0.
            localY = ((g == Gravity.Left || g == Gravity.Center || g == Gravity.Right)) ? (halve(height - localHeight)) : (((g == Gravity.BottomLeft || g == Gravity.Bottom || g == Gravity.BottomRight)) ? (height - localHeight) : (0));
        }
        return new Bounds(localX, localY, localWidth, localHeight);
    }

    /**
     * Returns a rectangle representing the local cell.
     *
     * @param width  Total width of all the cells.
     * @param height Total height of all the cells.
     * @return Local cell bounds.
     */
    private Bounds createBounds(
            int width,
            int height
    ) {
        return new Bounds(
                0,
                0,
                width,
                height
        );
    }

    /**
     * Returns a new single cell.
     *
     * @param width  Pixel width of the cell.
     * @param height Pixel height of the cell.
     * @return New cell.
     */
    private Bounds createFloatBounds(
            int width,
            int height
    ) {
        return computeFloatBounds(width, height, 1)[0];
    }

    /**
     * Computes the floating cells and positions them according to the gravity.
     *
     * @param totalWidth  Pixel width of the parent surface.
     * @param totalHeight Pixel height of the parent surface.
     * @param cellCount  The number of cells to allot space for.
     * @return Cells' bounds.
     */
    private Bounds[] computeFloatBounds(
            int totalWidth,
            int totalHeight,
            int cellCount
    ) {

        // AUTO
        if (super.getFloatWidth() == 0 && super.getFloatWidthPercent() == 0) {
            // Like the block settings, the float defaults are written back into the container on
            // first use.
            super.setFloatWidthPercent(0.25);
        }

        if (super.getFloatHeight() == 0 && super.getFloatHeightPercent() == 0) {
            super.setFloatHeightPercent(0.25);
        }

        //AUTO: if there is no alternative specified, default to .25 width/height
        int cellWidth = (super.getFloatWidth() > 0) ? (super.getFloatWidth()) : ((int) ((totalWidth * super.getFloatWidthPercent())));
        int cellHeight = (super.getFloatHeight() > 0) ? (super.getFloatHeight()) : ((int) ((totalHeight * super.getFloatHeightPercent())));
        int outerMarginX = (super.getFloatMarginX() > 0) ? (super.getFloatMarginX()) : ((int) ((totalWidth * super.getFloatMarginXPercent())));
        int outerMarginY = (super.getFloatMarginY() > 0) ? (super.getFloatMarginY()) : ((int) ((totalHeight * super.getFloatMarginYPercent())));
        // A null orientation fails this test and is treated like any non-horizontal orientation.
        // The same null-guarded pattern recurs throughout this class.
        if (super.getOrientation() == null ? super.getOrientation() == Orientation.Horizontal : super.getOrientation().equals(Orientation.Horizontal)) {
            // Grow the strip along the orientation axis to hold every cell, capped at the parent
            // size. Three cells 160 wide in a 640-wide parent give a strip of 480. Four such cells
            // give 640 rather than 640 or more.
            cellWidth = MathUtil.min(totalWidth, cellWidth * cellCount);
        } else {
            cellHeight = MathUtil.min(totalHeight, cellHeight * cellCount);
        }

        Bounds[] cells = computeCellsBounds(cellWidth, cellHeight, cellCount, 0, 0);

        // Cells origin is always assumed to be at 0,0.  Reposition it to the appropriate peer gravity
        //Y gravity
        {
            Gravity g = super.getGravity();
            // The outer margin is applied only on an edge the strip is pinned to. Centered strips
            // ignore it. A bottom gravity places the strip at totalHeight - cellHeight -
            // outerMarginY.
            if (g == Gravity.TopLeft || g == Gravity.Top || g == Gravity.TopRight) {
                for (Bounds cell: cells) {
                    cell.setY(cell.getY() + outerMarginY);
                }
            } else if (g == Gravity.Left || g == Gravity.Center || g == Gravity.Right) {
                for (Bounds cell: cells) {
                    cell.setY(cell.getY() + halve(totalHeight - cellHeight));
                }
            } else if (g == Gravity.BottomLeft || g == Gravity.Bottom || g == Gravity.BottomRight) {
                for (Bounds cell: cells) {
                    cell.setY(cell.getY() + (totalHeight - cellHeight - outerMarginY));
                }
            }

        }
        //X gravity
        {
            Gravity g = super.getGravity();
            // Horizontal counterpart. A right gravity places the strip at totalWidth - cellWidth -
            // outerMarginX.
            if (g == Gravity.TopLeft || g == Gravity.Left || g == Gravity.BottomLeft) {
                for (Bounds cell: cells) {
                    cell.setX(cell.getX() + outerMarginX);
                }
            } else if (g == Gravity.Top || g == Gravity.Center || g == Gravity.Bottom) {
                for (Bounds cell: cells) {
                    cell.setX(cell.getX() + halve(totalWidth - cellWidth));
                }
            } else if (g == Gravity.TopRight || g == Gravity.Right || g == Gravity.BottomRight) {
                for (Bounds cell: cells) {
                    cell.setX(cell.getX() + (totalWidth - cellWidth - outerMarginX));
                }
            }

        }
        return cells;
    }

    /**
     * Creates a cell of the supplied dimensions, including a padding.
     *
     * @param x      X-offset of the cell's contained area.
     * @param y      Y-offset of the cell's contained area.
     * @param width  Pixel width of the contained area.
     * @param height Pixel height of the contained area.
     * @return Cell's bounds.
     */
    private Bounds createBoundsWithMargin(
            int x,
            int y,
            int width,
            int height
    ) {
        int paddingW = halve(super.getSpacing());
        int paddingH = halve(super.getSpacing());
        // Each cell is moved back by half the spacing and shrunk by the full spacing. The caller's
        // start offsets already include half the spacing. With spacing 10, a cell placed at x 5
        // with width 100 comes out at x 0 with width 90. With an odd spacing of 5, the shift is 2
        // but the shrink is 5.
        return new Bounds(x - paddingW,
                y - paddingH,
                width - super.getSpacing(),
                height - super.getSpacing());
    }

    /**
     * Computes a cell for every position spanned by the supplied dimensions.
     *
     * @param width     Pixel width of the contained area.
     * @param height    Pixel height of the containing area.
     * @param cellCount Number of cells required.
     * @param startX    Starting x-coordinate.
     * @param startY    Starting y-coordinate.
     * @return Cells' bounds.
     */
    private Bounds[] computeCellsBounds(
            int width,
            int height,
            int cellCount,
            int startX,
            int startY
    ) {
        ArrayList cells = new ArrayList();
        // The grid is sized on the area plus one spacing because createBoundsWithMargin later
        // takes a full spacing off every cell. With spacing 10 and width 290, the grid sees 300,
        // and two columns become 150 wide before they shrink to 140.
        GridSpec grid = computeGrid(width + super.getSpacing(),
                height + super.getSpacing(),
                cellCount);
        int rows = grid.getRowCount();
        int cols = grid.getColumnCount();
        int cellWidth = grid.getCellWidth();
        int cellHeight = grid.getCellHeight();

        // Half of the spacing, applied on each side of a cell
        int paddingWc = halve(super.getSpacing());
        int paddingHc = halve(super.getSpacing());

        if (super.getOrientation() == null ? super.getOrientation() == Orientation.Horizontal : super.getOrientation().equals(Orientation.Horizontal)) {

            int x = 0;
            int y = startY + paddingHc;

            // Pixels left over after the floored cell height. Each of the first extraHeight rows
            // gets one of them. With spacing 0, height 100 and three rows of 33, extraHeight is 1,
            // so only the first row is 34 high.
            int extraHeight = (height - cellHeight * rows) + super.getSpacing();

            for (int i = 0; i < rows; i++) {
                // hasExtraHeight is 1 if this cell is taller than the normal cellHeight
                //   to make up for integer division.
                int hasExtraHeight = (i < extraHeight) ? (1) : (0);

                // Number of columns in the current row will usually be the total
                //   column count, but if this is the last row it may contain less columns
                //   due to being divided by a non-factor.
                int rowCols = cols;
                // x counts the cells already placed, so the last row takes whatever is left of
                // cellCount. For example, 5 cells in 2 rows of 3 leave 2 for the last row.
                if (i == rows - 1) {
                    rowCols = cellCount - x;
                }

                // Same remainder rule across one row. It is computed per row because the last row
                // can hold fewer cells than cols.
                int extraWidth = (width - cellWidth * rowCols) + super.getSpacing();

                int cellStartX = startX + paddingWc;
                // When there is more than one row, the last row's cells are passed to a recursive
                // call so they are gridded on their own. The half-spacing offsets are taken off
                // first because the recursive call adds paddingWc and paddingHc back at its start.
                // Without that they would be applied twice.
                if (i == rows - 1 && rows > 1) {
                    // If this is the last row and it isn't the first, lay out
                    //   its cells in the remaining height
                    cellStartX -= paddingWc;
                    y -= paddingHc;
                    ListUtil.addRange(cells, computeCellsBounds(
                            width,
                            startY + height - y,
                            rowCols,
                            cellStartX, y));
                } else {
                    for (int j = 0; j < rowCols; j++) {
                        // hasExtraWidth is 1 if this cell is wider than the normal cellWidth
                        //   to make up for integer division.
                        int hasExtraWidth = (j < extraWidth) ? (1) : (0);

                        cells.add(
                                createBoundsWithMargin(cellStartX, y, cellWidth + hasExtraWidth, cellHeight + hasExtraHeight)
                        );

                        // Include the extra pixel if hasExtraWidth is 1
                        cellStartX += cellWidth + hasExtraWidth;
                        // Must advance once per placed cell. The last-row count depends on it.
                        x++;
                    }
                }

                // Include the extra pixel if hasExtraHeight is 1
                y += cellHeight + hasExtraHeight;
            }
        } else {

            int x = startX + paddingWc;
            int y = 0;

            int extraWidth = (width - cellWidth * cols) + super.getSpacing();

            for (int j = 0; j < cols; j++) {
                // hasExtraWidth is 1 if this cell is wider than the normal cellWidth
                //   to make up for integer division
                int hasExtraWidth = (j < extraWidth) ? (1) : (0);

                // Number of rows in the current column will usually be the total
                //   row count, but if this is the last column it may contain less rows
                //   due to being divided by a non-factor.
                int colRows = rows;
                if (j == cols - 1) {
                    // y counts cells placed so far in this column-first branch, mirroring x in the
                    // row-first branch. The last column takes the remainder of cellCount.
                    colRows = cellCount - y;
                }

                int extraHeight = (height - cellHeight * colRows) + super.getSpacing();

                int cellStartY = startY + paddingHc;

                // Column-first counterpart of the last-row recursion. The half-spacing offsets are
                // undone so the recursive call does not add them twice.
                if (j == cols - 1 && cols > 1) {
                    // If this is the last column and it isn't the first, lay out
                    //   its cells in the remaining width
                    cellStartY -= paddingHc;
                    x -= paddingWc;

                    ListUtil.addRange(cells, computeCellsBounds(
                            startX + width - x,
                            height,
                            colRows,
                            x, cellStartY));

                } else {
                    for (int i = 0; i < colRows; i++) {
                        // hasExtraHeight is 1 if this cell is taller than the normal cellHeight
                        //   to make up for integer division
                        int hasExtraHeight = (i < extraHeight) ? (1) : (0);
                        cells.add(
                                createBoundsWithMargin(x, cellStartY, cellWidth + hasExtraWidth, cellHeight + hasExtraHeight)
                        );
                        cellStartY += cellHeight + hasExtraHeight;
                        y++;
                    }
                }

                // Include the extra pixel if hasExtraWidth is 1
                x += cellWidth + hasExtraWidth;
            }
        }

        return (Bounds[]) cells.toArray(new Bounds[0]);
    }

    /**
     * Computes the grid structure required to reach a cell capacity based on fixed dimensions.
     *
     * @param width       Pixel width of the grid.
     * @param height      Pixel height of the grid.
     * @param minCapacity Number of cells required.
     * @return The grid whose cells are as large as possible.
     */
    private static GridSpec computeGrid(
            int width,
            int height,
            int minCapacity
    ) {
        // Search every column count from minCapacity down to 1. For each, take the row count
        // needed to hold minCapacity cells and score it by the shorter of width / cols and height
        // / rows. The grid with the largest score wins. For example, width 400, height 300 and 3
        // cells score 133.3 for 3 by 1, 150 for 2 by 2 and 100 for 1 by 3, so a 2 by 2 grid is
        // chosen with cells of 200 by 150.
        double maxArea = 0;
        double gridRows = 1;
        double gridCols = 1;
        for (double cols = minCapacity; cols >= 1; cols--) {

            // Calculate the corresponding optimal rows to fill minimum capacity
            double rows = MathUtil.ceil(minCapacity / cols);
            double compWidth = width / cols;
            double compHeight = height / rows;
            double maxSqrArea = (compWidth < compHeight) ? (compWidth) : (compHeight);

            // The comparison is >= and the loop counts columns downward, so on a tie the candidate
            // with fewer columns replaces the earlier one.
            if (maxSqrArea >= maxArea) {
                maxArea = maxSqrArea;
                gridRows = rows;
                gridCols = cols;
            }
        }

        // Size the cells based on the overall dimensions
        int cellWidth = (int) MathUtil.floor(width / gridCols);
        // Both sizes are floored, so the cells can fall short of the full area by up to one pixel
        // per cell. computeCellsBounds hands that remainder back one pixel at a time.
        int cellHeight = (int) MathUtil.floor(height / gridRows);
        return new GridSpec((int) gridCols, (int) gridRows, cellWidth, cellHeight);
    }

    private static int halve(int value) {
        // Floors rather than truncating, so negative inputs round down: halve(-5) is -3, where -5
        // / 2 would give -2. Centering offsets can go negative when a cell is larger than its
        // area.
        return (int) MathUtil.floor(value / 2.0);
    }

    /**
     * Notifies this manager that the layout has changed.
     */
    public void notifyLayoutChanged() {
        // The subclass hook runs before the change listener. Exceptions from either one are not
        // caught here.
        onLayoutChanged();

        Callback listener = getChangeListener();
        if (listener != null) {
            UpdateEvent evt = new UpdateEvent();
            evt.setLayoutManager(this);
            listener.invoke(evt);
        }
    }

    /**
     * Computes the cell layout of a block layout configuration.
     *
     * @param width      Width of the supplied controls.
     * @param height     Height of the supplied controls.
     * @param cellCount Number of remote cells to consider.
     * @return The computed layout.
     */
    private LayoutResult computeBlockLayout(
            int width,
            int height,
            int cellCount
    ) {

        // Compute the local cell's bounds and its containing margin
        MutableInt outMarginX = new MutableInt(0);
        MutableInt outMarginY = new MutableInt(0);
        Bounds cell = computeBlockBounds(width,
                height,
                outMarginX,
                outMarginY);
        int marginX = outMarginX.getValue();
        int marginY = outMarginY.getValue();

        // Get all cells spanned (results are relative to origin)
        ArrayList container = new ArrayList();
        if ((super.getGravity() == null ? super.getGravity() == Gravity.Center : super.getGravity().equals(Gravity.Center))) {

            // With center gravity, the remote cells are split into two groups on either side of
            // the local cell. The first group gets the floored half: 5 cells split into 2 and 3.
            int leftRemoteCount = halve(cellCount);
            int rightRemoteCount = cellCount - leftRemoteCount;
            int cRightX = 0;
            int cRightY = 0;

            if ((super.getOrientation() == null ? super.getOrientation() == Orientation.Vertical : super.getOrientation().equals(Orientation.Vertical))) {

                // Split the width in two around the local cell
                int reservedWidth = (cell.getWidth() + marginX + marginX);
                // Each side gets half of what remains after the local cell and a margin on both of
                // its sides. With width 1000, a local width of 250 and marginX 25, the reserved
                // span is 300, each side is 350 wide, and the second group starts at x 650.
                width = halve(width - reservedWidth);

                cRightX = width + reservedWidth;
            } else {

                // Split the height in two around the local cell
                int reservedHeight = (cell.getHeight() + marginY + marginY);
                height = halve(height - reservedHeight);

                cRightY = height + reservedHeight;
            }

            if (leftRemoteCount > 0) {
                ListUtil.addRange(container, computeCellsBounds(width, height, leftRemoteCount, 0, 0));
            }

            if (rightRemoteCount > 0) {
                ListUtil.addRange(container, computeCellsBounds(width, height, rightRemoteCount, cRightX, cRightY));
            }
        } else {

            // For the other gravities, the remote area loses the local cell plus one margin along
            // a single axis. Its origin moves past the local cell only when the local cell sits on
            // the top or left side.
            int cellAbsX = cell.getWidth() + marginX;
            int cellAbsY = cell.getHeight() + marginY;

            int cX = 0;
            int cY = 0;

            int cWidth = width;
            int cHeight = height;

            {
                if ((super.getGravity() == null ? super.getGravity() == Gravity.Top : super.getGravity().equals(Gravity.Top))) {
                    // Remote cells go below the local cell
                    cHeight -= cellAbsY;
                    cY = cellAbsY;
                } else if ((super.getGravity() == null ? super.getGravity() == Gravity.Bottom : super.getGravity().equals(Gravity.Bottom))) {
                    // Remote cells go above the local cell
                    cHeight -= cellAbsY;
                } else {

                    if ((super.getGravity() == null ? super.getGravity() == Gravity.Left : super.getGravity().equals(Gravity.Left))) {
                        // Remote cells go right of the local cell
                        cWidth -= cellAbsX;
                        // Place origin right of the margin
                        cX = cellAbsX;
                    } else if ((super.getGravity() == null ? super.getGravity() == Gravity.Right : super.getGravity().equals(Gravity.Right))) {
                        // Remote cells go left of the local cell
                        cWidth -= cellAbsX;
                    } else if ((super.getOrientation() == null ? super.getOrientation() == Orientation.Vertical : super.getOrientation().equals(Orientation.Vertical))) {

                        if ((super.getGravity() == null ? super.getGravity() == Gravity.TopLeft : super.getGravity().equals(Gravity.TopLeft))
                                || (super.getGravity() == null ? super.getGravity() == Gravity.BottomLeft : super.getGravity().equals(Gravity.BottomLeft))) {
                            // Place origin right of the margin
                            cX = cellAbsX;
                        }

                        // Remote cells go beside the local cell
                        cWidth -= cellAbsX;
                    } else {

                        if ((super.getGravity() == null ? super.getGravity() == Gravity.TopLeft : super.getGravity().equals(Gravity.TopLeft))
                                || (super.getGravity() == null ? super.getGravity() == Gravity.TopRight : super.getGravity().equals(Gravity.TopRight))) {
                            cY = cellAbsY;
                        }

                        // Remote cells go above or below the local cell
                        cHeight -= cellAbsY;
                    }

                }
            }

            ListUtil.addRange(container, computeCellsBounds(
                    cWidth,
                    cHeight,
                    cellCount,
                    cX,
                    cY)
            );
        }

        // Create layout internally
        LayoutResult result = new LayoutResult();
        result.setLocalBounds(cell);
        result.setRemoteBounds((Bounds[]) container.toArray(new Bounds[0]));
        return result;
    }

    /**
     * Gets the indices of cells with the maximum y-offset.
     *
     * @param cells Cells
     * @return Indices of cells with the maximum y-offset ordered left to right.
     */
    private int[] indicesWithMaxY(Bounds[] cells) {
        int max = maxY(cells);
        int count = 0;
        // Two passes: the first counts matches to size the array exactly, the second fills it.
        // Indices come out in array order.
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getY() == max) {
                count++;
            }
        }

        int c = 0;
        int[] indices = new int[count];
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getY() == max) {
                indices[c++] = i;
            }
        }

        return indices;
    }

    /**
     * Gets the indices of cells with an x-offset nearest to the center of all x-offsets.
     *
     * @param cells Cells
     * @return Indices of cells with an x-offset nearest to the center ordered top to bottom.
     */
    private int[] indicesNearestCenterX(Bounds[] cells) {
        int match = nearestCenterX(cells);
        int count = 0;
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getX() == match) {
                count++;
            }
        }

        int c = 0;
        int[] indices = new int[count];
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getX() == match) {
                indices[c++] = i;
            }
        }

        return indices;
    }

    /**
     * Gets the indices of cells with a y-offset nearest to the center of all y-offsets.
     *
     * @param cells Cells
     * @return Indices of cells with a y-offset nearest to the center ordered left to right.
     */
    private int[] indicesNearestCenterY(Bounds[] cells) {
        int match = nearestCenterY(cells);

        int count = 0;
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getY() == match) {
                count++;
            }
        }

        int c = 0;
        int[] indices = new int[count];
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getY() == match) {
                indices[c++] = i;
            }
        }

        return indices;
    }

    /**
     * Computes the cell layout of a float local layout configuration.
     *
     * @param width      Width of the supplied controls.
     * @param height     Height of the supplied controls.
     * @param cellCount Number of remote cells to consider.
     * @return The computed layout.
     */
    private LayoutResult createFloatLocalLayout(
            int width,
            int height,
            int cellCount
    ) {

        LayoutResult result = new LayoutResult();
        result.setLocalBounds(createFloatBounds(width, height));
        result.setRemoteBounds(computeCellsBounds(width, height, cellCount, 0, 0));
        return result;
    }

    /**
     * Computes the cell layout of a float remote layout configuration.
     *
     * @param width      Width of the supplied controls.
     * @param height     Height of the supplied controls.
     * @param cellCount Number of remote cells to consider.
     * @return The computed layout.
     */
    private LayoutResult createFloatRemoteLayout(
            int width,
            int height,
            int cellCount
    ) {

        LayoutResult result = new LayoutResult();
        result.setLocalBounds(createBounds(width, height));
        result.setRemoteBounds(computeFloatBounds(width, height, cellCount));
        return result;
    }

    /**
     * Computes a layout in which the local cell is one of the grid cells, chosen by gravity.
     *
     * @param width Width of the supplied controls.
     * @param height Height of the supplied controls.
     * @param count Number of remote cells to consider.
     * @return The computed layout.
     */
    private LayoutResult computeGridLayout(
            int width,
            int height,
            int count
    ) {

        // One extra cell is laid out so that one grid cell can become the local cell and the rest
        // stay remote.
        Bounds[] cells = computeCellsBounds(width, height, count + 1, 0, 0);
        int primeIndex = 0;
        {

            Gravity g = super.getGravity();

            if ((g == Gravity.TopLeft)) {
                primeIndex = 0;
            } else if ((g == Gravity.Top)) {
                int[] indices = indicesWithMinY(cells);
                // When several cells share the edge, the middle one is taken with the floored half
                // of the count. With four matches, index 2 of the match list is chosen.
                primeIndex = indices[halve(ArrayUtil.getLength(indices))];
            } else if ((g == Gravity.TopRight)) {

                if ((super.getOrientation() == null ? super.getOrientation() == Orientation.Horizontal : super.getOrientation().equals(Orientation.Horizontal))) {
                    int[] topIndices = indicesWithMinY(cells);
                    // With horizontal orientation, TopRight is the last cell of the top row.
                    // Otherwise it is the first cell of the rightmost column.
                    primeIndex = topIndices[ArrayUtil.getLength(topIndices) - 1];
                } else {
                    int[] rightIndices = indicesWithMaxX(cells);
                    primeIndex = rightIndices[0];
                }
            } else if ((g == Gravity.Left)) {
                int[] match = indicesWithMinX(cells);
                primeIndex = match[halve(ArrayUtil.getLength(match))];
            } else if ((g == Gravity.Center)) {

                if ((super.getOrientation() == null ? super.getOrientation() == Orientation.Horizontal : super.getOrientation().equals(Orientation.Horizontal))) {
                    int[] indicesNearest = indicesNearestCenterY(cells);
                    primeIndex = indicesNearest[halve(ArrayUtil.getLength(indicesNearest))];
                } else {
                    int[] indicesNearest = indicesNearestCenterX(cells);
                    primeIndex = indicesNearest[halve(ArrayUtil.getLength(indicesNearest))];
                }
            } else if ((g == Gravity.Right)) {
                int[] match = indicesWithMaxX(cells);
                primeIndex = match[halve(ArrayUtil.getLength(match))];
            } else if ((g == Gravity.BottomLeft)) {
                if ((super.getOrientation() == null ? super.getOrientation() == Orientation.Horizontal : super.getOrientation().equals(Orientation.Horizontal))) {
                    int[] bottomIndices = indicesWithMaxY(cells);
                    primeIndex = bottomIndices[0];
                } else {
                    int[] leftIndices = indicesWithMinX(cells);
                    primeIndex = leftIndices[ArrayUtil.getLength(leftIndices) - 1];
                }
            } else if ((g == Gravity.Bottom)) {
                int[] match = indicesWithMaxY(cells);
                primeIndex = match[halve(ArrayUtil.getLength(match))];
            } else if ((g == Gravity.BottomRight)) {
                // BottomRight takes the last cell laid out, and TopLeft takes the first. Any other
                // gravity value, null included, leaves primeIndex at 0.
                primeIndex = ArrayUtil.getLength(cells) - 1;
            }

        }

        // Transform into a layout object
        LayoutResult result = new LayoutResult();
        result.setLocalBounds(cells[primeIndex]);
        // The remote cells keep their grid order with the local cell taken out.
        result.setRemoteBounds(withoutIndex(cells, primeIndex));
        return result;
    }

    /**
     * Computes a layout for the supplied parameters.
     *
     * @param width     Pixel width of the layout area.
     * @param height    Pixel height of the layout area.
     * @param cellCount The number of remote video controls in the layout space.
     * @return Cell layout.
     */
    public LayoutResult layout(
            int width,
            int height,
            int cellCount
    ) {

        // Clamp negative dimensions
        if (width < 0) {
            width = 0;
        }

        if (height < 0) {
            height = 0;
        }

        LayoutResult result = new LayoutResult();

        // No remote cells
        if (cellCount == 0) {

            // With no remote cells, the local cell always fills the whole area, whatever the mode.
            result = createSingleCellLayout(width, height);
        } else {

            if ((super.getMode() == null ? super.getMode() == LayoutMode.FloatLocal : super.getMode().equals(LayoutMode.FloatLocal))) {

                result = createFloatLocalLayout(width, height, cellCount);
            } else if ((super.getMode() == null ? super.getMode() == LayoutMode.FloatRemote : super.getMode().equals(LayoutMode.FloatRemote))) {

                result = createFloatRemoteLayout(width, height, cellCount);
            } else if ((super.getMode() == null ? super.getMode() == LayoutMode.Block : super.getMode().equals(LayoutMode.Block))) {

                result = computeBlockLayout(width, height, cellCount);
            } else {

                // Any mode other than the three named ones, null included, uses the grid layout in
                // which the local cell is one of the cells.
                result = computeGridLayout(width, height, cellCount);
            }

        }

        // Apply layout alignment
        applyAlignment(result.getLocalBounds(), getAlignment(), width, height);

        for (Bounds cell: result.getRemoteBounds()) {
            // Alignment mirrors the bounds in place, after the mode-specific layout, so the layout
            // code can always assume a top-left origin.
            applyAlignment(cell, getAlignment(), width, height);
        }

        // Send out listener
        Callback listener = getLayoutListener();
        if (listener != null) {
            try {
                // Populate and send an event
                LayoutEvent evt = new LayoutEvent();
                evt.setLayout(result);
                evt.setWidth(width);
                evt.setHeight(height);
                evt.setRemoteCount(cellCount);
                evt.setLayoutManager(this);
                listener.invoke(evt);
            } catch (Exception e) {
                // A failing layout listener does not stop the layout from being returned. The
                // exception goes to the exception listener first and is logged only if that
                // listener did not mark it handled.
                boolean ignore = handleException(e);
                if (!ignore) {
                    ErrorLog.log(e, "BaseLayoutManager -> OnLayout");
                }
            }
        }

        return result;
    }

    /**
     * Gets the layout alignment.
     *
     * <p>Default is {@link Alignment#TopLeft}.
     *
     * @return the Layout alignment.
     */
    public Alignment getAlignment() {
        return alignment;
    }

    /**
     * Sets the layout alignment.
     *
     * @param alignment New layout alignment.
     */
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Gets the indices of cells with the minimum x-offset.
     *
     * @param cells Cells
     * @return Indices of cells with the minimum x-offset.
     */
    private int[] indicesWithMinX(Bounds[] cells) {
        int min = minX(cells);
        int count = 0;
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getX() == min) {
                count++;
            }
        }

        int c = 0;
        int[] indices = new int[count];
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getX() == min) {
                indices[c++] = i;
            }
        }

        return indices;
    }

    /**
     * Gets the local video control.
     *
     * @return Local video control.
     */
    public Object getLocalControl() {
        return localControl;
    }

    /**
     * Gets the first control for a peer.
     *
     * @param peerId Peer ID.
     * @return First control of the supplied peer.
     */
    private Object getFirstControl(String peerId) {
        Object[] controls = getControlArray(peerId);
        if (controls == null) {
            return null;
        } else {
            // Because additions are prepended, this is the peer's most recently added control.
            return controls[0];
        }
    }

    /**
     * Gets the last control for a peer.
     *
     * @param peerId Peer ID.
     * @return Last control of the supplied peer.
     */
    private Object getLastControl(String peerId) {
        Object[] controls = getControlArray(peerId);
        if (controls == null) {
            return null;
        } else {
            return controls[ArrayUtil.getLength(controls) - 1];
        }
    }

    /**
     * Gets the layout listener.
     *
     * <p>Default is {@code null}.
     *
     * @return Layout listener.
     */
    public Callback getLayoutListener() {
        return layoutListener;
    }

    /**
     * Gets the change listener.
     *
     * <p>Default is {@code null}.
     *
     * @return Change listener.
     */
    public Callback getChangeListener() {
        return changeListener;
    }

    /**
     * Gets all peer IDs with at least one remote control in the remote layout space.
     *
     * @return Array of peers' control IDs.
     */
    public String[] getPeerIds() {
        ArrayList peerIds = new ArrayList();
        // The keys are copied under the lock, so the returned array stays usable while controls
        // are added or removed.
        synchronized (lock) {
            for (String peerId: (Set<String>) CollectionUtil.getKeys(controlsByPeer)) {
                peerIds.add(peerId);
            }
        }
        return (String[]) peerIds.toArray(new String[0]);
    }

    /**
     * Gets a peer's first control in the remote layout space.
     *
     * @param peerId Peer ID.
     * @return Remote control, or {@code null} if {@code peerId} has no control in the layout space.
     */
    public Object getRemoteControl(String peerId) {
        try {
            // Returns null for a peer with no controls. Only a null peerId throws.
            if (peerId == null) {
                throw new Exception("Could not get remote video control. The peer ID cannot be null.");
            }
            return getFirstControl(peerId);
        } catch (Throwable thrown) {
            // Anything thrown inside the try, including the exception raised for a null argument,
            // reaches the caller unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Gets all the remote controls in the remote layout space.
     *
     * @return Array of all the remote controls.
     */
    public Object[] getAllRemoteControls() {
        return getRemoteControls(getPeerIds());
    }

    /**
     * Gets the remote controls for several peers in the remote layout space.
     *
     * @param peerIds Peers' control IDs.
     * @return Array of remote video controls.
     */
    public Object[] getRemoteControls(String[] peerIds) {
        try {
            if (peerIds == null) {
                throw new Exception("Could not get remote video controls. The peer IDs cannot be null.");
            } else {
                ArrayList remoteControls = new ArrayList();
                // The lock is held across the whole loop so all peers are read from one consistent
                // state. getRemoteControl locks again, which is reentrant.
                synchronized (lock) {
                    for (String peerId: peerIds) {
                        remoteControls.add(getRemoteControl(peerId));
                    }
                }
                return remoteControls.toArray(new Object[0]);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Gets a peer's array of controls in the remote layout space.
     *
     * @param peerId Peer ID.
     * @return Array of {@code peerId}'s controls, or {@code null} if {@code peerId} has no control in the layout
     * space.
     */
    private Object[] getControlArray(String peerId) {
        // A null peerId raises an exception that reaches the caller unwrapped through rethrow.
        try {
            if (peerId == null) {
                throw new Exception("The peer ID cannot be null.");
            }
            Object[] controls;
            synchronized (lock) {
                ValueHolder holder = new ValueHolder(null);
                boolean contained = CollectionUtil.tryGetValue(controlsByPeer, peerId, holder);
                controls = (Object[]) holder.getValue();
                // A missing key yields null whatever the holder was left holding.
                if (!contained) {
                    controls = null;
                }
            }
            return controls;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Gets the indices of cells with the maximum x-offset.
     *
     * @param cells Cells
     * @return Indices of cells with the maximum x-offset.
     */
    private int[] indicesWithMaxX(Bounds[] cells) {
        int max = maxX(cells);
        int count = 0;
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getX() == max) {
                count++;
            }
        }

        int c = 0;
        int[] indices = new int[count];
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getX() == max) {
                indices[c++] = i;
            }
        }

        return indices;
    }

    /**
     * Creates a layout containing only a local cell.
     *
     * @param width  Pixel width of the rendered cell.
     * @param height Pixel height of the rendered cell.
     * @return Layout result.
     */
    private static LayoutResult createSingleCellLayout(
            int width,
            int height
    ) {
        LayoutResult result = new LayoutResult();
        result.setLocalBounds(new Bounds(0,
                0,
                width,
                height));
        return result;
    }

    /**
     * Gets the indices of cells with minimum y-offset.
     *
     * @param cells Cells
     * @return Indices of cells with minimum y-offset ordered left to right.
     */
    private int[] indicesWithMinY(Bounds[] cells) {
        int min = minY(cells);
        int count = 0;
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getY() == min) {
                count++;
            }
        }

        int c = 0;
        int[] indices = new int[count];
        for (int i = 0; i < ArrayUtil.getLength(cells); i++) {
            if (cells[i].getY() == min) {
                indices[c++] = i;
            }
        }

        return indices;
    }

    private static int maxX(Bounds[] cells) {
        if (ArrayUtil.getLength(cells) == 0) {
            return cells[0].getX();
        }
        int max = cells[0].getX();
        for (int i = 1; i < ArrayUtil.getLength(cells); i++) {
            Bounds cell = cells[i];
            if (cell.getX() > max) {
                max = cell.getX();
            }
        }
        return max;
    }

    private static int nearestCenterX(Bounds[] cells) {
        int min = minX(cells);
        int max = maxX(cells);
        if (min == max) {
            return min;
        }
        // The target is the floored midpoint of the extreme x-offsets. With offsets 0, 100 and 200
        // it is 100.
        int center = halve(min + max);
        int match = cells[0].getX();
        int diff = MathUtil.abs(center - match);
        for (int i = 1; i < ArrayUtil.getLength(cells); i++) {
            Bounds cell = cells[i];
            int cDiff = MathUtil.abs(center - cell.getX());
            // The comparison is strict, so on equal distance the earliest cell in the array keeps
            // the match.
            if (cDiff < diff) {
                match = cell.getX();
                diff = cDiff;
            }
        }
        return match;
    }

    private static int minX(Bounds[] cells) {
        if (ArrayUtil.getLength(cells) == 0) {
            return cells[0].getX();
        }
        int min = cells[0].getX();
        for (int i = 1; i < ArrayUtil.getLength(cells); i++) {
            Bounds cell = cells[i];
            if (cell.getX() < min) {
                min = cell.getX();
            }
        }
        return min;
    }

    private static int maxY(Bounds[] cells) {
        if (ArrayUtil.getLength(cells) == 0) {
            return cells[0].getY();
        }
        int max = cells[0].getY();
        for (int i = 1; i < ArrayUtil.getLength(cells); i++) {
            Bounds cell = cells[i];
            if (cell.getY() > max) {
                max = cell.getY();
            }
        }
        return max;
    }

    private static int nearestCenterY(Bounds[] cells) {
        int min = minY(cells);
        int max = maxY(cells);
        if (min == max) {
            return min;
        }
        // Same nearest-to-midpoint rule on y-offsets. Ties go to the earliest cell.
        int center = halve(min + max);
        int match = cells[0].getY();
        int diff = MathUtil.abs(center - match);
        for (int i = 1; i < ArrayUtil.getLength(cells); i++) {
            Bounds cell = cells[i];
            int cDiff = MathUtil.abs(center - cell.getY());
            if (cDiff < diff) {
                match = cell.getY();
                diff = cDiff;
            }
        }
        return match;
    }

    private static int minY(Bounds[] cells) {
        if (ArrayUtil.getLength(cells) == 0) {
            return cells[0].getY();
        }
        int min = cells[0].getY();
        for (int i = 1; i < ArrayUtil.getLength(cells); i++) {
            Bounds cell = cells[i];
            if (cell.getY() < min) {
                min = cell.getY();
            }
        }
        return min;
    }

    private static Bounds[] concat(Bounds[] a, Bounds[] b) {
        int aLen = ArrayUtil.getLength(a);
        int bLen = ArrayUtil.getLength(b);
        Bounds[] c = new Bounds[aLen + bLen];
        for (int i = 0; i < aLen; i++) {
            c[i] = a[i];
        }
        for (int i = 0; i < bLen; i++) {
            c[i + aLen] = b[i];
        }

        return c;
    }

    /**
     * Notifies the manager that an exception was thrown.
     *
     * @param e Thrown exception.
     * @return if exception was handled
     */
    private boolean handleException(Exception e) {
        // Ensure listener exists
        boolean retCode = false;
        {
            Callback listener = this.exceptionListener;

            if (listener != null) {
                // Populate and send an exception event
                UnhandledExceptionEvent evt = new UnhandledExceptionEvent();
                evt.setException(e);
                // An exception thrown by the exception listener is logged here and not propagated.
                // The handled flag is still read from the event afterwards.
                try {
                    listener.invoke(evt);
                } catch (Exception ex) {
                    ErrorLog.log(ex, "BaseLayoutManager -> OnUnhandledException");
                }

                // Get the handled status
                retCode = evt.isHandled();
            }
        }

        return retCode;
    }

    /**
     * Registers an exception listener.
     *
     * @param listener Listener.
     */
    public void addExceptionListener(
            Callback listener
    ) {
        this.exceptionListener = (Callback) ListenerUtil.combine(this.exceptionListener, listener);
    }

    /**
     * Unregisters an exception listener.
     *
     * @param listener Listener.
     */
    public void removeExceptionListener(
            Callback listener
    ) {
        this.exceptionListener = (Callback) ListenerUtil.remove(this.exceptionListener, listener);
    }

    /**
     * Adds a peer's remote video control to the remote layout space.
     *
     * @param peerId        Peer ID to register.
     * @param remoteControl Peer's remote video control.
     * @return If arguments are valid.
     */
    public boolean addRemoteControl(
            String peerId,
            Object remoteControl
    ) {

        boolean isValid = false;

        // Check arguments
        if (peerId == null) {
            Log.error("Could not add remote video control. The peer ID cannot be null.");
        } else if (remoteControl == null) {
            Log.error("Could not add remote video control. The remote video control cannot be null.");
        } else {
            isValid = true;
            try {
                // Populate and send control task
                ControlTask evt = new AddControlTask(this);
                // The mutation itself is not done here. The task is handed to the subclass through
                // onControlChanged, with peerId and the control as its arguments.
                onControlChanged(evt, peerId, remoteControl);
            } catch (Exception e) {
                Log.error("Could not add remote video control.", e);
            }
        }

        // The result reports only whether the arguments passed the checks. A failure inside
        // onControlChanged is logged, not returned or rethrown.
        return isValid;
    }

    /**
     * Adds several peers' remote video controls to the remote layout space.
     *
     * @param peerIds        Peers' control IDs.
     * @param remoteControls Peers' remote video controls.
     * @return If arguments are valid.
     */
    public boolean addRemoteControls(
            String[] peerIds,
            Object[] remoteControls
    ) {

        boolean isValid = false;

        // Check arguments
        if (peerIds == null) {
            Log.error("Could not add remote video controls. The peer IDs cannot be null.");
        } else if (remoteControls == null) {
            Log.error("Could not add remote video controls. The remote video controls cannot be null.");
        } else if (ArrayUtil.getLength(peerIds) != ArrayUtil.getLength(remoteControls)) {
            Log.error("Could not add remote video controls. The number of peer IDs and remote video controls must match.");
        } else {
            isValid = true;
            try {
                // Populate and send control task
                ControlTask evt = new AddControlsTask(this);
                onControlChanged(evt, peerIds, remoteControls);
            } catch (Exception e) {
                Log.error("Could not add remote video controls.", e);
            }
        }

        return isValid;
    }

    void doAddRemoteControls(
            Object sender,
            Object params
    ) {
        // Extract parameters
        String[] peerIds = (String[]) sender;
        Object[] remoteControls = (Object[]) params;

        // Lock controls
        synchronized (lock) {

            // While batching is set, the per-control notifications are suppressed, so the whole
            // batch produces a single notifyLayoutChanged after the loop.
            batching = true;

            // Add the controls
            for (int i = 0; i < ArrayUtil.getLength(peerIds); i++) {
                doAddRemoteControl(peerIds[i], remoteControls[i]);
            }

            batching = false;

            // Notify of the changes
            notifyLayoutChanged();

        }
    }

    void doAddRemoteControl(
            Object sender,
            Object params
    ) {
        // Extract parameters
        String peerId = (String) sender;
        Object remoteControl = params;

        // Lock controls
        synchronized (lock) {
            // Put the new control first, followed by the peer's existing controls
            ArrayList controls = new ArrayList();
            // The newest control goes first, so the first element of a peer's array is the most
            // recent and the last is the oldest.
            controls.add(remoteControl);
            // getControlArray locks the same monitor again. Java monitors are reentrant, so this
            // does not block.
            Object[] oldValue = getControlArray(peerId);
            if (oldValue != null) {
                ListUtil.addRange(controls, oldValue);
            }

            // Notify of the addition
            onControlAdded(remoteControl);

            // Track the peer's control
            CollectionUtil.asMap(controlsByPeer).put(peerId, controls.toArray(new Object[0]));

            // Don't notify of layout changes while batching
            if (!batching) {
                // Notify of the changes
                notifyLayoutChanged();
            }
        }
    }

    /**
     * Runs a control task with the supplied arguments.
     *
     * @param task Task to run.
     * @param a    First task argument.
     * @param b    Second task argument.
     */
    public abstract void onControlChanged(
            ControlTask task,
            Object a,
            Object b
    );

    /**
     * Removes a peer's remote video control from the remote layout space.
     *
     * @param peerId Peer ID to unregister.
     * @return If arguments are valid.
     */
    public boolean removeRemoteControl(String peerId) {

        // Check arguments
        if (peerId == null) {
            Log.error("Could not remove remote video control. The peer ID cannot be null.");
            return false;
        } else {
            // Because additions are prepended, removing the last control removes the peer's oldest
            // remaining one.
            Object lastControl = getLastControl(peerId);
            if (lastControl != null) {
                try {
                    // Populate and send an event
                    ControlTask evt = new RemoveControlTask(this);
                    onControlChanged(evt, peerId, lastControl);
                } catch (Exception e) {
                    Log.error("Could not remove remote video control.", e);
                }
            }
        }

        return true;
    }

    /**
     * Removes all peers' remote video controls from the remote layout space.
     */
    public void removeAllRemoteControls() {

        removeRemoteControls(getPeerIds());
    }

    /**
     * Removes several peers' remote video controls from the remote layout space.
     *
     * @param peerIds        Peers' control IDs.
     * @return If arguments are valid.
     */
    public boolean removeRemoteControls(String[] peerIds) {

        boolean isValid = false;

        // Check arguments
        if (peerIds == null) {
            Log.error("Could not remove remote video controls. The peer IDs cannot be null.");
        } else {
            isValid = true;

            try {
                // Populate and send control task
                ControlTask evt = new RemoveControlsTask(this);
                // Passes each peer's first control, which is its most recent. A peer with no
                // controls contributes null.
                onControlChanged(evt, peerIds, getRemoteControls(peerIds));
            } catch (Exception e) {
                Log.error("Could not remove remote video controls.", e);
            }
        }

        return isValid;
    }

    void doRemoveRemoteControls(
            Object sender,
            Object params
    ) {
        // Extract parameters
        String[] peerIds = (String[]) sender;
        Object[] remoteControls = (Object[]) params;

        // Lock controls
        synchronized (lock) {

            // Same batching as additions: one layout notification for the whole removal batch.
            batching = true;

            // Remove the controls
            for (int i = 0; i < ArrayUtil.getLength(peerIds); i++) {
                removeRemoteControl(peerIds[i], remoteControls[i]);
            }

            batching = false;

            // Notify of the changes
            notifyLayoutChanged();

        }
    }

    final void removeRemoteControl(
            Object sender,
            Object params
    ) {
        // Extract parameters
        String peerId = (String) sender;
        Object remoteControl = params;

        // Lock controls
        synchronized (lock) {

            // Copy the peer's current controls
            ArrayList controls = new ArrayList();

            Object[] currentControls = getControlArray(peerId);
            if (currentControls != null) {
                ListUtil.addRange(controls, currentControls);
            }

            // Remove the control from the peer's list
            controls.remove(remoteControl);

            // Notify of the removal
            onControlRemoved(remoteControl);

            // No remaining controls for the peer. Remove the list entry.
            if (ListUtil.getCount(controls) == 0) {
                // An emptied peer is dropped from the map, so getPeerIds only lists peers that
                // still hold a control.
                CollectionUtil.remove(controlsByPeer, peerId);
            } else {
                // Update the list of controls for the peer
                CollectionUtil.asMap(controlsByPeer).put(peerId, controls.toArray(new Object[0]));
            }

            // Don't notify of layout changes while batching
            if (!batching) {
                // Notify of the changes
                notifyLayoutChanged();
            }

        }
    }

    /**
     * Resets the manager to its constructed state.
     */
    public void reset() {

        removeAllRemoteControls();
        // Remote controls are removed before the local control. When no local control is set,
        // unsetLocalControl logs an error and does nothing.
        unsetLocalControl();
    }

    /**
     * Applies the layout alignment to a cell.
     *
     * @param control        Cell to align.
     * @param alignment      Alignment to apply to {@code control}.
     * @param containerWidth Width of {@code control}'s parent area.
     * @param containerHeight Height of {@code control}'s parent area.
     */
    private static void applyAlignment(
            Bounds control,
            Alignment alignment,
            int containerWidth,
            int containerHeight
    ) {
        boolean flipX = false;
        boolean flipY = false;
        Alignment current = alignment;
        // TopLeft and any other value leave the cell unchanged.
        if (current == Alignment.TopRight) {
            flipX = true;
        } else if (current == Alignment.BottomRight) {
            flipX = true;
            flipY = true;
        } else if (current == Alignment.BottomLeft) {
            flipY = true;
        }

        if (flipX) {
            // Mirrors across the container. With width 640, a cell at x 0 that is 160 wide moves
            // to x 480.
            control.setX(containerWidth - control.getX() - control.getWidth());
        }

        if (flipY) {
            control.setY(containerHeight - control.getY() - control.getHeight());
        }
    }

    /**
     * Sets the local video control.
     *
     * @param localControl Local video control.
     * @return If arguments are valid.
     */
    public boolean setLocalControl(Object localControl) {

        boolean isValid = false;

        // Check arguments
        if (localControl == null) {
            // Only one local control is held at a time. The current one must be unset before
            // another is set.
            Log.error("Could not set local video control. The local video control cannot be null.");
        } else if (getLocalControl() != null) {
            Log.error("Could not set local video control. A local video control already exists.");
        } else {
            isValid = true;

            if (localControl != null) {
                try {
                    // Populate and send an event
                    ControlTask evt = new SetLocalControlTask(this);
                    // The control is passed as the task's first argument and null as the second.
                    onControlChanged(evt, localControl, null);

                } catch (Exception e) {
                    Log.error("Could not set local video control.", e);
                }

            }
        }

        return isValid;
    }

    final void doSetLocalControl(
            Object sender,
            Object params
    ) {
        // Extract parameters
        localControl = sender;

        // Notify of the addition
        onControlAdded(localControl);

        // Notify of the changes
        notifyLayoutChanged();
    }

    /**
     * Sets the layout listener.
     *
     * @param listener Listener.
     */
    public void setLayoutListener(Callback listener) {
        layoutListener = listener;
    }

    /**
     * Sets the change listener.
     *
     * @param listener Listener.
     */
    public void setChangeListener(Callback listener) {
        changeListener = listener;
    }

    private static Bounds[] withoutIndex(Bounds[] items, int index) {
        // Copies everything before index and then everything after it. With length 5 and index 2,
        // that is slice(0, 2) followed by slice(3, 2).
        return concat(
                slice(items, 0, index),
                slice(items, index + 1, ArrayUtil.getLength(items) - (index + 1))
        );
    }

    private static Bounds[] slice(Bounds[] items, int start, int count) {
        // Copies count items starting at start. A count of 0 gives an empty array.
        Bounds[] matching = new Bounds[count];
        for (int i = 0; i < ArrayUtil.getLength(matching); i++) {
            matching[i] = items[start + i];
        }
        return matching;
    }

    /**
     * Unsets the local video control.
     *
     * @return If arguments are valid.
     */
    public boolean unsetLocalControl() {

        boolean isValid = false;

        // Check arguments
        Object current = getLocalControl();
        if (current == null) {
            Log.error("Could not unset local video control. A local video control does not exist.");
        } else {
            isValid = true;
            try {
                // Populate and send an event
                ControlTask evt = new UnsetLocalControlTask(this);
                onControlChanged(evt, current, null);

            } catch (Exception e) {
                Log.error("Could not unset local video control.", e);
            }
        }

        return isValid;
    }

    final void doUnsetLocalControl(
            Object sender,
            Object params
    ) {
        // Remove the local control
        localControl = null;

        // The field is already null when onControlRemoved runs, so the callback sees a manager
        // with no local control.
        onControlRemoved(sender);

        // Notify of the changes
        notifyLayoutChanged();
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so any Throwable, checked or not, is thrown as is. The
        // method never returns. The RuntimeException return type lets callers write throw
        // rethrow(thrown) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
