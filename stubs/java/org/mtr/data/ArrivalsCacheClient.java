// Stand-in for MTR's ArrivalsCacheClient (MTR can't be had here): the arrivals last received from the server,
// and how far the server's clock is ahead of this client's.
package org.mtr.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import it.unimi.dsi.fastutil.longs.LongCollection;

import org.mtr.core.operation.ArrivalResponse;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class ArrivalsCacheClient {
	public static final ArrivalsCacheClient INSTANCE = new ArrivalsCacheClient();

	private List<ArrivalResponse> arrivals = new ArrayList<>();
	private long millisOffset;

	public void receive(List<ArrivalResponse> arrivals, long millisOffset) {
		this.arrivals = new ArrayList<>(arrivals);
		this.millisOffset = millisOffset;
	}

	public long getMillisOffset() {
		return millisOffset;
	}

	/** The arrivals at the given platforms, soonest first. */
	public ObjectArrayList<ArrivalResponse> requestArrivals(LongCollection platformIds) {
		final ObjectArrayList<ArrivalResponse> result = new ObjectArrayList<>();
		arrivals.stream().filter(arrival -> platformIds.contains(arrival.getPlatformId())).sorted(Comparator.comparingLong(ArrivalResponse::getArrival)).forEach(result::add);
		return result;
	}
}
