package de.dalveno.tools;

import java.util.ArrayList;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Zugriff auf die installierten Drucker (Druckdienste).
 */
public final class PrintUtility {
	private PrintUtility() {
	}

	// Namen aller Druckdienste
	public static ArrayList<String> getPrinterServiceNameList() {
		ArrayList<String> names = new ArrayList<String>();
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
			names.add(service.getName());
		}
		return names;
	}

	// Druckdienst mit genau diesem Namen oder null
	public static PrintService findPrintService(String name) {
		if (name == null) {
			return null;
		}
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (name.equals(service.getName())) {
				return service;
			}
		}
		return null;
	}
}
