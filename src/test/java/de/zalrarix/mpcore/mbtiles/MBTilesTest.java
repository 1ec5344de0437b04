/*
 * Tests both storage formats through the MBTilesReader.create and MBTilesWriter.create factories,
 * which choose the format from the file. It covers a zip built by hand, a write-then-read round
 * trip for each format, rejection of broken or unknown files, the one-implementation rule of
 * Services and the row conversion. Each test gets a fresh temporary directory.
 */
package de.zalrarix.mpcore.mbtiles;

import static org.junit.jupiter.api.Assertions.*;

import de.zalrarix.mpcore.boot.services.Services;
import de.zalrarix.mpcore.mbtiles.internal.TMSConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MBTilesTest {

    @TempDir
    Path dir;

    /**
     * Each entry string has the form path=content and is split at the first '=' only. For example,
     * "metadata.properties=format=png\n..." becomes the entry metadata.properties with the content
     * "format=png\n...".
     */
    private File zip(String name, String... entries) throws Exception {
        File file = dir.resolve(name).toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry.split("=", 2)[0]));
                out.write(entry.split("=", 2)[1].getBytes());
            }
        }
        return file;
    }

    @Test
    void readsZipMadeByHand() throws Exception {
        // The entry 1/0/1.png holds slippy y 1 at zoom 1, which is TMS row 2^1-1-1 = 0.
        File file = zip("hand.zip", "metadata.properties=format=png\nminZoom=1\nmaxZoom=3\n", "1/0/1.png=tile");
        try (MBTilesReader reader = MBTilesReader.create(file)) {
            assertEquals("png", reader.getMetadata().getProperties().getProperty("format"));
            // TMS row 0 finds the slippy-1 entry, and TMS row 1 (slippy 0) has no entry, so it
            // reads as empty.
            assertArrayEquals("tile".getBytes(), reader.getTile(1, 0, 0).orElseThrow().getData());
            assertEquals(Optional.empty(), reader.getTile(1, 0, 1));
            // Only zoom 1 has a tile, yet the test expects 1 and 3, so for zip files the range
            // follows the minZoom and maxZoom metadata.
            assertEquals(1, reader.getMinZoom());
            assertEquals(3, reader.getMaxZoom());
        }
    }

    /**
     * Shared by both formats; the file suffix decides which writer and reader are used.
     */
    private void roundTrip(String name) throws Exception {
        File file = dir.resolve(name).toFile();
        Properties properties = new Properties();
        properties.setProperty("format", "png");
        properties.setProperty("minZoom", "0");
        properties.setProperty("maxZoom", "1");
        try (MBTilesWriter writer = MBTilesWriter.create(file)) {
            writer.addMetadata(new MBTilesMetadata(properties));
            // Rows are TMS; in a zip, zoom 1 row 0 becomes slippy 1, the entry checked in
            // writesAndReadsZip.
            writer.addTile(new MBTile(0, 0, 0, new byte[] {1}));
            writer.addTile(new MBTile(1, 0, 0, new byte[] {2}));
        }
        try (MBTilesReader reader = MBTilesReader.create(file)) {
            // The whole Properties is compared, so reading may neither add nor drop any name.
            assertEquals(properties, reader.getMetadata().getProperties());
            assertArrayEquals(new byte[] {1}, reader.getTile(0, 0, 0).orElseThrow().getData());
            assertArrayEquals(new byte[] {2}, reader.getTile(1, 0, 0).orElseThrow().getData());
            assertEquals(Optional.empty(), reader.getTile(1, 0, 1));
            // For SQLite these come from MIN and MAX over the tiles, and for zip from the
            // metadata; both give 0 and 1 here.
            assertEquals(0, reader.getMinZoom());
            assertEquals(1, reader.getMaxZoom());
        }
    }

    @Test
    void writesAndReadsZip() throws Exception {
        roundTrip("set.zip");
        try (ZipFile zipFile = new ZipFile(dir.resolve("set.zip").toFile())) {
            assertNotNull(zipFile.getEntry("1/0/1.png"));
        }
    }

    @Test
    void writesAndReadsMBTiles() throws Exception {
        roundTrip("set.mbtiles");
    }

    @Test
    void rejectsBrokenAndUnknownFiles() throws Exception {
        // Counts this process's open file descriptors under /proc/self/fd, which exists only on
        // Linux. A create that fails on a zip without metadata.properties must therefore release
        // the file it opened.
        int open = new File("/proc/self/fd").list().length;
        assertThrows(MBTilesException.class, () -> MBTilesReader.create(zip("empty.zip", "1/0/0.png=tile")));
        assertEquals(open, new File("/proc/self/fd").list().length);
        // Text that is not an SQLite database fails inside the reader and comes out as
        // MBTilesException.
        File notADatabase = Files.writeString(dir.resolve("x.mbtiles"), "not a database").toFile();
        assertThrows(MBTilesException.class, () -> MBTilesReader.create(notADatabase));
        // A missing file or an unknown suffix is expected to raise IllegalArgumentException rather
        // than MBTilesException.
        assertThrows(IllegalArgumentException.class, () -> MBTilesReader.create(dir.resolve("absent.zip").toFile()));
        File text = Files.writeString(dir.resolve("x.txt"), "text").toFile();
        assertThrows(IllegalArgumentException.class, () -> MBTilesReader.create(text));
        assertThrows(IllegalArgumentException.class, () -> MBTilesWriter.create(text));
    }

    @Test
    void servicesWantExactlyOneImplementation() {
        // With false nothing matches, so the size is 0; with true every registered provider
        // matches, and that count is expected not to be one either.
        assertThrows(IllegalStateException.class, () -> Services.loadUniqueImplementation(MBTilesServiceProvider.class, sp -> false));
        assertThrows(IllegalStateException.class, () -> Services.loadUniqueImplementation(MBTilesServiceProvider.class, sp -> true));
    }

    @Test
    void convertsSlippyRowsToTms() {
        // Zoom 2 has four rows, so slippy 0 maps to TMS 3 and slippy 3 maps to TMS 0.
        assertEquals(3, TMSConverter.slippyToTmsY(0, 2));
        assertEquals(0, TMSConverter.slippyToTmsY(3, 2));
    }
}
