package com.brabero.commons.helper;

import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hilfklasse für das Schreiben von Nachrichten
 * rückmeldungen in einen Report.
 *
 */
public class ReportHelper {

    private List<String> report;
    private List<PropertyChangeListener> listeners;
    private SimpleDateFormat df;
    private static ReportHelper helper = null;

    /**
     * Constructor.
     */
    private ReportHelper() {
        report = new ArrayList<String>();
        listeners = new ArrayList<PropertyChangeListener>();
        df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    }

    /**
     * Singleton
     * return instanz von ReportHelper
     */
    public static ReportHelper getInstance() {

        if (helper == null)
            helper = new ReportHelper();
        return helper;
    }

    /**
     * Beginnt einen neuen Report, indem der bisherige geleert wird.
     */
    public void craeteNewReport() {
        // Listeners always receive a null event and must reread getReport.
        report.clear();
        for (PropertyChangeListener l : listeners) {
            l.propertyChange(null);
        }

    }

    /**
     * Füge Report mit Warnungstext hinzu
     * @param entry
     */
    public void addWarning(String entry) {
        // The duplicate check compares only the text after the marker across all levels, so an
        // existing info text also blocks an identical warning.
        if(!contains(entry)){
        report.add(df.format(new Date()) + " (Warnung) " + entry);
        fireReportChanged();}
    }

    /**
     * Füge Report mit Fehlertext hinzu.
     * @param entry
     */
    public void addError(String entry) {
        if(!contains(entry)){
        report.add(df.format(new Date()) + " (Fehler) " + entry);
        fireReportChanged();}
    }
    
    /**
     * Füge Report mit Fehlertext hinzu.
     * @param entry
     */
    public void addErrorDefinitely(String entry) {
        // Unlike addError, this adds the entry even if the same text is already present.
        report.add(df.format(new Date()) + " (Fehler) " + entry);
        fireReportChanged();
    }

    /**
     * Füge Report mit Infotext hinzu.
     * @param entry
     */
    public void addInfo(String entry) {
        if(!contains(entry)){
        report.add(df.format(new Date()) + " (Information) " + entry);
        fireReportChanged();}
    }
    
    /**
     * Füge Report mit Infotext hinzu.
     * @param entry
     */
    public void addInfoDefinitely(String entry) {
        // Unlike addInfo, this adds the entry even if the same text is already present.
        report.add(df.format(new Date()) + " (Information) " + entry);
        fireReportChanged();
    }

    /**
     * Löse Änderung an Listenern aus.
     */
    private void fireReportChanged() {
        for (PropertyChangeListener l : listeners) {
            l.propertyChange(null);
        }
    }
    
    /**
     * Prüft ob schon eine gleiche Meldung im Report enthalten ist.
     * @param entry
     * @return
     */
    private boolean contains(String entry){
        for(String s : report){
            String split = spiltOnMarker(s);
            if(split.equals(entry)) return true;
        }
        return false;
    }
    
    /**
     * Trennt Einträge eventuell an Markierungen.
     * @param entry
     * @return
     */
    private String spiltOnMarker(String entry){
        // Stored entries look like "timestamp (Fehler) Datei fehlt"; cutting at the first marker
        // restores "Datei fehlt" for comparison with new text, and an empty text stays empty.
        String[] splitResult;
        if(entry.contains("(Information)")){
            splitResult = entry.split("\\(Information\\) ", 2);
            return splitResult[1];
        }else if(entry.contains("(Fehler)")){
            splitResult = entry.split("\\(Fehler\\) ", 2);
            return splitResult[1];
        }else if(entry.contains("(Warnung)")){
            splitResult = entry.split("\\(Warnung\\) ", 2); 
            return splitResult[1];
        }else
            return entry;
        
    }

    /**
     * Gibt die gesamte Report Liste aus
     * @return reportListe mit Report
     */
    public List<String> getReport() {
        // Returns the live list, so callers see later additions and any change they make affects
        // the report.
        return report;
    }

    /**
     * Registriere Listener.
     * @param l 
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.add(l);
    }

}
