package com.brabero.commons.jgoodies;

import com.jgoodies.binding.value.AbstractWrappedValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Presents an Integer held by the wrapped model as text and parses text back into an Integer. Any
 * source value that is not an Integer, including a Long or Double, shows as an empty string.
 */
public class ConvertIntegerValueModel extends AbstractWrappedValueModel {

	private static final long serialVersionUID = 1151665406093665494L;
	private final ValueModel source;

	/**
	 * Constructs an <code>ConvertIntegerValueModel</code> on top of the specified
	 * underlying <code>ValueModel</code>. Calls to <code>getValue</code> and
	 * <code>setValue</code> are delegated to the underlying ValueModel but the
	 * value will be converted to Integer.
	 * 
	 * @param source
	 *            the underlying <code>ValueModel</code> to delegate to
	 */
	public ConvertIntegerValueModel(ValueModel source) {
		super(source);
		this.source=source;
		
	}

	/**
	 * Converts the value of the underlying ValueModel to a new string value
	 * (converts it to a integer string)
	 * 
	 * @param sourceValue
	 *            the value of the wrapped ValueModel
	 * @return the converted value
	 */
	public Object convertFromSubject(Object sourceValue) {
		if(sourceValue==null){
			return "";
		}else if(sourceValue instanceof Integer){
			Integer d=(Integer)sourceValue;
			return d+"";
		}
		return "";
		
	}

	public Object getValue() {
		if(source.getValue()==null){
			return "";
		}else if(source.getValue() instanceof Integer){
			Integer d=(Integer)source.getValue();
			return d+"";
		}
		return "";
	}
	
	/**
	 * Only String input is handled; other types leave the source unchanged. Integer.parseInt
	 * rejects surrounding spaces and decimal points, so " 3" or "3.0" store null.
	 */
	public void setValue(Object newValue){
		
		if(newValue instanceof String){
			
			
			if(((String)newValue).isEmpty()){
				source.setValue(null);
				return;
			}
			Integer d=null;
			try{
				d=Integer.parseInt((String) newValue);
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
