/*
 * Zip backend that builds a new reader or writer object for the given file on each call;
 * MBTilesService picks it for ".zip" files through its ZipMBTilesServiceProvider marker.
 */
package de.zalrarix.mpcore.mbtiles.internal;

import de.zalrarix.mpcore.mbtiles.MBTilesReader;
import de.zalrarix.mpcore.mbtiles.MBTilesWriter;
import de.zalrarix.mpcore.mbtiles.ZipMBTilesServiceProvider;

import java.io.File;

public class ZipFileMBTilesServiceProvider implements ZipMBTilesServiceProvider {

    @Override
    public MBTilesReader createReader(final File mbTilesFile) {
        return new ZipFileMBTilesReaderImpl(mbTilesFile);
    }

    @Override
    public MBTilesWriter createWriter(final File mbTilesFile) {
        return new ZipFileMBTilesWriterImpl(mbTilesFile);
    }
}
