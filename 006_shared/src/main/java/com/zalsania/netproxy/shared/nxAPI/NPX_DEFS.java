package com.zalsania.netproxy.shared.nxAPI;

public final class NPX_DEFS 
{
	/* Netproxy internal defines */
	public static final long NPXHIF_READ_OBJECT_ELEMENT_REQ                          = 0x8840;	/* Read Object*/
	/**
	 * Each confirmation code is its request code plus one, e.g. 0x8842 gives 0x8843. CreatePacket
	 * accepts a packet only if it matches its CNF code.
	 */
	public static final long NPXHIF_READ_OBJECT_ELEMENT_CNF                 		 = 0x8841;

	public static final long NPXHIF_WRITE_OBJECT_ELEMENT_REQ                		 = 0x8842;	/* Write Object */
	public static final long NPXHIF_WRITE_OBJECT_ELEMENT_CNF                		 = 0x8843;
	
	public static final long NPXHIF_GET_ELEMENT_BYTESIZE_REQ                		 = 0x8844;	/* Get Element-Size in Byte */
	public static final long NPXHIF_GET_ELEMENT_BYTESIZE_CNF                		 = 0x8845;
	
	public static final long NPXHIF_ADD_OBJECT_DESCRIPTION_REQ              		 = 0x8846;	/* Adds an object description */
	public static final long NPXHIF_ADD_OBJECT_DESCRIPTION_CNF              		 = 0x8847;
	
	/* Adds a volatile object */
	public static final long NPXHIF_ADD_VOLATILE_OBJECT_REQ                 	 	 = 0x884C;
	/**
	 * This pair follows the same request plus one rule.
	 */
	public static final long NPXHIF_ADD_VOLATILE_OBJECT_CNF                 		 = 0x884D;

	// Group definition for Element object
	public static final long NPXHIF_ELEMENT_OBJECT_ENTITY                            = -1L;
}
