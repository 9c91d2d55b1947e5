/*
 * Saves and loads per-editor view settings in the plugin's preference store. Each key is a fixed
 * prefix joined to the editor ID, so every editor has its own entries. The settings are collapsed
 * section indexes, a number format string and column widths, and the lists are stored as
 * comma-separated text.
 */
package com.zalsania.netproxy.ui.editors;

import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.NetProxyPlugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.preference.IPreferenceStore;

public class EditorStore {

	private IPreferenceStore store = NetProxyPlugin.getDefault().getPreferenceStore();

	/**
	 * Stores the array positions of the sections that are not expanded. For example, if section 0
	 * is expanded and sections 1 and 2 are collapsed, the stored value is "1,2". If all sections
	 * are expanded, the stored value is empty.
	 */
	public void saveSections(CustomSection[] sectionPatterns, String editorID)
	{
		List<String> storeCollapsedSections = new ArrayList<String>();

		for (int i = 0; i < sectionPatterns.length; i++)
		{
			if (!sectionPatterns[i].isExpanded())
			{
				storeCollapsedSections.add(String.valueOf(i));
			}
		}

		store.setValue("CollapsedSections" + editorID, StringUtils.join(storeCollapsedSections, ","));
	}

	/**
	 * Only collapses sections and never expands them, so sections missing from the stored list
	 * keep their current state. Indexes at or beyond the list size are skipped. Each stored entry
	 * must parse as an int, otherwise parseInt throws NumberFormatException.
	 */
	public void loadSections(List<CustomSection> sections, String editorID)
	{
		String collapsedSectionsString = store.getString("CollapsedSections" + editorID);

		// An empty value means that nothing was saved, or that no section was collapsed, so there
		// is nothing to apply.
		if (collapsedSectionsString.equals(""))
		{
			return;
		}

		String[] splittedIndexes = collapsedSectionsString.split(",");

		for (String index: splittedIndexes)
		{
			if (Integer.parseInt(index) < sections.size())
			{
				sections.get(Integer.parseInt(index)).setExpanded(false);
			}
		}
	}

	public void saveNumberFormat(String editorID, String numberFormat)
	{
		if (store != null)
			{
				store.setValue("NumberFormat" + editorID, numberFormat);
			}
	}

	/**
	 * Returns the empty string if the store is null; otherwise it returns whatever the store holds
	 * under this editor's key.
	 */
	public String loadNumberFormat(String editorID)
	{
		String retString = "";
		if (store != null)
		{
			retString = store.getString("NumberFormat" + editorID);
		}
		return retString;
	}

	public void saveColumnsWidth(String editorID, List<String> columnsWidthList)
	{
		store.setValue("ColumnsWidth" + editorID, StringUtils.join(columnsWidthList, ","));
	}

	/**
	 * Returns the width strings in the order they were saved. An empty stored value gives an empty
	 * array instead of the one-element array that split would return.
	 */
	public String[] loadColumnsWidth(String editorID)
	{
		String columnsWidthString = store.getString("ColumnsWidth" + editorID);

		if (columnsWidthString.equals(""))
		{
			return new String[0];
		}

		return columnsWidthString.split(",");
	}
}
