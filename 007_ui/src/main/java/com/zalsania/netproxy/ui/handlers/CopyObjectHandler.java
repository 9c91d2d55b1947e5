package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.transfers.ObjectDefinitionTransfer;
import com.zalsania.netproxy.ui.utils.converter.DataTypeToStringConverter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Copies the selected object definitions to the system clipboard in two formats at once: their ids
 * through ObjectDefinitionTransfer and a tab-separated text description through TextTransfer.
 * execute walks the selection, collecting each definition's id and appending its text block
 * through addObjectString. It then writes both payloads in one setContents call and disposes the
 * clipboard.
 */
public class CopyObjectHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
			throws InvocationTargetException, InterruptedException {
		if (selection == null) {
			return;
		}

		List<Long> idList = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
			// Every selected element must be an ObjectDefinitionTreeElement; any other element
			// throws ClassCastException.
			ObjectDefinitionTreeElement element = (ObjectDefinitionTreeElement) iterator.next();
			IObjectDefinition object = element.getDefinition();
			idList.add(object.getId());
			addObjectString(object, sb);
		}

		Clipboard clipboard = new Clipboard(Display.getCurrent());
		// setContents pairs data with transfers by index, so the id array must stay first with
		// ObjectDefinitionTransfer and the text second with TextTransfer.
		Transfer[] transfers = new Transfer[] { ObjectDefinitionTransfer.getInstance(), TextTransfer.getInstance() };
		clipboard.setContents(
				new Object[] { idList.toArray(new Long[0]), sb.toString() },
				transfers);
		// Releases the native resources held by this Clipboard instance, which is created anew on
		// each copy.
		clipboard.dispose();
	}

	private void addObjectString(IObjectDefinition object, StringBuilder sb) {

		// Prints the id as zero-padded uppercase hex of at least eight digits. For example, id 255
		// becomes "ID\t000000FF".
		sb.append(String.format("ID\t%08X\n", object.getId()));
		sb.append(String.format("Name\t%s\n", object.getName()));
		sb.append(String.format("Description\t%s\n", object.getDescription()));
		sb.append(String.format("Version\t%s\n", object.getVersion()));
		sb.append(String.format("Type name\t%s\n", object.getTypename()));
		sb.append("Labels\t");
		// Each label is followed by a semicolon, so labels a and b give "a;b;" with a trailing
		// separator.
		for (String label : object.getLabels()) {
			sb.append(String.format("%s;", label));
		}
		sb.append("\n");

		sb.append("Elements : \n");
		DataTypeToStringConverter datatypeConverter = new DataTypeToStringConverter();
		// Default values are rendered with the decimal editor format, whatever format the editors
		// currently use.
		ElementValueToStringConverter valueConverter = new ElementValueToStringConverter(EditorNumberFormat.Dec);
		for (IObjectElement element : object.getElements()) {
			// One tab-separated row per element: name, variable name, type text, count, default
			// value and description.
			sb.append(String.format("%s\t%s\t%s\t%s\t%s\t%s\n", element.getName(), element.getVariableName(),
					datatypeConverter.convert(element.getType()), element.getCount(),
					valueConverter.convert(element.getDefaultValue()), element.getDescription()));
		}
		// A blank line separates the text blocks of consecutive selected definitions.
		sb.append("\n");

	}

}
