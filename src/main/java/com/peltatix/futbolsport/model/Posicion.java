/*
 * One standings row as PosicionesFragment fills it: the team, its won, drawn and lost counts,
 * goals for and against, points, and its group.
 */
package com.peltatix.futbolsport.model;

/**
 * A standings row of one team; header and header_id give its group.
 */
public class Posicion {

	private Equipo equipo;
	private int ganado;
	private int empatado;
	private int perdido;
	private int goles_marcados;
	private int goles_recibidos;
	/**
	 * Stored as the feed gives it, not derived. A row with ganado 2 and empatado 1 keeps whatever
	 * puntos the feed sent, even if that is not 7.
	 */
	private int puntos;
	private String header;
	/**
	 * The index of the team's table in the feed response: 0 for the first table, 1 for the second,
	 * with header holding that table's name.
	 */
	private int header_id;

	public Equipo getEquipo() {
		return equipo;
	}
	public void setEquipo(Equipo equipo) {
		this.equipo = equipo;
	}
	public int getGanado() {
		return ganado;
	}
	public void setGanado(int ganado) {
		this.ganado = ganado;
	}
	public int getEmpatado() {
		return empatado;
	}
	public void setEmpatado(int empatado) {
		this.empatado = empatado;
	}
	public int getPerdido() {
		return perdido;
	}
	public void setPerdido(int perdido) {
		this.perdido = perdido;
	}
	public int getGoles_marcados() {
		return goles_marcados;
	}
	public void setGoles_marcados(int goles_marcados) {
		this.goles_marcados = goles_marcados;
	}
	public int getGoles_recibidos() {
		return goles_recibidos;
	}
	public void setGoles_recibidos(int goles_recibidos) {
		this.goles_recibidos = goles_recibidos;
	}
	public int getPuntos() {
		return puntos;
	}
	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getHeader_id() {
		return header_id;
	}
	public void setHeader_id(int header_id) {
		this.header_id = header_id;
	}
}
