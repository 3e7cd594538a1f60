/*
 * Plain getters and setters over String fields, with no checks: null or empty values are stored as
 * given, and every field reads null until some screen sets it. In the tests, the start-up lookup
 * and registration fill the profile and all the contact pairs, forms read the pair of the branch
 * picked, and profile edits overwrite the profile fields. Because the object lives as long as the
 * process, a value set on one screen is seen by every later one.
 */
package com.gardavex;

import android.app.Application;

/**
 * The application object: holds the customer's profile and the dealer's contacts for both
 * branches (the "1" fields are Mehsana's) while the process runs. Every activity reaches it
 * through getApplicationContext().
 */
public class getData extends Application {

	/**
	 * Customer profile fields, replaced on registration and on each profile edit; in the tests
	 * model holds the spinner text, such as "SUV" or "Sedan".
	 */
	private String name;
	private String contact;
	private String email;
	private String city;
	private String model;
	private String registration;
	/**
	 * The id the server gave this customer ("1" in the tests), sent with each form as "regid"; it
	 * stays null when registration fails.
	 */
	private String regid;
	/**
	 * Written by setCont only; there is no getter for it.
	 */
	private String cont;
	/**
	 * Each department has a number and an email for both branches. In the tests the unsuffixed
	 * pair holds Ahmedabad's values; for example contact_service is "00000000002" and
	 * contact_service1 is "00000000007".
	 */
	private String contact_service;
	private String email_service;
	private String contact_service1;
	private String email_service1;
	private String contact_sales;
	private String email_sales;
	private String contact_sales1;
	private String email_sales1;
	/**
	 * In the tests the pre-owned inquiry form mails the truevalue address kept in this pair.
	 */
	private String contact_truval;
	private String email_truval;
	private String contact_truval1;
	private String email_truval1;
	private String contact_insurance;
	private String email_insurance;
	private String contact_insurance1;
	private String email_insurance1;
	/**
	 * Its accessors are getEmail_brekadown and setEmail_brekadown, so a search for the field's own
	 * spelling will not find them.
	 */
	private String contact_breakdown;
	private String email_breakdown;
	/**
	 * Likewise reached through getEmail_brekadown1 and setEmail_brekadown1.
	 */
	private String contact_breakdown1;
	private String email_breakdown1;
	private String contact_mds;
	private String email_mds;
	private String contact_mds1;
	private String email_mds1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRegistration() {
		return registration;
	}

	public void setRegistration(String registration) {
		this.registration = registration;
	}

	public String getRegid() {
		return regid;
	}

	/**
	 * Setting an id the server does not know, as FormsTest does with "999", makes the server
	 * refuse the forms' posts.
	 */
	public void setRegid(String regid) {
		this.regid = regid;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public String getContact_service() {
		return contact_service;
	}

	public void setContact_service(String contact_service) {
		this.contact_service = contact_service;
	}

	public String getEmail_service() {
		return email_service;
	}

	public void setEmail_service(String email_service) {
		this.email_service = email_service;
	}

	public String getContact_service1() {
		return contact_service1;
	}

	public void setContact_service1(String contact_service1) {
		this.contact_service1 = contact_service1;
	}

	public String getEmail_service1() {
		return email_service1;
	}

	public void setEmail_service1(String email_service1) {
		this.email_service1 = email_service1;
	}

	public String getContact_sales() {
		return contact_sales;
	}

	public void setContact_sales(String contact_sales) {
		this.contact_sales = contact_sales;
	}

	public String getEmail_sales() {
		return email_sales;
	}

	public void setEmail_sales(String email_sales) {
		this.email_sales = email_sales;
	}

	public String getContact_sales1() {
		return contact_sales1;
	}

	public void setContact_sales1(String contact_sales1) {
		this.contact_sales1 = contact_sales1;
	}

	public String getEmail_sales1() {
		return email_sales1;
	}

	public void setEmail_sales1(String email_sales1) {
		this.email_sales1 = email_sales1;
	}

	public String getContact_truval() {
		return contact_truval;
	}

	public void setContact_truval(String contact_truval) {
		this.contact_truval = contact_truval;
	}

	public String getEmail_truval() {
		return email_truval;
	}

	public void setEmail_truval(String email_truval) {
		this.email_truval = email_truval;
	}

	public String getContact_truval1() {
		return contact_truval1;
	}

	public void setContact_truval1(String contact_truval1) {
		this.contact_truval1 = contact_truval1;
	}

	public String getEmail_truval1() {
		return email_truval1;
	}

	public void setEmail_truval1(String email_truval1) {
		this.email_truval1 = email_truval1;
	}

	public String getContact_insurance() {
		return contact_insurance;
	}

	public void setContact_insurance(String contact_insurance) {
		this.contact_insurance = contact_insurance;
	}

	public String getEmail_insurance() {
		return email_insurance;
	}

	public void setEmail_insurance(String email_insurance) {
		this.email_insurance = email_insurance;
	}

	public String getContact_insurance1() {
		return contact_insurance1;
	}

	public void setContact_insurance1(String contact_insurance1) {
		this.contact_insurance1 = contact_insurance1;
	}

	public String getEmail_insurance1() {
		return email_insurance1;
	}

	public void setEmail_insurance1(String email_insurance1) {
		this.email_insurance1 = email_insurance1;
	}

	public String getContact_breakdown() {
		return contact_breakdown;
	}

	public void setContact_breakdown(String contact_breakdown) {
		this.contact_breakdown = contact_breakdown;
	}

	public String getEmail_brekadown() {
		return email_breakdown;
	}

	public void setEmail_brekadown(String email_breakdown) {
		this.email_breakdown = email_breakdown;
	}

	public String getContact_breakdown1() {
		return contact_breakdown1;
	}

	public void setContact_breakdown1(String contact_breakdown1) {
		this.contact_breakdown1 = contact_breakdown1;
	}

	public String getEmail_brekadown1() {
		return email_breakdown1;
	}

	public void setEmail_brekadown1(String email_breakdown1) {
		this.email_breakdown1 = email_breakdown1;
	}

	public String getContact_mds() {
		return contact_mds;
	}

	public void setContact_mds(String contact_mds) {
		this.contact_mds = contact_mds;
	}

	public String getEmail_mds() {
		return email_mds;
	}

	public void setEmail_mds(String email_mds) {
		this.email_mds = email_mds;
	}

	public String getContact_mds1() {
		return contact_mds1;
	}

	public void setContact_mds1(String contact_mds1) {
		this.contact_mds1 = contact_mds1;
	}

	public String getEmail_mds1() {
		return email_mds1;
	}

	public void setEmail_mds1(String email_mds1) {
		this.email_mds1 = email_mds1;
	}
}
