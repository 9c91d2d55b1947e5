/*
 * Checks both comparisons of OutputFilesEquals: each pair must match when only its time fields
 * differ, and must not match when a content field differs.
 */
package com.zalsania.netproxy.core.build;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Regenerated outputs count as unchanged when only their timestamps differ (job 25). */
public class OutputFilesEqualsTest {

	/**
	 * Builds an EDS [File] section where date and time fill both the create and the modify lines,
	 * so one call moves all four time fields together while the revision stays apart.
	 */
	private static String eds(String date, String time, String revision) {
		return "[File]\n\tCreateDate = " + date + ";\n\tCreateTime = " + time + ";\n\tModDate = " + date
				+ ";\n\tModTime = " + time + ";\n\tRevision = " + revision + ";\n";
	}

	@Test
	public void edsComparisonIgnoresDatesButNotContent() {
		assertTrue(OutputFilesEquals.edsEquals(eds("12-17-2026", "03:30:00", "1.0"), eds("01-02-2027", "11:12:13", "1.0")));
		assertFalse(OutputFilesEquals.edsEquals(eds("12-17-2026", "03:30:00", "1.0"), eds("12-17-2026", "03:30:00", "1.1")));
	}

	@Test
	public void metaDataComparisonIgnoresCreationDateButNotContent() {
		// In the first pair only creationDate differs; in the second only productId does.
		String first = "{\"creationDate\":\"2026-12-17T03:30:00\",\"productId\":\"P1\"}";
		assertTrue(OutputFilesEquals.metaDataEquals(first, "{\"creationDate\":\"2027-01-02T11:12:13\",\"productId\":\"P1\"}"));
		assertFalse(OutputFilesEquals.metaDataEquals(first, "{\"creationDate\":\"2026-12-17T03:30:00\",\"productId\":\"P2\"}"));
	}
}
