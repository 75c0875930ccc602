/*
 * Holds one location as a Serializable bean of address, airport, flight, train and contact fields,
 * plus an optional coordinate and flight time, and turns it into a string of XML elements. String
 * fields start as empty strings rather than null, so a freshly built instance writes every text
 * element empty. toXml reads each value through its getter except flightTime, which it reads
 * directly. formatAddress is a separate static helper that joins address lines, city and state
 * into one display line.
 */
package com.tornelix.gw.model;

import com.tornelix.gw.util.XmlUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationInfo implements Serializable {
	/**
	 * Each string field defaults to an empty string so a new instance gives empty values rather
	 * than null until a setter changes it.
	 */
	private String locationLabel = "";
	/**
	 * geoType and meetPointCode are written to the XML as plain numbers, without escaping.
	 */
	private int geoType;
	private String landmarkName = "";
	private String buildingNumber = "";
	private String streetName = "";
	private String roomNumber = "";
	private String addressLine2 = "";
	private String addressLine3 = "";
	private String addressLine4 = "";
	private String city = "";
	private String stateProvince = "";
	private String postalCode = "";
	private String countryCode = "";
	private String airportCode = "";
	private String airportName = "";
	private String airlineCode = "";
	private String remarks = "";
	private String flightNumber = "";
	private String trainStationName = "";
	private String trainNumber = "";
	private String phoneNumber = "";
	private int meetPointCode = 0;
	/**
	 * Null unless set; toXml adds the Coordinate element only when present.
	 */
	private Coordinate coordinate = null;
	/**
	 * Null unless set; toXml adds FlightTimeLocal only when present.
	 */
	private Date flightTime = null;
	
	public LocationInfo() {
		
	}

	public String getLocationLabel() {
		return locationLabel;
	}
	
	public void setFlightTime(Date flightTime) {
		this.flightTime = flightTime;
	}
	
	public void setLocationLabel(String locationLabel) {
		this.locationLabel = locationLabel;
	}
	
	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}
	
	public void setGeoType(int geoType) {
		this.geoType = geoType;
	}
	
	public int getGeoType() {
		return geoType;
	}
	
	public void setLandmarkName(String landmarkName) {
		this.landmarkName = landmarkName;
	}
	
	public void setMeetPointCode(int meetPointCode) {
		this.meetPointCode = meetPointCode;
	}
	
	public String getLandmarkName() {
		return landmarkName;
	}
	
	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}
	
	public String getBuildingNumber() {
		return buildingNumber;
	}
	
	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}
	
	public String getStreetName() {
		return streetName;
	}
	
	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}
	
	public String getRoomNumber() {
		return roomNumber;
	}
	
	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}
	
	public String getAddressLine2() {
		return addressLine2;
	}
	
	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}
	
	public String getAddressLine3() {
		return addressLine3;
	}
	
	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}
	
	public String getAddressLine4() {
		return addressLine4;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setStateProvince(String stateProvince) {
		this.stateProvince = stateProvince;
	}
	
	public String getStateProvince() {
		return stateProvince;
	}
	
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	
	public String getPostalCode() {
		return postalCode;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public String getCountryCode() {
		return countryCode;
	}

	public void setAirportCode(String airportCode) {
		this.airportCode = airportCode;
	}
	
	public String getAirportCode() {
		return airportCode;
	}
	
	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}
	
	public String getAirportName() {
		return airportName;
	}
	
	public void setAirlineCode(String airlineCode) {
		this.airlineCode = airlineCode;
	}
	
	public String getAirlineCode() {
		return airlineCode;
	}
	
	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}
	
	public String getFlightNumber() {
		return flightNumber;
	}

	public void setTrainStationName(String trainStationName) {
		this.trainStationName = trainStationName;
	}
	
	public String getTrainStationName() {
		return trainStationName;
	}
	
	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}
	
	public String getTrainNumber() {
		return trainNumber;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	public String getRemarks() {
		return remarks;
	}
	
	public int getMeetPointCode() {
		return meetPointCode;
	}
	
	public Coordinate getCoordinate() {
		return coordinate;
	}
	
	public Date getFlightTime() {
		return flightTime;
	}
	
	/**
	 * Returns a fragment with no root element, for the caller to place inside its own parent tag.
	 * Text values go through XmlUtils.escapeXml while the two int fields are written as is.
	 * Element order is fixed, with FlightTimeLocal and then Coordinate last when present.
	 */
	public static String toXml(LocationInfo locationInfo) {
		String coordinateString = "";
		
		if (locationInfo.getCoordinate() != null) {
			// Latitude and longitude are concatenated as the Coordinate getters return them,
			// without escaping.
			coordinateString +=  "<Coordinate><Latitude>" + locationInfo.getCoordinate().getLatitude() + "</Latitude><Longitude>" + locationInfo.getCoordinate().getLongitude() + "</Longitude></Coordinate>";
		}
		
		String flightTimeString = "";

		if (locationInfo.flightTime != null) {
			// Formats in the default time zone with no offset, giving local wall-clock time to the
			// second.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			flightTimeString = "<FlightTimeLocal>" + sdf.format(locationInfo.flightTime) + "</FlightTimeLocal>";
		}

		return
			"<LocationLabel>" + XmlUtils.escapeXml(locationInfo.getLocationLabel()) + "</LocationLabel>" +
			"<LocationGeoType>" + locationInfo.getGeoType() + "</LocationGeoType>" +
			"<LandmarkName>" + XmlUtils.escapeXml(locationInfo.getLandmarkName()) + "</LandmarkName>" +
			"<BuildingNumber>" + XmlUtils.escapeXml(locationInfo.getBuildingNumber()) + "</BuildingNumber>" +
			"<StreetName>" + XmlUtils.escapeXml(locationInfo.getStreetName()) + "</StreetName>" +
			"<RoomNumber>" + XmlUtils.escapeXml(locationInfo.getRoomNumber()) + "</RoomNumber>" +
			"<AddressLine2>" + XmlUtils.escapeXml(locationInfo.getAddressLine2()) + "</AddressLine2>" +
			"<AddressLine3>" + XmlUtils.escapeXml(locationInfo.getAddressLine3()) + "</AddressLine3>" +
			"<AddressLine4>" + XmlUtils.escapeXml(locationInfo.getAddressLine4()) + "</AddressLine4>" +
			"<City>" + XmlUtils.escapeXml(locationInfo.getCity()) + "</City>" +
			"<StateProvince>" + XmlUtils.escapeXml(locationInfo.getStateProvince()) + "</StateProvince>" +
			"<PostalCode>" + XmlUtils.escapeXml(locationInfo.getPostalCode()) + "</PostalCode>" +
			"<CountryCode>" + XmlUtils.escapeXml(locationInfo.getCountryCode()) + "</CountryCode>" +
			"<AirportCode>" + XmlUtils.escapeXml(locationInfo.getAirportCode()) + "</AirportCode>" +
			"<AirportName>" + XmlUtils.escapeXml(locationInfo.getAirportName()) + "</AirportName>" +
			"<AirlineCode>" + XmlUtils.escapeXml(locationInfo.getAirlineCode()) + "</AirlineCode>" +
			"<FlightNumber>" + XmlUtils.escapeXml(locationInfo.getFlightNumber()) + "</FlightNumber>" +
			"<TrainStationName>" + XmlUtils.escapeXml(locationInfo.getTrainStationName()) + "</TrainStationName>" +
			"<TrainNumber>" + XmlUtils.escapeXml(locationInfo.getTrainNumber()) + "</TrainNumber>" +
			"<PhoneNumber>" + XmlUtils.escapeXml(locationInfo.getPhoneNumber()) + "</PhoneNumber>" +
			"<MeetPointCode>" + locationInfo.getMeetPointCode() + "</MeetPointCode>" + 
			flightTimeString +
			coordinateString; 
	}
	
	/**
	 * Joins up to four address lines, city and state into one line; null arguments count as empty.
	 */
	public static String formatAddress(String address1, String address2, String address3, String address4, String city, String state) {
		String ret = "";
		
		if (address1 == null) address1 = "";
		if (address2 == null) address2 = "";
		if (address3 == null) address3 = "";
		if (address4 == null) address4 = "";
		if (city == null) city = "";
		if (state == null) state = "";
		
		// Only the first line is checked after trimming, so a line of spaces is empty here but
		// counts as present for the other parts. A present first line is followed by a comma and a
		// space.
		if (!address1.trim().isEmpty()) {
			ret = address1 + ", ";
		}

		if (!address2.equals("")) {
			ret += address2;
		}
		
		// Each later part gets a comma before it when the part just before it is non-empty, and a
		// single space otherwise. Example: 12 Main St, Suite 5, empty, empty, Springfield, IL
		// gives 12 Main St, Suite 5 Springfield, IL, because address4 is empty before the city.
		if (!address3.equals("")) {
			ret += (address2.equals("") ? " " : ", ") + address3;
		}
		
		if (!address4.equals("")) {
			ret += (address3.equals("") ? " " : ", ") + address4;
		}
		
		if (!city.equals("")) {
			ret += (address4.equals("") ? " " : ", ") + city;
		}	
		
		if (!state.equals("")) {
			ret += (city.equals("") ? " " : ", ") + state;
		}	
				
		// trim drops the leading space left when earlier parts are empty and a later one was added
		// with a space; it removes only whitespace, so a first line with nothing after it still
		// ends in a comma.
		return ret.trim();
	}
}
