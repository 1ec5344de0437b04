/*
 * Read-side contract for tile archives: opened through the static factory, which hands the file to
 * MBTilesService, and closed when done because it extends AutoCloseable.
 */
package de.zalrarix.mpcore.mbtiles;

import de.zalrarix.mpcore.mbtiles.internal.MBTilesService;

import java.io.File;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public interface MBTilesReader extends AutoCloseable {

    /**
     * The file extension decides which backend reads it; unreadable files and other extensions are
     * rejected with IllegalArgumentException.
     */
    static MBTilesReader create(@NotNull File mbTilesFile) {
        return MBTilesService.createReader(mbTilesFile);
    }

    @NotNull
    MBTilesMetadata getMetadata();

    @NotNull
    Optional<MBTile> getTile(int zoom, int column, int row);

    int getMinZoom();

    int getMaxZoom();
}
