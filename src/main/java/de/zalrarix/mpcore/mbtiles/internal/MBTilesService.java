/*
 * Routes reader and writer creation to a backend chosen by the file name's suffix. A name ending
 * in ".mbtiles" is sent to the SqLiteMBTilesServiceProvider implementation and one ending in
 * ".zip" to the ZipMBTilesServiceProvider implementation. The backend is looked up through
 * Services on every call, filtered by marker interface. Any other suffix raises
 * IllegalArgumentException.
 */
package de.zalrarix.mpcore.mbtiles.internal;

import de.zalrarix.mpcore.boot.services.Services;
import de.zalrarix.mpcore.mbtiles.MBTilesReader;
import de.zalrarix.mpcore.mbtiles.MBTilesServiceProvider;
import de.zalrarix.mpcore.mbtiles.MBTilesWriter;
import de.zalrarix.mpcore.mbtiles.SqLiteMBTilesServiceProvider;
import de.zalrarix.mpcore.mbtiles.ZipMBTilesServiceProvider;

import java.io.File;
import java.util.function.Predicate;

public class MBTilesService {

    /**
     * The predicate narrows the loaded MBTilesServiceProvider implementations to one marker type,
     * so each suffix maps to a single backend.
     */
    private static MBTilesServiceProvider getServiceProvider(Predicate<MBTilesServiceProvider> predicate) {
        return Services.loadUniqueImplementation(MBTilesServiceProvider.class, predicate);
    }

    public static MBTilesReader createReader(File mbTilesFile) {
        // Readability is checked before the suffix, so an unreadable ".zip" fails with "File is
        // not readable" rather than with a provider error.
        if (mbTilesFile.canRead()) {
            // The match is case-sensitive: "map.MBTILES" falls through to the "No suitable service
            // provider" error.
            if (mbTilesFile.getName().endsWith(".mbtiles")) {
                return getServiceProvider(sp -> sp instanceof SqLiteMBTilesServiceProvider).createReader(mbTilesFile);
            } else if (mbTilesFile.getName().endsWith(".zip")) {
                return getServiceProvider(sp -> sp instanceof ZipMBTilesServiceProvider).createReader(mbTilesFile);
            } else {
                throw new IllegalArgumentException("No suitable service provider found for: " + mbTilesFile);
            }
        } else {
            throw new IllegalArgumentException("File is not readable: " + mbTilesFile);
        }
    }

    public static MBTilesWriter createWriter(File mbTilesFile) {
        if (mbTilesFile.getName().endsWith(".mbtiles")) {
            return getServiceProvider(sp -> sp instanceof SqLiteMBTilesServiceProvider).createWriter(mbTilesFile);
        } else if (mbTilesFile.getName().endsWith(".zip")) {
            return getServiceProvider(sp -> sp instanceof ZipMBTilesServiceProvider).createWriter(mbTilesFile);
        } else {
            throw new IllegalArgumentException("No suitable service provider found for: " + mbTilesFile);
        }
    }
}
