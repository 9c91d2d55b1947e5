/*
 * Test contributor to the welcome page extension point: each of its three link lists holds exactly
 * one link whose text is one of the public constants, so tests can find each kind of link on the
 * welcome page by that text.
 */
package com.zalsania.netxstudio.tests.solutionmanager;

import java.util.List;

import org.eclipse.swt.graphics.Image;

import com.zalsania.solutionmanager.welcomepage.IIntroLink;
import com.zalsania.solutionmanager.welcomepage.IWelcomePageAddition;

/** Test data: a contributor to the welcome page extension point, one link of each kind. */
public class WelcomeLinks implements IWelcomePageAddition {

	public static final String NEW = "Test new solution";
	public static final String OPEN = "Test open solution";
	public static final String EXAMPLE = "Test example solution";

	/**
	 * Each call returns a new immutable one-element list; execute does nothing and the image is
	 * null, so only the text identifies the link.
	 */
	private static List<IIntroLink> link(String text) {
		return List.of(new IIntroLink() {
			@Override
			public void execute() {
			}

			@Override
			public String getText() {
				return text;
			}

			@Override
			public Image getImage() {
				return null;
			}
		});
	}

	@Override
	public List<IIntroLink> getNewProjectLinks() {
		return link(NEW);
	}

	@Override
	public List<IIntroLink> getExampleLinks() {
		return link(EXAMPLE);
	}

	@Override
	public List<IIntroLink> getOpenProjectLinks() {
		return link(OPEN);
	}
}
