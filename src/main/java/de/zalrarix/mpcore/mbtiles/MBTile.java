/*
 * Immutable value for one tile, passed from callers to a writer's addTile and returned by a
 * reader's getTile, with the row given in TMS numbering.
 */
package de.zalrarix.mpcore.mbtiles;

import org.jetbrains.annotations.NotNull;

/**
 * One tile: its zoom, column, TMS row and image bytes.
 */
public class MBTile {

    private final int zoom, column, row;
    /**
     * The array is stored as given, so changes the caller makes to it later show through getData.
     */
    private final byte[] data;

    public MBTile(int zoom, int column, int row, @NotNull byte[] data) {
        this.zoom = zoom;
        this.column = column;
        this.row = row;
        this.data = data;
    }

    public int getZoom() { return this.zoom; }
    public int getColumn() { return this.column; }
    public int getRow() { return this.row; }

    @NotNull
    public byte[] getData() { return this.data; }
}
