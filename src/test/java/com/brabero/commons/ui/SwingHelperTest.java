/*
 * Tests the shared Swing helpers from outside. It covers the number formatter in both directions
 * and the double and integer value models, which show a bound number as text and write parsed text
 * back to their source. It also covers the factory's bound text, double and check box components,
 * and the file chooser instance that keeps its last directory across locale changes. Each test
 * builds its own value holders; only the chooser test goes through the shared getInstance.
 */
package com.brabero.commons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabero.commons.formatter.CustomNumberFormatter;
import com.brabero.commons.jgoodies.ConvertDoubleValueModel;
import com.brabero.commons.jgoodies.ConvertIntegerValueModel;
import com.brabero.commons.jgoodies.CustomBasicComponentFactory;
import com.brabero.commons.viewcomponents.FileLastDirChooser;
import com.jgoodies.binding.value.ValueHolder;

import java.io.File;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SwingHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void numberFormatterBothWays() {
		// The separator comes from the default locale, so the expected strings hold under any
		// locale; 3.1415926 is cut to five fraction digits and 2.50 loses its trailing zero.
		char sep = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		CustomNumberFormatter doubles = new CustomNumberFormatter(Double.class);
		assertEquals("3" + sep + "14159", doubles.valueToString(3.1415926));
		assertEquals("2" + sep + "5", doubles.valueToString(2.50));
		// Null and empty text map onto each other, and text that does not parse gives null instead
		// of throwing.
		assertEquals("", doubles.valueToString(null));
		assertEquals(2.5, doubles.stringToValue("2" + sep + "5"));
		assertNull(doubles.stringToValue(""));
		assertNull(doubles.stringToValue("abc"));
		CustomNumberFormatter integers = new CustomNumberFormatter(Integer.class);
		assertEquals("42", integers.valueToString(42));
		assertEquals(42, integers.stringToValue("42"));
	}

	@Test
	public void doubleValueModelConvertsTextAndNumbers() {
		ValueHolder source = new ValueHolder(4.0);
		ConvertDoubleValueModel model = new ConvertDoubleValueModel(source);
		// The tests show that a nonzero whole number such as 4.0 is shown as "4", while 0.0 keeps
		// its fraction as "0.0".
		assertEquals("4", model.getValue());
		source.setValue(2.5);
		assertEquals("2.5", model.getValue());
		source.setValue(0.0);
		assertEquals("0.0", model.getValue());
		// A source value that is not a Double reads as empty text rather than failing.
		source.setValue("kein Double");
		assertEquals("", model.getValue());
		List<Object> seen = new ArrayList<>();
		// The listener records the new values, so the next asserts show that the model reports the
		// text "3.5" while the source holds the Double 3.5.
		model.addValueChangeListener(e -> seen.add(e.getNewValue()));
		model.setValue("3.5");
		assertEquals(3.5, source.getValue());
		assertEquals("3.5", seen.get(0));
		model.setValue("abc");
		assertNull(source.getValue());
		source.setValue(1.0);
		// A non-String value given to setValue leaves the source at its previous 1.0.
		model.setValue(7);
		assertEquals(1.0, source.getValue());
		model.setValue("");
		assertNull(source.getValue());
		assertEquals("", model.getValue());
	}

	@Test
	public void integerValueModelConvertsTextAndNumbers() {
		ValueHolder source = new ValueHolder(12);
		ConvertIntegerValueModel model = new ConvertIntegerValueModel(source);
		assertEquals("12", model.getValue());
		model.setValue("7");
		assertEquals(7, source.getValue());
		// "7.5" is not a valid integer, so the source is cleared to null and the model reads as
		// empty text.
		model.setValue("7.5");
		assertNull(source.getValue());
		assertEquals("", model.getValue());
	}

	@Test
	public void factoryGivesBoundComponents() throws Exception {
		ValueHolder text = new ValueHolder("Rhein");
		// The field follows the holder, so setting the holder to "Ruhr" changes the visible text.
		JTextField field = CustomBasicComponentFactory.createTextField(text);
		assertEquals("Rhein", field.getText());
		text.setValue("Ruhr");
		assertEquals("Ruhr", field.getText());

		ValueHolder number = new ValueHolder(1.5);
		// Locale.GERMANY uses a comma, so 1.5 shows as "1,5"; setting the field's value writes
		// 2.25 through to the holder.
		JFormattedTextField doubleField = CustomBasicComponentFactory.createDoubleField(number, Locale.GERMANY);
		assertEquals("1,5", doubleField.getText());
		doubleField.setValue(2.25);
		assertEquals(2.25, number.getValue());
		// empty text commits null; twelve fraction digits are shown
		doubleField.setText("");
		doubleField.commitEdit();
		assertNull(number.getValue());
		// After switching to the UK locale, the separator is '.' and the nine fraction digits of
		// 0.123456789 fit within the twelve shown.
		CustomBasicComponentFactory.setDoubleFieldLocale(doubleField, Locale.UK);
		number.setValue(0.123456789);
		assertEquals("0.123456789", doubleField.getText());
		doubleField.setText("");
		doubleField.commitEdit();
		assertNull(number.getValue());

		ValueHolder flag = new ValueHolder(false);
		JCheckBox box = CustomBasicComponentFactory.createCheckBox(flag, "Aktiv");
		// doClick toggles the unchecked box, and the bound holder becomes true.
		box.doClick();
		assertEquals(true, flag.getValue());
	}

	@Test
	public void chooserOpensInTheLastDirectory() throws Exception {
		File dir = tmp.newFolder("daten");
		// The last directory is set on one instance and then read back from whatever getInstance
		// returns.
		FileLastDirChooser.getInstance().setLastDir(dir);
		FileLastDirChooser chooser = FileLastDirChooser.getInstance();
		assertEquals(dir, chooser.getCurrentDirectory());
		assertEquals(FileLastDirChooser.FILES_ONLY, chooser.getFileSelectionMode());
		// updateLocale replaces the instance, which the identity check shows, yet the new chooser
		// still opens in the stored directory.
		FileLastDirChooser.updateLocale(Locale.GERMAN);
		assertTrue(FileLastDirChooser.getInstance() != chooser);
		assertEquals(dir, FileLastDirChooser.getInstance().getCurrentDirectory());
	}
}
