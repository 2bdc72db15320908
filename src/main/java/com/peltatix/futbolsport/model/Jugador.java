/*
 * Mutable player holder with one plain getter and setter per field. Every int starts at 0 and
 * every String at null until it is set.
 */
package com.peltatix.futbolsport.model;

/**
 * A player of a squad or a lineup; header and header_id give its sticky section.
 */
public class Jugador {

	private String nombre;
	/**
	 * id_jugador and id are separate fields; nothing here links them or keeps them equal.
	 */
	private int id_jugador;
	private int numero;
	private String posicion;
	private int id;
	private String header;
	/**
	 * Pairs with header as the key of a section. Rows that share a header_id are expected to use
	 * the same header text, the same scheme PosicionesFragment uses for Posicion.
	 */
	private int header_id;
	/**
	 * The club id and the club name are set independently, and nothing here keeps them consistent
	 * with each other.
	 */
	private int club_id;
	private String nombre_club;

	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public int getId_jugador() {
		return id_jugador;
	}
	public void setId_jugador(int id_jugador) {
		this.id_jugador = id_jugador;
	}
	public int getNumero() {
		return numero;
	}
	public void setNumero(int numero) {
		this.numero = numero;
	}
	public String getPosicion() {
		return posicion;
	}
	public void setPosicion(String posicion) {
		this.posicion = posicion;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public int getClub_id() {
		return club_id;
	}
	public void setClub_id(int club_id) {
		this.club_id = club_id;
	}
	public String getNombre_club() {
		return nombre_club;
	}
	public void setNombre_club(String nombre_club) {
		this.nombre_club = nombre_club;
	}
}
