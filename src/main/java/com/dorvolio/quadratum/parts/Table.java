package com.dorvolio.quadratum.parts;

/**
 * Tree node: each slot holds an int and a child Table. Children start null.
 */
public class Table {
	
	public int []t;
	public Table []table;
	
	public Table(int sizeOfTable){
		t=new int[sizeOfTable];
		table=new Table[sizeOfTable];
	}

}
