package com.dorvolio.quadratum.parts;

/**
 * Tree node: each slot holds a byte and a child Table. Children start null.
 */
public class Table {
	
	public byte []t;
	public Table []table;
	
	public Table(int sizeOfTable){
		t=new byte[sizeOfTable];
		table=new Table[sizeOfTable];
	}

}
