/*
 * Asks the get_ad_priorities endpoint for provider priorities. parseResponse delegates to
 * newResponse, which wraps the stored response in an AdPrioritiesResponse. That wrapper's onParsed
 * hook reads the provider_priorities map and exposes it through getProviderPriorities.
 */
package com.pelsatro.app.adpriority;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import java.util.Map;

import okhttp3.Response;

public class AdPrioritiesRequest extends SignedRequest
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
		return "get_ad_priorities";
	}

/*----------------------------------------------------------------
| Public Methods
|-----------------------------------------------------------------*/

	public AdPrioritiesResponse newResponse()
	{
		// Builds the wrapper from whatever response is stored, with no null branch, so callers
		// always get a non-null object.
		return new AdPrioritiesResponse(response);
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	public class AdPrioritiesResponse extends ApiResponse
	{
		private Map providerPriorities;

		public AdPrioritiesResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}

		@Override
		protected void onParsed()
		{
			// The map is read once per parse, and getProviderPriorities returns this same instance
			// rather than a copy.
			providerPriorities = getValue(Map.class, "provider_priorities");
		}

		public Map getProviderPriorities()
		{
			return providerPriorities;
		}

	}
}
