/*
 * Opens or creates an SQLite file through JDBC, makes sure the metadata and tiles tables exist,
 * then inserts each metadata entry and each tile with its own INSERT until close. Nothing is
 * checked for duplicates, so every call adds rows. Failures in any step are rethrown as
 * MBTilesException.
 */
package de.zalrarix.mpcore.mbtiles.internal;

import de.zalrarix.mpcore.mbtiles.MBTile;
import de.zalrarix.mpcore.mbtiles.MBTilesException;
import de.zalrarix.mpcore.mbtiles.MBTilesMetadata;
import de.zalrarix.mpcore.mbtiles.MBTilesWriter;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the layout that SqLiteFileMBTilesReaderImpl reads, creating the tables where missing.
 * Rows are stored as the caller's TMS rows.
 */
public class SqLiteFileMBTilesWriterImpl implements MBTilesWriter {

    private final Connection connection;

    public SqLiteFileMBTilesWriterImpl(final File mbTilesFile) {
        try {
            this.connection = DriverManager.getConnection("jdbc:sqlite:" + mbTilesFile.getPath());
            try (Statement statement = connection.createStatement()) {
                // IF NOT EXISTS lets an existing file be opened without losing its rows; new
                // inserts are appended to them.
                statement.execute("CREATE TABLE IF NOT EXISTS metadata (name text, value text)");
                // No key or unique index, so adding the same zoom, column and row twice stores two
                // rows, and the reader's lookup then returns one of them.
                statement.execute("CREATE TABLE IF NOT EXISTS tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)");
            }
        } catch (Exception e) {
            throw new MBTilesException("Cannot create mbTiles database file.", e);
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

    @Override
    public void addMetadata(@NotNull MBTilesMetadata metadata) {
        Properties properties = metadata.getProperties();
        // One prepared statement is reused for every name. stringPropertyNames also covers names
        // from the Properties defaults, in no set order. Calling addMetadata twice inserts every
        // name again, and the reader then keeps the last row it reads for each name.
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO metadata (name, value) VALUES (?, ?)")) {
            for (String name : properties.stringPropertyNames()) {
                statement.setString(1, name);
                statement.setString(2, properties.getProperty(name));
                statement.executeUpdate();
            }
        } catch (Exception e) {
            throw new MBTilesException("Cannot add metadata.", e);
        }
    }

    @Override
    public void addTile(@NotNull MBTile mbTile) {
        // The row goes in as the caller's TMS row, unlike the zip writer, which flips it. Under
        // JDBC's default auto-commit each insert is committed on its own.
        try (PreparedStatement statement = connection.prepareStatement(
                "INSERT INTO tiles (zoom_level, tile_column, tile_row, tile_data) VALUES (?, ?, ?, ?)")) {
            statement.setInt(1, mbTile.getZoom());
            statement.setInt(2, mbTile.getColumn());
            statement.setInt(3, mbTile.getRow());
            statement.setBytes(4, mbTile.getData());
            statement.executeUpdate();
        } catch (Exception e) {
            // The message names the tile's coordinates, with the SQL failure as cause.
            throw new MBTilesException(String.format("Cannot add tile for: zoom: %d, column: %d, row: %d",
                    mbTile.getZoom(), mbTile.getColumn(), mbTile.getRow()), e);
        }
    }
}
