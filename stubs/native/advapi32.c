/*
 * Stand-in for the Windows registry functions of advapi32.dll that 001's Advapi32Wrapper and 006's
 * RegistryModifier call through JNA (libadvapi32.so on jna.library.path). Keys and values are kept
 * in a text file, ~/.netxstudio/registry (NETXSTUDIO_REGISTRY overrides the path): one line
 * "K<tab>key" for each key and "V<tab>key<tab>name<tab>type<tab>hex data" for each value.
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define ERROR_FILE_NOT_FOUND 2
#define ERROR_INVALID_HANDLE 6
#define ERROR_MORE_DATA 234
#define MAX_LINES 4096

static char keys[64][512];

static const char *file_name(void)
{
	static char path[1024];
	if (getenv("NETXSTUDIO_REGISTRY")) return getenv("NETXSTUDIO_REGISTRY");
	snprintf(path, sizeof path, "%s/.netxstudio", getenv("HOME") ? getenv("HOME") : "/tmp");
	mkdir(path, 0755);
	strcat(path, "/registry");
	return path;
}

static char **load(int *count)
{
	char **lines = calloc(MAX_LINES, sizeof *lines), line[8192];
	FILE *f = fopen(file_name(), "r");
	*count = 0;
	while (f && *count < MAX_LINES && fgets(line, sizeof line, f)) {
		line[strcspn(line, "\n")] = 0;
		lines[(*count)++] = strdup(line);
	}
	if (f) fclose(f);
	return lines;
}

static void save_and_free(char **lines, int count)
{
	FILE *f = fopen(file_name(), "w");
	for (int i = 0; i < count; i++) {
		if (f && lines[i]) fprintf(f, "%s\n", lines[i]);
		free(lines[i]);
	}
	if (f) fclose(f);
	free(lines);
}

static void free_lines(char **lines, int count)
{
	for (int i = 0; i < count; i++) free(lines[i]);
	free(lines);
}

static void utf8(const uint16_t *s, char *out, size_t size)
{
	size_t n = 0;
	for (; s && *s && n + 4 < size; s++) {
		if (*s < 0x80) out[n++] = (char)*s;
		else if (*s < 0x800) { out[n++] = 0xC0 | *s >> 6; out[n++] = 0x80 | (*s & 0x3F); }
		else { out[n++] = 0xE0 | *s >> 12; out[n++] = 0x80 | (*s >> 6 & 0x3F); out[n++] = 0x80 | (*s & 0x3F); }
	}
	out[n] = 0;
}

/* the full path of a handle, predefined root keys included; NULL for an unknown handle */
static const char *key_of(intptr_t handle)
{
	switch ((uint32_t)handle) {
	case 0x80000000u: return "HKEY_CLASSES_ROOT";
	case 0x80000001u: return "HKEY_CURRENT_USER";
	case 0x80000002u: return "HKEY_LOCAL_MACHINE";
	}
	return handle > 0 && handle <= 64 && keys[handle - 1][0] ? keys[handle - 1] : NULL;
}

/* the line index of key (kind 'K') or of the value name under key (kind 'V'), or -1 */
static int find(char **lines, int count, const char *key, const char *name)
{
	size_t n = strlen(key);
	for (int i = 0; i < count; i++) {
		char *l = lines[i];
		if (!l || l[0] != (name ? 'V' : 'K') || strncasecmp(l + 2, key, n) != 0 || l[2 + n] != (name ? '\t' : 0)) continue;
		if (!name) return i;
		size_t m = strlen(name);
		if (strncasecmp(l + 3 + n, name, m) == 0 && l[3 + n + m] == '\t') return i;
	}
	return -1;
}

static int open_key(intptr_t parent, const uint16_t *sub, intptr_t *result, intptr_t *disposition, int create)
{
	char key[512], name[400];
	const char *base = key_of(parent);
	if (!base) return ERROR_INVALID_HANDLE;
	utf8(sub, name, sizeof name);
	snprintf(key, sizeof key, name[0] ? "%s\\%s" : "%s", base, name);
	int count, slot = 0;
	char **lines = load(&count);
	int existing = find(lines, count, key, NULL) >= 0;
	if (!existing && !create) { free_lines(lines, count); return ERROR_FILE_NOT_FOUND; }
	while (slot < 64 && keys[slot][0]) slot++;
	if (slot == 64) { free_lines(lines, count); return ERROR_INVALID_HANDLE; }
	snprintf(keys[slot], sizeof keys[slot], "%s", key);
	if (result) *result = slot + 1;
	if (disposition) *disposition = existing ? 2 : 1;
	if (!existing && count < MAX_LINES) {
		lines[count] = malloc(strlen(key) + 3);
		sprintf(lines[count++], "K\t%s", key);
		save_and_free(lines, count);
	} else {
		free_lines(lines, count);
	}
	return 0;
}

int RegCreateKeyExW(intptr_t key, const uint16_t *sub, int reserved, const uint16_t *cls, int options, int sam,
		intptr_t security, intptr_t *result, intptr_t *disposition)
{
	return open_key(key, sub, result, disposition, 1);
}

int RegOpenKeyExW(intptr_t key, const uint16_t *sub, int options, int sam, intptr_t *result)
{
	return open_key(key, sub, result, NULL, 0);
}

int RegCloseKey(intptr_t key)
{
	if (key <= 0 || key > 64 || !keys[key - 1][0]) return (uint32_t)key >= 0x80000000u ? 0 : ERROR_INVALID_HANDLE;
	keys[key - 1][0] = 0;
	return 0;
}

int RegQueryValueExW(intptr_t key, const uint16_t *value, intptr_t reserved, int *type, unsigned char *data, int *size)
{
	char name[400];
	const char *path = key_of(key);
	if (!path) return ERROR_INVALID_HANDLE;
	utf8(value, name, sizeof name);
	int count;
	char **lines = load(&count);
	int i = find(lines, count, path, name);
	if (i < 0) { free_lines(lines, count); return ERROR_FILE_NOT_FOUND; }
	char *fields = lines[i] + strlen(path) + strlen(name) + 4;
	int t = atoi(fields);
	char *hex = strchr(fields, '\t') + 1;
	int len = (int)strlen(hex) / 2, result = 0;
	if (type) *type = t;
	if (data && size && *size < len) result = ERROR_MORE_DATA;
	else if (data) for (int k = 0; k < len; k++) sscanf(hex + 2 * k, "%2hhx", &data[k]);
	if (size) *size = len;
	free_lines(lines, count);
	return result;
}

int RegSetValueExW(intptr_t key, const uint16_t *value, int reserved, int type, const unsigned char *data, int size)
{
	char name[400];
	const char *path = key_of(key);
	if (!path) return ERROR_INVALID_HANDLE;
	utf8(value, name, sizeof name);
	int count;
	char **lines = load(&count);
	int i = find(lines, count, path, name);
	if (i < 0) { if (count == MAX_LINES) { free_lines(lines, count); return ERROR_MORE_DATA; } i = count++; }
	free(lines[i]);
	lines[i] = malloc(strlen(path) + strlen(name) + 2 * size + 32);
	int n = sprintf(lines[i], "V\t%s\t%s\t%d\t", path, name, type);
	for (int k = 0; k < size; k++) n += sprintf(lines[i] + n, "%02x", data[k]);
	save_and_free(lines, count);
	return 0;
}
