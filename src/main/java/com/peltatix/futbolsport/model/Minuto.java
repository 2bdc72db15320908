/*
 * Public-field record of a minute, its extra value, a type and an event.
 */
package com.peltatix.futbolsport.model;

public class Minuto {

	public int minuto;
	public int minuto_extra;
	public String tipo;
	public String evento;
}
