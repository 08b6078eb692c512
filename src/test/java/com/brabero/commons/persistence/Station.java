/*
 * JPA entity for the many side: a generated id, a name with no constraints, and a lazily fetched
 * reference to its River that holds the link in the station table.
 */
package com.brabero.commons.persistence;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Station {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;

	/**
	 * Lazy fetch, so a copied station can lack its river; the proxy test loads it on demand.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private River river;

	public Station() {
	}

	public Station(String name) {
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

	public River getRiver() {
		return river;
	}

	public void setRiver(River river) {
		this.river = river;
	}
}
