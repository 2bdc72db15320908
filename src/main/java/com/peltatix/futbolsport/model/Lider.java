/*
 * Mutable leaderboard row with plain getters and setters. It stores the scorer counters and the
 * assist counter side by side, whatever goleador says.
 */
package com.peltatix.futbolsport.model;

/**
 * A leader row: goles and penales for scorers (goleador), asistencias otherwise.
 */
public class Lider {

	private int id;
	private String nombre;
	private int id_equipo;
	private String nombre_equipo;
	/**
	 * Setting goleador does not clear or change goles, penales or asistencias, so readers must
	 * check the flag themselves to know which counters apply.
	 */
	private boolean goleador;
	private int goles;
	private int penales;
	private int asistencias;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public int getId_equipo() {
		return id_equipo;
	}
	public void setId_equipo(int id_equipo) {
		this.id_equipo = id_equipo;
	}
	public String getNombre_equipo() {
		return nombre_equipo;
	}
	public void setNombre_equipo(String nombre_equipo) {
		this.nombre_equipo = nombre_equipo;
	}
	public boolean isGoleador() {
		return goleador;
	}
	public void setGoleador(boolean goleador) {
		this.goleador = goleador;
	}
	public int getGoles() {
		return goles;
	}
	public void setGoles(int goles) {
		this.goles = goles;
	}
	public int getPenales() {
		return penales;
	}
	public void setPenales(int penales) {
		this.penales = penales;
	}
	public int getAsistencias() {
		return asistencias;
	}
	public void setAsistencias(int asistencias) {
		this.asistencias = asistencias;
	}
}
