/*
 * Stand-in for JPacketState.dll: a Linux shared object built to pktstate/x64/JPacketState.dll beside
 * 006_shared, giving the text for the packet states that the netX device stand-in answers with (the
 * codes and texts of 006's RCX_DEFS).
 */
#include <jni.h>
#include <stdint.h>

JNIEXPORT jstring JNICALL Java_com_zalsania_netproxy_shared_devicecom_netx_JPacketState_getStateDescription(JNIEnv *env, jclass cls, jobject state)
{
	uint32_t value = 0;
	if (state) {
		jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, state), "getValue", "()J");
		value = (uint32_t)(*env)->CallLongMethod(env, state, get);
	}
	const char *text;
	switch (value) {
	case 0x00000000: text = "Success: no error"; break;
	case 0xC0000001: text = "Failure: unspecified error"; break;
	case 0xC0000004: text = "Failure: command not recognized"; break;
	case 0xC0000007: text = "Failure: invalid packet length"; break;
	case 0xC0000009: text = "Failure: one or more invalid parameters"; break;
	case 0xC000000F: text = "Failure: packet out of sequence"; break;
	default: text = "Unknown packet state";
	}
	return (*env)->NewStringUTF(env, text);
}
