/*
 * Reads a type-length-value file. It first skips a fixed 224-byte header, then reads records made
 * of a 2-byte type, a 2-byte length and that many value bytes. Each record becomes a TLVEntry
 * through TLVEntryFactory and is appended to a list. Records are aligned to 4 bytes, so padding is
 * skipped after each one. Parsing stops at an end-of-file record, a short read or a logged
 * IOException; entries read before that point stay in the list.
 */
package com.zalsania.netproxy.shared.tlvparser;

import com.zalsania.netproxy.shared.tlvparser.types.TLVEntry;
import com.zalsania.netproxy.shared.tlvparser.types.TLVEntryFactory;
import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;
import com.zalsania.netproxy.shared.utils.LittleEndianInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

public class TLVParser
{	
	private final int NXD_FILE_HEADER_V3_LENGTH = 224; 

	/**
	 * Never cleared, so calling parse twice appends the second file's entries after the first's.
	 */
	private List<TLVEntry> tlvEntries = new ArrayList<TLVEntry>();
	
	public void parse(final String fileName)
	{
		File nxdFile = new File(fileName);
		
		if (!nxdFile.exists())
		{
			// A missing file adds no entries and reports nothing.
			return;
		}
		
		InputStream is = null;
		LittleEndianInputStream lis = null;
		
		try
		{
			is = new FileInputStream(fileName);
			lis = new LittleEndianInputStream(is);
			
			//skip nxd header
			lis.skip(NXD_FILE_HEADER_V3_LENGTH);
			
			while(lis.available() > 0)
			{				
				byte[] bb = new byte[2];
				
				if (lis.read(bb) != bb.length)
				{
					break;
				}
				
				int type = DataConverter.ToUInt16(bb, 0);
				
				bb = new byte[2];
				
				if (lis.read(bb) != bb.length)
				{
					break;
				}
				
				int length = DataConverter.ToUInt16(bb, 0);

				bb = new byte[length];
				
				if (length != 0)
				{
					if (lis.read(bb) != length)
					{
						break;
					}
				}
				
				TLVEntry entry = TLVEntryFactory.CreateTLVEntry(type, length, bb);
				
				tlvEntries.add(entry);
				
				// The end-of-file entry is still added to the list, but no padding after it is
				// skipped.
				if (type == TLV_TYPE.TLV_EOF)
				{
					// Stop parsing
					break;
				}
				else
				{
					int paddingSize = GetPaddingSize(length);
					
					if (paddingSize != 0)
					{
						lis.skip(paddingSize);
					}
				}
			}
		}
		catch(IOException e)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		finally
		{
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(lis);
		}
	}
	
	public List<TLVEntry> getEntries()
	{
		return tlvEntries;
	}
	
	public int getNumberOfTLVEntries()
	{
		int i = 0;
		
		if (tlvEntries != null)
		{
			i = tlvEntries.size();
		}
		
		return i;
	}
	
	/**
	 * Rounds the record size, which is the value length plus the type and length field sizes, up
	 * to a multiple of 4. A total of 9 gives 3, and a total of 12 gives 0.
	 */
	private int GetPaddingSize(int valueFieldLength)
	{
		int i = 0;
		
		if ((valueFieldLength + TLVEntry.TYPE_FIELD_LENGTH + TLVEntry.LENGTH_FIELD_LENGTH) % 4 != 0)
		{
			i = 4 - (valueFieldLength + TLVEntry.TYPE_FIELD_LENGTH + TLVEntry.LENGTH_FIELD_LENGTH) % 4; 
		}
		
		return i;
	}
	
	public void printAllTlvEntriesToConsole()
	{
		int count = 0;

		for (TLVEntry entr : this.getEntries())
		{
			if (entr != null)
			{
				if (count == 40)
				{
					System.out.println("");
				}

				System.out.println(String.format("\r\n==================== TLV Entry No %d ==================\r\n", count));

				System.out.println(entr);

				if (entr.toString().length() != 0)
				{
					System.out.println("\r\n=======================================================\r\n");
				}
			}

			count += 1;
		}
	}
}
