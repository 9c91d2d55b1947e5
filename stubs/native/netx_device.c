/*
 * Stand-in for the netX device behind the netXTransport driver (JNetXTransport.dll): a Linux shared
 * object built to the path NetXTransportDriver loads (driver/x64/JNetXTransport.dll). It presents one
 * device whose state lives in a folder (system property netxstudio.device.home, else
 * ~/.netxstudio/device): device.properties (name, deviceNumber, serialNumber, hwOptions,
 * firmwareVersion, baseFirmwareName), the volumes PORT_0..PORT_5, PRIVATE, PUBLIC and DOWNLOAD as
 * folders, and objects/ for the NPX object elements. It answers the rcX mailbox packets that 006's
 * DeviceCommunicator sends from that state; the packet layouts are the ones of 006's nxAPI classes.
 */
#include <jni.h>
#include <dirent.h>
#include <stdarg.h>
#include <strings.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define MAX_DATA 1556 /* CIFX_MAX_PACKET_SIZE - 40 */
#define MAX_BLOCK (MAX_DATA - 8)
#define QUEUE_LEN 64
#define HANDLES 8
#define SYSDEVICE_BASE 0x100
#define DRIVER_HANDLE 0x1000

/* status codes as 006's RCX_DEFS and cifXError name them */
#define RCX_E_FAIL 0xC0000001u
#define RCX_E_UNKNOWN_COMMAND 0xC0000004u
#define RCX_E_INVALID_PACKET_LEN 0xC0000007u
#define RCX_E_INVALID_PARAMETER 0xC0000009u
#define RCX_E_PACKET_OUT_OF_SEQ 0xC000000Fu
#define CIFX_INVALID_POINTER 0x800A0001u
#define CIFX_INVALID_BOARD 0x800A0002u
#define CIFX_INVALID_HANDLE 0x800A0004u
#define CIFX_FUNCTION_FAILED 0x800A0009u
#define NXAPI_NO_ENTRIES 0x12u

static const char *VOLUMES[] = {"PORT_0", "PORT_1", "PORT_2", "PORT_3", "PORT_4", "PORT_5", "PRIVATE", "PUBLIC", "DOWNLOAD"};

typedef struct {
	uint32_t h[10]; /* dest, src, destId, srcId, len, id, state, cmd, ext, route */
	uint32_t len;
	uint8_t data[MAX_DATA];
} packet_t;

typedef struct {
	int open;
	packet_t queue[QUEUE_LEN];
	int head, count;
	FILE *down; char down_path[1024]; uint32_t down_crc, down_len, down_done;
	uint8_t *up; uint32_t up_len, up_pos, up_block, up_crc, up_no;
	char (*list)[17]; uint32_t *list_size; uint8_t *list_type; int list_count, list_pos;
} sysdevice_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static sysdevice_t devices[HANDLES];
static int initialized;
static char home[900];

/* ---------------------------------------------------------------- device state */

static void state_home(JNIEnv *env)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "netxstudio.device.home"));
	if (value) {
		const char *s = (*env)->GetStringUTFChars(env, value, NULL);
		snprintf(home, sizeof home, "%s", s);
		(*env)->ReleaseStringUTFChars(env, value, s);
	} else {
		snprintf(home, sizeof home, "%s/.netxstudio/device", getenv("HOME") ? getenv("HOME") : "/tmp");
	}
	char path[1024];
	snprintf(path, sizeof path, "%s", home);
	for (char *p = path + 1; *p; p++)
		if (*p == '/') { *p = 0; mkdir(path, 0755); *p = '/'; }
	mkdir(home, 0755);
	for (size_t i = 0; i < sizeof VOLUMES / sizeof *VOLUMES; i++) {
		snprintf(path, sizeof path, "%s/%s", home, VOLUMES[i]);
		mkdir(path, 0755);
	}
	snprintf(path, sizeof path, "%s/objects", home);
	mkdir(path, 0755);
	snprintf(path, sizeof path, "%s/device.properties", home);
	if (access(path, F_OK) != 0) {
		FILE *f = fopen(path, "w");
		if (f) {
			fputs("name=netX0\ndeviceNumber=7833000\nserialNumber=20001\nhwOptions=0x0080,0x0080,0,0\n"
			      "firmwareVersion=1.0.0.0\nbaseFirmwareName=NIC52-IOT-BF\n", f);
			fclose(f);
		}
	}
}

