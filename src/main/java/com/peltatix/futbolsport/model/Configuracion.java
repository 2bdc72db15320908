/*
 * Immutable settings entry: the constructor stores all five values and the class only exposes
 * getters.
 */
package com.peltatix.futbolsport.model;

/**
 * An entry of the settings list; tipo says what a tap does ("url" opens url).
 */
public class Configuracion {

	private String titulo;
	private String subtitulo;
	private String url;
	private String tipo;
	private int logo;

	/**
	 * No argument is checked, so null strings are stored and later returned as null.
	 */
	public Configuracion(String titulo, String subtitulo, String url, String tipo, int logo) {
		this.titulo = titulo;
		this.subtitulo = subtitulo;
		this.url = url;
		this.tipo = tipo;
		this.logo = logo;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getSubtitulo() {
		return subtitulo;
	}
	public String getUrl() {
		return url;
	}
	public String getTipo() {
		return tipo;
	}
	public int getLogo() {
		return logo;
	}
}
