/*
 * Sends a phone number and confirmation code to confirm and parses the reply. onParsed reads the
 * operator and circle strings, then calls initExperiments. That method packs the experiment_data
 * and experiment_metadata maps into one DataMap, which getExperiments returns. Subclasses such as
 * ConfirmNewNumberRequest change only the endpoint and add parameters.
 */
package com.pelsatro.app.registration;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;
import com.pelsatro.client.device.store.DataMap;

import java.util.Map;

import okhttp3.Response;

public class ConfirmRequest extends SignedRequest
{

/*----------------------------------------------------------------
| SignedRequest Methods
|-----------------------------------------------------------------*/

	@Override
	public ApiResponse parseResponse()
	{
		return newResponse();
	}

/*----------------------------------------------------------------
| SignedRequest Methods
|-----------------------------------------------------------------*/

	@Override
	protected String getEndpoint()
	{
		return "confirm";
	}

	public ConfirmResponse newResponse()
	{
		// Returns null when no response is stored.
		return response != null ? new ConfirmResponse(response) : null;
	}

/*----------------------------------------------------------------
| Constructor
|-----------------------------------------------------------------*/

	public ConfirmRequest(String phoneNumber, String confirmationCode)
	{
		// Subclasses call this constructor first and then add their own keys to the same params.
		params.put("phone_number",      phoneNumber);
		params.put("confirmation_code", confirmationCode);
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	public class ConfirmResponse extends ApiResponse
	{
		private String       operator;
		private String       circle;
		private DataMap      experiment;

		public ConfirmResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}

		@Override protected void onParsed()
		{
			operator    = getValue(String.class, "operator");
			circle      = getValue(String.class, "circle");
			initExperiments();
		}

		@Override public void initExperiments()
		{
			// Builds a new DataMap on each call, so calling initExperiments again replaces the one
			// getExperiments returns.
			experiment = new DataMap(getValue(Map.class, "experiment_data"), getValue(Map.class, "experiment_metadata"));
		}

		@Override public DataMap getExperiments()
		{
			return experiment;
		}

	}

}
