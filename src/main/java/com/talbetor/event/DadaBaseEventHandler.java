/*
 * An empty base type with no state and no behaviour.
 */
package com.talbetor.event;

public class DadaBaseEventHandler {

	public DadaBaseEventHandler(){
	}
}
