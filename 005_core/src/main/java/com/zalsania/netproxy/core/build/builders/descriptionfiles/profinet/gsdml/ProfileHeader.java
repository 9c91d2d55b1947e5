package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml;

/**
 * The ProfileHeader of a GSDML file. Every PROFINET IO device description carries the same
 * values, so the template reads them from these defaults.
 */
public class ProfileHeader {
	private String profileIdentification = "PROFINET Device Profile";
	private String profileRevision = "1.00";
	private String profileName = "Device Profile for PROFINET Devices";
	private String profileSource = "PROFIBUS Nutzerorganisation e. V. (PNO)";
	private String profileClassID = "Device";
	private String iso15745Part = "4";
	private String iso15745Edition = "1";
	private String profileTechnology = "GSDML";

	public String getProfileIdentification() {
		return profileIdentification;
	}

	public String getProfileRevision() {
		return profileRevision;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getProfileSource() {
		return profileSource;
	}

	public String getProfileClassID() {
		return profileClassID;
	}

	public String getIso15745Part() {
		return iso15745Part;
	}

	public String getIso15745Edition() {
		return iso15745Edition;
	}

	public String getProfileTechnology() {
		return profileTechnology;
	}
}
