/*
 * Reads tiles from a zip archive in which each tile is stored as its own entry. The constructor
 * opens the zip and loads the "metadata.properties" entry, which supplies the metadata object, the
 * zoom bounds and the tile file extension. The zip stays open until close is called. getTile turns
 * a bottom-origin row into the entry path "zoom/column/y.ext" and reads that entry's bytes.
 */
package de.zalrarix.mpcore.mbtiles.internal;

import de.zalrarix.mpcore.mbtiles.MBTile;
import de.zalrarix.mpcore.mbtiles.MBTilesException;
import de.zalrarix.mpcore.mbtiles.MBTilesMetadata;
import de.zalrarix.mpcore.mbtiles.MBTilesReader;

import java.io.File;
import java.io.InputStream;
import java.util.Optional;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

public class ZipFileMBTilesReaderImpl implements MBTilesReader {

    static final String METADATA = "metadata.properties";

    private final MBTilesMetadata metadata;
    private final ZipFile zipFile;
    private final int minZoomLevel, maxZoomLevel;

    private final String ext;

    public ZipFileMBTilesReaderImpl(final File mbTilesFile) {
        // Held apart from the field so the catch block can close a zip that opened before a later
        // step failed.
        ZipFile opened = null;
        try {
            if (!mbTilesFile.canRead())
                throw new MBTilesException("Cannot read mbTiles database file.");
            this.zipFile = opened = new ZipFile(mbTilesFile);
            Properties metaProps = new Properties();
            ZipEntry metaEntry = zipFile.getEntry(METADATA);
            if (metaEntry == null) throw new MBTilesException("No 'metadata.properties' entry in database file: " + mbTilesFile);
            try (InputStream is = zipFile.getInputStream(metaEntry)) { metaProps.load(is); }
            this.metadata = new MBTilesMetadata(metaProps);
            // Missing keys default to 0 and 22; a non-numeric value makes parseInt throw, which
            // the catch block wraps.
            this.minZoomLevel = Integer.parseInt(metaProps.getProperty("minZoom", "0"));
            this.maxZoomLevel = Integer.parseInt(metaProps.getProperty("maxZoom", "22"));
            // The "format" value, for example "png", becomes the suffix ".png" that getSourcePath
            // appends to every entry name.
            this.ext = "." + metaProps.getProperty("format");
        } catch (Exception e) {
            // Every failure, including the MBTilesException thrown above, is rethrown wrapped as
            // "Cannot open mbTiles database file."
            IOUtils.closeQuietly(opened);
            throw new MBTilesException("Cannot open mbTiles database file.", e);
        }
    }

    @Override
    public void close() {
        try {
            if (zipFile != null) {
                zipFile.close();
            }
        } catch (Exception e) {
            throw new MBTilesException("Cannot close mbTiles database file.", e);
        }
    }

    @NotNull
    @Override
    public MBTilesMetadata getMetadata() {
        return this.metadata;
    }

    @NotNull
    @Override
    public Optional<MBTile> getTile(int zoom, int column, int row) {
        // The row is given in bottom-origin order but entries are stored by top-origin y. At zoom
        // 1, column 0 and row 0, y = 2 - 1 - 0 = 1, so the entry name is "1/0/1.png".
        ZipEntry entry = zipFile.getEntry(getSourcePath(zoom, column, TMSConverter.tmsToSlippyY(row, zoom), ext));
        if (entry != null) {
            try (InputStream is = zipFile.getInputStream(entry)) {
                // The tile keeps the caller's original row, not the converted y used in the entry
                // name.
                return Optional.of(new MBTile(zoom, column, row, IOUtils.toByteArray(is)));
            } catch (Exception e) {
                throw new MBTilesException(String.format("Cannot get tile for: zoom: %d, column: %d, row: %d", zoom, column, row), e);
            }
        }
        // An entry that is absent means no tile exists, so the result is empty rather than an
        // exception.
        return Optional.empty();
    }

    @Override public int getMinZoom() { return this.minZoomLevel; }
    @Override public int getMaxZoom() { return this.maxZoomLevel; }

    static String getSourcePath(int zoom, int column, int y, String ext) {
        return zoom + "/" + column + "/" + y + ext;
    }
}
