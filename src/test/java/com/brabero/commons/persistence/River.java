/*
 * JPA entity for the one side of the river–station link: a generated id, a name that must be
 * present and unique, a km value and the list of its stations. Tests rely on the name constraints
 * to produce NONUNIQUECOLUMN and NULLCOLUMN.
 */
package com.brabero.commons.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class River {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(nullable = false, unique = true)
	private String name;

	private int km;

	/**
	 * mappedBy makes Station.river the owning side, so the link is stored in the station table and
	 * this list only mirrors it.
	 */
	@OneToMany(mappedBy = "river")
	private List<Station> stations = new ArrayList<>();

	public River() {
	}

	public River(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getKm() {
		return km;
	}

	public void setKm(int km) {
		this.km = km;
	}

	public List<Station> getStations() {
		return stations;
	}

	public void setStations(List<Station> stations) {
		this.stations = stations;
	}
}