/* value of a key in device.properties, or def */
static void setting(const char *key, char *out, size_t size, const char *def)
{
	char path[1024], line[512];
	snprintf(out, size, "%s", def);
	snprintf(path, sizeof path, "%s/device.properties", home);
	FILE *f = fopen(path, "r");
	if (!f) return;
	size_t n = strlen(key);
	while (fgets(line, sizeof line, f)) {
		if (strncmp(line, key, n) == 0 && line[n] == '=') {
			line[strcspn(line, "\r\n")] = 0;
			snprintf(out, size, "%s", line + n + 1);
			break;
		}
	}
	fclose(f);
}

/* maps "SYSVOLUME:\PORT_0\a.nxf" to <home>/PORT_0/a.nxf, and a bare name to the folder of its
 * communication channel (0..5: PORT_0..PORT_5); 0 if the path leaves the volumes */
static int device_path(const uint8_t *name, int len, uint32_t channel, char *out, size_t size)
{
	char rel[512];
	if (len <= 0 || len >= (int)sizeof rel) return 0;
	memcpy(rel, name, len);
	rel[len] = 0;
	char *p = strchr(rel, ':') ? strchr(rel, ':') + 1 : rel;
	for (char *c = p; *c; c++)
		if (*c == '\\') *c = '/';
	while (*p == '/') p++;
	if (strstr(p, "..")) return 0;
	int known = 0;
	for (size_t i = 0; i < sizeof VOLUMES / sizeof *VOLUMES; i++) {
		size_t n = strlen(VOLUMES[i]);
		if (strncmp(p, VOLUMES[i], n) == 0 && (p[n] == 0 || p[n] == '/')) known = 1;
	}
	if (!known && channel > 5) return 0;
	if (!known) snprintf(out, size, "%s/PORT_%u/%s", home, channel, p);
	else snprintf(out, size, "%s/%s", home, p);
	return 1;
}

static uint32_t crc32_update(uint32_t crc, const uint8_t *data, uint32_t len)
{
	crc = ~crc;
	for (uint32_t i = 0; i < len; i++) {
		crc ^= data[i];
		for (int k = 0; k < 8; k++) crc = (crc >> 1) ^ (0xEDB88320u & -(crc & 1));
	}
	return ~crc;
}

static uint32_t u32(const uint8_t *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24; }
static uint16_t u16(const uint8_t *p) { return p[0] | p[1] << 8; }
static void put32(uint8_t *p, uint32_t v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static void put16(uint8_t *p, uint16_t v) { p[0] = v; p[1] = v >> 8; }

/* the first *.nxf file in PORT_0, the firmware the device runs */
static int firmware_file(char *name, size_t size, time_t *mtime)
{
	char path[1024];
	snprintf(path, sizeof path, "%s/PORT_0", home);
	DIR *d = opendir(path);
	if (!d) return 0;
	struct dirent *e;
	int found = 0;
	while (!found && (e = readdir(d))) {
		size_t n = strlen(e->d_name);
		if (n > 4 && strcasecmp(e->d_name + n - 4, ".nxf") == 0) {
			struct stat st;
			snprintf(path, sizeof path, "%s/PORT_0/%s", home, e->d_name);
			if (stat(path, &st) == 0 && S_ISREG(st.st_mode)) {
				snprintf(name, size, "%.*s", (int)(n - 4), e->d_name);
				*mtime = st.st_mtime;
				found = 1;
			}
		}
	}
	closedir(d);
	return found;
}

static int remove_tree(const char *path, int keep)
{
	struct stat st;
	if (lstat(path, &st) != 0) return 0;
	if (S_ISDIR(st.st_mode)) {
		DIR *d = opendir(path);
		struct dirent *e;
		char child[1024];
		while (d && (e = readdir(d))) {
			if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, "..")) continue;
			snprintf(child, sizeof child, "%s/%s", path, e->d_name);
			remove_tree(child, 0);
		}
		if (d) closedir(d);
		return keep ? 0 : rmdir(path);
	}
	return unlink(path);
}

static void end_sessions(sysdevice_t *dev)
{
	if (dev->down) { fclose(dev->down); unlink(dev->down_path); dev->down = NULL; }
	free(dev->up); dev->up = NULL;
	free(dev->list); free(dev->list_size); free(dev->list_type);
	dev->list = NULL; dev->list_size = NULL; dev->list_type = NULL;
}

