package com.brabero.commons.jgoodies;

import com.jgoodies.binding.value.AbstractWrappedValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Presents a Double held by the wrapped model as text and parses text back into a Double. Any
 * source value that is not a Double shows as an empty string.
 */
public class ConvertDoubleValueModel extends AbstractWrappedValueModel {

	private static final long serialVersionUID = 1151665406093665494L;
	private final ValueModel source;

	/**
	 * Constructs an <code>ConvertDoubleValueModel</code> on top of the specified
	 * underlying <code>ValueModel</code>. Calls to <code>getValue</code> and
	 * <code>setValue</code> are delegated to the underlying ValueModel but the
	 * value will be converted to Double.
	 * 
	 * @param source
	 *            the underlying <code>ValueModel</code> to delegate to
	 */
	public ConvertDoubleValueModel(ValueModel source) {
		super(source);
		this.source=source;
		
	}

	/**
	 * Converts the value of the underlying ValueModel to a new string value
	 * (whole numbers as integer string, others as double string)
	 * 
	 * @param sourceValue
	 *            the value of the wrapped ValueModel
	 * @return the converted value
	 */
	public Object convertFromSubject(Object sourceValue) {
		if(sourceValue==null){
			return "";
		}else if(sourceValue instanceof Double){
			double d=(Double)sourceValue;
			int k=(int)d;
			// Whole numbers drop their fraction. 4.0 gives k=4 and remainder 0, so "4"; 2.5 gives
			// k=2 and remainder 0.5, so "2.5". Between -1 and 1, k is 0 and the remainder is NaN,
			// so 0.0 shows as "0.0".
			if((d % k == 0)){
				return k+"";
			}else{
				return d+"";
			}
		}
		return "";
		
	}

	public Object getValue() {
		if(source.getValue()==null){
			return "";
		}else if(source.getValue() instanceof Double){
			double d=(Double)source.getValue();
			int k=(int)d;
			if((d % k == 0)){
				return k+"";
			}else{
				return d+"";
			}
		}
		return "";
	}
	
	/**
	 * Only String input is handled; any other type leaves the source unchanged. Empty text stores
	 * null.
	 */
	public void setValue(Object newValue){
		
		if(newValue instanceof String){
			
			
			if(((String)newValue).isEmpty()){
				source.setValue(null);
				return;
			}
			Double d=null;
			try{
				d=Double.parseDouble((String) newValue);
			}catch(NumberFormatException nfe){
				// unparsable input clears the value
			}
			source.setValue(d);
		
		}	
	}

	// ValueChangeHandler Subclass ********************************************

	/**
	 * Creates and returns a <code>PropertyChangeListener</code> that listens to
	 * changes of the wrapped ValueModel and forwards the events with the
	 * converted values.
	 */
	@Override
	protected PropertyChangeListener createValueChangeHandler() {
		return new ValueChangeHandler();
	}

	private final class ValueChangeHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {

			// A null old or new value stays null in the forwarded event instead of becoming "",
			// unlike getValue.
			final Object convertedOldValue = evt.getOldValue() == null ? null
					: convertFromSubject(evt.getOldValue());
			final Object convertedNewValue = evt.getNewValue() == null ? null
					: convertFromSubject(evt.getNewValue());

			fireValueChange(convertedOldValue, convertedNewValue);

		}

	}

}
