/*
 * Builds an in-memory FAT12 volume as 1007 sectors of 4096 bytes, lets callers add root subfolders
 * and copy host files into it, and flattens it with getBytes. The constructor lays out the boot
 * sector, one FAT sector, the root directory and the data area in that order, and each init step
 * sets the sector index the next one reads. addRootFolder and addFile share the FAT and directory
 * helpers. They take the first cluster whose FAT entry is zero, write a 32-byte entry into the
 * root (directory cluster 0) or a folder cluster, and chain data clusters in the FAT.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.fat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FatImage {
	
	/**
	 * Characters rejected in folder names and in both halves of a file name; the dot is among
	 * them, so folder names cannot contain one.
	 */
	private final static String NOT_ALLOWED = "\"*+,./:;<=>?[\\]|";
	
	/**
	 * Fixed FAT12 geometry whose getters drive the image layout; getBytes serializes it into the
	 * 512-byte boot record at the start of sector 0.
	 */
	class FatBiosParameterBlock {
		
		class PartitionTable {
			/**
			 * Each of the four tables adds 72 zero bytes, so together they fill offsets 62 to 349
			 * of the boot record.
			 */
			byte[] getBytes() {
				return new byte[4*6*3];
			}
		}
		

		private final short[] jumps = {0xEB, 0x3C};
		private final short nop = 0x90;
		private final String oemName = "ZALSANIA";
		private final int bytesPerSector = 1024*4;
		private final short sectorsPerCluster = 1;	//as default, sectorsPerCluster per file if increased, must be considered in FAT entry!!!
		private final int reservedBootSectorsCount = 1;
		private final short numbersOfFAT = 1;
		private final int rootDirEntriesCount = 112;
		private final int numberOfSectors = 1007;
		private final short mediaDescriptor = 0xF8;
		/**
		 * One FAT sector holds 4096 × 2 / 3 = 2730 twelve-bit entries, more than the 1006 entry
		 * slots the image can use.
		 */
		private final int sectorsPerFAT = 1;
		private final int sectorsPerTrack = 0;
		private final int heads = 0;
		private final long hiddenSectors = 0;
		private final long sectorsExt = 0;
		private final short driveNumber = 0;
		private final short resByte = 0x0;
		private final short signature = 0x29;	//=41
		private final long serialNumber = 0x64636261;
		private final String volumeName = "NO NAME";
		private final String fileSystemType = "FAT12";
		private final PartitionTable[] partitionTable = {new PartitionTable(), new PartitionTable(), new PartitionTable(), new PartitionTable()};
		private final int bootSig = 0xAA55;
		
		/**
		 * Fields are written in BPB order so each lands at its standard offset: bytes per sector
		 * at 11, sector count at 19, media descriptor at 21, serial at 39, volume name at 43, type
		 * string at 54.
		 */
		public byte[] getBytes() {
			ByteBuffer buffer = ByteBuffer.allocate(512);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			
			buffer.put((byte)jumps[0]);
			buffer.put((byte)jumps[1]);
			buffer.put((byte)nop);
			// "%-8s" pads with spaces, and put copies exactly the first 8 bytes, so longer strings
			// are truncated; the volume and type strings below work the same way with 11 and 8.
			buffer.put(String.format("%-8s", oemName).getBytes(Charset.forName("US-ASCII")), 0, 8);
			buffer.putShort((short)bytesPerSector);
			buffer.put((byte)sectorsPerCluster);
			buffer.putShort((short)reservedBootSectorsCount);
			buffer.put((byte)numbersOfFAT);
			buffer.putShort((short)rootDirEntriesCount);
			buffer.putShort((short)numberOfSectors);
			buffer.put((byte)mediaDescriptor);
			buffer.putShort((short)sectorsPerFAT);
			buffer.putShort((short)sectorsPerTrack);
			buffer.putShort((short)heads);
			buffer.putInt((int)hiddenSectors);
			buffer.putInt((int)sectorsExt);
			buffer.put((byte)driveNumber);
			buffer.put((byte)resByte);
			buffer.put((byte)signature);
			buffer.putInt((int)serialNumber);
			buffer.put(String.format("%-11s", volumeName).getBytes(Charset.forName("US-ASCII")),0, 11);
			buffer.put(String.format("%-8s", fileSystemType).getBytes(Charset.forName("US-ASCII")), 0, 8);
			for (PartitionTable table : partitionTable)	buffer.put(table.getBytes());
			
			// Absolute put, so the little-endian signature bytes 0x55 0xAA land at offsets 510–511
			// whatever the current position.
			buffer.putShort(510, (short)bootSig);

			return buffer.array();
		}

		public short[] getJumps() {
			return jumps;
		}

		public short getNop() {
			return nop;
		}

		public String getOemName() {
			return oemName;
		}

		public int getBytesPerSector() {
			return bytesPerSector;
		}

		public short getSectorsPerCluster() {
			return sectorsPerCluster;
		}

		public int getReservedBootSectorsCount() {
			return reservedBootSectorsCount;
		}

		public short getNumbersOfFAT() {
			return numbersOfFAT;
		}

		public int getRootDirEntriesCount() {
			return rootDirEntriesCount;
		}

		public int getNumberOfSectors() {
			return numberOfSectors;
		}

		public short getMediaDescriptor() {
			return mediaDescriptor;
		}

		public int getSectorsPerFAT() {
			return sectorsPerFAT;
		}

		public int getSectorsPerTrack() {
			return sectorsPerTrack;
		}

		public int getHeads() {
			return heads;
		}

		public long getHiddenSectors() {
			return hiddenSectors;
		}

		public long getSectorsExt() {
			return sectorsExt;
		}

		public short getDriveNumber() {
			return driveNumber;
		}

		public short getResByte() {
			return resByte;
		}

		public short getSignature() {
			return signature;
		}

		public long getSerialNumber() {
			return serialNumber;
		}

		public String getVolumeName() {
			return volumeName;
		}

		public String getFileSystemType() {
			return fileSystemType;
		}

		public PartitionTable[] getPartitionTable() {
			return partitionTable;
		}

		public int getBootSig() {
			return bootSig;
		}
	}
	
	class DirectoryEntry {

		final static short ATTR_READ_ONLY = 0x01; 
		final static short ATTR_HIDDEN = 0x02; 
		final static short ATTR_SYSTEM = 0x04; 
		final static short ATTR_VOL_LABEL = 0x08;
		final static short ATTR_SUBFOLDER = 0x10;
		final static short ATTR_ARCHIVE = 0x20;

		private final String name;
		private final short attribute;
		private final int time;
		private final int date;
		private final int cluster;
		private final long size;

		DirectoryEntry(String name, short attribute, int cluster, int time, int date, long size) {
			this.name = name;
			this.attribute = attribute;
			this.time = time;
			this.date = date;
			this.cluster = cluster;
			this.size = size;
		}

		DirectoryEntry(String name, short attribute, int cluster, long size) {
			this.name = name;
			this.attribute = attribute;
			this.time = 0;
			this.date = 0;
			this.cluster = cluster;
			this.size = size;
		}

		/**
		 * Layout: name at bytes 0–10, attribute at 11, bytes 12–21 left zero, time at 22–23, date
		 * at 24–25, starting cluster at 26–27, size at 28–31.
		 */
		byte[] getBytes() {
			ByteBuffer buffer = ByteBuffer.allocate(32);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			
			// The name must already be in 11-character form, e.g. "APP     BIN"; here it is only
			// space-padded or truncated.
			buffer.put(String.format("%-11s", name).getBytes(Charset.forName("US-ASCII")), 0, 11);
			buffer.put((byte)attribute);
			buffer.position(buffer.position()+10);
			buffer.putShort((short)time);
			buffer.putShort((short)date);
			buffer.putShort((short)cluster);
			buffer.putInt((int)size);

			return buffer.array();
		}
	}

	
	/**
	 * Set from initRootDir, which always returns true.
	 */
	private boolean ok = false;
	private final FatBiosParameterBlock bpb = new FatBiosParameterBlock();
	/**
	 * Indexed [sector][byte]; getBytes concatenates the rows in index order.
	 */
	private byte[][] sectors;
	/**
	 * With the fixed geometry the regions end up as FAT at sector 1, root directory at 2 and data
	 * at 3.
	 */
	private int fatSectorIndex = 0;
	private int rootDirSectorIndex = 0;
	private int rootDirSectorsCount = 0;
	private int firstDataSectorIndex = 0;
	
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Each init step reads the index set by the previous one, so reordering them would write
	 * regions at index 0.
	 */
	public FatImage() {
		sectors = new byte[bpb.getNumberOfSectors()][bpb.getBytesPerSector()];
		initBootSectors();
		initFat();
		ok = initRootDir();
		initDataArea();
	}

	public boolean isOK() {
		return ok;
	}
	
	private void initBootSectors() {
		// The boot record is 512 bytes, so bytes 512 to 4095 of sector 0 stay zero.
		Arrays.fill(sectors[0], (byte)0x00);
		byte[] bpbBytes = bpb.getBytes();
		System.arraycopy(bpbBytes, 0, sectors[0], 0, bpbBytes.length);
		
		fatSectorIndex = bpb.getReservedBootSectorsCount();
	}

	private void initFat() {
		if (bpb.getNumbersOfFAT() != 1) throw new Error("Only 1 FAT allowed");
		
		for (int i = 0; i < bpb.getSectorsPerFAT(); i++) {
			int index = fatSectorIndex + i;
			Arrays.fill(sectors[index], (byte)0x00);
			// These bytes make entry 0 read 0xFF8 and entry 1 read 0xFFF, reserving both; only
			// zero entries count as free.
			if (i == 0) {
				sectors[index][0] = (byte)bpb.getMediaDescriptor();
				sectors[index][1] = (byte)0xFF;
				sectors[index][2] = (byte)0xFF;
			}
		}
		
		rootDirSectorIndex = bpb.getSectorsPerFAT() + fatSectorIndex;
	}
	
	private boolean initRootDir() {
		int rootDirByteSize = bpb.getRootDirEntriesCount() * 32;
		// Ceiling division: 112 × 32 = 3584 bytes, which is less than 4096, so one sector.
		rootDirSectorsCount = rootDirByteSize / bpb.getBytesPerSector() + (rootDirByteSize % bpb.getBytesPerSector() == 0 ? 0 : 1); 

		for (int i = 0; i < rootDirSectorsCount; i++) {
			int index = rootDirSectorIndex + i;
			Arrays.fill(sectors[index], (byte)0x00);
		}
		
		// The volume label takes the first root slot, so addDirEntry places later root entries
		// from slot 1 on.
		DirectoryEntry volumeLabelEntry = new DirectoryEntry("TESTIMAGE01", DirectoryEntry.ATTR_VOL_LABEL, 0, 0L);
		byte[] volumeEntryBytes = volumeLabelEntry.getBytes();
		System.arraycopy(volumeEntryBytes, 0, sectors[rootDirSectorIndex], 0, volumeEntryBytes.length);
		
		firstDataSectorIndex = rootDirSectorIndex + rootDirSectorsCount;
		
		return true;
	}

	/**
	 * The data area is filled with 0xFF, not zero, so a folder cluster must be zeroed before
	 * addDirEntry can find free slots in it.
	 */
	private void initDataArea() {
		
		for (int i = firstDataSectorIndex; i < sectors.length; i++) {
			Arrays.fill(sectors[i], (byte)0xFF);
		}
	}
	
	/**
	 * Sector i goes to offset i × 4096, giving a 4,124,672-byte image.
	 */
	public byte[] getBytes() {
		byte[] bytes = new byte[bpb.getNumberOfSectors() * bpb.getBytesPerSector()];
		for (int i = 0; i < sectors.length; i++) {
			System.arraycopy(sectors[i], 0, bytes, i * sectors[i].length, sectors[i].length);
		}
		return bytes;
	}
	
	/**
	 * Returns the folder's cluster, to pass as clusterDirNo to addFile, or 0 when the name is
	 * rejected or no cluster is free; the name is stored without upper-casing.
	 */
	public int addRootFolder(String name) {
		for (char c : name.toCharArray()) if (NOT_ALLOWED.indexOf(c) >= 0) return 0;
		if (name.getBytes(Charset.forName("US-ASCII")).length > 11) return 0;

		int clusterNo = findFreeCluster();
		
		if (clusterNo == 0) return 0;
		
		// 0xFFF marks the folder's one cluster as end of chain, so later searches skip it.
		setFatEntry(clusterNo, 0xFFF);
		
		DirectoryEntry de = new DirectoryEntry(name, DirectoryEntry.ATTR_SUBFOLDER, clusterNo, 0L);
		addDirEntry(0, de);
		
		int sector = getStartSectorIndex(clusterNo);
		// Needed because the data area holds 0xFF; otherwise no slot would start with 0x00.
		for (int i = sector; i < sector+bpb.getSectorsPerCluster(); i++) Arrays.fill(sectors[i], (byte)0x00);
		

		DirectoryEntry dot = new DirectoryEntry(".", DirectoryEntry.ATTR_SUBFOLDER, clusterNo, 0L);
		addDirEntry(clusterNo, dot);
		
		// Starting cluster 0 in ".." refers to the root directory.
		DirectoryEntry dotdot = new DirectoryEntry("..", DirectoryEntry.ATTR_SUBFOLDER, 0, 0L);
		addDirEntry(clusterNo, dotdot);
		
		return clusterNo;
	}
	
	/**
	 * Returns the first data cluster with a zero FAT entry, or 0 when none is found, since 0 is
	 * never a data cluster.
	 */
	private int findFreeCluster() {
		// (1007 − 3) / 1 + 2 = 1006, so clusters 2 to 1005 are candidates.
		int max = (bpb.getNumberOfSectors() - firstDataSectorIndex) / bpb.getSectorsPerCluster() + 2;
		for (int clusterNo = 2; clusterNo < max; clusterNo++) {
			if (readFatEntry(clusterNo) == 0x000) return clusterNo;
		}
		return 0;
	}

	/**
	 * Example: cluster 2 gives offset 3 and uses byte 3 plus the low nibble of byte 4; cluster 3
	 * gives offset 4 and uses the high nibble of byte 4 plus byte 5.
	 */
	private int readFatEntry(int clusterNo) {
		// FAT12: two 12-bit entries are packed into three bytes
		int offset = clusterNo / 2 * 3 + clusterNo % 2;

		byte byte1 = sectors[fatSectorIndex][offset];
		byte byte2 = sectors[fatSectorIndex][offset + 1];
		int value = 0;
		if (clusterNo % 2 == 0) {
			value = ((byte2 & 0x0F) << 8 )| byte1;
		}
		else {
			value = (byte1 >> 4) | (byte2 << 4);
		}
		return value;
	}

	/**
	 * Keeps the neighbouring entry's nibble in the shared byte. Example: cluster 3 set to 0xFFF
	 * keeps the low nibble of byte 4, puts 0xF in its high nibble and writes 0xFF to byte 5.
	 */
	private void setFatEntry(int clusterNo, int value) {
		int offset = clusterNo / 2 * 3 + clusterNo % 2;

		byte byte1 = sectors[fatSectorIndex][offset];
		byte byte2 = sectors[fatSectorIndex][offset + 1];
		
		value = value & 0x0FFF; 
			
		if (clusterNo % 2 == 0) {
			byte1 = (byte)(value & 0xFF);
			byte2 = (byte)((byte2 & 0xF0) | ((0xF00 & value) >> 8));
		}
		else {
			byte1 = (byte)((byte1 & 0x0F) | ((0x0F & value) << 4));
			byte2 = (byte)((value & 0xFF0) >> 4);
		}
		
		sectors[fatSectorIndex][offset] = byte1;
		sectors[fatSectorIndex][offset + 1] = byte2;
	}
	
	/**
	 * Uses the first 32-byte slot whose first byte is 0x00, in the root sectors when clusterNo is
	 * 0 and otherwise in that cluster's sectors; returns false when none is free.
	 */
	private boolean addDirEntry(int clusterNo, DirectoryEntry de) {
		int startSectorIndex = 0;
		int sectorsCount = 0;
		if (clusterNo == 0) {									//Root dir
			sectorsCount = rootDirSectorsCount;
			startSectorIndex = rootDirSectorIndex;
		}
		else {
			sectorsCount = bpb.getSectorsPerCluster();
			startSectorIndex = getStartSectorIndex(clusterNo);
		}
		
		int sectorIndex = 0;
		int offsetInSector = -1;
		for (int i = 0; i < sectorsCount; i++) {
			sectorIndex = startSectorIndex + i;

			// In the root the scan also stops at 112 × 32 = 3584 bytes, so only 112 of the
			// sector's 128 slots are used.
			for (int j = 0; j < bpb.getBytesPerSector() && (clusterNo != 0 || i * bpb.getBytesPerSector() + j < bpb.getRootDirEntriesCount() * 32); j += 32) {
				if (sectors[sectorIndex][j] == 0x00) {		//free entry found
					offsetInSector = j;
					break;
				}
			}
			if (offsetInSector > -1) break;
		}
		
		if (offsetInSector < 0) return false;						//no free space for DirectoryEntry
		
		byte[] dirEntryBytes = de.getBytes(); 
		System.arraycopy(dirEntryBytes, 0, sectors[sectorIndex], offsetInSector, dirEntryBytes.length);

		return true;
	}
	
	/**
	 * Cluster 2 maps to sector 3, and cluster 5 maps to (5 − 2) × 1 + 3 = 6.
	 */
	private int getStartSectorIndex(int clusterNo) {
		return (clusterNo - 2) * bpb.getSectorsPerCluster() + firstDataSectorIndex;
	}
	
	/**
	 * clusterDirNo is 0 for the root or a value from addRootFolder; returns true once the entry
	 * and data are written.
	 */
	public boolean addFile(File file, int clusterDirNo) {

		if (!file.exists()) return false;
		if (file.getName().contains(NOT_ALLOWED)) return false;
		
		String n = file.getName();
		// "app.bin" gives two parts and passes; "notes" (one part) and "a.tar.gz" (three parts)
		// are rejected.
		String[] buff = n.split("\\.");
		if (buff.length != 2) {
			return false;
		}
		for (char c : (buff[0] + buff[1]).toCharArray()) if (NOT_ALLOWED.indexOf(c) >= 0) return false;
		if (buff[0].getBytes(Charset.forName("US-ASCII")).length > 8) return false;
		if (buff[1].getBytes(Charset.forName("US-ASCII")).length > 3) return false;
		// "app.bin" becomes "APP     BIN".
		String formattedName = String.format("%-8s%-3s", buff[0], buff[1]).toUpperCase();
		
		int clusterNo = findFreeCluster();
		
		if (clusterNo == 0) return false;
		
		long clusterBytes = (long)bpb.getBytesPerSector() * bpb.getSectorsPerCluster();
		// A 10000-byte file needs (10000 + 4095) / 4096 = 3 clusters, and an empty file still gets
		// 1.
		long clustersNeeded = Math.max(1, (file.length() + clusterBytes - 1) / clusterBytes);
		// Clusters are taken consecutively from clusterNo, so the end of that run is compared with
		// the image's sector count.
		if (getStartSectorIndex(clusterNo) + clustersNeeded * bpb.getSectorsPerCluster() > sectors.length) return false;
		
		DirectoryEntry de = new DirectoryEntry(formattedName, (short)0, clusterNo, file.length());
		// The entry is written before the data, with the host file's length as its size.
		if (!addDirEntry(clusterDirNo, de)) return false;
		
		try (FileInputStream fis = new FileInputStream(file)) {
			int startIndex = getStartSectorIndex(clusterNo);
			int currClusterNo = clusterNo;
			int read = 0;
			for (int index = startIndex; index < sectors.length && ((read = fis.read(sectors[index], 0, bpb.getBytesPerSector())) > 0); index++) {
				
				// At each cluster boundary the entry points to the next cluster, building a chain
				// such as 2→3→4.
				if ((index - startIndex) % bpb.getSectorsPerCluster() == 0) {		// processing new cluster
					currClusterNo = clusterNo + (index - startIndex) / bpb.getSectorsPerCluster();
					setFatEntry(currClusterNo, currClusterNo+1);
				}
				
				// A short read ends the copy: the rest of the sector and the cluster's remaining
				// sectors are zeroed over the 0xFF fill.
				if (read < bpb.getBytesPerSector()) {		// last cluster is not full
					Arrays.fill(sectors[index], read, bpb.getBytesPerSector(), (byte)0x00);
					index++;
					while ((index - startIndex) % bpb.getSectorsPerCluster() != 0) {	// fill remaining sectors of cluster with 0
						Arrays.fill(sectors[index], (byte)0x00);
						index++;
					}
					break;
				}
			}
			// Replaces the last forward link. A 10000-byte file at cluster 2 reads 4096, 4096 and
			// 1808 bytes, giving 2→3, 3→4, 4→0xFFF; an empty file never enters the loop, so
			// cluster 2 gets 0xFFF.
			setFatEntry(currClusterNo, 0xFFF);											// mark end of file in Fat
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return false;
		}
		
		return true;
	}
	
}