static int cmp_names(const void *a, const void *b) { return strcmp(*(char *const *)a, *(char *const *)b); }

static uint32_t start_list(sysdevice_t *dev, const char *dir)
{
	DIR *d = opendir(dir);
	if (!d) return RCX_E_FAIL;
	char *names[512];
	int n = 0;
	struct dirent *e;
	while (n < 512 && (e = readdir(d)))
		if (strcmp(e->d_name, ".") && strcmp(e->d_name, "..")) names[n++] = strdup(e->d_name);
	closedir(d);
	qsort(names, n, sizeof *names, cmp_names);
	free(dev->list); free(dev->list_size); free(dev->list_type);
	dev->list = calloc(n + 1, 17);
	dev->list_size = calloc(n + 1, sizeof(uint32_t));
	dev->list_type = calloc(n + 1, 1);
	for (int i = 0; i < n; i++) {
		char path[1024];
		struct stat st;
		snprintf(path, sizeof path, "%s/%s", dir, names[i]);
		stat(path, &st);
		snprintf(dev->list[i], 16, "%s", names[i]);
		dev->list_type[i] = S_ISDIR(st.st_mode) ? 1 : 2;
		dev->list_size[i] = S_ISDIR(st.st_mode) ? 0 : (uint32_t)st.st_size;
		free(names[i]);
	}
	dev->list_count = n;
	dev->list_pos = 0;
	return 0;
}

static uint8_t *read_file(const char *path, uint32_t *len)
{
	FILE *f = fopen(path, "rb");
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	fseek(f, 0, SEEK_SET);
	uint8_t *buf = malloc(size > 0 ? size : 1);
	*len = (uint32_t)fread(buf, 1, size, f);
	fclose(f);
	return buf;
}

static void md5_of(JNIEnv *env, const uint8_t *data, uint32_t len, uint8_t out[16])
{
	jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
	jobject digest = (*env)->CallStaticObjectMethod(env, md,
		(*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
		(*env)->NewStringUTF(env, "MD5"));
	jbyteArray in = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, in, 0, len, (const jbyte *)data);
	jbyteArray res = (jbyteArray)(*env)->CallObjectMethod(env, digest, (*env)->GetMethodID(env, md, "digest", "([B)[B"), in);
	(*env)->GetByteArrayRegion(env, res, 0, 16, (jbyte *)out);
}

/* ---------------------------------------------------------------- mailbox */

