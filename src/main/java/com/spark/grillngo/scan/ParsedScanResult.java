/*
 * Holds what was parsed from a BLE advertisement: the advertised service UUIDs and the complete
 * local name, which may be null.
 */
package com.spark.grillngo.scan;

import java.util.List;
import java.util.UUID;

public class ParsedScanResult {
    private String name;
    private List<UUID> uuids;

    /**
     * Construct the ParsedScanResult.
     */
    public ParsedScanResult(List<UUID> uuids,
                            String completeName) {
        this.uuids = uuids;
        this.name = completeName;
    }

    public String getName() {
        return name;
    }
}
