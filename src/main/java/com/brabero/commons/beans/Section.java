/*
 * Plain mutable holder for one section: an id and ref of any type, a from/to pair, start and end
 * fractions and a JTS Polygon, each read and written through its own getter and setter with no
 * checks or conversion.
 */
package com.brabero.commons.beans;

import com.vividsolutions.jts.geom.Polygon;

public class Section {

	private Object id;
	private Object ref;
	/**
	 * The four doubles start at 0.0, and nothing keeps from below to or the fractions within any
	 * range.
	 */
	private double from;
	private double to;
	
	private double startFraction;
	private double endFraction;
	
	private Polygon polygon;

	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}
	
	public double getFrom() {
		return from;
	}

	public void setFrom(double from) {
		this.from = from;
	}

	public double getTo() {
		return to;
	}

	public void setTo(double to) {
		this.to = to;
	}

	public Polygon getPolygon() {
		return polygon;
	}

	public void setPolygon(Polygon polygon) {
		this.polygon = polygon;
	}

	public Object getRef() {
		return ref;
	}

	public void setRef(Object ref) {
		this.ref = ref;
	}

	public double getStartFraction() {
		return startFraction;
	}

	public void setStartFraction(double startFraction) {
		this.startFraction = startFraction;
	}

	public double getEndFraction() {
		return endFraction;
	}

	public void setEndFraction(double endFraction) {
		this.endFraction = endFraction;
	}

}
