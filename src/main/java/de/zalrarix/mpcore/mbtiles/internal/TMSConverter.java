/*
 * Flips tile y indices between the top-origin and bottom-origin row numbering at a given zoom.
 */
package de.zalrarix.mpcore.mbtiles.internal;

public class TMSConverter {

    public static int slippyToTmsY(int slippyYIndex, int zoomLevel) {
        // At zoom 2 there are 4 rows, so slippy row 0 becomes 4 - 1 - 0 = 3; the shift overflows
        // int once zoom reaches 31.
        return (1 << zoomLevel) - 1 - slippyYIndex;
    }

    /**
     * Same formula as slippyToTmsY, because flipping twice returns the original index.
     */
    public static int tmsToSlippyY(int tmsYIndex, int zoomLevel) {
        return (1 << zoomLevel) - 1 - tmsYIndex;
    }
}
