/*
 * Registry of welcome page links in three groups (examples, new project and open project), each
 * filled through its add method and read back through its getter.
 */
package com.zalsania.solutionmanager.welcomepage;

import java.util.List;

import javax.inject.Singleton;

@Singleton
public interface IWelcomePageManager
{
  void addExample(IIntroLink example);

  List<IIntroLink> getExamples();

  void addNewProjectLink(IIntroLink link);

  List<IIntroLink> getNewProjectLinks();

  void addOpenProjectLink(IIntroLink link);

  List<IIntroLink> getOpenProjectLinks();
}
