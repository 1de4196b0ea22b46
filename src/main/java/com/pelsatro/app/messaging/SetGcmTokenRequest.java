/*
 * Sends a messaging token to set_google_cloud_messaging_token, placing it in params under
 * gcm_token at construction. The response carries no fields of its own. Its onParsed hook is
 * empty, so only what ApiResponse itself tracks is available.
 */
package com.pelsatro.app.messaging;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import okhttp3.Response;

public class SetGcmTokenRequest extends SignedRequest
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
| Constructor
|-----------------------------------------------------------------*/

	public SetGcmTokenRequest(String gcmToken)
	{
		// The token is the only parameter this class adds.
		params.put("gcm_token", gcmToken);
	}

/*----------------------------------------------------------------
| SignedRequest Methods
|-----------------------------------------------------------------*/

	@Override
	protected String getEndpoint()
	{
		return "set_google_cloud_messaging_token";
	}

/*----------------------------------------------------------------
| Public Methods
|-----------------------------------------------------------------*/

	public SetGcmTokenResponse newResponse()
	{
		// Returns null when no response is stored, so parseResponse can return null too.
		return response != null ? new SetGcmTokenResponse(response) : null;
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	public class SetGcmTokenResponse extends ApiResponse
	{
		public SetGcmTokenResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}

		/**
		 * Overridden with an empty body, so nothing beyond ApiResponse's own handling is read from
		 * the reply.
		 */
		@Override protected void onParsed() {}
	}

}
