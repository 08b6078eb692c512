/*
 * Builds a modal information dialog with the program name and version taken from Main, credit
 * labels, separators and a read-only HTML license text loaded from a classpath resource, shown in
 * a scroll pane. The constructor builds everything, placing each component in a JGoodies
 * FormLayout cell given as "column, row[, colspan, rowspan][, halign, valign]". Escape only hides
 * the dialog, while the OK button hides and disposes it. A hierarchy listener resets the license
 * view to its top each time the dialog becomes visible. The interface's show() is met by the
 * show() that JDialog inherits from Dialog.
 */
package com.brabero.tempcalc.view;

import com.brabero.tempcalc.GeneralHelper;
import com.brabero.tempcalc.Main;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

public class AboutViewImpl extends JDialog implements AboutView {

	private static final long serialVersionUID = 7429689594994935398L;

	/**
	 * Name des Programms.
	 */
	private JLabel programNameJLabel;

	/**
	 * Die aktuelle Version.
	 */
	private JLabel programVersionLabel;

	/**
	 * Label 'Copyright'
	 */
	private JLabel copyrightJLabel;

	/**
	 * Das Projektteam.
	 */
	private JLabel bauaJLabel;

	/**
	 * Das Label "Erstellt von"
	 */
	private JLabel lblErstelltVonLabel;

	/**
	 * Name des Erstellers.
	 */
	private JLabel braberoJLabel;

	/**
	 * Textbereich für die Lizenz.
	 */
	private JTextPane licenseJTextPane;

	/**
	 * Scrollbarer Textbereich für die Lizenz.
	 */
	private MyScrollPane scrollPane;

	/**
	 * Der Button zum Betätigen und Dialog schließen.
	 */
	private JButton okJButton;

	private JLabel lblGmbHLabel;

	private JLabel lblEssenVelbert;

	/**
	 * Schließt das JDialog in dem es versteckt wird.
	 */
	private ActionListener actionListener = new ActionListener() {
		// Only hides the dialog and does not dispose it, unlike the OK button.
		public void actionPerformed(final ActionEvent actionEvent) {
			setVisible(false);
		}
	};

	/**
	 * ESC versteckt den Dialog.
	 */
	@Override
	protected JRootPane createRootPane() {
		// Escape with no modifier keys; WHEN_IN_FOCUSED_WINDOW makes it fire whichever component
		// inside the dialog has focus.
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		final JRootPane rootPane = new JRootPane();
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		return rootPane;
	}

