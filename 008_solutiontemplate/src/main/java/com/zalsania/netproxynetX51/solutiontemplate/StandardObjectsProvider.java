/*
 * Supplies named groups of object ids to the NetProxy standard-objects extension point from a
 * fixed table filled in an instance initializer. getGroups lists the table keys, and
 * getObjectIdsForGroupd looks up the ids of one key.
 */
package com.zalsania.netproxynetX51.solutiontemplate;

import com.zalsania.netproxy.core.extensionPoints.standardObjects.IStandardObjectsProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Standard object provider with the object groups of this solution template.
 */
public class StandardObjectsProvider implements IStandardObjectsProvider {
	
	/**
	 * LinkedHashMap keeps insertion order, so getGroups returns the groups in the order they are
	 * put below.
	 */
	private final Map<String, Long[]> map = new LinkedHashMap<String, Long[]>();
	
	{
		map.put("Common Communication", new Long[]{0x20000000L, 0x20000020L});
		map.put("EtherNet", new Long[]{0x20024000L, 0x20024001L});
		map.put("Generic Device", new Long[]{0x10001000L, 0x10001010L, 0x10001020L, 0x10001030L, 0x10001040L, 0x10001050L});
		map.put("Internet Protocol v4", new Long[]{0x20019000L, 0x20019001L});

		map.put("Safety Interface Objects",
				new Long[]{0x30000201L, 0x30000205L, 0x30000210L, 0x30000211L, 0x30000212L, 0x30000220L, 0x30000221L});

	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.extensionPoints.standardObjects.IStandardObjectsProvider#getGroups()
	 */
	@Override
	public String[] getGroups() {
		return map.keySet().toArray(new String[0]);
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.extensionPoints.standardObjects.IStandardObjectsProvider#getObjectIdsForGroupd(java.lang.String)
	 */
	@Override
	public Long[] getObjectIdsForGroupd(String group) {
		// Returns null for a group not in the table. Otherwise it returns the stored array itself,
		// so a caller's changes to it show in later calls.
		return map.get(group);
	}
}
