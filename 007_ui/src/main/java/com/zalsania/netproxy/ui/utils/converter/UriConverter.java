package com.zalsania.netproxy.ui.utils.converter;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converts a URI into its absolute file path text, and path text into a URI.
 */
public class UriConverter extends Converter {

	public UriConverter()
	{
		// The types are null because one instance converts both ways, from URI to path and from
		// text to URI.
		super (null, null);
	}

	public Object convert(Object fromObject)
	{
		if (fromObject instanceof URI) {
			// File(URI) accepts only absolute hierarchical file URIs and throws
			// IllegalArgumentException for anything else.
			return new File((URI)fromObject).getAbsolutePath();
		}
		if (fromObject instanceof String)
		{
			return toURI( (String)fromObject);
		}
		// Null and other types yield an empty string.
		return new String("");
	}
	
	private static final String SCHEME_FILE = "file"; //$NON-NLS-1$
	/**
	 * Converts a path (given as text representation), into the corresponding
	 * {@link URI}.
	 * 
	 * A path starting with '/' becomes a URI with the file scheme; any other
	 * text is parsed as a URI.
	 * 
	 * @param path the path or URI text
	 * @return the URI, or null if the text is not a valid URI
	 */
	public static URI toURI(String path) {
		URI result = null;
		try {
			// convert platform specific file separators to '/'
			// as URI specifies '/' as standard path separator in URIs
			if (File.separatorChar != '/') {
				path = path.replace(File.separatorChar, '/');
				// an absolute path with a drive letter gets a leading '/' so the drive is not read as a scheme
				if (path.length() > 2 && path.charAt(1) == ':' && path.charAt(2) == '/' && Character.isLetter(path.charAt(0)))
					path = "/" + path;
			}
			// detect if path is an absolute unix-style path
			if (path.startsWith("/")) {
				// This constructor quotes illegal characters, so "/tmp/a b" becomes
				// file:/tmp/a%20b. The one-argument form rejects the space, which leaves null.
				result = new URI(SCHEME_FILE, null, path, null);
			} else {
				result = new URI(path);
			}
		} catch (URISyntaxException e) {}
		return result;
	}
}
