package com.zalsania.netproxy.ui.editors.profinet.alarms.converters;

import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfigurationElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.ui.editors.profinet.alarms.ProfinetAlarmsElementBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Diese Klasse ist ein Konverter für ein Array von IProfinetAlarmsElement-Elementen, welches auch das Caching der Konvertierungen unterstützt.
 */
public class ModelToTargetAlarmsElementArrayConverter extends Converter {

	/**
	 * Cache from model element to its bean, so a repeated conversion returns the same bean for the
	 * same element instead of a new one.
	 */
	private Map<IDiagnosticConfigurationElement, ProfinetAlarmsElementBean> map = new HashMap<>();
	private ModelToTargetAlarmsElementConverter converter;

	/**
	 * Standard Konstruktor.
	 */
	public ModelToTargetAlarmsElementArrayConverter() {
		super(IDiagnosticConfigurationElement[].class, ProfinetAlarmsElementBean[].class);

		this.converter = new ModelToTargetAlarmsElementConverter();
	}

	/**
	 * The input must be an IProfinetAlarmsElement array; any other array type throws
	 * ClassCastException.
	 */
	@Override
	public Object convert(Object fromObject) {
		// Liste aller vorhandenen IProfinetAlarmsElement-Elemente.
		List<IProfinetAlarmsElement> fromList = Arrays.asList((IProfinetAlarmsElement[]) fromObject);

		// Liste der neuen ProfinetAlarmsElementBean-Elemente.
		List<ProfinetAlarmsElementBean> toList = new ArrayList<>();

		// Ermittle alle Objekte, die entfernt wurden.
		List<IDiagnosticConfigurationElement> unused = new ArrayList<>(map.keySet());
		// Cached elements missing from the input are dropped. Example: cache {a, b}, input [b, c]:
		// a is dropped, b reused, c converted.
		unused.removeAll(fromList);
		for (IDiagnosticConfigurationElement item : unused) {
			map.remove(item);
		}

		// Durchsuche alle vorhandenen IProfinetAlarmsElement-Elemente.
		for (IProfinetAlarmsElement modelElem : fromList) {
			ProfinetAlarmsElementBean beanElem = map.get(modelElem);

			// ProfinetAlarmsElementBean-Objekt wird nur erzeugt, wenn noch nicht vorhanden.
			if (beanElem == null) {
				// Only an element not seen before is converted; its new bean binds to the element
				// at once.
				beanElem = (ProfinetAlarmsElementBean) this.converter.convert(modelElem);
				this.map.put(modelElem, beanElem);
			}

			// ProfinetAlarmsElementBean-Objekt an Ergebnisliste hinzufügen.
			toList.add(beanElem);
		}

		// Ergebnis.
		return toList.toArray(new ProfinetAlarmsElementBean[] {});
	}
}
