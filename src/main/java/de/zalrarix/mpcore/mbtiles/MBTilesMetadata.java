package de.zalrarix.mpcore.mbtiles;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * The name/value metadata of a tile set, such as format, minZoom and maxZoom.
 */
public class MBTilesMetadata {

    private final Properties properties;

    public MBTilesMetadata(@NotNull Properties properties) {
        this.properties = properties;
    }

    @NotNull
    public Properties getProperties() { return this.properties; }
}
