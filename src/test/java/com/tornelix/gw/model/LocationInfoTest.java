/*
 * Tests LocationInfo's static helpers. toXml must escape the five XML special characters, keep its
 * element order and add the flight time and coordinate elements only once they are set.
 * formatAddress must join address parts, leaving out the blank ones.
 */
package com.tornelix.gw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.GregorianCalendar;

public class LocationInfoTest {

    @Test
    public void toXmlEscapesTextAndAddsFlightTimeAndCoordinateOnlyWhenSet() {
        LocationInfo location = new LocationInfo();
        location.setLocationLabel("Tom's <\"A&B\">");
        location.setMeetPointCode(2);
        String xml = LocationInfo.toXml(location);
        assertTrue(xml.startsWith("<LocationLabel>Tom&apos;s &lt;&quot;A&amp;B&quot;&gt;</LocationLabel>"
                + "<LocationGeoType>0</LocationGeoType><LandmarkName></LandmarkName>"));
        assertTrue(xml.endsWith("</PhoneNumber><MeetPointCode>2</MeetPointCode>"));

        // GregorianCalendar counts months from 0, so month 2 is written as 03 in FlightTimeLocal,
        // with no time zone.
        location.setFlightTime(new GregorianCalendar(2027, 2, 4, 17, 30).getTime());
        location.setCoordinate(new Coordinate());
        assertTrue(LocationInfo.toXml(location).endsWith("<MeetPointCode>2</MeetPointCode>"
                + "<FlightTimeLocal>2027-03-04T17:30:00</FlightTimeLocal>"
                + "<Coordinate><Latitude>0.0</Latitude><Longitude>0.0</Longitude></Coordinate>"));
    }

    @Test
    public void formatAddressSeparatesEachPartByWhetherThePartBeforeItIsEmpty() {
        assertEquals("12 Main St, Suite 5, Floor 2, Rear, Portland, OR",
                LocationInfo.formatAddress("12 Main St", "Suite 5", "Floor 2", "Rear", "Portland", "OR"));
        // The whitespace-only and empty parts are dropped, and nothing is written before Floor 2.
        // Portland follows an empty part, so it gets a space instead of a comma.
        assertEquals("Floor 2 Portland", LocationInfo.formatAddress("  ", "", "Floor 2", "", "Portland", ""));
        assertEquals("Austin", LocationInfo.formatAddress(null, null, null, null, "Austin", null));
    }
}
