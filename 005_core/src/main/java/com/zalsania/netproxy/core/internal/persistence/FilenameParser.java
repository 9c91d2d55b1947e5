package com.zalsania.netproxy.core.internal.persistence;

/***
 * Filename parser
 *
 * @param <T> the class of the object which should be constructed
 */
public abstract class FilenameParser<T> {

    /***
     * Determines if the filename match with this parser
     *
     * @param filename the filename
     * @return true if the filename match
     */
    abstract public boolean matches(String filename);

    /***
     * Construct from object a filename
     *
     * @param object the object
     * @return the constructed filename
     */
    abstract public String constructFilename(T object);
}
