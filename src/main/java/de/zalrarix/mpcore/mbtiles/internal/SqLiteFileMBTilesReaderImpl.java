/*
 * Opens an SQLite tile database through JDBC and, in the constructor, reads the whole metadata
 * table and the zoom range of the tiles table once. The one connection then stays open and serves
 * every getTile lookup until close is called, so no lookup may follow close. Every failure, while
 * opening or looking up, reaches the caller as MBTilesException.
 */
package de.zalrarix.mpcore.mbtiles.internal;

import de.zalrarix.mpcore.mbtiles.MBTile;
import de.zalrarix.mpcore.mbtiles.MBTilesException;
import de.zalrarix.mpcore.mbtiles.MBTilesMetadata;
import de.zalrarix.mpcore.mbtiles.MBTilesReader;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Optional;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the tables metadata (name, value) and tiles (zoom_level, tile_column, tile_row,
 * tile_data) of an MBTiles SQLite database. Rows are stored as TMS rows, so none is flipped.
 */
public class SqLiteFileMBTilesReaderImpl implements MBTilesReader {

    /**
     * Filled once in the constructor; later changes to the database do not show here.
     */
    private final MBTilesMetadata metadata;
    private final Connection connection;
    private final int minZoomLevel, maxZoomLevel;

    public SqLiteFileMBTilesReaderImpl(final File mbTilesFile) {
        try {
            this.connection = DriverManager.getConnection("jdbc:sqlite:" + mbTilesFile.getPath());
            Properties metaProps = new Properties();
            try (Statement statement = connection.createStatement()) {
                // A name that appears twice keeps whichever row is read last, and a NULL name or
                // value makes setProperty throw, which the catch below turns into
                // MBTilesException.
                try (ResultSet rs = statement.executeQuery("SELECT name, value FROM metadata")) {
                    while (rs.next()) metaProps.setProperty(rs.getString(1), rs.getString(2));
                }
                try (ResultSet rs = statement.executeQuery("SELECT MIN(zoom_level), MAX(zoom_level) FROM tiles")) {
                    // An aggregate query always yields one row, so next is not checked; on an
                    // empty tiles table both values are SQL NULL and getInt returns 0, giving a
                    // range of 0 to 0.
                    rs.next();
                    this.minZoomLevel = rs.getInt(1);
                    this.maxZoomLevel = rs.getInt(2);
                }
            }
            this.metadata = new MBTilesMetadata(metaProps);
        } catch (Exception e) {
            throw new MBTilesException("Cannot open mbTiles database file.", e);
        }
    }

    @Override
    public void close() {
        try {
            connection.close();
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
        // A new statement per call, with the three placeholders bound in the order zoom, column,
        // row.
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?")) {
            statement.setInt(1, zoom);
            statement.setInt(2, column);
            statement.setInt(3, row);
            try (ResultSet rs = statement.executeQuery()) {
                // No row means the tile is absent, not an error.
                return rs.next() ? Optional.of(new MBTile(zoom, column, row, rs.getBytes(1))) : Optional.empty();
            }
        } catch (Exception e) {
            // For a lookup of zoom 1, column 0, row 0 the message reads "Cannot get tile for:
            // zoom: 1, column: 0, row: 0", with the SQL failure as cause.
            throw new MBTilesException(String.format("Cannot get tile for: zoom: %d, column: %d, row: %d", zoom, column, row), e);
        }
    }

    /**
     * Taken from the tiles table, not from the minZoom or maxZoom metadata values.
     */
    @Override public int getMinZoom() { return this.minZoomLevel; }
    @Override public int getMaxZoom() { return this.maxZoomLevel; }
}
