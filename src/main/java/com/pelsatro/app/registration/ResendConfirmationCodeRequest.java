/*
 * Puts the phone number and a lowercased language into params at construction and sends them to
 * resend_confirmation_code. The response type adds no fields and does not override onParsed, so
 * the outcome is whatever ApiResponse itself reports.
 */
package com.pelsatro.app.registration;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import java.util.Locale;

import okhttp3.Response;

/**
 * Asks the backend to send the confirmation code for a phone number again.
 */
public class ResendConfirmationCodeRequest extends SignedRequest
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

	public ResendConfirmationCodeRequest(String phoneNumber, String language)
	{
		params.put("phone_number", phoneNumber);

		// English-locale lowercasing keeps the value the same on any device locale; a null
		// language passes through.
		if (language != null) language = language.toLowerCase(Locale.ENGLISH);
		params.put("language", language);
	}

/*----------------------------------------------------------------
| SignedRequest Methods
|-----------------------------------------------------------------*/

	@Override
	protected String getEndpoint()
	{
		return "resend_confirmation_code";
	}

	public ResendConfirmationCodeResponse newResponse()
	{
		// Returns null when no response is stored, so parseResponse may return null.
		return response != null ? new ResendConfirmationCodeResponse(response) : null;
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	public class ResendConfirmationCodeResponse extends ApiResponse
	{
		public ResendConfirmationCodeResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}
	}

}
