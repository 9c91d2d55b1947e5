/*
 * Packs an ElementAttributes value into a byte bit mask for XML and unpacks it again. Bit 0 is
 * input, bit 1 output, bit 2 peripheral in, bit 3 peripheral out and bit 4 diagnostic. Marshal
 * sets one bit for each getter that returns true. Unmarshal reads the five bits and matches the
 * combination against a fixed set of patterns.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import com.zalsania.netproxy.core.application.library.ElementAttributes;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ElementAttributesAdapter extends XmlAdapter<Byte, ElementAttributes> {

    @Override
    public ElementAttributes unmarshal(Byte byteValue) throws Exception {
        boolean input = isBitSet(byteValue, 0);
        boolean output = isBitSet(byteValue, 1);
        boolean peripheralIn = isBitSet(byteValue, 2);
        boolean peripheralOut = isBitSet(byteValue, 3);
        boolean diag = isBitSet(byteValue, 4);
        // Only exact combinations are recognised: 0x10 gives Diagnostics, 0x05 (bits 0 and 2)
        // gives PeripheralToNetwork and 0x0A (bits 1 and 3) gives NetworkToPeripheral. Bits 5 to 7
        // are never read.
        if (diag && !input && !output && !peripheralIn && !peripheralOut) {
            return ElementAttributes.Diagnostics;
        }
        else if (!diag && input && !output && !peripheralIn && !peripheralOut) {
            return ElementAttributes.ApplicationToNetwork;
        }
        else if (!diag && !input && output && !peripheralIn && !peripheralOut) {
            return ElementAttributes.NetworkToApplication;
        }
        else if (!diag && !output && input && peripheralIn && !peripheralOut) {
            return ElementAttributes.PeripheralToNetwork;
        }
        else if (!diag && output && !input && !peripheralIn && peripheralOut) {
            return ElementAttributes.NetworkToPeripheral;
        }
        else if (!diag && !output && !input && !peripheralIn && peripheralOut) {
            return ElementAttributes.ApplicationToPeripheral;
        }
        else if (!diag && !output && !input && peripheralIn && !peripheralOut) {
            return ElementAttributes.PeripheralToApplication;
        }
        // Any other combination, including 0 and mixes such as 0x03, falls back to None.
        return ElementAttributes.None;
    }

    @Override
    public Byte marshal(ElementAttributes value) throws Exception {
        Byte byteValue = 0;
        if (value.getInput()) {
            byteValue = setBit(byteValue, 0);
        }
        if (value.getOutput()) {
            byteValue = setBit(byteValue, 1);
        }
        if (value.getPeripheralIn()) {
            byteValue = setBit(byteValue, 2);
        }
        if (value.getPeripheralOut()) {
            byteValue = setBit(byteValue, 3);
        }
        if (value.getDiagnostic()) {
            byteValue = setBit(byteValue, 4);
        }
        return byteValue;
    }

    private boolean isBitSet(Byte value, int pos) {
        if ((value & (1L << pos)) != 0) {
            return true;
        }
        return false;
    }

    private Byte setBit(Byte value, int pos) {
        // The Byte is unboxed and widened to int for the OR, then cast back so the result fits a
        // byte.
        return (byte) (value | (1 << pos));
    }
}
