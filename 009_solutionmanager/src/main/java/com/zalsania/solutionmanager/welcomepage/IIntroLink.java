/*
 * A clickable welcome page link: its label, its icon and its action.
 */
package com.zalsania.solutionmanager.welcomepage;

import org.eclipse.swt.graphics.Image;

public interface IIntroLink
{
  void execute();

  String getText();

  Image getImage();
}
