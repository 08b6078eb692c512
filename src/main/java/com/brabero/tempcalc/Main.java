/*
 * Starts the Swing application. main pushes EventQueueProxy onto the system queue, registers a
 * shutdown hook and schedules init on the event dispatch thread, wrapped in
 * ExceptionAwareRunnable. init sets the look and feel and fills the two static lookup maps through
 * ExcelService. It then gives the defaults from defaults.txt to a new MainController before that
 * controller builds its view. MainController reads the static maps during calculation, so they
 * must be filled first.
 */
package com.brabero.tempcalc;

import com.brabero.tempcalc.controller.MainController;
import com.brabero.tempcalc.model.TempInfo;
import com.brabero.tempcalc.service.ExcelService;
import com.brabero.tempcalc.service.ExcelServiceImpl;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;

public class Main {

	public static final String PROGRAMM_NAME = "KLIWA-Index (KI_MZB)";

	public static final String PROGRAMM_VERSION = "1.1.0";

	/**
	 * Null until init has run on the event dispatch thread; initLookup fills it there together
	 * with dvMap.
	 */
	public static Map<String, TempInfo> idArtMap;

	public static Map<String, TempInfo> dvMap;

	private MainController mainController;

	private static Logger LOGGER = Logger.getRootLogger();

	private static Main instance;
	
	/**
	 * Einstiegspunkt der Anwendung.
	 */
	public static void main(String[] args) {
		instance = new Main();
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// The push comes before the GUI is scheduled, so every event the GUI later produces passes
		// through the proxy.
		queue.push(new EventQueueProxy());
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				// Runs shutDown when the JVM exits, whether the exit is normal or forced by a
				// signal.
				instance.shutDown();
			}
		});
		Runnable guiCreator = new ExceptionAwareRunnable(
				new Runnable() {
					public void run() {
						instance.init();
					}
				});
		// invokeLater makes init run on the event dispatch thread, where Swing components must be
		// created.
		SwingUtilities.invokeLater(guiCreator);
	}

	/**
	 * Anwendung wird beendet.
	 */
	protected void shutDown() {
	}

	/**
	 * Initialisiert die Anwendungslogik.
	 */
	private void init() {
		// The look and feel is set before any component exists, so every component picks it up.
		instance.setLookAndFeel();
		ExcelService es = new ExcelServiceImpl();
		idArtMap = new HashMap<>();
		dvMap = new HashMap<>();
		es.initLookup(idArtMap, dvMap);
		mainController = new MainController();
		// Must precede initView, which passes the stored defaults on to the view.
		mainController.setDefaultValues(readDefaultValues());
		mainController.initView();
	}

	private Map<String, String> readDefaultValues() {
		Map<String, String> defaultValues = new HashMap<>();
		FileInputStream fis = null;
		try {
			// Resolved against the working directory. If the file is missing, null is returned,
			// so the view keeps its built-in defaults.
			fis = new FileInputStream("defaults.txt");
			// The file is parsed with properties syntax, so each key=value line becomes one entry.
			ResourceBundle bundle = new PropertyResourceBundle(fis);
			Enumeration<String> e = bundle.getKeys();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				String value = bundle.getString(key);
				defaultValues.put(key, value);
			}
		} catch (FileNotFoundException e) {
			LOGGER.info("defaults.txt nicht gefunden, es gelten die eingebauten Vorgaben.");
			return null;
		} catch (IOException e) {
			// On other read errors, only a stack trace is printed, and the map filled so far is
			// still returned below.
			e.printStackTrace();
		} finally {
			// fis bleibt null, wenn die Datei nicht geöffnet werden konnte
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return defaultValues;
	}

	/**
	 * Failures are only logged; Swing then keeps its current look and feel, and startup continues.
	 */
	private void setLookAndFeel() {
		try {
			UIManager
					.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (ClassNotFoundException e) {
			LOGGER.error("LaF-Klasse nicht gefunden", e);
		} catch (InstantiationException e) {
			LOGGER.error("LaF-Klasse nicht initiaisierbar", e);
		} catch (IllegalAccessException e) {
			LOGGER.error("Zugriff auf LaF-Klasse nicht möglich", e);
		} catch (UnsupportedLookAndFeelException e) {
			LOGGER.error("LaF-Klasse nicht unterstützt", e);
		}
	}
}
