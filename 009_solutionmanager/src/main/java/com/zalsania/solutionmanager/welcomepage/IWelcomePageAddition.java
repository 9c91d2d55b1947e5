/*
 * Lets a contributor supply welcome page links in three groups: new project, examples and open
 * project.
 */
package com.zalsania.solutionmanager.welcomepage;

import java.util.List;

public interface IWelcomePageAddition
{
  List<IIntroLink> getNewProjectLinks();
  
  List<IIntroLink> getExampleLinks();
  
  List<IIntroLink> getOpenProjectLinks();
}
