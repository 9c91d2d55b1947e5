package com.zalsania.netproxy.shared.utils;

import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.io.File;

/**
 * POJO class for the .nxf firmware file
 *
 */
public class NxfFile {

	private File file;
	private FieldbusProtocol protocol;
	private String version;
	private String build;
	private String revision;
	
	public NxfFile(File file, FieldbusProtocol protocol, String version, String build, String revision) {
		this.file = file;
		this.protocol = protocol;
		this.version = version;
		this.build = build;
		this.revision = revision;
	}

	public File getFile() {
		return file;
	}

	public FieldbusProtocol getProtocol() {
		return protocol;
	}

	public String getVersion() {
		return version;
	}
	public String getBuild() {
		return build;
	}
	public String getRevision() {
		return revision;
	}

	/**
	 * Returns the name of the firmware and its version in the following format "Firmware V1.0.00000.0" 
	 * @return String the name and version of the firmware
	 */
	public String getNameAndVersion() {
		return String.format("%s V%s.%s.%s", file.getName(), version, build, revision);
	}


	/**
	 * Checks if the object was properly initialized.
	 * @return true is the firmware file object is valid, otherwise false.
	 */
	public boolean isValid() {
		if (file != null && protocol != null && version != null && build != null && revision != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the name of the firmware protocol.
	 * @return String the name of the protocol.
	 */
	public String getProtocolName() {
		// A null protocol throws NullPointerException; see isValid().
		return protocol.toString();
	}

	@Override
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final NxfFile other = (NxfFile)obj;
		// The protocol is compared by identity. The absolute path is compared in addition to the
		// file name inside getNameAndVersion().
		if (this.getNameAndVersion().equals(other.getNameAndVersion()) && this.protocol == other.protocol
				&& this.getFile().getAbsolutePath().equals(other.getFile().getAbsolutePath())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// This uses only fields that equals() also compares, so equal objects hash alike. It needs
		// a non-null file and protocol.
		return this.getNameAndVersion().hashCode() + protocol.hashCode();
	}
}
