/*
 * Fetches the usage history from fetch_data_usage and rebuilds it as a list of UsagePair objects.
 * parseResponse delegates to newResponse. The response's onParsed hook fails the whole response
 * when data_history is missing. Otherwise it keeps, in their original order, only the entries that
 * carry both a numeric timestamp and a numeric data_used.
 */
package com.pelsatro.app.datausage;

import com.pelsatro.app.model.traffic.UsagePair;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;
import com.pelsatro.client.util.MapValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class FetchDataUsageRequest extends SignedRequest
{
    private static final String TAG = FetchDataUsageRequest.class.getSimpleName();

/*----------------------------------------------------------------
| SignedRequest Methods
|-----------------------------------------------------------------*/

	@Override
	public ApiResponse parseResponse()
	{
		return newResponse();
	}

	@Override
	protected String getEndpoint()
	{
		return "fetch_data_usage";
	}

/*----------------------------------------------------------------
| Public Methods
|-----------------------------------------------------------------*/

	public FetchDataUsageResponse newResponse()
	{
		// Always returns a new wrapper, even when no response is stored.
		return new FetchDataUsageResponse(response);
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	public static class FetchDataUsageResponse extends ApiResponse
	{
		private List history;

		public FetchDataUsageResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}

		@Override
		protected void onParsed()
		{
			List incomingUsageHistory = getValue(List.class, "data_history");
			// A missing list sets success to false and leaves history null, so getHistory returns
			// null rather than an empty list in that case.
			if (incomingUsageHistory == null) { setSuccess(false); return; }

			history = new ArrayList<>();
			for (Map unparsedUsagePair : (List<Map>) incomingUsageHistory)
			{
				// Entries lacking either key are dropped without failing the response; for
				// example, three entries where one lacks data_used yield a history of two.
				if (! unparsedUsagePair.containsKey("timestamp"))
					continue;
				if (! unparsedUsagePair.containsKey("data_used"))
					continue;

				Number timestamp    = MapValues.get(unparsedUsagePair, Number.class, "timestamp");
				Number dataUsed     = MapValues.get(unparsedUsagePair, Number.class, "data_used");
				// Also skips an entry whose keys are present but whose value still comes back null
				// as a Number.
				if (dataUsed == null || timestamp == null)
					continue;
				// Both values are narrowed to long, so any fractional part is lost.
				UsagePair inflatedUsagePair = new UsagePair(timestamp.longValue(), dataUsed.longValue());
				history.add(inflatedUsagePair);
			}
		}

		public List getHistory()
		{
			// Returns the live list rather than a copy.
			return history;
		}
	}

}