/* answers one request packet with the confirmation it gets from the device state */
static void handle_request(JNIEnv *env, sysdevice_t *dev, const packet_t *req)
{
	packet_t cnf;
	memset(&cnf, 0, sizeof cnf);
	memcpy(cnf.h, req->h, sizeof cnf.h);
	cnf.h[0] = req->h[1]; cnf.h[1] = req->h[0];
	cnf.h[2] = req->h[3]; cnf.h[3] = req->h[2];
	cnf.h[7] = req->h[7] + 1;
	cnf.h[8] = 0;
	uint32_t state = 0;
	const uint8_t *d = req->data;
	char path[1024];

	switch (req->h[7]) {
	case 0x1EB6: { /* firmware identify: version, name, date */
		char value[128], name[64];
		time_t mtime = 0;
		unsigned v[4] = {0, 0, 0, 0};
		setting("firmwareVersion", value, sizeof value, "1.0.0.0");
		sscanf(value, "%u.%u.%u.%u", &v[0], &v[1], &v[2], &v[3]);
		for (int i = 0; i < 4; i++) put16(cnf.data + 2 * i, v[i]);
		if (!firmware_file(name, sizeof name, &mtime)) setting("baseFirmwareName", name, sizeof name, "NIC52-IOT-BF");
		cnf.data[8] = (uint8_t)(strlen(name) > 63 ? 63 : strlen(name));
		memcpy(cnf.data + 9, name, cnf.data[8]);
		struct tm tm;
		gmtime_r(&mtime, &tm);
		put16(cnf.data + 72, tm.tm_year + 1900);
		cnf.data[74] = tm.tm_mon + 1;
		cnf.data[75] = tm.tm_mday;
		cnf.len = 76;
		break;
	}
	case 0x1E70: /* directory list: one entry per confirmation, 0x40 marks the end */
		if (req->h[8] == 0) {
			if (req->len < 6 || !device_path(d + 6, u16(d + 4), u32(d), path, sizeof path)) { state = RCX_E_INVALID_PARAMETER; break; }
			if ((state = start_list(dev, path)) != 0) break;
		} else if (!dev->list) { state = RCX_E_PACKET_OUT_OF_SEQ; break; }
		cnf.len = 24;
		if (dev->list_pos < dev->list_count) {
			memcpy(cnf.data, dev->list[dev->list_pos], 16);
			put32(cnf.data + 16, dev->list_size[dev->list_pos]);
			cnf.data[20] = dev->list_type[dev->list_pos];
			cnf.h[8] = dev->list_pos++ == 0 ? 0x80 : 0xC0;
		} else {
			cnf.h[8] = 0x40;
		}
		break;
	case 0x1E62: { /* file download start: xfer type, max block, length, channel, name */
		if (req->len < 18 || !device_path(d + 18, u16(d + 16), u32(d + 12), path, sizeof path)) { state = RCX_E_INVALID_PARAMETER; break; }
		end_sessions(dev);
		for (char *p = path + strlen(home) + 1; (p = strchr(p, '/')); p++) { *p = 0; mkdir(path, 0755); *p = '/'; }
		if (!(dev->down = fopen(path, "wb"))) { state = RCX_E_FAIL; break; }
		snprintf(dev->down_path, sizeof dev->down_path, "%s", path);
		dev->down_crc = 0; dev->down_done = 0; dev->down_len = u32(d + 8);
		uint32_t block = u32(d + 4);
		put32(cnf.data, block == 0 || block > MAX_BLOCK ? MAX_BLOCK : block);
		cnf.len = 4;
		break;
	}
	case 0x1E64: { /* file download data: block number, running CRC32, bytes */
		if (!dev->down || req->len < 8) { state = RCX_E_PACKET_OUT_OF_SEQ; break; }
		uint32_t n = req->len - 8;
		fwrite(d + 8, 1, n, dev->down);
		dev->down_done += n;
		dev->down_crc = crc32_update(dev->down_crc, d + 8, n);
		put32(cnf.data, dev->down_crc);
		cnf.len = 4;
		if (req->h[8] == 0 || req->h[8] == 0x40) {
			fclose(dev->down);
			dev->down = NULL;
			if (dev->down_done != dev->down_len) { unlink(dev->down_path); state = RCX_E_INVALID_PACKET_LEN; }
		}
		break;
	}
	case 0x1E66: /* file download abort */
		if (dev->down) { fclose(dev->down); unlink(dev->down_path); dev->down = NULL; }
		break;
	case 0x1E60: { /* file upload start: xfer type, max block, channel, name */
		if (req->len < 14 || !device_path(d + 14, u16(d + 12), u32(d + 8), path, sizeof path)) { state = RCX_E_INVALID_PARAMETER; break; }
		free(dev->up);
		if (!(dev->up = read_file(path, &dev->up_len))) { state = RCX_E_FAIL; break; }
		uint32_t block = u32(d + 4);
		dev->up_block = block == 0 || block > MAX_BLOCK ? MAX_BLOCK : block;
		dev->up_pos = 0; dev->up_crc = 0; dev->up_no = 0;
		put32(cnf.data, dev->up_block);
		put32(cnf.data + 4, dev->up_len);
		cnf.len = 8;
		break;
	}
	case 0x1E6E: { /* file upload data: the next block */
		if (!dev->up) { state = RCX_E_PACKET_OUT_OF_SEQ; break; }
		uint32_t n = dev->up_len - dev->up_pos < dev->up_block ? dev->up_len - dev->up_pos : dev->up_block;
		dev->up_crc = crc32_update(dev->up_crc, dev->up + dev->up_pos, n);
		put32(cnf.data, dev->up_no);
		put32(cnf.data + 4, dev->up_crc);
		memcpy(cnf.data + 8, dev->up + dev->up_pos, n);
		cnf.len = 8 + n;
		cnf.h[8] = dev->up_pos + n >= dev->up_len ? (dev->up_no == 0 ? 0 : 0x40) : (dev->up_no == 0 ? 0x80 : 0xC0);
		dev->up_pos += n;
		dev->up_no++;
		break;
	}
	case 0x1E5E: /* file upload abort */
		free(dev->up);
		dev->up = NULL;
		break;
	case 0x1E68: { /* file MD5: channel, name */
		uint32_t len;
		uint8_t *data;
		if (req->len < 6 || !device_path(d + 6, u16(d + 4), u32(d), path, sizeof path)) { state = RCX_E_INVALID_PARAMETER; break; }
		if (!(data = read_file(path, &len))) { state = RCX_E_FAIL; break; }
		md5_of(env, data, len, cnf.data);
		free(data);
		cnf.len = 16;
		break;
	}
	case 0x1E6A: /* file delete: channel, name */
		if (req->len < 6 || !device_path(d + 6, u16(d + 4), u32(d), path, sizeof path)) { state = RCX_E_INVALID_PARAMETER; break; }
		if (unlink(path) != 0) state = RCX_E_FAIL;
		break;
	case 0xA508: /* factory reset: the system volumes and objects go back to empty */
		for (size_t i = 0; i < sizeof VOLUMES / sizeof *VOLUMES; i++) {
			snprintf(path, sizeof path, "%s/%s", home, VOLUMES[i]);
			remove_tree(path, 1);
		}
		snprintf(path, sizeof path, "%s/objects", home);
		remove_tree(path, 1);
		break;
	case 0x8840: /* NPX read object element: group, object, instance, element */
	case 0x8842: { /* NPX write object element: group, object, instance, element, data */
		if (req->len < 16) { state = RCX_E_INVALID_PACKET_LEN; break; }
		snprintf(path, sizeof path, "%s/objects/%u_%u_%u_%d.bin", home, u32(d), u32(d + 4), u32(d + 8), (int)u32(d + 12));
		memcpy(cnf.data, d, 16);
		cnf.len = 16;
		if (req->h[7] == 0x8842) {
			FILE *f = fopen(path, "wb");
			if (!f) { state = RCX_E_FAIL; break; }
			fwrite(d + 16, 1, req->len - 16, f);
			fclose(f);
		} else {
			uint32_t len;
			uint8_t *data = read_file(path, &len);
			if (!data || len > MAX_DATA - 16) { free(data); state = RCX_E_INVALID_PARAMETER; break; }
			memcpy(cnf.data + 16, data, len);
			cnf.len += len;
			free(data);
		}
		break;
	}
	default:
		state = RCX_E_UNKNOWN_COMMAND;
	}
	if (state) cnf.len = 0;
	cnf.h[4] = cnf.len;
	cnf.h[6] = state;
	if (dev->count < QUEUE_LEN) dev->queue[(dev->head + dev->count++) % QUEUE_LEN] = cnf;
}

