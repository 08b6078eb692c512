/*
 * Swing NumberFormatter whose pattern depends on the value class given at construction, and whose
 * conversions return empty results instead of throwing ParseException.
 */
package com.brabero.commons.formatter;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * CustomNumberFormater für alle in regemgk benötigten Subklassen von
 * NuimberFormat.
 * 
 */
public class CustomNumberFormatter extends NumberFormatter {

	private static final long serialVersionUID = -4420253794553648700L;

	/**
	 * Konstruktor mit valueClass
	 * 
	 * @param valueClass
	 */
	public CustomNumberFormatter(Class<?> valueClass) {
		super();
		// A Double shows at most five decimals, so 3.14159265 displays as "3.14159" and 2.0 as
		// "2"; an Integer shows none, and any other class keeps the default format. valueClass
		// must not be null.
		if (valueClass.equals(Double.class)) {
			setFormat(new DecimalFormat("#.#####"));
			setValueClass(Double.class);
		}
		if (valueClass.equals(Integer.class)) {
			setFormat(new DecimalFormat("#"));
			setValueClass(Integer.class);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.text.NumberFormatter#valueToString(java.lang.Object)
	 */
	@Override
	public String valueToString(Object value) {
		if (value == null)
			return "";
		try {
			return super.valueToString(value);
		} catch (ParseException e) {
			return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.text.NumberFormatter#stringToValue(java.lang.String)
	 */
	@Override
	public Object stringToValue(String text) {
		// Only the exact empty string maps to null without parsing; other text that fails to parse
		// also yields null, so callers cannot tell empty input from invalid input.
		if ("".equals(text))
			return null;
		try {
			return super.stringToValue(text);
		} catch (ParseException e) {
			return null;
		}
	}

}
