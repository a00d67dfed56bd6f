/*
 * A plain bean for one route, filled through its setters. It holds the start and end addresses and
 * coordinates, the distance, the labels, the message and the start times. The publisher is held as
 * a User and the car as a DadaCarPojo, and every field starts at Java's default until its setter
 * is called.
 */
package com.talbetor.pojo;

/**
 * One published route as the route lists show it: where and when, its publisher and car.
 */
public class DadaRoutePojo {
	private int id;
	private int publisherId;
	private String type;
	private String fromAddr;
	private String toAddr;
	/**
	 * The start and end coordinates are doubles, and any that are never set read as 0.0.
	 */
	private double fromLat;
	private double fromLng;
	private double toLat;
	private double toLng;
	/**
	 * The distance is kept as text, exactly as the setter received it, with no number parsing.
	 */
	private String dis;
	/**
	 * There is only a setter, so this value cannot be read back through this class.
	 */
	private String carAuthenticated;
	private String message;
	private String labels;
	/**
	 * start_time, startDate and startTime are separate fields; setting one never changes the
	 * others.
	 */
	private String start_time;
	private String startDate;
	private String startTime;
	private String user_authenticated;
	/**
	 * user and car stay null until they are set, so anything reading them must allow for null.
	 */
	private User user;
	private DadaCarPojo car;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFromAddr() {
		return fromAddr;
	}

	public void setFromAddr(String fromAddr) {
		this.fromAddr = fromAddr;
	}

	public String getToAddr() {
		return toAddr;
	}

	public void setToAddr(String toAddr) {
		this.toAddr = toAddr;
	}

	public double getFromLat() {
		return fromLat;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public double getFromLng() {
		return fromLng;
	}

	public void setFromLng(double fromLng) {
		this.fromLng = fromLng;
	}

	public double getToLat() {
		return toLat;
	}

	public void setToLat(double toLat) {
		this.toLat = toLat;
	}

	public double getToLng() {
		return toLng;
	}

	public void setToLng(double toLng) {
		this.toLng = toLng;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public void setCarAuthenticated(String carAuthenticated) {
		this.carAuthenticated = carAuthenticated;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getUser_authenticated() {
		return user_authenticated;
	}

	public void setUser_authenticated(String user_authenticated) {
		this.user_authenticated = user_authenticated;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public DadaCarPojo getCar() {
		return car;
	}

	public void setCar(DadaCarPojo car) {
		this.car = car;
	}
}
