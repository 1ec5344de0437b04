/*
 * Marker type for backends that handle files ending in ".mbtiles".
 */
package de.zalrarix.mpcore.mbtiles;

public interface SqLiteMBTilesServiceProvider extends MBTilesServiceProvider {
}
