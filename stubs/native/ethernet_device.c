/*
 * Stand-in for an Ethernet device that the device-search dialog of 006 (EthernetDeviceSetup) finds
 * and commissions: it answers netIdent (UDP port 25383) identify and set-IP requests, and PROFINET
 * DCP (EtherType 0x8892) Identify-All and Set IP / NameOfStation requests, from a state file that it
 * rewrites on every set. The layouts are the ones 006's NetIdentProtocol, NET_IDENT_PROTOCOL_MSG and
 * dcp classes write and read. The tests run it inside a network namespace they make.
 * Usage: ethernet_device <state file> <interface>
 * State file lines: name=, type=, serial=, deviceType=, ip=, mask=, gateway=
 */
#include <arpa/inet.h>
#include <linux/if_packet.h>
#include <net/ethernet.h>
#include <net/if.h>
#include <poll.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <unistd.h>

#define NETIDENT_PORT 25383
#define NETIDENT_SIZE 118
#define PNIO_TYPE 0x8892

static struct { char name[64], type[64], serial[16], deviceType[16], ip[16], mask[16], gateway[16]; } state;
static const char *state_file;
static uint8_t mac[6];

static void load(void)
{
	char line[256];
	FILE *f = fopen(state_file, "r");
	while (f && fgets(line, sizeof line, f)) {
		line[strcspn(line, "\r\n")] = 0;
		char *v = strchr(line, '=');
		if (!v) continue;
		*v++ = 0;
#define FIELD(k) if (!strcmp(line, #k)) snprintf(state.k, sizeof state.k, "%s", v);
		FIELD(name) FIELD(type) FIELD(serial) FIELD(deviceType) FIELD(ip) FIELD(mask) FIELD(gateway)
	}
	if (f) fclose(f);
}

static void save(void)
{
	FILE *f = fopen(state_file, "w");
	if (!f) return;
	fprintf(f, "name=%s\ntype=%s\nserial=%s\ndeviceType=%s\nip=%s\nmask=%s\ngateway=%s\n", state.name, state.type,
		state.serial, state.deviceType, state.ip, state.mask, state.gateway);
	fclose(f);
}

static void put32be(uint8_t *p, uint32_t v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }
static uint32_t get32be(const uint8_t *p) { return (uint32_t)p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3]; }
static void put_ip(uint8_t *p, const char *text) { struct in_addr a = {0}; inet_pton(AF_INET, text, &a); memcpy(p, &a, 4); }
static void ip_text(const uint8_t *p, char *out) { inet_ntop(AF_INET, p, out, 16); }

/* netIdent: the header fields (version, opcode, transaction) go as the master wrote them (little
 * endian), flags, error code, serial and device type big-endian, addresses in network order */
static void netident(int sock)
{
	uint8_t req[1500], rep[NETIDENT_SIZE];
	struct sockaddr_in from;
	socklen_t len = sizeof from;
	ssize_t n = recvfrom(sock, req, sizeof req, 0, (struct sockaddr *)&from, &len);
	if (n < NETIDENT_SIZE || memcmp(req, "HINI", 4) != 0) return;
	uint32_t opcode = req[8] | req[9] << 8 | req[10] << 16 | (uint32_t)req[11] << 24;
	load();
	if (opcode == 0x03000000) { /* set IP address: addressed by MAC address */
		if (memcmp(req + 36, mac, 6) != 0) return;
		ip_text(req + 32, state.ip);
		ip_text(req + 114, state.mask);
		save();
	} else if (opcode != 0x01000000) {
		return;
	}
	memset(rep, 0, sizeof rep);
	memcpy(rep, req, 16); /* cookie, version, transaction */
	uint32_t reply = opcode + 0x01000000;
	rep[8] = reply; rep[9] = reply >> 8; rep[10] = reply >> 16; rep[11] = reply >> 24;
	put32be(rep + 16, 0x1F200000); /* device type, name, serial, Ethernet and IP address, mask valid */
	memcpy(rep + 24, req + 24, 8); /* master IP and port */
	put_ip(rep + 32, state.ip);
	memcpy(rep + 36, mac, 6);
	put32be(rep + 42, (uint32_t)strtoul(state.serial, NULL, 0));
	put32be(rep + 46, (uint32_t)strtoul(state.deviceType, NULL, 0));
	memcpy(rep + 50, state.name, strlen(state.name) < 64 ? strlen(state.name) : 64);
	put_ip(rep + 114, state.mask);
	sendto(sock, rep, sizeof rep, 0, (struct sockaddr *)&from, len);
}

/* appends one DCP block (option, suboption, length, data padded to even) */
static size_t block(uint8_t *p, int option, int sub, const uint8_t *data, size_t len)
{
	p[0] = option; p[1] = sub; p[2] = len >> 8; p[3] = len;
	memcpy(p + 4, data, len);
	if (len % 2) p[4 + len++] = 0;
	return 4 + len;
}

