/*
 * Declares one call that turns input entries into TLV bytes.
 */
package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import java.util.List;

/**
 * Interface for TLV generators
 */
public interface ITlvGenerator {
    byte[] createTlvByteArray(List<TlvInputEntry> input);
}
