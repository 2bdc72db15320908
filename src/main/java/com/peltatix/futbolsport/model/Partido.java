/*
 * Carries one match: two Equipo sides, goals split into regular, aggregate and penalty pairs,
 * timing, three apuesta counts, per-side DatoPartido statistics and grouping fields. As it is
 * Serializable, Java serialization writes the Equipo, DatoPartido and Date objects along with it,
 * so Equipo must be serializable too. Matches sort by orden alone.
 */
package com.peltatix.futbolsport.model;

import java.io.Serializable;
import java.util.Date;

public class Partido implements Serializable, Comparable<Partido> {

    private int id;
    private Equipo equipo_casa;
    private Equipo equipo_visitante;
    private String estadio;
    private String tipo_partido;
    /**
     * Regular goals; the agg and penal pairs are kept apart, so a tie settled on penalties can
     * hold 1-1 here and 4-3 in penal_casa and penal_visita.
     */
    private int goles_casa;
    private int goles_visita;
    private int goles_agg_casa;
    private int goles_agg_visita;
    private int penal_casa;
    private int penal_visita;
    /**
     * Time kept as a String beside the fecha_partido Date; neither is derived from the other here.
     */
    private String hora;
    private Date fecha_partido;
    /**
     * Per-side statistics; they stay null until set, so readers must check before use.
     */
    private DatoPartido datos_casa;
    private DatoPartido datos_visita;
    /**
     * Like every int field here, these are 0 until set.
     */
    private int apuesta_casa;
    private int apuesta_visita;
    private int apuesta_empate;
    
    /**
     * Phase start markers; a null marker means its setter never ran.
     */
    private Date inicio_partido;
    private Date inicio_primer_extra;
    private Date inicio_segundo_tiempo;
    private Date inicio_segundo_extra;
    private String status;
    private String arbitro;
    /**
     * header_id and header are the same pair of grouping fields that PosicionAdapter reads from
     * Posicion for its sticky headers.
     */
    private int header_id;
    private String header;
    /**
     * The sole sort key used by compareTo.
     */
    private int orden;
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Equipo getEquipo_casa() {
		return equipo_casa;
	}
	public void setEquipo_casa(Equipo equipo_casa) {
		this.equipo_casa = equipo_casa;
	}
	public Equipo getEquipo_visitante() {
		return equipo_visitante;
	}
	public void setEquipo_visitante(Equipo equipo_visitante) {
		this.equipo_visitante = equipo_visitante;
	}
	public String getEstadio() {
		return estadio;
	}
	public void setEstadio(String estadio) {
		this.estadio = estadio;
	}
	public String getTipo_partido() {
		return tipo_partido;
	}
	public void setTipo_partido(String tipo_partido) {
		this.tipo_partido = tipo_partido;
	}
	public int getGoles_casa() {
		return goles_casa;
	}
	public void setGoles_casa(int goles_casa) {
		this.goles_casa = goles_casa;
	}
	public int getGoles_visita() {
		return goles_visita;
	}
	public void setGoles_visita(int goles_visita) {
		this.goles_visita = goles_visita;
	}
	public int getGoles_agg_casa() {
		return goles_agg_casa;
	}
	public void setGoles_agg_casa(int goles_agg_casa) {
		this.goles_agg_casa = goles_agg_casa;
	}
	public int getGoles_agg_visita() {
		return goles_agg_visita;
	}
	public void setGoles_agg_visita(int goles_agg_visita) {
		this.goles_agg_visita = goles_agg_visita;
	}
	public int getPenal_casa() {
		return penal_casa;
	}
	public void setPenal_casa(int penal_casa) {
		this.penal_casa = penal_casa;
	}
	public int getPenal_visita() {
		return penal_visita;
	}
	public void setPenal_visita(int penal_visita) {
		this.penal_visita = penal_visita;
	}
	public String getHora() {
		return hora;
	}
	public void setHora(String hora) {
		this.hora = hora;
	}
	public Date getFecha_partido() {
		return fecha_partido;
	}
	public void setFecha_partido(Date fecha_partido) {
		this.fecha_partido = fecha_partido;
	}
	public DatoPartido getDatos_casa() {
		return datos_casa;
	}
	public void setDatos_casa(DatoPartido datos_casa) {
		this.datos_casa = datos_casa;
	}
	public DatoPartido getDatos_visita() {
		return datos_visita;
	}
	public void setDatos_visita(DatoPartido datos_visita) {
		this.datos_visita = datos_visita;
	}
	public int getApuesta_casa() {
		return apuesta_casa;
	}
	public void setApuesta_casa(int apuesta_casa) {
		this.apuesta_casa = apuesta_casa;
	}
	public int getApuesta_visita() {
		return apuesta_visita;
	}
	public void setApuesta_visita(int apuesta_visita) {
		this.apuesta_visita = apuesta_visita;
	}
	public int getApuesta_empate() {
		return apuesta_empate;
	}
	public void setApuesta_empate(int apuesta_empate) {
		this.apuesta_empate = apuesta_empate;
	}
	public Date getInicio_partido() {
		return inicio_partido;
	}
	public void setInicio_partido(Date inicio_partido) {
		this.inicio_partido = inicio_partido;
	}
	public Date getInicio_primer_extra() {
		return inicio_primer_extra;
	}
	public void setInicio_primer_extra(Date inicio_primer_extra) {
		this.inicio_primer_extra = inicio_primer_extra;
	}
	public Date getInicio_segundo_tiempo() {
		return inicio_segundo_tiempo;
	}
	public void setInicio_segundo_tiempo(Date inicio_segundo_tiempo) {
		this.inicio_segundo_tiempo = inicio_segundo_tiempo;
	}
	public Date getInicio_segundo_extra() {
		return inicio_segundo_extra;
	}
	public void setInicio_segundo_extra(Date inicio_segundo_extra) {
		this.inicio_segundo_extra = inicio_segundo_extra;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getArbitro() {
		return arbitro;
	}
	public void setArbitro(String arbitro) {
		this.arbitro = arbitro;
	}
	public int getHeader_id() {
		return header_id;
	}
	public void setHeader_id(int header_id) {
		this.header_id = header_id;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getOrden() {
		return orden;
	}
	public void setOrden(int orden) {
		this.orden = orden;
	}
	/**
	 * Ascending by orden, e.g. 2 against 5 gives -1, 5 against 2 gives 1 and equal values give 0;
	 * comparing instead of subtracting cannot overflow. Stable sorts keep tied matches in input
	 * order, but a TreeSet would keep only one of two matches sharing an orden.
	 */
	@Override
	public int compareTo(Partido another) {
	    if (getOrden() < another.getOrden()) {
	        return -1;
	    }
	    if (getOrden() > another.getOrden()) {
	        return 1;
	    }
	    return 0;
	}
   
    
}
