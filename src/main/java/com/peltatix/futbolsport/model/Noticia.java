/*
 * Mutable news holder that NoticiasFragment fills with one setter per feed field. It travels whole
 * between screens because it is Serializable.
 */
package com.peltatix.futbolsport.model;

import java.io.Serializable;

/**
 * A news item. Serializable, since it is the "parametro" extra; missing texts come as "null".
 */
public class Noticia implements Serializable {

	private String titulo;
	/**
	 * Holds a real null when the feed has no body, unlike imagen and destacado, which hold the
	 * text "null" in that case.
	 */
	private String contenido;
	private String imagen;
	/**
	 * The raw date string from the feed, kept unparsed; any formatting is left to the code that
	 * reads it.
	 */
	private String fecha;
	private String nombre_fuente;
	/**
	 * Empty rather than null when the feed has no link, because the fragment reads it with
	 * optString and an empty default.
	 */
	private String enlace;
	private String destacado;

	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getContenido() {
		return contenido;
	}
	public void setContenido(String contenido) {
		this.contenido = contenido;
	}
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getNombre_fuente() {
		return nombre_fuente;
	}
	public void setNombre_fuente(String nombre_fuente) {
		this.nombre_fuente = nombre_fuente;
	}
	public String getEnlace() {
		return enlace;
	}
	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}
	public String getDestacado() {
		return destacado;
	}
	public void setDestacado(String destacado) {
		this.destacado = destacado;
	}
}
