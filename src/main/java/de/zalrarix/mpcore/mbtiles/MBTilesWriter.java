/*
 * Write-side contract for tile archives, built through the static factory and closed when done.
 */
package de.zalrarix.mpcore.mbtiles;

import de.zalrarix.mpcore.mbtiles.internal.MBTilesService;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface MBTilesWriter extends AutoCloseable {

    /**
     * Unlike the reader factory, the file is not checked for readability here, since it may not
     * exist yet.
     */
    static MBTilesWriter create(@NotNull File mbTilesFile) {
        return MBTilesService.createWriter(mbTilesFile);
    }

    void addMetadata(@NotNull MBTilesMetadata metadata);

    void addTile(@NotNull MBTile mbTile);
}
