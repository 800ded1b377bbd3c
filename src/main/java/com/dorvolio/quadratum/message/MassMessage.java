/*
 * Holds one broadcast message's text, header and icon code as plain fields.
 */
package com.dorvolio.quadratum.message;

public class MassMessage {
	
	public String message;
	public String header;
	public byte icon;
	
}