/* ---------------------------------------------------------------- JNI helpers */

static jobject uint_result(JNIEnv *env, uint32_t value)
{
	jclass c = (*env)->FindClass(env, "com/zalsania/netproxy/shared/nxAPI/UnsignedInt");
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(J)V"), (jlong)value);
}

static jlong call_long(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->CallLongMethod(env, obj, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, "()J"));
}

static void call_set(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
	va_list args;
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, obj, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig), args);
	va_end(args);
}

static sysdevice_t *device_of(JNIEnv *env, jobject handle)
{
	if (!handle) return NULL;
	jlong h = call_long(env, handle, "getHandle") - SYSDEVICE_BASE;
	return h >= 0 && h < HANDLES && devices[h].open ? &devices[h] : NULL;
}

#define JNI(name) JNIEXPORT jobject JNICALL Java_com_zalsania_netproxy_shared_devicecom_netx_JNetXTransport_##name

JNI(nxDrvInit)(JNIEnv *env, jclass cls)
{
	state_home(env);
	initialized = 1;
	return uint_result(env, 0);
}

JNI(nxDrvExit)(JNIEnv *env, jclass cls)
{
	initialized = 0;
	return uint_result(env, 0);
}

JNI(nxDrvFindDevice)(JNIEnv *env, jclass cls, jint mode, jobject info, jobject count)
{
	if (!initialized || !info || !count) return uint_result(env, CIFX_INVALID_POINTER);
	jint index = (*env)->CallIntMethod(env, count, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, count), "getValue", "()I"));
	if (mode == 1) { state_home(env); index = 0; }
	if (index >= 1) return uint_result(env, NXAPI_NO_ENTRIES);
	char value[128];
	setting("name", value, sizeof value, "netX0");
	call_set(env, info, "setDeviceName", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, value));
	jobject block = (*env)->CallObjectMethod(env, info, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, info),
		"getChannelInformation", "()Lcom/zalsania/netproxy/shared/nxAPI/SYSTEM_CHANNEL_SYSTEM_INFO_BLOCK;"));
	setting("deviceNumber", value, sizeof value, "0");
	call_set(env, block, "setDeviceNumber", "(J)V", (jlong)strtoul(value, NULL, 0));
	setting("serialNumber", value, sizeof value, "0");
	call_set(env, block, "setSerialNumber", "(J)V", (jlong)strtoul(value, NULL, 0));
	setting("hwOptions", value, sizeof value, "0,0,0,0");
	jint options[4] = {0, 0, 0, 0};
	char *p = value;
	for (int i = 0; i < 4 && *p; i++) { options[i] = (jint)strtoul(p, &p, 0); if (*p == ',') p++; }
	jintArray array = (jintArray)(*env)->CallObjectMethod(env, block, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, block), "getHwOptions", "()[I"));
	(*env)->SetIntArrayRegion(env, array, 0, 4, options);
	call_set(env, count, "setValue", "(I)V", index + 1);
	return uint_result(env, 0);
}

