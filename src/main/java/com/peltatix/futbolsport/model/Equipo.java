/*
 * Mutable team holder filled through setters; until they are called, nombre is null and id is 0.
 */
package com.peltatix.futbolsport.model;

import java.io.Serializable;

/**
 * A team: its feed name and id. Serializable, since it travels inside Partido and as the "equipo" extra.
 */
public class Equipo implements Serializable {

	private String nombre;
	private int id;

	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
