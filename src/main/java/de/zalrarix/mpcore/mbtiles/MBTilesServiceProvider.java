/*
 * Pluggable backend that builds a reader or writer for a given archive file.
 */
package de.zalrarix.mpcore.mbtiles;

import java.io.File;

public interface MBTilesServiceProvider {
    MBTilesReader createReader(final File mbTilesFile);

    MBTilesWriter createWriter(final File mbTilesFile);
}