JNI(nxConGetCorrespondName)(JNIEnv *env, jclass cls, jstring parent, jint channel, jobject name)
{
	if (!parent || !name) return uint_result(env, CIFX_INVALID_POINTER);
	jclass sb = (*env)->GetObjectClass(env, name);
	(*env)->CallObjectMethod(env, name, (*env)->GetMethodID(env, sb, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;"), parent);
	return uint_result(env, 0);
}

JNI(xDrvOpen)(JNIEnv *env, jclass cls, jobject handle)
{
	if (!initialized) return uint_result(env, CIFX_FUNCTION_FAILED);
	call_set(env, handle, "setHandle", "(J)V", (jlong)DRIVER_HANDLE);
	return uint_result(env, 0);
}

JNI(xDrvClose)(JNIEnv *env, jclass cls, jobject handle)
{
	if (!handle || call_long(env, handle, "getHandle") != DRIVER_HANDLE) return uint_result(env, CIFX_INVALID_HANDLE);
	pthread_mutex_lock(&lock);
	for (int i = 0; i < HANDLES; i++) { end_sessions(&devices[i]); devices[i].open = 0; }
	pthread_mutex_unlock(&lock);
	return uint_result(env, 0);
}

JNI(xSysdeviceOpen)(JNIEnv *env, jclass cls, jobject driver, jstring board, jobject handle)
{
	char value[128];
	if (!driver || call_long(env, driver, "getHandle") != DRIVER_HANDLE || !board) return uint_result(env, CIFX_INVALID_HANDLE);
	state_home(env);
	setting("name", value, sizeof value, "netX0");
	const char *name = (*env)->GetStringUTFChars(env, board, NULL);
	int same = strcmp(name, value) == 0;
	(*env)->ReleaseStringUTFChars(env, board, name);
	if (!same) return uint_result(env, CIFX_INVALID_BOARD);
	pthread_mutex_lock(&lock);
	int i = 0;
	while (i < HANDLES && devices[i].open) i++;
	if (i < HANDLES) { memset(&devices[i], 0, sizeof devices[i]); devices[i].open = 1; }
	pthread_mutex_unlock(&lock);
	if (i == HANDLES) return uint_result(env, CIFX_FUNCTION_FAILED);
	call_set(env, handle, "setHandle", "(J)V", (jlong)(SYSDEVICE_BASE + i));
	return uint_result(env, 0);
}

JNI(xSysdeviceClose)(JNIEnv *env, jclass cls, jobject handle)
{
	pthread_mutex_lock(&lock);
	sysdevice_t *dev = device_of(env, handle);
	if (dev) { end_sessions(dev); dev->open = 0; }
	pthread_mutex_unlock(&lock);
	return uint_result(env, dev ? 0 : CIFX_INVALID_HANDLE);
}

JNI(xSysdevicePutPacket)(JNIEnv *env, jclass cls, jobject handle, jobject packet, jlong timeout)
{
	static const char *FIELDS[10] = {"getDestination", "getSource", "getDestinationID", "getSourceID", "getLength",
		"getId", "getState", "getCmd", "getExt", "getRoute"};
	if (!packet) return uint_result(env, CIFX_INVALID_POINTER);
	packet_t req;
	memset(&req, 0, sizeof req);
	jobject header = (*env)->CallObjectMethod(env, packet, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, packet),
		"getHeader", "()Lcom/zalsania/netproxy/shared/nxAPI/CIFX_PACKET_HEADER;"));
	for (int i = 0; i < 10; i++) req.h[i] = (uint32_t)call_long(env, header, FIELDS[i]);
	jbyteArray data = (jbyteArray)(*env)->CallObjectMethod(env, packet, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, packet), "getData", "()[B"));
	if (data) {
		jsize n = (*env)->GetArrayLength(env, data);
		req.len = n > MAX_DATA ? MAX_DATA : n;
		(*env)->GetByteArrayRegion(env, data, 0, req.len, (jbyte *)req.data);
	}
	if (req.h[4] < req.len) req.len = req.h[4];
	pthread_mutex_lock(&lock);
	sysdevice_t *dev = device_of(env, handle);
	if (dev) handle_request(env, dev, &req);
	pthread_mutex_unlock(&lock);
	return uint_result(env, dev ? 0 : CIFX_INVALID_HANDLE);
}

