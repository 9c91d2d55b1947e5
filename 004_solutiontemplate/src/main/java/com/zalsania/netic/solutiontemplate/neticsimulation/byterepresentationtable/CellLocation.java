package com.zalsania.netic.solutiontemplate.neticsimulation.byterepresentationtable;

/**
 * Class for the location of a cell within a table.
 */
public class CellLocation {
	
	/**
	 * The fields are public and can be changed after construction.
	 */
	public int rowIndex;
	public int columnIndex;

	public CellLocation(int rowIndex, int columnIndex) {
		super();
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
	}
}