	public AboutViewImpl() {
		// Installed again here, after the field initializers have run, so the registered listener
		// is the actionListener field.
		setRootPane(createRootPane());
		// Application-modal: showing the dialog blocks the calling code and input to the other
		// windows until it is hidden.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setModal(true);
		this.setTitle("Programminformation");
		this.setSize(405, 333);
		// A null reference centers the dialog on the screen, using the 405x333 size set just
		// before.
		this.setLocationRelativeTo(null);
		// Seven columns (gap, 76px, gap, 113px, gap, a growing column of at least 50dlu, gap) and
		// 26 rows in which the odd rows are gaps. Content sits in the even rows: 2 title, 4
		// version, 6/14/22 separators, 8 to 20 credits, 24 the 159px license area, 26 the 28px
		// button row.
		getContentPane().setLayout(new FormLayout(
				new ColumnSpec[] { FormFactory.UNRELATED_GAP_COLSPEC,
						ColumnSpec.decode("76px"),
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						ColumnSpec.decode("113px"),
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						ColumnSpec.decode("max(50dlu;min):grow"), FormFactory.LABEL_COMPONENT_GAP_COLSPEC },
				new RowSpec[] { FormFactory.PARAGRAPH_GAP_ROWSPEC ,
						RowSpec.decode("20px"),
						FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,RowSpec.decode("12px"),
						FormFactory.UNRELATED_GAP_ROWSPEC, RowSpec.decode("16px"),
						FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("16px"),
						FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,RowSpec.decode("12px"),
						FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("16px"),
						FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("16px"),
						FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC, RowSpec.decode("12px"),
						FormFactory.UNRELATED_GAP_ROWSPEC, RowSpec.decode("159px"),
						FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("28px"), }));

		programNameJLabel = new JLabel();
		programNameJLabel.setText(Main.PROGRAMM_NAME);
		programNameJLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
		// Column 2, row 2, spanning three columns (2 to 4) and one row, filling horizontally and
		// aligned to the top.
		getContentPane().add(programNameJLabel, "2, 2, 3, 1, fill, top");

		programVersionLabel = new JLabel();
		programVersionLabel.setText("Version " + Main.PROGRAMM_VERSION);
		getContentPane().add(programVersionLabel, "2, 4, 3, 1, fill, center");

		copyrightJLabel = new JLabel("Copyright");
		copyrightJLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		getContentPane().add(copyrightJLabel, "2, 8, fill, top");

		JSeparator separator_1 = new JSeparator();
		// Where it appears depends only on its constraint (row 6, columns 2 to 6), not on the
		// order in which it is added.
		getContentPane().add(separator_1, "2, 6, 5, 1, fill, top");

		bauaJLabel = new JLabel();
		bauaJLabel.setText("Projektteam ube - brabero - senckenberg");
		getContentPane().add(bauaJLabel, "2, 10, 5, 1, fill, top");

		lblEssenVelbert = new JLabel("Essen, Velbert, Frankfurt 2015");
		getContentPane().add(lblEssenVelbert, "2, 12, 5, 1");
		
		JSeparator separator_3 = new JSeparator();
		getContentPane().add(separator_3, "2, 14, 5, 1, fill, top");

		lblErstelltVonLabel = new JLabel("Erstellt von");
		lblErstelltVonLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		getContentPane().add(lblErstelltVonLabel, "2, 16, left, top");

		braberoJLabel = new JLabel();
		braberoJLabel.setText("brabero");
		getContentPane().add(braberoJLabel, "2, 18, 3, 1, fill, top");

		lblGmbHLabel = new JLabel("Planungs- und Beratungs- GmbH & Co. KG");
		getContentPane().add(lblGmbHLabel, "2, 20, 5, 1");

		JSeparator separator_4 = new JSeparator();
		getContentPane().add(separator_4, "2, 22, 5, 1, fill, top");

		licenseJTextPane = new JTextPane();
		licenseJTextPane.setEditable(false);
		licenseJTextPane.setContentType("text/html");
		licenseJTextPane.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
		final String text = GeneralHelper.loadText("/lizens.html");
		// If loading yields null, the pane stays empty and the dialog is still built.
		if (text != null) {
			licenseJTextPane.setText(text);
			// Moves the caret to the start of the document so that caret-driven scrolling does not
			// leave the view at the end of the text.
			licenseJTextPane.setCaretPosition(0);
		}
	    scrollPane = new MyScrollPane(licenseJTextPane);
	    scrollPane.setPreferredSize(new Dimension(350,155));
		getContentPane().add(scrollPane, "2, 24, 5, 1, fill, fill");
	    scrollPane.setViewportView(licenseJTextPane);

	    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    // Requires scrollPane to be assigned first; otherwise getViewport() would fail with a
	    // NullPointerException.
	    scrollToTop();
	    licenseJTextPane.setEditable(false);

		// Die Lizenz ist es gewohnt am Anfang zu stehen und nicht am Ende
		// Deshalb scrollen wir zum Anfang, immer wenn das Fenster wieder
		// sichtbar wird.
		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(final HierarchyEvent e) {
				// SHOWING_CHANGED is set both when the dialog is shown and when it is hidden, so
				// isShowing() limits the reset to showing.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					if (AboutViewImpl.this.isShowing()) {
						scrollToTop();
					}
				}
			}
		});

		final ImageIcon icon = GeneralHelper.createImageIcon("/com/brabero/tempcalc/icons/ok.png", "OK");
		okJButton = new JButton("OK");
		okJButton.setIcon(icon);
		getContentPane().add(okJButton, "6, 26, right, default");

		okJButton.addActionListener(new ActionListener() {
			// Schließt das Fenster, wenn der OK-Button gedrückt wird.
			@Override
			public void actionPerformed(final ActionEvent event) {
				// Unlike Escape, this also disposes the dialog.
				closeDialog();
			}
		});
		// Replaces the earlier setSize(405, 333) with the layout's preferred size, which includes
		// the scroll pane's preferred 350x155.
		pack();
	}

	// Scrollt ganz nach oben.
	private void scrollToTop() {

		// View position (0, 0) is the top-left corner, so both the vertical and the horizontal
		// scroll are reset.
		final JViewport jv = scrollPane.getViewport();

		final Point p = new Point(0,0);

		jv.setViewPosition(p);

	}
	
	/**
	 * Schließt das JDialog auch wirklich.
	 */
	private void closeDialog() {
		this.setVisible(false);
	    // Releases the dialog's native window resources after hiding it, which ends the modal
	    // show.
	    this.dispose();
	}	
	
}
