package com.zalsania.netproxy.core.devicemodel.types;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class VersionString {
	
	private int major;
	private int minor;
	private int revision;
	private Long build;
	private String version;
	private String prefix;
	private String suffix;
	private boolean isValid;

	/**
	 * 
	 * @param version the version string; an invalid string leaves the object invalid
	 */
	public VersionString(String version)
	{
		this.version = version;
		// buildVersion fills the fields as a side effect and reports whether the string matched.
		// On false the numeric fields stay 0 and build, prefix and suffix stay null.
		final boolean isValid = this.buildVersion(this.version);
		this.isValid = isValid;
	}
	
	private VersionString(int major, int minor, int revision, Long build, String prefix, String suffix)
	{
		this.major = major;
		this.minor = minor;
		this.revision = revision;
		this.build = build;
		this.prefix = prefix;
		this.suffix = suffix;
		validate();
	}
	
	public VersionString(int major, int minor, int revison)
	{
		this(major, minor, revison, null, null, null);
	}
	
	public VersionString(int major, int minor, int revison, long build)
	{
		this(major, minor, revison, build, null, null);
	}
	
	public boolean isValid()
	{
		return this.isValid;
	}
	
	private void validate()
	{
		// Accepts major, minor and revision from 0 to 65534 and, when present, a build from 0 to
		// 4294967294. A null build is allowed.
		isValid =  (major < 0 || major >= 65535) ? false :
			(minor < 0 || minor >= 65535) ? false :
				(revision < 0 || revision >= 65535) ? false :
					((build != null) && (build < 0 || build >=4294967295L)) ? false :
						true;
	}
	
	private boolean buildVersion(String version)
	{
		// Each number is bounded by its alternatives. The first three numbers allow 0 to 65535
		// with no leading zeros, and the optional fourth allows 0 to 4294967295. The parts are
		// nested in order, so a build needs a revision before it.
		final Pattern VERSION_PATTERN = Pattern.compile(
				"^([A-Z])?(0|([1-9][0-9]{0,3})|([1-5][0-9]{0,4})|(6[0-4][0-9]{0,3})|(65[0-4][0-9]{0,2})|(655[0-2][0-9])|(6553[0-5]))"
				+ "(\\.(0|([1-9][0-9]{0,3})|([1-5][0-9]{0,4})|(6[0-4][0-9]{0,3})|(65[0-4][0-9]{0,2})|(655[0-2][0-9])|(6553[0-5]))"
				+ "(\\.(0|([1-9][0-9]{0,3})|([1-5][0-9]{0,4})|(6[0-4][0-9]{0,3})|(65[0-4][0-9]{0,2})|(655[0-2][0-9])|(6553[0-5]))"
				+ "(\\.((0|([1-9][0-9]{0,8})|([1-3][0-9]{0,9})|(4[0-1][0-9]{0,8})|(42[0-8][0-9]{0,7})|(429[0-3][0-9]{0,6})|(4294[0-8][0-9]{0,5})|(42949[0-5][0-9]{0,4})|(429496[0-6][0-9]{0,3})|(4294967[0-1][0-9]{0,2})|(42949672[0-8][0-9])|(429496729[0-5]))))?)?)?(?: (.+)?)?$");
		final Matcher versionMatcher = VERSION_PATTERN.matcher(version);

		if(versionMatcher.matches())
		{
				// This runs only after the strict match has passed, so its groups parse without
				// range errors: group 1 is the prefix, groups 2 to 5 are the numbers and group 6
				// is the suffix.
				final Pattern VERSION_PATTERN_SPLITTER = Pattern.compile(
					"^([A-Z])?(0|(?:[1-9][0-9]{0,4}))(?:.(0|(?:[1-9][0-9]{0,4})))?(?:.(0|(?:[1-9][0-9]{0,4})))?(?:.(0|(?:[1-9][0-9]{0,9})))?(?: (.+)?)?$");
			final Matcher versionSplitter = VERSION_PATTERN_SPLITTER.matcher(version);
			if(versionSplitter.matches())
			{
				this.prefix = versionSplitter.group(1);
				this.major = Integer.parseInt(versionSplitter.group(2));
				// A missing minor or revision defaults to 0, while a missing build stays null. So
				// "V1.2 beta" yields prefix V, 1, 2, 0, no build and suffix beta, and prints as
				// "V1.2.0 beta".
				this.minor = versionSplitter.group(3)!=null ? Integer.parseInt(versionSplitter.group(3)) : 0;
				this.revision = versionSplitter.group(4)!=null ? Integer.parseInt(versionSplitter.group(4)) : 0;
				this.build = versionSplitter.group(5)!=null ? Long.parseLong(versionSplitter.group(5))  : null;
				this.suffix = versionSplitter.group(6);
				return true;
			}
		}
		return false;		
	}

	/**
	 * @return the major
	 */
	public int getMajor() {
		// All six getters throw IllegalStateException for an invalid instance instead of returning
		// the default fields.
		if(isValid)
		{
			return major;
		}
		else
		{
			throw new IllegalStateException("Invalid version");
		}
	}

	/**
	 * @return the minor
	 */
	public int getMinor() {
		if(isValid)
		{
			return minor;
		}
		else
		{
			throw new IllegalStateException("Invalid version");
		}
	}

	/**
	 * @return the revision
	 */
	public int getRevision() {
		if(isValid)
		{
			return revision;
		}
		else
		{
			throw new IllegalStateException("Invalid version");
		}
	}

	/**
	 * @return the build
	 */
	public Long getBuild() {
		if(isValid)
		{
			return build;
		}
		else
		{
			throw new IllegalStateException("Invalid version");
		}
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		if(isValid)
		{
			return prefix;
		}
		else
		{
			throw new IllegalStateException("Invalid version");
		}
	}

	/**
	 * @return the suffix
	 */
	public String getSuffix() {
		if(isValid)
		{
			return suffix;
		}
		else
		{
			throw new IllegalStateException("Invalid version");
		}
	}
	
	@Override
	public String toString()
	{
		if(isValid)
		{
			StringBuilder sb = new StringBuilder();
			if(prefix != null)
			{
				sb.append(prefix);
			}
			// Minor and revision are always printed, even when the input left them out.
			sb.append(major);
			sb.append(".").append(minor);
			sb.append(".").append(revision);
			if(build != null)
			{
				sb.append(".").append(build);
			}
			if(suffix != null)
			{
				sb.append(" ").append(suffix);
			}
			return sb.toString();
		}
		else
		{
			return version;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
	    if (obj == null) { 
	        return false;
        }
	    
	    if (obj == this){
	        return true;
        }
	    
	    if ((obj.getClass().equals(this.getClass())) == false) {
	        return false;
        }

	    VersionString other = (VersionString) obj;

	    // Compares validity and parsed fields, so "1.2" equals "1.2.0". Unparsed strings keep default
	    // fields, so they compare equal to each other.
	    return new EqualsBuilder().
	    		append(this.isValid, other.isValid).
	    		append(this.major, other.major).
	    		append(this.minor, other.minor).
	    		append(this.revision, other.revision).
	    		append(this.build, other.build).
	    		append(this.prefix, other.prefix).
	    		append(this.suffix, other.suffix).
	    		isEquals();

	}

	@Override
	public int hashCode() {
	    // Uses the same fields as equals, so equal instances hash alike.
	    return new HashCodeBuilder().
	    		append(this.isValid).
	    		append(this.major).
	    		append(this.minor).
	    		append(this.revision).
	    		append(this.build).
	    		append(this.prefix).
	    		append(this.suffix).
	    		toHashCode();
	}

	public boolean isValid(String version)
	{
		// Ignores this instance's state and tests the given string by building a fresh object.
		VersionString versionString = new VersionString(version);
		return versionString.isValid;
	}
}
