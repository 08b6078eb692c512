/*
 * Swing main window that gathers the import settings for a spreadsheet-style file, pre-filling its
 * fields from a defaults map and returning the user's choices through the MainView getters. The
 * caller must call setDefaultValues before initComponents, because initComponents dereferences
 * defaultValues for several keys. The button-action setters must come after initComponents,
 * because the buttons only exist from then on. The configuration panel starts disabled, and
 * setCalculateAction disables the calculate button. Both are enabled only by enableView, so
 * calling setCalculateAction after enableView turns the button off again.
 */
package com.brabero.tempcalc.view;

import com.brabero.tempcalc.GeneralHelper;
import com.brabero.tempcalc.Main;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MainViewImpl extends JFrame implements MainView {

	private static final long serialVersionUID = -7607377193152459282L;

	private JTextField txtIdart;
	private JTextField samplePrefixTextField;
	private JTextField txtTaxonname;
	private JTextField txtGewssertyp;
	private JTextField txtNutzungHmwb;
	/**
	 * Groups the comma and point radio buttons so that exactly one decimal separator is selected.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Groups the ID-ART and DV-Nr. radio buttons, so that selecting one deselects the other.
	 */
	private final ButtonGroup taxonIdTypeButtonGroup = new ButtonGroup();
	private JButton btnOpenFileButton;
	private JButton btnBerechnen;
	private JButton btnAbbrechen;
	private JTextField txtSheetName;
	private JRadioButton rdbtnKomma;
	private JRadioButton rdbtnPunkt;
	private JCheckBox chckbxTypinformationenAngegeben;
	private JCheckBox chckbxHmwbstatusAngegeben;
	private JRadioButton rdbtnIdart;
	private JRadioButton rdbtnDvNr;
	private JPanel configurationPanel;
	private JButton btnAboutBtn;
	
	/**
	 * Holds the pre-fill values by key. It is null until setDefaultValues runs, and it is replaced
	 * whole rather than merged.
	 */
	private Map<String, String> defaultValues;

	public MainViewImpl() {
		// The outer grid has three content columns separated by gaps, giving cells 2, 4 and 6. Its
		// rows 2, 4 and 6 hold the top buttons, the configuration panel and the action buttons,
		// and initComponents places its components by those indexes.
		getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("67dlu:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(83dlu;default):grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(83dlu;default):grow"),},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,}));
		// Closing the window with the title-bar button exits at once, without the confirmation
		// that closeView asks for.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setTitle(Main.PROGRAMM_NAME + " " + Main.PROGRAMM_VERSION);
	}

	@Override
	public void showView() {
		// Centering is computed for this 600x420 size, and pack then replaces the size with the
		// layout's preferred size, keeping the computed top-left corner.
		setSize(600, 420);
		setLocationRelativeTo(null);
		pack();
		setVisible(true);
	}
	
	@Override
	public void initComponents() {
		btnOpenFileButton = new JButton("Asterics-Datei");
		btnOpenFileButton.setToolTipText("Öffnet einen Datei-Dialog");
		// JGoodies constraint: column 2, row 2, spanning 3 columns and 1 row, filled horizontally
		// and centered vertically.
		getContentPane().add(btnOpenFileButton, "2, 2, 3, 1, fill, center");
		
		btnAboutBtn = new JButton("Info");
		getContentPane().add(btnAboutBtn, "6, 2, fill, center");
		
		configurationPanel = new JPanel();
		configurationPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), "Import-Konfiguration", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		// Spans columns 2 to 6, the full width of the outer grid.
		getContentPane().add(configurationPanel, "2, 4, 5, 1, fill, fill");
		configurationPanel.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("67dlu:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(83dlu;default):grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),},
			new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,}));
		
		JLabel lblIdtyp = new JLabel("ID-Typ");
		lblIdtyp.setToolTipText("Art der Taxa-Identifikation");
		configurationPanel.add(lblIdtyp, "1, 1, right, default");
		
		rdbtnIdart = new JRadioButton("ID-ART");
		rdbtnIdart.setToolTipText("Art der Taxa-Identifikation");
		taxonIdTypeButtonGroup.add(rdbtnIdart);
		configurationPanel.add(rdbtnIdart, "3, 1");
		
		rdbtnDvNr = new JRadioButton("DV-Nr./DINNo.");
		rdbtnDvNr.setToolTipText("Art der Taxa-Identifikation");
		taxonIdTypeButtonGroup.add(rdbtnDvNr);
		// The match ignores case, so "id-art" also selects ID-ART. Any other value, including the
		// built-in "DINNo", selects DV-Nr.
		if(defaultValues.get("idType").equalsIgnoreCase("ID-ART"))
			rdbtnIdart.setSelected(true);
		else
			rdbtnDvNr.setSelected(true);
		configurationPanel.add(rdbtnDvNr, "5, 1");
		
		JLabel lblIdbezeichnung = new JLabel("ID-Bezeichnung");
		lblIdbezeichnung.setToolTipText("Überschrift der Taxa-Identifikation");
		configurationPanel.add(lblIdbezeichnung, "1, 3, right, default");
		
		txtIdart = new JTextField();
		// Picks the header text by the same test as the radio buttons. No listener on those
		// buttons updates this text later.
		if(defaultValues.get("idType").equalsIgnoreCase("ID-ART"))
			txtIdart.setText(defaultValues.get("idArtHeader"));
		else
			txtIdart.setText(defaultValues.get("dinNoHeader"));
		txtIdart.setToolTipText("Überschrift der Taxa-Identifikation");
		configurationPanel.add(txtIdart, "3, 3, 3, 1, fill, default");
		txtIdart.setColumns(10);
		
		JLabel lblProbenprfix = new JLabel("Proben-Präfix");
		configurationPanel.add(lblProbenprfix, "1, 5, right, default");
		
		samplePrefixTextField = new JTextField();
		samplePrefixTextField.setToolTipText("Gemeinsamer Präfix aller Proben-Bezeichnungen");
		configurationPanel.add(samplePrefixTextField, "3, 5, 3, 1, fill, default");
		samplePrefixTextField.setColumns(10);
		
		JLabel lblTaxonbezeichnung = new JLabel("TAXON_NAME");
		lblTaxonbezeichnung.setToolTipText("Überschrift der Taxon-Bezeichnungen");
		configurationPanel.add(lblTaxonbezeichnung, "1, 7, right, default");
		
		txtTaxonname = new JTextField();
		txtTaxonname.setText(defaultValues.get("taxonNameHeader"));
		txtTaxonname.setToolTipText("Überschrift der Taxon-Bezeichnungen");
		configurationPanel.add(txtTaxonname, "3, 7, 3, 1, fill, default");
		txtTaxonname.setColumns(10);
		
		JLabel lblDezimaltrenner = new JLabel("Dezimaltrenner");
		lblDezimaltrenner.setToolTipText("Art des Dezimaltrenners");
		configurationPanel.add(lblDezimaltrenner, "1, 9, right, default");
		
		rdbtnKomma = new JRadioButton("Komma (,)");
		rdbtnKomma.setToolTipText("Art des Dezimaltrenners");
		buttonGroup.add(rdbtnKomma);
		configurationPanel.add(rdbtnKomma, "3, 9");
		
		rdbtnPunkt = new JRadioButton("Punkt (.)");
		rdbtnPunkt.setToolTipText("Art des Dezimaltrenners");
		buttonGroup.add(rdbtnPunkt);
		// Only "," selects comma, and every other value falls back to point.
		if(defaultValues.get("decimalPoint").equalsIgnoreCase(","))
			rdbtnKomma.setSelected(true);
		else
			rdbtnPunkt.setSelected(true);
		configurationPanel.add(rdbtnPunkt, "5, 9");
		
		chckbxTypinformationenAngegeben = new JCheckBox("Typinformationen angegeben?");
		chckbxTypinformationenAngegeben.setToolTipText("Separate Zeile mit Typinformationen?");
		// Only the text "true", in any case, ticks the box.
		if(defaultValues.get("hasType").equalsIgnoreCase("true"))
			chckbxTypinformationenAngegeben.setSelected(true);
		else
			chckbxTypinformationenAngegeben.setSelected(false);
		configurationPanel.add(chckbxTypinformationenAngegeben, "3, 11, 3, 1");
		
		JLabel lblTypbezeichnung = new JLabel("Gewässertyp");
		lblTypbezeichnung.setToolTipText("Titel der Zeile mit Typinformationen");
		configurationPanel.add(lblTypbezeichnung, "1, 13, right, default");
		
		txtGewssertyp = new JTextField();
		txtGewssertyp.setText(defaultValues.get("typeHeader"));
		txtGewssertyp.setToolTipText("Titel der Zeile mit Typinformationen");
		configurationPanel.add(txtGewssertyp, "3, 13, 3, 1, fill, default");
		txtGewssertyp.setColumns(10);
		
		// Re-ticking restores the default header and discards any user edit. Unticking clears the
		// field, so getTypeName then returns "".
		chckbxTypinformationenAngegeben.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(chckbxTypinformationenAngegeben.isSelected()) {
					txtGewssertyp.setEnabled(true);
					txtGewssertyp.setText(defaultValues.get("typeHeader"));
				} else {
					txtGewssertyp.setEnabled(false);
					txtGewssertyp.setText("");
				}
			}
		});
		
		chckbxHmwbstatusAngegeben = new JCheckBox("HMWB-Status angegeben?");
		chckbxHmwbstatusAngegeben.setToolTipText("Separate Zeile mit HMWB-Informationen?");
		if(defaultValues.get("hasHMWB").equalsIgnoreCase("true"))
			chckbxHmwbstatusAngegeben.setSelected(true);
		else
			chckbxHmwbstatusAngegeben.setSelected(false);
		configurationPanel.add(chckbxHmwbstatusAngegeben, "3, 15, 3, 1");
		
		JLabel lblHmwbtypbezeichnung = new JLabel("HMWB-Typ-Bezeichnung");
		lblHmwbtypbezeichnung.setToolTipText("Titel der Zeile mit HMWB-Informationen");
		configurationPanel.add(lblHmwbtypbezeichnung, "1, 17, right, default");
		
		txtNutzungHmwb = new JTextField();
		txtNutzungHmwb.setText(defaultValues.get("hmwbTypeHeader"));
		txtNutzungHmwb.setToolTipText("Titel der Zeile mit HMWB-Informationen");
		configurationPanel.add(txtNutzungHmwb, "3, 17, 3, 1, fill, default");
		txtNutzungHmwb.setColumns(10);
		
		// Follows the same pattern as the type checkbox: ticking restores the default HMWB header,
		// and unticking clears it to "".
		chckbxHmwbstatusAngegeben.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(chckbxHmwbstatusAngegeben.isSelected()) {
					txtNutzungHmwb.setEnabled(true);
					txtNutzungHmwb.setText(defaultValues.get("hmwbTypeHeader"));
				} else {
					txtNutzungHmwb.setEnabled(false);
					txtNutzungHmwb.setText("");
				}
			}
		});
		
		JLabel lblSheetName = new JLabel("Blattname");
		lblSheetName.setToolTipText("Name des Tabellenblattes");
		configurationPanel.add(lblSheetName, "1, 19, right, default");
		
		txtSheetName = new JTextField();
		// The sentinel "NONE", in any case, shows an empty field, so getSheetName returns ""
		// unless the user types a name.
		if(defaultValues.get("sheetName").equalsIgnoreCase("NONE"))
			txtSheetName.setText("");
		else
			txtSheetName.setText(defaultValues.get("sheetName"));
		txtSheetName.setToolTipText("Name des Tabellenblattes");
		configurationPanel.add(txtSheetName, "3, 19, 3, 1, fill, default");
		txtSheetName.setColumns(10);
		
		// disable configuration panel by default
		configurationPanel.setEnabled(false);
        // Disabling a JPanel does not disable its children in Swing, so each child is switched off
        // one by one.
        for (Component c : configurationPanel.getComponents())
        	c.setEnabled(false);
		
		btnBerechnen = new JButton("Berechnen");
		getContentPane().add(btnBerechnen, "4, 6");
		
		btnAbbrechen = new JButton("Abbrechen");
		getContentPane().add(btnAbbrechen, "6, 6");
	}

	@Override
	public void setFileOpenAction(Action action) {
		// setAction copies the Action's name, icon and tooltip onto the button, so the text, icon
		// and tooltip are set afterwards to override them.
		btnOpenFileButton.setAction(action);
		btnOpenFileButton.setText("Asterics-Importdatei öffnen");
		ImageIcon icon = GeneralHelper.createImageIcon("/com/brabero/tempcalc/icons/folder.png", "Datei öffnen");
		btnOpenFileButton.setIcon(icon);
		btnOpenFileButton.setToolTipText("Öffnet einen Datei-Dialog");
	}

	@Override
	public void setFileLabel(String selectedFile) {
		setTitle(Main.PROGRAMM_NAME + " " + Main.PROGRAMM_VERSION + " - " + selectedFile);
	}

	@Override
	public void setCalculateAction(Action calculateAction) {
		btnBerechnen.setAction(calculateAction);
		btnBerechnen.setText("Berechnen");
		btnBerechnen.setToolTipText("Startet den Berechnungsvorgang");
		ImageIcon icon = GeneralHelper.createImageIcon("/com/brabero/tempcalc/icons/cog.png", "Berechnung");
		btnBerechnen.setIcon(icon);
		// setAction also adopts the Action's enabled state, so the button is disabled after it and
		// stays off until enableView.
		btnBerechnen.setEnabled(false);
	}

	@Override
	public void setQuitAction(Action quitAction) {
		btnAbbrechen.setAction(quitAction);
		// Replaces the "Abbrechen" label given in initComponents.
		btnAbbrechen.setText("Beenden");
		ImageIcon icon = GeneralHelper.createImageIcon("/com/brabero/tempcalc/icons/exit.png", "Programm beenden");
		btnAbbrechen.setIcon(icon);
		btnAbbrechen.setToolTipText("Beendet das Programm.");
	}

	@Override
	public void closeView() {
		// Only a YES answer exits. NO, or closing the dialog, returns with the window still open.
		int n = JOptionPane.showConfirmDialog(this, "Wollen Sie die Berechnung abbrechen und das Programm beenden?", "Programm beenden", JOptionPane.YES_NO_OPTION);
		if(n == JOptionPane.YES_OPTION) {
			setVisible(false);
			System.exit(0);
		}

	}

	@Override
	public String getSheetName() {
		return txtSheetName.getText();
	}

	@Override
	public String getSamplePrefix() {
		return samplePrefixTextField.getText();
	}

	@Override
	public String getIdName() {
		return txtIdart.getText();
	}

	@Override
	public String getTaxonName() {
		return txtTaxonname.getText();
	}

	@Override
	public String getSeparator() {
		// Yields the regex the reader replaces: "," or an escaped ".", regardless of the default
		// value that selected the button.
		if(rdbtnKomma.isSelected())
			return ",";
		else
			return "\\.";	
	}

	@Override
	public boolean hasTypeInfo() {
		return chckbxTypinformationenAngegeben.isSelected();
	}

	@Override
	public String getTypeName() {
		return txtGewssertyp.getText();
	}

	@Override
	public String getIdTypeName() {
		// Returns a fixed code for the selected button, independent of the header text in
		// txtIdart.
		if(rdbtnIdart.isSelected())
			return "ID_ART";
		else
			return "DV_NR";
	}

	@Override
	public boolean isHmwb() {
		return chckbxHmwbstatusAngegeben.isSelected();
	}

	@Override
	public String getHmwbTypeName() {
		return txtNutzungHmwb.getText();
	}

	@Override
	public void enableView() {
		// Re-enables every child, including the type and HMWB text fields, whatever their
		// checkboxes currently show.
		configurationPanel.setEnabled(true);
        for (Component c : configurationPanel.getComponents())
        	c.setEnabled(true);
        btnBerechnen.setEnabled(true);
		
	}

	@Override
	public void setAboutAction(Action aboutAction) {
		btnAboutBtn.setAction(aboutAction);
		btnAboutBtn.setText("Info");
		ImageIcon icon = GeneralHelper.createImageIcon("/com/brabero/tempcalc/icons/info.png", "Programminformationen");
		btnAboutBtn.setIcon(icon);
		btnAboutBtn.setToolTipText("Zeigt Programminformationen an.");
		btnAboutBtn.setEnabled(true);
		
	}
	
	@Override
	public void setDefaultValues(Map<String, String> defaultValues) {
		// Always starts from the built-in map. A non-null argument then replaces it entirely, so
		// it must hold idType, decimalPoint, hasType, hasHMWB and sheetName, because
		// initComponents calls equalsIgnoreCase on those values.
		initDefaultValues();
		if(defaultValues != null)
			this.defaultValues = defaultValues;
	}
	
	/**
	 * Built-in defaults: DV-Nr. ID type, comma separator, type row present, HMWB row absent, and
	 * no sheet name ("NONE").
	 */
	private void initDefaultValues() {
		defaultValues = new HashMap<>();
		defaultValues.put("idType", "DINNo");
		defaultValues.put("idArtHeader", "ID_ART");
		defaultValues.put("dinNoHeader", "DINNo");
		defaultValues.put("taxonNameHeader", "TAXON_NAME");
		defaultValues.put("decimalPoint", ",");
		defaultValues.put("hasType", "true");
		defaultValues.put("typeHeader", "Gewässertyp");
		defaultValues.put("hasHMWB", "false");
		defaultValues.put("hmwbTypeHeader", "Nutzung HMWB");
		defaultValues.put("sheetName", "NONE");
	}
}
