/*
 * Runs inside the second start launched by NextStartTest. One test compares the preference stored
 * under MARKER_KEY with the system property of the same name that NextStartTest passes. The other
 * checks that the intro is a NetXStudioIntro and that the hyperlink texts found in the window's
 * shell include the three WelcomeLinks entries and Help Contents.
 */
package com.zalsania.netxstudio.tests.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.jupiter.api.Test;

import com.zalsania.netic.application.PluginPreferencesHandler;
import com.zalsania.netxstudio.tests.solutionmanager.WelcomeLinks;
import com.zalsania.solutionmanager.welcomepage.NetXStudioIntro;

/** Checks run by the second start of NextStartTest. */
public class WelcomeAtStart {

	/**
	 * Used both as the preference key and as the system property name, so NextStartTest passes it
	 * as -DnextStartMarker=<marker>.
	 */
	static final String MARKER_KEY = "nextStartMarker";

	@Test
	public void preferencesOfTheLastRunAreBack() {
		assertEquals(System.getProperty(MARKER_KEY), new PluginPreferencesHandler().getValue(MARKER_KEY, ""));
	}

	@Test
	public void welcomePageOpensWithTheLinksOfItsContributors() {
		assertInstanceOf(NetXStudioIntro.class, PlatformUI.getWorkbench().getIntroManager().getIntro());
		List<String> links = hyperlinks(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		assertTrue(links.containsAll(List.of(WelcomeLinks.NEW, WelcomeLinks.OPEN, WelcomeLinks.EXAMPLE, "Help Contents")),
				links.toString());
	}

	/**
	 * Walks the widget tree depth first, adding the text of each ImageHyperlink and recursing into
	 * each Composite. Null texts are dropped on each level before the list is returned.
	 */
	private static List<String> hyperlinks(Composite parent) {
		List<String> texts = new java.util.ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (child instanceof ImageHyperlink) texts.add(((ImageHyperlink) child).getText());
			if (child instanceof Composite) texts.addAll(hyperlinks((Composite) child));
		}
		return texts.stream().filter(t -> t != null).collect(Collectors.toList());
	}
}