JNI(xSysdeviceGetPacket)(JNIEnv *env, jclass cls, jobject handle, jobject packet, jlong timeout)
{
	static const char *FIELDS[10] = {"setDestination", "setSource", "setDestinationID", "setSourceID", "setLength",
		"setId", "setState", "setCmd", "setExt", "setRoute"};
	packet_t cnf;
	pthread_mutex_lock(&lock);
	sysdevice_t *dev = device_of(env, handle);
	int have = dev && dev->count > 0;
	if (have) { cnf = dev->queue[dev->head]; dev->head = (dev->head + 1) % QUEUE_LEN; dev->count--; }
	pthread_mutex_unlock(&lock);
	if (!dev) return uint_result(env, CIFX_INVALID_HANDLE);
	if (!have) return uint_result(env, CIFX_FUNCTION_FAILED);
	jobject header = (*env)->CallObjectMethod(env, packet, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, packet),
		"getHeader", "()Lcom/zalsania/netproxy/shared/nxAPI/CIFX_PACKET_HEADER;"));
	for (int i = 0; i < 10; i++) call_set(env, header, FIELDS[i], "(J)V", (jlong)cnf.h[i]);
	jbyteArray data = (*env)->NewByteArray(env, cnf.len);
	(*env)->SetByteArrayRegion(env, data, 0, cnf.len, (const jbyte *)cnf.data);
	call_set(env, packet, "setData", "([B)V", data);
	return uint_result(env, 0);
}

JNI(xSysdeviceGetMBXState)(JNIEnv *env, jclass cls, jobject handle, jobject recv, jobject send)
{
	pthread_mutex_lock(&lock);
	sysdevice_t *dev = device_of(env, handle);
	int count = dev ? dev->count : 0;
	pthread_mutex_unlock(&lock);
	if (!dev) return uint_result(env, CIFX_INVALID_HANDLE);
	call_set(env, recv, "setValue", "(I)V", count);
	call_set(env, send, "setValue", "(I)V", QUEUE_LEN - count);
	return uint_result(env, 0);
}

JNI(xSysdeviceReset)(JNIEnv *env, jclass cls, jobject handle, jlong timeout)
{
	pthread_mutex_lock(&lock);
	sysdevice_t *dev = device_of(env, handle);
	if (dev) { end_sessions(dev); dev->count = 0; }
	pthread_mutex_unlock(&lock);
	return uint_result(env, dev ? 0 : CIFX_INVALID_HANDLE);
}

JNIEXPORT jstring JNICALL Java_com_zalsania_netproxy_shared_devicecom_netx_JNetXTransport_xDriverGetErrorDescription(JNIEnv *env, jclass cls, jobject code)
{
	uint32_t value = code ? (uint32_t)call_long(env, code, "getValue") : 0;
	const char *text;
	switch (value) {
	case 0: text = "No error"; break;
	case NXAPI_NO_ENTRIES: text = "No more entries"; break;
	case CIFX_INVALID_POINTER: text = "Invalid pointer"; break;
	case CIFX_INVALID_BOARD: text = "No such board"; break;
	case CIFX_INVALID_HANDLE: text = "Invalid handle"; break;
	case CIFX_FUNCTION_FAILED: text = "Function failed (no packet available)"; break;
	default: text = "Unknown error";
	}
	return (*env)->NewStringUTF(env, text);
}
