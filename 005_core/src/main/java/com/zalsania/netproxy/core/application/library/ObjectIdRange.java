/*
 * Represents an inclusive range of object IDs. The fixed constants split the unsigned 32-bit ID
 * space, and fromObjectId maps an ID to the constant range that contains it.
 */
package com.zalsania.netproxy.core.application.library;

public class ObjectIdRange {
	
	/**
	 * The constant ranges are contiguous and do not overlap, covering 0 through 0xFFFFFFFF;
	 * RESERVED2 needs the L suffix because 0xFFFFFFFF as an int literal is -1.
	 */
	public static final ObjectIdRange NULL = new ObjectIdRange(0, 0);
	public static final ObjectIdRange RESERVED1 = new ObjectIdRange(0x00000001, 0x0FFFFFFF);
	public static final ObjectIdRange SYSTEM = new ObjectIdRange(0x10000000, 0x1FFFFFFF);
	public static final ObjectIdRange PROTOCOL = new ObjectIdRange(0x20000000, 0x2FFFFFFF);
	public static final ObjectIdRange ZALSANIA = new ObjectIdRange(0x30000000, 0x3FFFFFFF);
	public static final ObjectIdRange CUSTOMER = new ObjectIdRange(0x40000000, 0x4FFFFFFF);
	public static final ObjectIdRange RESERVED2 = new ObjectIdRange(0x50000000, 0xFFFFFFFFL);
	private static final ObjectIdRange[] RANGES = { NULL, RESERVED1, SYSTEM, PROTOCOL, ZALSANIA, CUSTOMER, RESERVED2 };
	
	private final long minId;
	private final long maxId;
	
	public ObjectIdRange(long minId, long maxId){
		super();
		this.minId = minId;
		this.maxId = maxId;
	}
	
	public long getMinId(){ return minId; }
	
	public long getMaxId(){ return maxId; }
	
	/**
	 * check if an id is within this range
	 * @param id the ID to check
	 * @return true if the given id is contained in this range.
	 */
	public boolean contains(long id){
		// Both bounds are inclusive, so a range from 5 to 10 contains both 5 and 10, and a range
		// whose minimum exceeds its maximum contains nothing.
		if((id >= minId) && (id <= maxId)){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		// Object.equals is an identity check, so the same instance short-circuits to true.
		if(super.equals(obj)){
			return true;
		}
		else if(!(obj instanceof ObjectIdRange)){
			return false;
		}
		else if((minId == ((ObjectIdRange) obj).minId) && (maxId == ((ObjectIdRange) obj).maxId)){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		int result = 34;
		// The cast to int drops the high 32 bits, so 0xFFFFFFFFL contributes -1; equal ranges
		// still get equal hashes.
		result = 37 * result + (int)minId;
		result = 37 * result + (int)maxId;
		return result;
	}
	
	/**
	 * Returns one of the shared constants, never a new instance. Since the constants do not
	 * overlap, at most one matches; for example, 0x40000010 gives CUSTOMER, and a negative ID or
	 * one above 0xFFFFFFFF gives null.
	 */
	public static ObjectIdRange fromObjectId(long id){
		for(ObjectIdRange range : RANGES){
			if((range.minId <= id) && (id <= range.maxId)){
				return range;
			}
		}
		return null;
	}
}
