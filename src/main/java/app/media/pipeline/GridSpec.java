package app.media.pipeline;

/** A grid's shape and cell size. The column count comes first, as computeGrid passes it. */
class GridSpec {

    private final int columnCount;
    private final int rowCount;
    private final int cellWidth;
    private final int cellHeight;

    GridSpec(int columnCount, int rowCount, int cellWidth, int cellHeight) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    int getColumnCount() {
        return columnCount;
    }

    int getRowCount() {
        return rowCount;
    }

    int getCellWidth() {
        return cellWidth;
    }

    int getCellHeight() {
        return cellHeight;
    }
}
