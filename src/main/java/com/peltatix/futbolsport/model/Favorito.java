/*
 * Mutable holder for a team that can be followed, filled through setters; activa starts false and
 * the strings start null.
 */
package com.peltatix.futbolsport.model;

/**
 * A team that can be followed: logo is a drawable id, value the topic and preference key.
 */
public class Favorito {

	private String nombre;
	private int logo;
	private String value;
	/**
	 * Only an in-memory flag; nothing here reads or writes the preference or topic named by value.
	 */
	private boolean activa;

	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public int getLogo() {
		return logo;
	}
	public void setLogo(int logo) {
		this.logo = logo;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public boolean isActiva() {
		return activa;
	}
	public void setActiva(boolean activa) {
		this.activa = activa;
	}
}
