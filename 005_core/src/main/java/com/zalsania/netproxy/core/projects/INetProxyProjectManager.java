package com.zalsania.netproxy.core.projects;

import com.zalsania.common.util.IBean;

/**
 * Interface of the Net Proxy Project Manager
 */
public interface INetProxyProjectManager extends IBean{

	/**
	 * The project property. Is fired on project load or unload.
	 */
	public static final String PROP_PROJECT = "project"; 
	/**
	 * The load errors property. Is fired on project change or when a load error happens.
	 */
	public static final String PROP_LOADERRORS = "loadErrors";
	
	/**
	 * Get project from project manager
	 * @return Net proxy project
	 */
	public INetProxyProject getProject();

	/**
	 * Get the load errors of a net proxy project
	 * @return load erros
	 */
	public String[] getLoadErrors();
	/**
	 * Sets the load erros of a net proxy project
	 * @param loadErros load errors
	 */
	public void setLoadErrors(String[] loadErros);
}
