/*
 * Wraps a handle number with value equality: instances holding the same number are equal and hash
 * alike, so they work as map keys.
 */
package com.zalsania.netproxy.shared.nxAPI;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CIFXHANDLE {
	private UnsignedInt handle = new UnsignedInt(0);
	
	public CIFXHANDLE() {}
	public CIFXHANDLE(long handle) {
		this.handle.setValue(handle);
	}
	public long getHandle() {
		return handle.getValue();
	}
	public void setHandle(long handle) {
		this.handle.setValue(handle);
	}
	@Override
	public String toString() {
		// Uppercase hex with no prefix or padding, e.g. 255 prints as FF.
		return String.format("%X", getHandle());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
		if (obj == this) { return true; }
		// Exact class match, so a subclass instance never equals this one.
		if (!obj.getClass().equals(getClass())) {
			return false;
		}
		
		CIFXHANDLE other = (CIFXHANDLE)obj;
		return new EqualsBuilder().
				append(getHandle(), other.getHandle()).
				isEquals();
	}
	
	@Override
    public int hashCode() {
        return new HashCodeBuilder().
				append(handle.getValue()).
				toHashCode();
    }
}
