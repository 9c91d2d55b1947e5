/*
 * Stand-in for the Windows kernel32.dll functions that 001's Kernel32Wrapper calls through JNA
 * (libkernel32.so on jna.library.path): the running program's path and process, on this machine.
 */
#include <stdint.h>
#include <unistd.h>

intptr_t GetCurrentProcess(void)
{
	return -1; /* the pseudo handle of the calling process */
}

/* a 64-bit process on a 64-bit system never runs under WOW64 */
int IsWow64Process(intptr_t process, unsigned char *wow64)
{
	if (wow64) *wow64 = 0;
	return 1;
}

/* the path of the running executable, UTF-16, cut to size - 1 characters */
int GetModuleFileNameW(void *module, uint16_t *buffer, int size)
{
	char path[4096];
	ssize_t n = readlink("/proc/self/exe", path, sizeof path - 1);
	int out = 0;
	if (n < 0 || size <= 0) return 0;
	for (ssize_t i = 0; i < n && out < size - 1;) {
		unsigned c = (unsigned char)path[i];
		int extra = c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
		c &= extra == 2 ? 0x0F : extra == 1 ? 0x1F : 0xFF;
		for (i++; extra-- > 0 && i < n; i++) c = c << 6 | (path[i] & 0x3F);
		buffer[out++] = (uint16_t)c;
	}
	buffer[out] = 0;
	return out;
}
