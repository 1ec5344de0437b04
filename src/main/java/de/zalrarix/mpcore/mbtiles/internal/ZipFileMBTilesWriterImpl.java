package de.zalrarix.mpcore.mbtiles.internal;

import de.zalrarix.mpcore.mbtiles.MBTile;
import de.zalrarix.mpcore.mbtiles.MBTilesException;
import de.zalrarix.mpcore.mbtiles.MBTilesMetadata;
import de.zalrarix.mpcore.mbtiles.MBTilesWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the layout that ZipFileMBTilesReaderImpl reads: entries named zoom/column/y.ext, with
 * metadata.properties at the zip root.
 */
public class ZipFileMBTilesWriterImpl implements MBTilesWriter {

    private final ZipOutputStream zipOutputStream;

    // Taken from the format of the metadata added; before that, the suffix is ".null", as in the reader.
    private String ext;

    public ZipFileMBTilesWriterImpl(final File mbTilesFile) {
        try {
            this.zipOutputStream = new ZipOutputStream(new FileOutputStream(mbTilesFile));
        } catch (Exception e) {
            throw new MBTilesException("Cannot create mbTiles database file.", e);
        }
    }

    @Override
    public void close() {
        try {
            zipOutputStream.close();
        } catch (Exception e) {
            throw new MBTilesException("Cannot close mbTiles database file.", e);
        }
    }

    @Override
    public void addMetadata(@NotNull MBTilesMetadata metadata) {
        try {
            zipOutputStream.putNextEntry(new ZipEntry(ZipFileMBTilesReaderImpl.METADATA));
            metadata.getProperties().store(zipOutputStream, null);
            zipOutputStream.closeEntry();
            this.ext = "." + metadata.getProperties().getProperty("format");
        } catch (Exception e) {
            throw new MBTilesException("Cannot add metadata.", e);
        }
    }

    @Override
    public void addTile(@NotNull MBTile mbTile) {
        int zoom = mbTile.getZoom(), column = mbTile.getColumn(), row = mbTile.getRow();
        try {
            // Callers give a TMS row, but entries are named by slippy Y.
            zipOutputStream.putNextEntry(new ZipEntry(ZipFileMBTilesReaderImpl.getSourcePath(zoom, column, TMSConverter.tmsToSlippyY(row, zoom), ext)));
            zipOutputStream.write(mbTile.getData());
            zipOutputStream.closeEntry();
        } catch (Exception e) {
            throw new MBTilesException(String.format("Cannot add tile for: zoom: %d, column: %d, row: %d", zoom, column, row), e);
        }
    }
}
