/*
 * Collects diagnostic data for a problem report: installed bundle versions, log files, process and
 * OS architecture, OS name, and Windows file versions of the running executable and of extra
 * components. The constructor reads the extension registry once and turns each registered
 * component into an absolute file path, which getAdditionalVersions later checks and versions.
 * File versions come from getFileVersion through the Windows version-info calls made via JNA. OS
 * architecture combines the JVM data model property with a native IsWow64Process call when the
 * process is 32-bit.
 */
package com.zalsania.common.report.internal;

import com.zalsania.common.report.IInformationUtil;
import com.zalsania.common.util.FileVersionInfo;
import com.zalsania.common.util.Kernel32Wrapper;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.internal.runtime.Activator;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.framework.log.FrameworkLog;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class InformationUtil implements IInformationUtil {

	private static final String ADDITIONAL_COMPONENTS_EXTENSION_POINT_ID = "com.zalsania.common.additionalcomponent";
	private static final String ADDITIONAL_COMPONENTS_WINDOWS_COMPONENT = "WindowsComponent";
	private static final String ADDITIONAL_COMPONENTS_PATH_ATTR = "path";
	private static final String ADDITIONAL_COMPONENTS_PLUGIN_COMPONENT = "PluginComponent";
	/**
	 * File paths built by the constructor, in registry order; an entry is "" when a bundle
	 * resource could not be resolved.
	 */
	private List<String> additionalComponents;
	private Kernel32Wrapper kernel32;

	public InformationUtil() {
		additionalComponents = new ArrayList<>();
		kernel32 = new Kernel32Wrapper();
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = reg.getConfigurationElementsFor(ADDITIONAL_COMPONENTS_EXTENSION_POINT_ID);
		// Elements with any other name, or without a path attribute, are skipped.
		for (IConfigurationElement element : elements) {
			if (element.getName().equals(ADDITIONAL_COMPONENTS_WINDOWS_COMPONENT)) {
				String path = element.getAttribute(ADDITIONAL_COMPONENTS_PATH_ATTR);
				if (path != null) {
					// The attribute is taken relative to the WINDIR environment variable, e.g.
					// C:\Windows plus System32\x.dll gives C:\Windows\System32\x.dll.
					additionalComponents.add(System.getenv("WINDIR") + File.separator
							+ element.getAttribute(ADDITIONAL_COMPONENTS_PATH_ATTR));
				}
			} else if (element.getName().equals(ADDITIONAL_COMPONENTS_PLUGIN_COMPONENT)) {
				String path = element.getAttribute(ADDITIONAL_COMPONENTS_PATH_ATTR);
				if (path != null) {
					// The contributor name is used as the bundle symbolic name, so the path
					// resolves inside the bundle that declared the element.
					additionalComponents.add(getFilePathFromBundle(element.getContributor().getName(), path));
				}
			}
		}
	}

	/**
	 * Returns "" when the resource is not found in the bundle or conversion to a file URL throws
	 * IOException.
	 */
	private String getFilePathFromBundle(String bundleStr, String pathStr) {
		Path path = new Path(pathStr);
		Bundle bundle = Platform.getBundle(bundleStr);
		try {
			URL url = FileLocator.find(bundle, path, null);
			if (url == null) {
				return "";
			}
			// toFileURL gives a file: URL whose path can be used as a real file-system path even
			// for resources packed inside the bundle.
			String filePath = FileLocator.toFileURL(url).getPath();
			// A file URL path on Windows looks like /C:/dir/x.dll; dropping the leading slash
			// gives C:/dir/x.dll.
			if (filePath.charAt(0) == '/') {
				filePath = filePath.substring(1);
			}
			return filePath;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public Map<String, String> getAdditionalVersions() {
		Map<String, String> versions = new HashMap<>();
		for (String filePath : additionalComponents) {
			// Missing files, including "" entries, get a marker text instead of a version, so
			// every collected path appears as a key.
			if (!new File(filePath).exists()) {
				versions.put(filePath, "file not found");
				continue;
			}
			String version = getFileVersion(filePath);
			versions.put(filePath, version);
		}
		return versions;
	}

	@Override
	public Map<String, String> getComponentsVersions() {

		Map<String, String> versions = new HashMap<>();
		// Covers every bundle the framework knows, reached through this class's own bundle
		// context; bundles sharing a symbolic name leave only the last one's version.
		Bundle[] bundleArray = FrameworkUtil.getBundle(this.getClass()).getBundleContext().getBundles();
		List<Bundle> bundles = new ArrayList<>(Arrays.asList(bundleArray));
		for (Bundle bundle : bundles) {
			versions.put(bundle.getSymbolicName(), bundle.getVersion().toString());
		}
		return versions;
	}

	@Override
	public List<File> getLogFiles() {

		// get .log files
		List<File> logFiles = new ArrayList<>();
		// Activator is null when the runtime bundle is not active, and then the current log file
		// is left out.
		Activator activator = Activator.getDefault();
		if (activator != null) {
			FrameworkLog log = activator.getFrameworkLog();
			if (log != null) {
				logFiles.add(log.getFile());
			}
		}
		File destMetadata = new File(
				Platform.getInstanceLocation().getURL().getPath() + File.separator + ".metadata");
		if (destMetadata.exists() && destMetadata.isDirectory()) {
			File[] files = destMetadata.listFiles();
			TreeMap<Integer, File> foundLogs = new TreeMap<Integer, File>();
			for (File file : files) {
				// Matches backup names such as .bak_3.log in the workspace .metadata folder.
				Pattern patternFileName = Pattern.compile("\\.bak_\\d+.log");
				String fileName = file.getName();
				if (patternFileName.matcher(fileName).find()) {
					// The key is the first digit run in the whole name, e.g. 12 for .bak_12.log; a
					// later file with the same number replaces an earlier one.
					Pattern patternNumber = Pattern.compile("\\d+");
					Matcher matcher = patternNumber.matcher(fileName);
					if (matcher.find()) {
						int number = Integer.parseInt(matcher.group());
						foundLogs.put(number, file);
					}
				}
			}

			// newest backups first, at most ten of them
			Iterator<Map.Entry<Integer, File>> iterator = foundLogs.descendingMap().entrySet().iterator();
			// With backups numbered 1 to 15, this adds 15 down to 6.
			for (int i = 0; iterator.hasNext() && i < 10; i++) {
				logFiles.add(iterator.next().getValue());
			}
		}
		return logFiles;
	}

	@Override
	public String getProductArch() {
		// Only the value "64" means a 64-bit JVM; any other value is treated as 32-bit.
		if (System.getProperty("sun.arch.data.model").equals("64")) {
			return "x64";
		}
		return "x86";
	}

	/**
	 * Test if the current Windows is running WOW64 (Windows-32 bit on Windows-64bit)
	 * 
	 * @return Whether or not the current Windows is running WOW64.
	 */
	private boolean isWow64Process() {
		// A 64-bit process cannot run under WOW64, so the native call is skipped.
		if (getProductArch().equals("x64")) {
			return false;
		}

		boolean[] res = new boolean[1];
		// The native call writes its answer into the one-element array.
		kernel32.getKernel32x86().IsWow64Process(kernel32.getKernel32x86().GetCurrentProcess(), res);
		return res[0];
	}

	@Override
	public String getOsArch() {
		// Reports x86 only for a 32-bit process running natively; a 32-bit process under WOW64 or
		// any 64-bit process gives x64.
		if (getProductArch().equalsIgnoreCase("x86") && !isWow64Process()) {
			return "x86";
		}
		return "x64";
	}

	@Override
	public String getOs() {
		return System.getProperty("org.osgi.framework.os.name");
	}

	@Override
	public String getNetXStudioVersion() {
		// With a null module handle, GetModuleFileNameW writes the path of the current process
		// executable into this 260-character buffer.
		char[] exePath = new char[260];
		Kernel32Wrapper kernel32 = new Kernel32Wrapper();
		String arch = System.getProperty("sun.arch.data.model");
		// The Kernel32 binding used must match the JVM bitness.
		if (arch.equals("64")) {
			kernel32.getKernel32x64().GetModuleFileNameW(null, exePath, exePath.length);
		} else {
			kernel32.getKernel32x86().GetModuleFileNameW(null, exePath, exePath.length);
		}

		String exePathStr = new String(exePath);
		return getFileVersion(exePathStr);
	}

	private String getFileVersion(String file) {
		int dwDummy = 0;
		int versionlength = FileVersionInfo.Version.INSTANCE.GetFileVersionInfoSizeW(file, dwDummy);
		// A size of 0 means the file has no version resource or could not be read, so a marker
		// text is returned instead of a version.
		if (versionlength == 0) {
			return "Problem getting version.";
		}
		byte[] bufferarray = new byte[versionlength];
		Pointer lpData = new Memory(bufferarray.length);
		PointerByReference lplpBuffer = new PointerByReference();
		IntByReference puLen = new IntByReference();
		FileVersionInfo.Version.INSTANCE.GetFileVersionInfoW(file, 0, versionlength, lpData);

		// Querying the root block "\\" yields a pointer to the fixed file info structure inside
		// lpData.
		FileVersionInfo.Version.INSTANCE.VerQueryValueW(lpData, "\\", lplpBuffer, puLen);
		FileVersionInfo.VS_FIXEDFILEINFO lplpBufStructure = new FileVersionInfo.VS_FIXEDFILEINFO(lplpBuffer.getValue());
		lplpBufStructure.read();
		int[] rtnData = new int[4];
		// Each 32-bit word packs two 16-bit parts: MS holds major and minor, LS holds build and
		// revision, e.g. MS 0x00020005 and LS 0x00010003 give 2.5.1.3.
		rtnData[0] = (lplpBufStructure.dwFileVersionMS >> 16) & 0x0000ffff;
		rtnData[1] = lplpBufStructure.dwFileVersionMS & 0x0000ffff;
		rtnData[2] = (lplpBufStructure.dwFileVersionLS >> 16) & 0x0000ffff;
		rtnData[3] = lplpBufStructure.dwFileVersionLS & 0x0000ffff;
		return String.format("%d.%d.%d.%d", rtnData[0], rtnData[1], rtnData[2], rtnData[3]);
	}

}
