/*
 * Describes one match event, with its minute, type, event text, players and the score on each
 * side, and sorts by minute alone.
 */
package com.peltatix.futbolsport.model;

public class Jugada implements Comparable<Jugada>{

	private int minuto;
	private String tipo;
	private String evento;
	private boolean equipo_casa;
	private int score_h;
	private int score_a;
	private String asistidor;
	private String jugador;
	/**
	 * Ascending by minute; events in the same minute compare equal, so a stable sort such as
	 * Collections.sort keeps them in input order, e.g. two events at minute 45 stay as they came.
	 */
	@Override
	public int compareTo(Jugada another) {
			if (this.minuto < another.minuto) return -1;
	        if (this.minuto > another.minuto) return 1;
	        return 0;
	}
	public int getMinuto() {
		return minuto;
	}
	public void setMinuto(int minuto) {
		this.minuto = minuto;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getEvento() {
		return evento;
	}
	public void setEvento(String evento) {
		this.evento = evento;
	}
	public boolean isEquipo_casa() {
		return equipo_casa;
	}
	public void setEquipo_casa(boolean equipo_casa) {
		this.equipo_casa = equipo_casa;
	}
	public int getScore_h() {
		return score_h;
	}
	public void setScore_h(int score_h) {
		this.score_h = score_h;
	}
	public int getScore_a() {
		return score_a;
	}
	public void setScore_a(int score_a) {
		this.score_a = score_a;
	}
	public String getAsistidor() {
		return asistidor;
	}
	public void setAsistidor(String asistidor) {
		this.asistidor = asistidor;
	}
	public String getJugador() {
		return jugador;
	}
	public void setJugador(String jugador) {
		this.jugador = jugador;
	}
	
	
	
}
