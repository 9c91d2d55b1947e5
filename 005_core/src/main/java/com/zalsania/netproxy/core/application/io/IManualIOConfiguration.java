package com.zalsania.netproxy.core.application.io;

/**
 * This is a manually created {@link IIOConfiguration}.
 * 
 * 
 * 
 * @category internal, IO
 * 
 */
public interface IManualIOConfiguration extends IIOConfiguration {

}
