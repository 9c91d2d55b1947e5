package com.zalsania.netproxy.core.internal.persistence.xml;

/**
 * Data Transfer Object (DTO) that is used to load objects in a specified format.
 */
public interface Dto<T> {
}
