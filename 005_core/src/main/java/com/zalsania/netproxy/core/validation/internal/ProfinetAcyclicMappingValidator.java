/*
 * Checks PROFINET acyclic mappings: a size limit, a non-empty access array, a present module, and
 * that each module/index pair is non-empty and unique. Besides returning an overall result,
 * validateIndex stores a result on each mapping with setIndexError, so calling isValid also
 * updates the mappings it reads. isValid checks only the index rules.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.core.validation.IProfinetAcyclicMappingValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ProfinetAcyclicMappingValidator implements
		IProfinetAcyclicMappingValidator {

	@Override
	public boolean isValid(IProfinetAcyclicMessaging object) {
		
		return validateIndex(Arrays.asList(object.getMappings())).isOk();
		
	}

	/**
	 * Only an upper bound is checked: 1024 passes and 1025 fails, while zero and negative sizes
	 * pass.
	 */
	@Override
	public ValidationResult validateSize(int size) {
		
		if (size > 1024)
			return new ValidationResult(new IProfinetAcyclicMappingValidator.SizeError());
		
		return ValidationResult.OK;
	}

	/**
	 * The array must not be null; only an empty array is an error.
	 */
	@Override
	public ValidationResult validateAccess(ProfinetAcyclicMappingAccess[] access) {
		
		if (access.length == 0)
			return new ValidationResult(new IProfinetAcyclicMappingValidator.AccessError());
		
		return ValidationResult.OK;
	}

	@Override
	public ValidationResult validateModule(Long module) {
		
		if (module == null)
			return new ValidationResult(IProfinetAcyclicMappingValidator.ModuleError.PN_MODULE_EMPTY);
		
		return ValidationResult.OK;
	}

	@Override
	public ValidationResult validateIndex(List<IProfinetAcyclicMapping> mappings) {
		
		List<IProfinetAcyclicMapping> duplicates = new ArrayList<IProfinetAcyclicMapping>();
		// Two mappings count as equal when their "module - index" strings match; for example,
		// module 3 with index "12" gives "3 - 12". Ordering is by string, not number, and a null
		// module or index formats as "null".
		Set<IProfinetAcyclicMapping> temp = new TreeSet<IProfinetAcyclicMapping>(new Comparator<IProfinetAcyclicMapping>() {

			@Override
			public int compare(IProfinetAcyclicMapping o1,
					IProfinetAcyclicMapping o2) {
		
				String obj1 = String.format("%s - %s", o1.getModule(), o1.getIndex());
				String obj2 = String.format("%s - %s", o2.getModule(), o2.getIndex());
				
				return obj1.compareTo(obj2);
			}
		});
		
		// The first mapping with a given key enters the set; later ones with the same key fail add
		// and are collected as duplicates.
		for (IProfinetAcyclicMapping mapping : mappings) {
			if (!temp.add(mapping)) {
				duplicates.add(mapping);
			}
		}
		
		// Removing by key also drops the first occurrence, so every mapping that shares a key is
		// flagged below, not only the later ones. For example, (1,"5"), (1,"5"), (2,"5") flags the
		// first two and passes the third.
		for (IProfinetAcyclicMapping mapping : duplicates)
			temp.remove(mapping);
		
		// last index error found, OK if every mapping is valid
		ValidationResult result = ValidationResult.OK;
		for (IProfinetAcyclicMapping mapping : mappings) {
			if (mapping.getIndex() != null && !mapping.getIndex().isEmpty()) {
				if (!temp.contains(mapping)) {
					IProfinetAcyclicMappingValidator.IndexError error = new IProfinetAcyclicMappingValidator.IndexError(
							IProfinetAcyclicMappingValidator.IndexError.PN_MODULE_INDEX_DUPLICATES, mapping);
					ValidationResult indexError = new ValidationResult(error);
					mapping.setIndexError(indexError);
					result = indexError;
				} else {
					mapping.setIndexError(ValidationResult.OK);
				}
			} else {
				// A null or empty index is reported as PN_INDEX_EMPTY, whatever its duplicate
				// status.
				ValidationResult indexError = new ValidationResult(
						IProfinetAcyclicMappingValidator.IndexError.PN_INDEX_EMPTY);
				mapping.setIndexError(indexError);
				result = indexError;
			}
		}
		
		return result;
	}

}
