// Stand-in for MTR's ArrivalResponse (MTR can't be had here): one train's arrival at a platform.
package org.mtr.core.operation;

public class ArrivalResponse {
	private final long platformId;
	private final String platformName;
	private final String routeNumber;
	private final String routeName;
	private final int routeColor;
	private final String destination;
	private final long arrival;
	private final long deviation;
	private final boolean realtime;
	private final int carCount;

	public ArrivalResponse(long platformId, String platformName, String routeNumber, String routeName, int routeColor, String destination, long arrival, long deviation, boolean realtime, int carCount) {
		this.platformId = platformId;
		this.platformName = platformName;
		this.routeNumber = routeNumber;
		this.routeName = routeName;
		this.routeColor = routeColor;
		this.destination = destination;
		this.arrival = arrival;
		this.deviation = deviation;
		this.realtime = realtime;
		this.carCount = carCount;
	}

	public long getPlatformId() {
		return platformId;
	}

	public String getPlatformName() {
		return platformName;
	}

	public String getRouteNumber() {
		return routeNumber;
	}

	public String getRouteName() {
		return routeName;
	}

	public int getRouteColor() {
		return routeColor;
	}

	public String getDestination() {
		return destination;
	}

	/** Epoch millis on the server's clock. */
	public long getArrival() {
		return arrival;
	}

	/** Millis late (positive) or early (negative). */
	public long getDeviation() {
		return deviation;
	}

	public boolean getRealtime() {
		return realtime;
	}

	public int getCarCount() {
		return carCount;
	}
}
