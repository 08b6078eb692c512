/*
 * Wraps each BasicComponentFactory builder in a try/catch so that a failed binding returns an
 * empty, unbound Swing component instead of throwing. The static methods share no state, and only
 * calls made through this class, not through BasicComponentFactory directly, get the fallback. The
 * double-field helpers build a locale-specific NumberFormatter over an EmptyNumberFormat with
 * Double as its value class, and setDoubleFieldLocale can later swap that formatter on an existing
 * field.
 */
package com.brabero.commons.jgoodies;

import com.jgoodies.binding.adapter.AbstractTableAdapter;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.common.format.EmptyNumberFormat;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class CustomBasicComponentFactory extends BasicComponentFactory {

	/**
	 * Any Exception from the bound label, such as one caused by an unsuitable model, yields a
	 * blank JLabel with no link to valueModel, so later model changes never show in it.
	 */
	public static JLabel createLabel(ValueModel valueModel) {
		JLabel label=null;
		try{
			label=BasicComponentFactory.createLabel(valueModel);
		}catch(Exception e){
			label=new JLabel();
		}
		
		return label;
	}

	public static JFormattedTextField createFormattedTextField(
			ValueModel valueModel, JFormattedTextField.AbstractFormatter formatter) {
		JFormattedTextField textfield=null;
		try{
			textfield=BasicComponentFactory.createFormattedTextField(valueModel, formatter);
		}catch(Exception e){
			textfield= new JFormattedTextField();
		}
		
		return textfield;
	}

	public static JTextField createTextField(ValueModel valueModel,
			boolean commitOnFocusLost) {
		JTextField textfield=null;
		try{
			textfield=BasicComponentFactory.createTextField(valueModel, commitOnFocusLost);
		}catch(Exception e){
			textfield= new JTextField();
		}
		
		return textfield;
		
	}

	/**
	 * Builds a Double-typed number field for the given locale, where the EmptyNumberFormat wrapper
	 * maps empty text to a null value and back. Any failure returns a plain unbound
	 * JFormattedTextField.
	 */
	public static JFormattedTextField createDoubleField(ValueModel valueModel,Locale locale){
		try{
		NumberFormat nf = NumberFormat.getInstance(locale);
		NumberFormatter numberFormatter = new NumberFormatter(new EmptyNumberFormat(nf));	
		// Without this, parsing the text 3 would commit a Long rather than a Double to the model.
		numberFormatter.setValueClass(Double.class);
		// This still takes effect although it is set after the formatter is built, because the
		// EmptyNumberFormat wraps this same NumberFormat instance.
		nf.setMaximumFractionDigits(12);
			
		DefaultFormatterFactory factory = new DefaultFormatterFactory(numberFormatter);
		
		// The factory is installed after binding, so this formatter handles display, edit and null
		// states. With Locale.US and the 12-digit limit, 0.1234567890123 shows as 0.123456789012.
		JFormattedTextField returnField=BasicComponentFactory.createFormattedTextField(valueModel,numberFormatter);
		returnField.setFormatterFactory(factory);
		return returnField;
		}catch(Exception e){
			return new JFormattedTextField();
		}
	}
	
	/**
	 * Replaces the formatter factory of an existing double field, for example after a locale
	 * switch. Unlike createDoubleField it has no try/catch, so a null field throws
	 * NullPointerException.
	 */
	public static void setDoubleFieldLocale(JFormattedTextField field,Locale locale){
		NumberFormat nf = NumberFormat.getInstance(locale);
		NumberFormatter numberFormatter = new NumberFormatter(new EmptyNumberFormat(nf));
		nf.setMaximumFractionDigits(12);
		numberFormatter.setValueClass(Double.class);
		DefaultFormatterFactory factory = new DefaultFormatterFactory(numberFormatter);
		field.setFormatterFactory(factory);
	}
	
	public static JTextField createTextField(ValueModel valueModel) {
		JTextField textfield=null;
		try{
			textfield=BasicComponentFactory.createTextField(valueModel);
		}catch(Exception e){
			textfield= new JTextField();
		}
		
		return textfield;
	}

	public static JCheckBox createCheckBox(ValueModel valueModel, String titel) {
		JCheckBox checkbox=null;
		try{
			checkbox=BasicComponentFactory.createCheckBox(valueModel, titel);
		}catch(Exception e){
			checkbox= new JCheckBox();
		}
		
		return checkbox;
		
	}

	/**
	 * Uses the integer format of the default JVM locale, and any failure returns an unbound field.
	 */
	public static JFormattedTextField createIntegerField(ValueModel valueModel){
		try{
			return createIntegerField(valueModel, NumberFormat.getIntegerInstance(), null);
		}catch(Exception e){
			return new JFormattedTextField();
		}
	}
	
	public static JRadioButton createRadioButton(ValueModel model, Object choice,
	        String markedText) {
		JRadioButton radioButton=null;
		try{
			radioButton=BasicComponentFactory.createRadioButton(model, choice, markedText);
		}catch(Exception e){
			radioButton= new JRadioButton();
		}
		
		return radioButton;
	}
	
	/**
	 * Takes the adapter first but passes the arguments to BasicComponentFactory with the selection
	 * first. createTableComponent and the raw-typed createTable below bind the same way but take
	 * their arguments in that order.
	 */
	public static JTable createTable(AbstractTableAdapter<?> tableAdapter,
			SelectionInList<?> selectionInList){
		JTable table=null;
		try{
			table=BasicComponentFactory.createTable(selectionInList, tableAdapter);
		}catch(Exception e){
			table= new JTable();
		}
		
		return table;
	}
	
	public static JTable createTableComponent(SelectionInList<?> selectionInList, AbstractTableAdapter<?> tableAdapter){
		JTable table=null;
		try{
			table=BasicComponentFactory.createTable(selectionInList, tableAdapter);
		}catch(Exception e){
			table= new JTable();
		}
		
		return table;
	}
	
    /**
     * When binding fails, the fallback box shows none of the elements in selectionInList.
     */
    public static <E> JComboBox createComboBox(SelectionInList<E> selectionInList, ListCellRenderer cellRenderer) {
    	JComboBox comboBox=new JComboBox();
    	try {
			comboBox=BasicComponentFactory.createComboBox(selectionInList, cellRenderer);
		} catch (Exception e) {
			comboBox= new JComboBox();
		}
		return comboBox;
	}

    public static <E> JComboBox createComboBox(SelectionInList<E> selectionInList) {
    	JComboBox comboBox=new JComboBox();
    	try {
			comboBox=BasicComponentFactory.createComboBox(selectionInList);
		} catch (Exception e) {
			comboBox= new JComboBox();
		}
		return comboBox;
	}
    
    public static JTable createTable(
    		SelectionInList selectionInList, AbstractTableAdapter<?> tableAdapter){
    	JTable table = new JTable();
    	try {
			table=BasicComponentFactory.createTable(selectionInList, tableAdapter);
		} catch (Exception e) {
			table= new JTable();
		}
    	return table;
    }

    public static JTextArea createTextArea(ValueModel valueModel) {
    	JTextArea area = new JTextArea();
    	try {
			area=BasicComponentFactory.createTextArea(valueModel);
		} catch (Exception e) {
			area= new JTextArea();
		}
    	return area;
    }
    
    public static JFormattedTextField createDateField(ValueModel valueModel) {
    	JFormattedTextField field = new JFormattedTextField();
    	try {
			field=BasicComponentFactory.createDateField(valueModel);
		} catch (Exception e) {
			field= new JFormattedTextField();
		}
		
    	return field;
	}
    
    /**
     * The fallback is an empty JList with no link to the selection.
     */
    public static  <E> JList createList(SelectionInList<E> selectionInList) {
    	JList list = null;
    	try {
			list=BasicComponentFactory.createList(selectionInList);
		} catch (Exception e) {
			list= new JList<E>();
		}
		
    	return list;
	}
}
