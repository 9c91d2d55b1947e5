/*
 * Returns a fixed C-style block comment banner with ${project} and ${application_variant}
 * placeholders for a caller to fill, while the $Id$-style keywords are left as literal text.
 */
package com.zalsania.netproxy.core.build.builders.programming.templates;

public class HeaderTemplate {

	public static String get() {
		// Every line, blank ones included, ends with \r\n except the closing line, so text
		// appended after the banner needs its own line break.
		return 	"/************************************************************************************** \r\n" +
				"\r\n" +
				"\t\tCopyright (c) Sample Automation Corp. All Rights Reserved. \r\n" +
				"\r\n" +
				"    ************************************************************************************** \r\n" +
				"\r\n" +
				"\t\tFilename: \r\n" +
				"\t\t $Id$ \r\n" +
				"\t\tLast Modification: \r\n" +
				"\t\t $Author$ \r\n" +
				"\t\t $Date$ \r\n" +
				"\t\t $Revision$ \r\n" +
				"\r\n" +
				"\t\tDescription: \r\n" +
				"\t\t Automatically generated data types for ${project} - ${application_variant}\r\n" +
				"\r\n" +
				"\t\tChanges: \r\n" +
				"\r\n" +
				"\t\t Version Date Author Description \r\n" +
				"\t---------------------------------------------------------------------------------- \r\n" +
				"\r\n" +
				"**************************************************************************************/";
	}
}
