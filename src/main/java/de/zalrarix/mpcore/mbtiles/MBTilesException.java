/*
 * Unchecked exception that the tile readers and writers throw, wrapping SQL, zip or I/O failures.
 */
package de.zalrarix.mpcore.mbtiles;

public class MBTilesException extends RuntimeException {

    public MBTilesException(String message) {
        super(message);
    }

    public MBTilesException(String message, Throwable cause) {
        super(message, cause);
    }
}
