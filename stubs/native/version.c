/*
 * Stand-in for the Windows version.dll functions that 001's FileVersionInfo calls through JNA
 * (libversion.so on jna.library.path). It builds the version resource of an existing file from the
 * program's version, which the start script hands on in NETXSTUDIO_VERSION ("major.minor.micro.build");
 * without it a file has no version resource (size 0), as on Windows. File names come as wide
 * strings (wchar_t), as JNA hands them to the W functions.
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <wchar.h>

typedef struct {
	uint32_t signature, strucVersion, fileVersionMS, fileVersionLS, productVersionMS, productVersionLS,
		fileFlagsMask, fileFlags, fileOS, fileType, fileSubtype, fileDateMS, fileDateLS;
} fixed_file_info;

typedef struct {
	uint16_t length, valueLength, type;
	uint16_t key[16]; /* "VS_VERSION_INFO" */
	uint16_t padding;
	fixed_file_info value;
} version_info;

/* the wide file name as UTF-8; 0 if it does not fit */
static int utf8(const wchar_t *name, char *out, size_t size)
{
	static const unsigned char lead[] = {0, 0xC0, 0xE0, 0xF0};
	size_t n = 0;
	for (; *name; name++) {
		unsigned c = (unsigned)*name;
		int extra = c >= 0x10000 ? 3 : c >= 0x800 ? 2 : c >= 0x80 ? 1 : 0;
		if (n + extra + 1 >= size) return 0;
		out[n++] = (char)(lead[extra] | c >> 6 * extra);
		while (extra-- > 0) out[n++] = (char)(0x80 | (c >> 6 * extra & 0x3F));
	}
	out[n] = 0;
	return 1;
}

int GetFileVersionInfoSizeW(const wchar_t *file, int handle)
{
	unsigned v[4];
	char path[4096];
	const char *version = getenv("NETXSTUDIO_VERSION");
	if (!file || !utf8(file, path, sizeof path) || access(path, F_OK) != 0 || !version
		|| sscanf(version, "%u.%u.%u.%u", &v[0], &v[1], &v[2], &v[3]) < 3) return 0;
	return sizeof(version_info);
}

int GetFileVersionInfoW(const wchar_t *file, int handle, int length, void *data)
{
	unsigned v[4] = {0, 0, 0, 0};
	version_info info;
	if (length < (int)sizeof info || GetFileVersionInfoSizeW(file, 0) == 0) return 0;
	sscanf(getenv("NETXSTUDIO_VERSION"), "%u.%u.%u.%u", &v[0], &v[1], &v[2], &v[3]);
	memset(&info, 0, sizeof info);
	info.length = sizeof info;
	info.valueLength = sizeof info.value;
	for (int i = 0; i < 15; i++) info.key[i] = "VS_VERSION_INFO"[i];
	info.value.signature = 0xFEEF04BD;
	info.value.strucVersion = 0x00010000;
	info.value.fileVersionMS = info.value.productVersionMS = v[0] << 16 | (v[1] & 0xFFFF);
	info.value.fileVersionLS = info.value.productVersionLS = v[2] << 16 | (v[3] & 0xFFFF);
	info.value.fileOS = 0x00040004;
	info.value.fileType = 1;
	memcpy(data, &info, sizeof info);
	return 1;
}

/* only the root block "\" (the fixed file info) is asked for */
int VerQueryValueW(void *block, const wchar_t *sub, void **buffer, unsigned *length)
{
	if (!block || !sub || wcscmp(sub, L"\\") != 0 || ((version_info *)block)->value.signature != 0xFEEF04BD) return 0;
	*buffer = &((version_info *)block)->value;
	*length = sizeof(fixed_file_info);
	return 1;
}
