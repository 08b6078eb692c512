package com.brabero.commons.beans;

/**
 * Spatial reference system as in PostGIS spatial_ref_sys: authority name and its code, e.g.
 * "EPSG" and 25832.
 */
public class SpatialRef {

	private String auth_name;
	private int auth_srid;

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public int getAuth_srid() {
		return auth_srid;
	}

	public void setAuth_srid(int auth_srid) {
		this.auth_srid = auth_srid;
	}

}
