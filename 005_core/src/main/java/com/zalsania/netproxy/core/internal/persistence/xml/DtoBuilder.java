/*
 * Base for converting a domain type T1 to a DTO type T2 and back. Static helpers apply a builder
 * to whole lists. Subclasses supply the DTO class and both conversions, and loading receives a
 * DomainObjectContext. Messages recorded while building domain objects go into a list that callers
 * read and clear between runs.
 */
package com.zalsania.netproxy.core.internal.persistence.xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * Transforms Data Transfer Objects (DTOs) to domain objects and vice versa.
 */
public abstract class DtoBuilder<T1, T2 extends Dto<T1>> {

	/**
	 * Shared with subclasses and never cleared automatically, so messages accumulate across builds
	 * until clearBuildDomainObjectErrors is called.
	 */
	protected List<String> buildDomainObjectErrors = new ArrayList<>();

	public abstract Class<T2> getDtoClass();

	public abstract T2 buildDto(T1 domainObject);

	public abstract T1 buildDomainObject(T2 dto, DomainObjectContext context);

	public static <T1, T2 extends Dto<T1>> List<T2> buildDtoList(List<T1> domainObjectList, DtoBuilder<T1, T2> dtoBuilder) {

		Validate.notNull(domainObjectList);
		Validate.notNull(dtoBuilder);

		List<T2> dtoList = new ArrayList<>();
		for (T1 domainObject : domainObjectList) {
			dtoList.add(dtoBuilder.buildDto(domainObject));
		}
		return dtoList;
	}

	/**
	 * Unlike buildDtoList, a null DTO list is accepted and yields an empty list. Otherwise the
	 * result has one domain object per DTO, in the same order.
	 */
	public static <T1, T2 extends Dto<T1>> List<T1> buildDomainObjectList(List<T2> dtoList, DtoBuilder<T1, T2> dtoBuilder, DomainObjectContext context) {

		Validate.notNull(dtoBuilder);

		List<T1> domainObjectList = new ArrayList<>();
		if (dtoList != null) {
			for (T2 dto : dtoList) {
				domainObjectList.add(dtoBuilder.buildDomainObject(dto, context));
			}
			return domainObjectList;
		}
		return domainObjectList;
	}

	public void clearBuildDomainObjectErrors() {
		buildDomainObjectErrors.clear();
	}

	public List<String> getBuildDomainObjectErrors() {
		// Returns the live list, so clearing it also affects the builder.
		return buildDomainObjectErrors;
	}
}
