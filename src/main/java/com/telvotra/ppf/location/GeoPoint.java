package com.telvotra.ppf.location;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * GeoPoint is a class used for representing geographic points along with accuracy information.
 */
public final class GeoPoint
{
  public double latitude = 56.479451; // Latitude in degrees.
  public double longitude = 84.977328; // Longitude in degrees.
  
	public double altitude = 200;
	
	public double accuracy = 50; // Accuracy in meters

	/******************************************************
	 * Creates a GeoPoint with Altitude, Latitude, Longitude, and Accuracy set to 0.
	 */
	public GeoPoint() {
		longitude = 0;
		latitude = 0;
		altitude = 0;
		accuracy = 0;
	}

	/**
	 * Creates a new GeoPoint, normalizing values if they are out of range.
	 * A latitude of 100500 marks an unknown position; then neither latitude nor longitude is normalized.
	 * @param lat - A Latitude on a scale of degrees [-90,90]
	 * @param lng - A Longitude on a scale of degrees [-180,180]
	 * @param alt - The altitude of this GeoPoint
	 * @param acc - The accuracy to which this GeoPoint's location is known, in meters.
	 */
	public GeoPoint(double lat, double lng, double alt, double acc){
		
		// Worked example: lat 100 gives i = 100000000, one quarter turn, rest 10000000, result
		// 80.0; lat -100 gives -80.0; lat 200 gives -20.0.
		if (lat != 100500){
			int lower_lat = -90000000;
			int upper_lat = 90000000;
			// The int cast truncates toward zero and saturates, so input past about 2147 degrees
			// either way loses its excess. In-range input is stored unrounded; wrapped results
			// keep only micro-degrees.
			int i = (int) (lat * 1000000);
			if (i < lower_lat || i > upper_lat) {
				int direction_coeff;
				if (i > 0){
					direction_coeff = 1;
				} else {
					direction_coeff = -1;
				}
				// count of whole quarter turns and the remainder in micro-degrees
				int quarters = i/upper_lat*direction_coeff;
				int rest = i%upper_lat;
				// side, from 1 to 4, picks the bound the remainder is measured from; bounds[1] and
				// bounds[3] stay 0, the equator.
				int side = ((quarters%4) ==0) ? 4 : quarters%4;
				int side_sign = (side<3) ? -1 : 1;
				int[] bounds = new int[4];
				bounds[0] = upper_lat;
				bounds[2] = lower_lat;
				this.latitude = ((rest*side_sign+direction_coeff*bounds[side-1])/1000000.0);
			} else {
				this.latitude = lat;
			}
		} else {
			this.latitude = lat;
		}
		if (lat != 100500){
			int lower_lon = -180000000;
			// The kept range is -180 inclusive to 180 exclusive, so 180 becomes -180 and 190
			// becomes -170.
			int upper_lon = 180000000;
			int i = (int) (lng * 1000000);
			if (i < lower_lon || i >= upper_lon) {
				int wrapped = i%360000000;
				if (i > 0) {
					if (wrapped >= upper_lon){
						this.longitude = (wrapped%upper_lon+lower_lon)/1000000.0;
					} else {
						this.longitude = wrapped/1000000.0;
					}
				} else {
					if (wrapped < lower_lon){
						this.longitude = (wrapped%lower_lon+upper_lon)/1000000.0;
					} else {
						this.longitude = wrapped/1000000.0;
					}
				}
			} else {
				this.longitude = lng;
			}
		} else {
			this.longitude = lng;
		}
		this.altitude = alt;
		this.accuracy = acc;
	}
	
	/**
	 * Writes this GeoPoint to a DataOutputStream.
	 * @param s the stream to write to
	 * @throws IOException
	 */
	public void writeTo(DataOutputStream s) throws IOException {

		// Writes 32 bytes, big-endian, in the order latitude, longitude, altitude, accuracy;
		// readers must use the same order.
		s.writeDouble(this.latitude);
		s.writeDouble(this.longitude);
		s.writeDouble(this.altitude);
		s.writeDouble(this.accuracy);
	}
	
	/**
	 * Compares this GeoPoint to another object for equality.
	 * @param o - an Object to compare to
	 * @return true if o is a GeoPoint whose latitude, longitude, altitude, and accuracy are the same as those of this GeoPoint.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		GeoPoint other = (GeoPoint) o;
		// Bit comparison makes NaN equal NaN and 0.0 differ from -0.0, which keeps equals
		// consistent with hashCode.
		if (Double.doubleToLongBits(this.accuracy) != Double.doubleToLongBits(other.accuracy))
			return false;
		if (Double.doubleToLongBits(this.altitude) != Double
				.doubleToLongBits(other.altitude))
			return false;
		if (Double.doubleToLongBits(this.latitude) != Double
						.doubleToLongBits(other.latitude))
			return false;
		if (Double.doubleToLongBits(this.longitude) != Double
						.doubleToLongBits(other.longitude))
			return false;
		return true;
	}

	/**
	 * Creates a hash code from a GeoPoint's Altitude, Latitude, Longitude, and Accuracy.
	 * @return the generated hash code
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		// Hashes the same four fields that equals compares, so equal points hash alike.
		temp = Double.doubleToLongBits(this.accuracy);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(this.altitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(this.latitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(this.longitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * Converts a GeoPoint instance to it's string representation
	 * @return A string representation of this GeoPoint.
	 */
	@Override
	public String toString() {
		return "Latt: " + this.latitude + " Long: " + this.longitude + " Alt: " + this.altitude + " Acc " + this.accuracy;
	}
}
