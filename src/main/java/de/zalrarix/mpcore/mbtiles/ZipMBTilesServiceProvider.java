/*
 * Marker type for backends that handle files ending in ".zip".
 */
package de.zalrarix.mpcore.mbtiles;

public interface ZipMBTilesServiceProvider extends MBTilesServiceProvider {
}
