package com.zalsania.netproxy.shared.nxAPI;

public class NX_DEFS 
{
/**
 * Selectors for the name query. 1 and 2 are the only values defined here.
 */
public static final int NXCON_GET_FULL_NAME					= 1;			/*< Get the full name (Vendor and product)        */
public static final int NXCON_GET_SHORT_NAME                = 2;              /*< Get shortened name (at least 3 characters) */

public static final int NXCON_MAX_LENGTH_CONNECTOR_IDENTIFIER = 6;        /* Maximum number of characters for connector identification */
   
/**
 * 37 is the 36 characters of a hyphenated UUID plus a terminating NUL.
 */
public static final int NXCON_UUID_STRING_SIZE              = 37;         /* Size in bytes of string containing an UUID as characters */

public static final int NXCON_FILE_NAME_LENGTH            = 256;        /* Size in byte of the file name */    
public static final int NXCON_DESCRIPTION_LENGTH          = 64;         /* Size in Byte of the desciption string of the connector */    

/*------------------------------------------------*/
/* state of the host mailbox */
/*------------------------------------------------*/
public static final int HOST_MBX_EMPTY              = 0;
public static final int HOST_MBX_FULL               = 1;

}
