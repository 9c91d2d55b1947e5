/*
 * Builds a version-two identify request with a zero-length payload and broadcasts it from each
 * socket the caller supplies, to the given address on the slave port. Every socket sends identical
 * bytes, including one transaction ID.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.netIdent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.List;

public class NetIdentV2Protocol {
    /**
     * Same port pair as NetIdentProtocol uses.
     */
    private static final int NET_IDENT_MASTER_PORT = 25384;
    private static final int NET_IDENT_SLAVE_PORT = 25383;

    private static byte[] NET_IDENT_MAGIC_COOKIE = "HINI".getBytes();
    public static long NET_IDENT_V2_ACTUAL_VERSION = 0xD0070000L;

    private static long NETIDENT_V2_IDENTIFY_REQUEST = 0x01000000;

    public void sendIdentifyRequest(long transactionId, List<MulticastSocket> sockets, InetAddress group) throws IOException {
        NETIDENT_V2_REQUEST_HEADER msg = new NETIDENT_V2_REQUEST_HEADER();
        msg.setMagicCookie(NET_IDENT_MAGIC_COOKIE);
        msg.setVersion(NET_IDENT_V2_ACTUAL_VERSION);
        msg.setCommand(NETIDENT_V2_IDENTIFY_REQUEST);
        msg.setTransactionID(transactionId);
        // A zero length marks the request as header only, with no body following.
        msg.setLength(0L);

        DatagramPacket packet;

        for (DatagramSocket sock : sockets) {
            packet = new DatagramPacket(msg.getBytes(), msg.getBytes().length, group, NET_IDENT_SLAVE_PORT);
            sock.send(packet);
        }
    }
}
