/*
 * Plain holder of four strings filled by setters; message, desc and offerdate can be read back,
 * while ID has a setter only, and all four start null.
 */
package com.models;

/**
 * One of the dealer's offers, as the offers lists read it from the server.
 */
public class Notification {
	private String ID, message, desc, offerdate;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOfferdate() {
		return offerdate;
	}

	public void setOfferdate(String offerdate) {
		this.offerdate = offerdate;
	}
}
