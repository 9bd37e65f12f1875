/*
 * Stores a table column by column, with one ArrayList per column, and addresses rows by index
 * across all columns. Each row operation changes every column together, keeping all columns the
 * same length. isEmpty and size read only column 0 and rely on that.
 */
package fr.veldafen.natjet.common.utils;

import java.util.ArrayList;
import java.util.List;

public class MultiColumnsArrayList {

	private List<Object>[] columns;

	public MultiColumnsArrayList(int nbCol) {
		assert (nbCol > 0);
		columns = (List<Object>[]) new ArrayList[nbCol];
		for (int i = 0; i < nbCol; i++) {
			columns[i] = new ArrayList<Object>();
		}
	}

	/**
	 * Missing trailing values are padded with null and extra values are ignored; for example, with
	 * 3 columns, addRow("a") stores "a", null, null.
	 */
	public void addRow(Object... values) {
		int index = 0;
		for (index = 0; index < columns.length; index++) {
			if (index >= values.length) {
				columns[index].add(null);
			} else {
				columns[index].add(values[index]);
			}
		}

	}

	/**
	 * Inserts at row i, shifting later rows down in every column.
	 */
	public void addRow(int i, Object... values) {
		int index = 0;
		for (index = 0; index < columns.length; index++) {
			if (index >= values.length) {
				columns[index].add(i, null);
			} else {
				columns[index].add(i, values[index]);
			}
		}
	}

	public void deleteRow(int i) {
		int index = 0;
		for (index = 0; index < columns.length; index++) {
			columns[index].remove(i);
		}
	}

	public void clearAll() {
		int index = 0;
		for (index = 0; index < columns.length; index++) {
			columns[index].clear();
		}

	}

	/**
	 * i is the row and j the column.
	 */
	public Object getValue(int i, int j) {
		return columns[j].get(i);
	}

	public void setValue(int i, int j, Object value) {
		columns[j].set(i, value);
	}

	public boolean isEmpty() {
		return columns[0].isEmpty();
	}

	public int size() {
		return columns[0].size();
	}
	
	/**
	 * Builds a new table of copies of the rows whose column col equals value; a null value matches
	 * no row.
	 */
	public MultiColumnsArrayList getElements(int col, Object value) {
		MultiColumnsArrayList result = new MultiColumnsArrayList(columns.length);
		for (int i = 0 ; i < columns[col].size() ; i++) {
			Object elem = columns[col].get(i);
			if ( value != null && value.equals(elem)  ) {
				addRowToOtherArray(i, result);
			}
		}
		return result;
	}
	
	
	private void addRowToOtherArray(int index, MultiColumnsArrayList array) {
		assert ( index < columns[0].size());
		Object[] newRow = new Object[columns.length];
		for (int j = 0 ; j < columns.length ; j++) {
			newRow[j] = columns[j].get(index);
		}
		array.addRow(newRow);
	}

}
