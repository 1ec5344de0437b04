package de.zalrarix.mpcore.mbtiles.internal;

import de.zalrarix.mpcore.mbtiles.MBTilesReader;
import de.zalrarix.mpcore.mbtiles.MBTilesWriter;
import de.zalrarix.mpcore.mbtiles.SqLiteMBTilesServiceProvider;

import java.io.File;

/**
 * Serves .mbtiles files for MBTilesService, which selects it through the
 * SqLiteMBTilesServiceProvider marker. Each call opens a new connection.
 */
public class SqLiteFileMBTilesServiceProvider implements SqLiteMBTilesServiceProvider {

    @Override
    public MBTilesReader createReader(final File mbTilesFile) {
        return new SqLiteFileMBTilesReaderImpl(mbTilesFile);
    }

    @Override
    public MBTilesWriter createWriter(final File mbTilesFile) {
        return new SqLiteFileMBTilesWriterImpl(mbTilesFile);
    }
}
