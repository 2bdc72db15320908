/*
 * Holds one named match statistic as two integers, one for the home side and one for the visitors;
 * being Serializable lets a Partido carrying it be serialized whole.
 */
package com.peltatix.futbolsport.model;

import java.io.Serializable;

public class DatoPartido implements Serializable {

	private int valor_casa;
	private int valor_visita;
	private String nombre_valor;
	
	public int getValor_casa() {
		return valor_casa;
	}
	public void setValor_casa(int valor_casa) {
		this.valor_casa = valor_casa;
	}
	public int getValor_visita() {
		return valor_visita;
	}
	public void setValor_visita(int valor_visita) {
		this.valor_visita = valor_visita;
	}
	public String getNombre_valor() {
		return nombre_valor;
	}
	public void setNombre_valor(String nombre_valor) {
		this.nombre_valor = nombre_valor;
	}
	
	
}
