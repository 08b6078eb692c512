/*
 * Tests ReportHelper, ReflectionHelper and GeneralHelper. The report is a shared singleton, so the
 * test starts a new one first. Reflection calls work on Owner, whose setters, getters and items
 * list are found by the names passed in. Missing classpath resources give null.
 */
package com.brabero.commons.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HelperTest {

	/**
	 * Owner has a Number setter without a getter, an Integer property with both, and a getItems
	 * list with no setter, giving each lookup a case.
	 */
	public static class Owner {
		private Number amount;
		private Integer count;
		private final List<Object> items = new ArrayList<>();

		public void setAmount(Number amount) {
			this.amount = amount;
		}

		public void setCount(Integer count) {
			this.count = count;
		}

		public Integer getCount() {
			return count;
		}

		public List<Object> getItems() {
			return items;
		}
	}

	@Test
	public void reportKeepsEachMessageOnceAndTellsListeners() {
		ReportHelper report = ReportHelper.getInstance();
		report.craeteNewReport();
		List<Object> events = new ArrayList<>();
		report.addPropertyChangeListener(events::add);
		report.addError("Datei fehlt");
		report.addError("Datei fehlt");
		report.addWarning("Datei fehlt");
		report.addInfo("Alles gut");
		report.addErrorDefinitely("Datei fehlt");
		report.addInfoDefinitely("Alles gut");
		// The repeated error and the warning with the same text are skipped, and both Definitely
		// calls add anyway, so there are four entries.
		assertEquals(4, report.getReport().size());
		assertTrue(report.getReport().get(0).endsWith(" (Fehler) Datei fehlt"));
		assertTrue(report.getReport().get(1).endsWith(" (Information) Alles gut"));
		assertEquals(4, events.size());
		report.craeteNewReport();
		assertEquals(0, report.getReport().size());
		// Starting a new report empties it and fires one more event.
		assertEquals(5, events.size());
		// an empty text is kept once too
		report.addInfo("");
		report.addInfo("");
		report.addError("Datei fehlt");
		// The second empty text is dropped as a repeat, while the error text counts again because
		// the reset cleared the earlier entries.
		assertEquals(2, report.getReport().size());
	}

	@Test
	public void reflectionThroughGivenNames() {
		Owner owner = new Owner();
		assertTrue(ReflectionHelper.setObject(owner, 3, "count", "java.lang.Integer"));
		assertEquals(3, ReflectionHelper.callGetter(owner, "count"));
		// the setter is looked up by the exact type named
		assertFalse(ReflectionHelper.setObject(owner, 3, "amount", "java.lang.Integer"));
		assertTrue(ReflectionHelper.setObject(owner, 3, "amount", "java.lang.Number"));
		assertFalse(ReflectionHelper.setObject(owner, 3, "missing", "java.lang.Integer"));

		assertTrue(ReflectionHelper.addObject(owner, "a", "Items"));
		// Adding an element already present still returns true but keeps one copy.
		assertTrue(ReflectionHelper.addObject(owner, "a", "Items"));
		assertTrue(ReflectionHelper.addObject(owner, "b", "Items"));
		assertEquals(Arrays.asList("a", "b"), owner.getItems());
		assertTrue(ReflectionHelper.removeObject(owner, "a", "Items"));
		assertEquals(Arrays.asList("b"), owner.getItems());
		// The lowercase name matches no getter, so nothing is added.
		assertFalse(ReflectionHelper.addObject(owner, "c", "items"));
		assertTrue(ReflectionHelper.clearObject(owner, "Items"));
		assertTrue(owner.getItems().isEmpty());

		// getAttributeType takes a class name and gives the field's type, or null for an unknown
		// field.
		assertEquals(Integer.class, ReflectionHelper.getAttributeType(Owner.class.getName(), "count"));
		assertNull(ReflectionHelper.getAttributeType(Owner.class.getName(), "none"));
		assertNotNull(ReflectionHelper.createObject(Owner.class.getName()));
		// An unknown method gives null rather than an exception.
		assertNull(ReflectionHelper.getMethodResult(owner, "none"));
	}

	@Test
	public void resourcesFromTheClasspath() {
		assertNotNull(GeneralHelper.createImageIcon("/com/brabero/tempcalc/icons/ok.png", "OK"));
		assertNull(GeneralHelper.createImageIcon("/fehlt.png", "-"));
		assertTrue(GeneralHelper.loadText("/lizens.html").contains("KLIWA-Index (KI_MZB)"));
		assertNull(GeneralHelper.loadText("/fehlt.html"));
	}
}
