#!/usr/bin/env python3
"""Stand-ins for the vendor binaries that 004_solutiontemplate reads, written into OUTDIR (copied
into the unpacked bundle): Firmware/*.NXF, one firmware file per fieldbus protocol that 004 offers,
and Resources/N0700000.NXF (base firmware), NICIOT_4MB.bin and NICIOT_8MB.bin (bootloaders). Each
is the plainest file the project's own NxfParser accepts: the header identifier 0xF8BEAF00 at 0, the
version at 0xA0 and the protocol code at 198, all little-endian. Usage: firmware.py OUTDIR"""
import os, struct, sys

out = sys.argv[1]


def nxf(path, protocol, version):
    data = bytearray(256)
    struct.pack_into('<I', data, 0, 0xF8BEAF00)
    struct.pack_into('<4H', data, 0xA0, *version)
    struct.pack_into('<H', data, 198, protocol)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


nxf(os.path.join(out, 'Firmware', 'ETHERNET_IP.NXF'), 0x0A, (1, 0, 0, 0))
nxf(os.path.join(out, 'Firmware', 'PROFINET_IO.NXF'), 0x15, (1, 0, 0, 0))
nxf(os.path.join(out, 'Resources', 'N0700000.NXF'), 0, (1, 0, 0, 0))
for name in ('NICIOT_4MB.bin', 'NICIOT_8MB.bin'):
    with open(os.path.join(out, 'Resources', name), 'wb') as f:
        f.write(b'\xff' * 4096)
