/*
 * Bridges a command handler to an Eclipse 4 injected component. The constructor builds one
 * instance of the given class from the active context. Execute and isEnabled then call its
 * @Execute and @CanExecute methods, injecting from whichever context is active at each call.
 */
package com.zalsania.netproxy.shared.DI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public class DIHandler<C> extends AbstractHandler {

  private C component;
  private Class<C> clazz;

  public DIHandler(final Class<C> clazz) {
    this.clazz = clazz;
    final IEclipseContext context = DIUtils.getActiveContext();
    component = ContextInjectionFactory.make(clazz, context);
  }

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    return ContextInjectionFactory.invoke(component, Execute.class,
                                          DIUtils.getActiveContext());
  }

  @Override
  public boolean isEnabled() {
    try {
      return (Boolean) ContextInjectionFactory.invoke(component,
                 CanExecute.class, DIUtils.getActiveContext());
    } catch (final RuntimeException e) {
      return super.isEnabled();
    }
  }

}
