package com.zalsania.netic.solutiontemplate.neticsimulation.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an EtherNet/IP EDS file: the names of its params, the member params of its assemblies and
 * its connections with their O->T and T->O assemblies.
 */
public class EdsParser {

	/** A connection of the [Connection Manager] section. */
	public static class EdsConnection {
		private final String name;
		private final List<String> outputMembers;
		private final List<String> inputMembers;

		EdsConnection(String name, List<String> outputMembers, List<String> inputMembers) {
			this.name = name;
			this.outputMembers = outputMembers;
			this.inputMembers = inputMembers;
		}

		public String getName() {
			return name;
		}

		/** Member names of the O->T assembly, in order. */
		public List<String> getOutputMembers() {
			return outputMembers;
		}

		/** Member names of the T->O assembly, in order. */
		public List<String> getInputMembers() {
			return inputMembers;
		}
	}

	private final List<EdsConnection> connections = new ArrayList<EdsConnection>();

	public void parse(File file) throws IOException {
		Map<String, Map<String, List<String>>> sections = readSections(
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
		Map<String, String> paramNames = new LinkedHashMap<String, String>();
		sections.getOrDefault("Params", Map.of())
				.forEach((key, fields) -> paramNames.put(key, fields.size() > 6 ? fields.get(6) : key));
		Map<String, List<String>> assemblyMembers = new LinkedHashMap<String, List<String>>();
		sections.getOrDefault("Assembly", Map.of()).forEach((key, fields) -> {
			List<String> members = new ArrayList<String>();
			// Fields 0..5 describe the assembly; then come pairs of member size and member param.
			for (int i = 7; i < fields.size(); i += 2) {
				if (!fields.get(i).isEmpty()) {
					members.add(paramNames.getOrDefault(fields.get(i), fields.get(i)));
				}
			}
			assemblyMembers.put(key, members);
		});
		connections.clear();
		sections.getOrDefault("Connection Manager", Map.of()).forEach((key, fields) -> {
			// Field 4 is the O->T assembly, field 7 the T->O assembly and field 12 the name.
			if (key.startsWith("Connection") && fields.size() > 12) {
				connections.add(new EdsConnection(fields.get(12),
						assemblyMembers.getOrDefault(fields.get(4), List.of()),
						assemblyMembers.getOrDefault(fields.get(7), List.of())));
			}
		});
	}

	public List<EdsConnection> getConnections() {
		return connections;
	}

	/** Splits the text into sections of entries "Key = field, field, ...;" without comments. */
	private static Map<String, Map<String, List<String>>> readSections(String text) {
		Map<String, Map<String, List<String>>> sections = new LinkedHashMap<String, Map<String, List<String>>>();
		Map<String, List<String>> section = new LinkedHashMap<String, List<String>>();
		StringBuilder entry = new StringBuilder();
		for (String line : text.split("\r?\n")) {
			String content = stripComment(line).trim();
			if (entry.length() == 0 && content.startsWith("[")) {
				section = new LinkedHashMap<String, List<String>>();
				sections.put(content.substring(1, content.indexOf(']')).trim(), section);
				continue;
			}
			entry.append(content);
			if (content.endsWith(";")) {
				int equals = entry.indexOf("=");
				if (equals > 0) {
					section.put(entry.substring(0, equals).trim(),
							splitFields(entry.substring(equals + 1, entry.length() - 1)));
				}
				entry.setLength(0);
			}
		}
		return sections;
	}

	private static String stripComment(String line) {
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == '$' && !quoted) {
				return line.substring(0, i);
			}
		}
		return line;
	}

	private static List<String> splitFields(String value) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (char c : value.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				fields.add(field.toString().trim());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString().trim());
		return fields;
	}
}