static void dcp(int sock, int ifindex)
{
	uint8_t frame[1600], out[1600], data[300];
	ssize_t n = recv(sock, frame, sizeof frame, 0);
	int off = 12;
	if (n >= 16 && frame[12] == 0x81 && frame[13] == 0x00) off = 16;
	if (n < off + 14 || frame[off] != 0x88 || frame[off + 1] != 0x92) return;
	const uint8_t *dcp = frame + off + 2;
	int frame_id = dcp[0] << 8 | dcp[1], service = dcp[2], type = dcp[3];
	int data_len = dcp[10] << 8 | dcp[11];
	if (type != 0 || off + 14 + data_len > n) return;
	load();
	size_t size = 12;
	memset(out + 14, 0, 12);
	if (frame_id == 0xFEFE && service == 5) { /* Identify All */
		out[14] = 0xFE; out[15] = 0xFF;
		size_t k = strlen(state.type);
		data[0] = data[1] = 0; memcpy(data + 2, state.type, k);
		size += block(out + 14 + size, 2, 1, data, 2 + k);
		k = strlen(state.name);
		memcpy(data + 2, state.name, k);
		size += block(out + 14 + size, 2, 2, data, 2 + k);
		put_ip(data + 2, state.ip); put_ip(data + 6, state.mask); put_ip(data + 10, state.gateway);
		size += block(out + 14 + size, 1, 2, data, 14);
	} else if (frame_id == 0xFEFD && service == 4 && memcmp(frame, mac, 6) == 0) { /* Set */
		out[14] = 0xFE; out[15] = 0xFD;
		for (const uint8_t *b = dcp + 12; b + 4 <= dcp + 12 + data_len;) {
			int len = b[2] << 8 | b[3], error = 0;
			if (b[0] == 1 && b[1] == 2 && len >= 14) {
				ip_text(b + 6, state.ip); ip_text(b + 10, state.mask); ip_text(b + 14, state.gateway);
			} else if (b[0] == 2 && b[1] == 2 && len >= 2 && len - 2 < (int)sizeof state.name) {
				memcpy(state.name, b + 6, len - 2);
				state.name[len - 2] = 0;
			} else {
				error = 1;
			}
			uint8_t result[3] = {b[0], b[1], error};
			size += block(out + 14 + size, 5, 4, result, 3);
			b += 4 + len + (len % 2);
		}
		save();
	} else {
		return;
	}
	out[16] = service; out[17] = 1;
	memcpy(out + 18, dcp + 4, 4); /* Xid */
	out[24] = (size - 12) >> 8; out[25] = size - 12;
	memcpy(out, frame + 6, 6);
	memcpy(out + 6, mac, 6);
	out[12] = 0x88; out[13] = 0x92;
	size += 14;
	if (size < 60) { memset(out + size, 0, 60 - size); size = 60; }
	struct sockaddr_ll to = {.sll_family = AF_PACKET, .sll_ifindex = ifindex, .sll_halen = 6};
	memcpy(to.sll_addr, frame + 6, 6);
	sendto(sock, out, size, 0, (struct sockaddr *)&to, sizeof to);
}

int main(int argc, char **argv)
{
	if (argc != 3) { fprintf(stderr, "usage: %s <state file> <interface>\n", argv[0]); return 2; }
	state_file = argv[1];
	int udp = socket(AF_INET, SOCK_DGRAM, 0), one = 1;
	setsockopt(udp, SOL_SOCKET, SO_BROADCAST, &one, sizeof one);
	setsockopt(udp, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
	struct sockaddr_in addr = {.sin_family = AF_INET, .sin_port = htons(NETIDENT_PORT)};
	if (bind(udp, (struct sockaddr *)&addr, sizeof addr) != 0) { perror("bind"); return 1; }
	int raw = socket(AF_PACKET, SOCK_RAW, htons(ETH_P_ALL));
	struct ifreq ifr = {0};
	snprintf(ifr.ifr_name, sizeof ifr.ifr_name, "%s", argv[2]);
	if (raw < 0 || ioctl(raw, SIOCGIFHWADDR, &ifr) != 0) { perror(argv[2]); return 1; }
	memcpy(mac, ifr.ifr_hwaddr.sa_data, 6);
	int ifindex = (int)if_nametoindex(argv[2]);
	struct sockaddr_ll ll = {.sll_family = AF_PACKET, .sll_protocol = htons(ETH_P_ALL), .sll_ifindex = ifindex};
	if (bind(raw, (struct sockaddr *)&ll, sizeof ll) != 0) { perror("bind"); return 1; }
	struct pollfd fds[2] = {{.fd = udp, .events = POLLIN}, {.fd = raw, .events = POLLIN}};
	for (;;) {
		if (poll(fds, 2, -1) < 0) return 1;
		if (fds[0].revents & POLLIN) netident(udp);
		if (fds[1].revents & POLLIN) dcp(raw, ifindex);
	}
}
