/*
 * Asks data_usage_last_updated when usage data was last updated and exposes that time as a long.
 * The response's onParsed hook reads data_last_updated as any Number. When the value is absent it
 * marks the whole response unsuccessful, so callers should check success before trusting
 * getLastUpdated.
 */
package com.pelsatro.app.datausage;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import okhttp3.Response;

public class DataUsageLastUpdatedRequest extends SignedRequest
{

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
		return "data_usage_last_updated";
	}

/*----------------------------------------------------------------
| Public Methods
|-----------------------------------------------------------------*/

	public DataUsageLastUpdatedResponse newResponse()
	{
		// Returns null instead of a wrapper when no response is stored, so parseResponse can
		// return null as well.
		return response != null ? new DataUsageLastUpdatedResponse(response) : null;
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	public static class DataUsageLastUpdatedResponse extends ApiResponse
	{
		private long lastUpdated;

		public DataUsageLastUpdatedResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}

		@Override
		protected void onParsed()
		{
			// Reading it as Number lets integer and floating values both pass; longValue then
			// drops any fraction, so 1.9 becomes 1.
			Number lastUpdatedTimestamp = getValue(Number.class, "data_last_updated");
			if (lastUpdatedTimestamp != null)
			{
				lastUpdated = lastUpdatedTimestamp.longValue();
			} else
			{
				// With no timestamp, lastUpdated keeps its default of 0.
				setSuccess(false);
			}
		}

		public long getLastUpdated()
		{
			return lastUpdated;
		}

	}
}
