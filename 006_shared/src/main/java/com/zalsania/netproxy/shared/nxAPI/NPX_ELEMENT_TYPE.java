package com.zalsania.netproxy.shared.nxAPI;

/*---------------------*/
/* Element types       */
/*---------------------*/
public class NPX_ELEMENT_TYPE 
{
	/**
	 * These are plain int constants, not an enum, so any int compiles where a type code is
	 * expected. Only 0 to 10 have names here.
	 */
	public static final int NPX_TYPE_UNKOWN              = 0;		// unknown element type
	public static final int NPX_TYPE_BOOLEAN             = 1;		// boolean value
	public static final int NPX_TYPE_BINARY              = 2;		// binary values, e.g. EF_BYTE, EF_WORD
	public static final int NPX_TYPE_INTEGER             = 3;		// signed integer values, e.g. EF_INT16, EF_INT32
	public static final int NPX_TYPE_UNSIGNED            = 4;		// unsigned integer values, e.g. EF_UINT16, EF_UINT32
	/**
	 * The code does not carry the value width, so 32-bit and 64-bit reals both use 5.
	 */
	public static final int NPX_TYPE_REAL               = 5;		// real values, e.g. EF_REA32, EF_REA64         
	public static final int NPX_TYPE_STRING             = 6;		// character string, e.g. EF_STR, EF_UNISTR, EF_UTF8
	public static final int NPX_TYPE_OBJREF             = 7;		// object reference values
	public static final int NPX_TYPE_BITFIELD            = 8;		// bit fields / bit strings, e.g. EF_BOOL8, EF_BOOL16, EF_BOOL32
	public static final int NPX_TYPE_ENUMRATION		= 9;		// enumartion values
	public static final int NPX_TYPE_VARIABLE_BINARY          = 10;	// variable binary data
}
