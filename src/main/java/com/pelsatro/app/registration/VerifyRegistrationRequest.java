/*
 * Asks verify_registration whether a phone number's registration is still valid. parseResponse
 * builds the response directly, without a newResponse method and with no null branch. onParsed
 * reads registration_valid.
 */
package com.pelsatro.app.registration;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import okhttp3.Response;

public class VerifyRegistrationRequest extends SignedRequest
{

/*----------------------------------------------------------------
| SignedRequest Methods
|-----------------------------------------------------------------*/

	@Override
	protected String getEndpoint()
	{
		return "verify_registration";
	}

/*----------------------------------------------------------------
| Constructor
|-----------------------------------------------------------------*/

	public VerifyRegistrationRequest(String phoneNumber)
	{
		params.put("phone_number", phoneNumber);
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	@Override
	public ApiResponse parseResponse()
	{
		return new VerifyRegistrationResponse(response);
	}

	public class VerifyRegistrationResponse extends ApiResponse
	{
		private boolean registrationValid;

		public VerifyRegistrationResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}

		@Override
		protected void onParsed()
		{
			// Because the default is true, a reply without the flag counts as valid; only an
			// explicit false makes isRegistrationValid return false.
			registrationValid = getValueOrDefault(Boolean.class, "registration_valid", true);
		}

	    public boolean isRegistrationValid()
	    {
	        return registrationValid;
	    }
	}

}
