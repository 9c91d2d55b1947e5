/*
 * Compares generated output file contents while ignoring values that change on every build.
 * Timestamp entries are blanked in EDS text and the "creationDate" key in metadata JSON, while
 * GSDML text is compared exactly.
 */
package com.zalsania.netproxy.core.build;

import net.sf.json.JSONObject;

public class OutputFilesEquals {

	public static boolean edsEquals(String content1, String content2) {
		// Only the first match of each pattern is blanked, and only in the exact form "CreateDate
		// = digits-digits-digits;". A different spacing or separator is left intact and makes the
		// contents compare unequal.
		String testContent1 = content1.replaceFirst("CreateDate = \\d+\\-\\d+\\-\\d+\\;", "CreateDate = ;");
		testContent1 = testContent1.replaceFirst("CreateTime = \\d+\\:\\d+\\:\\d+\\;", "CreateTime = ;");
		testContent1 = testContent1.replaceFirst("ModDate = \\d+\\-\\d+\\-\\d+\\;", "ModDate = ;");
		testContent1 = testContent1.replaceFirst("ModTime = \\d+\\:\\d+\\:\\d+\\;", "ModTime = ;");
		
		String testContent2 = content2.replaceFirst("CreateDate = \\d+\\-\\d+\\-\\d+\\;", "CreateDate = ;");
		testContent2 = testContent2.replaceFirst("CreateTime = \\d+\\:\\d+\\:\\d+\\;", "CreateTime = ;");
		testContent2 = testContent2.replaceFirst("ModDate = \\d+\\-\\d+\\-\\d+\\;", "ModDate = ;");
		testContent2 = testContent2.replaceFirst("ModTime = \\d+\\:\\d+\\:\\d+\\;", "ModTime = ;");
		return testContent1.equals(testContent2);
	}
	
	public static boolean gsdmlEquals(String content1, String content2) {
		return content1.equals(content2);
	}
	
	public static boolean metaDataEquals(String content1, String content2) {
		// Putting an empty creationDate both blanks the key and adds it where it is missing, so
		// its presence in only one file does not matter.
		JSONObject testContent1 = JSONObject.fromObject(content1);
		testContent1.put("creationDate", "");
		JSONObject testContent2 = JSONObject.fromObject(content2);
		testContent2.put("creationDate", "");
		return testContent1.toString(1).equals(testContent2.toString(1));
	}

}
