/*
 * Requests a new phone number with the same parameters and response parsing as RegisterRequest. It
 * is sent to request_new_number, with the number repeated under new_phone_number.
 */
package com.pelsatro.app.registration;

public class RequestNewNumberRequest extends RegisterRequest
{

/*----------------------------------------------------------------
| Constructors
|-----------------------------------------------------------------*/

	public RequestNewNumberRequest(String newPhoneNumber, String country, String language)
	{
		super(newPhoneNumber, country, language);
		// Added after super, so phone_number and new_phone_number carry the same value.
		params.put("new_phone_number", newPhoneNumber);
	}

/*----------------------------------------------------------------
| RegisterRequest Methods
|-----------------------------------------------------------------*/

	@Override
	protected String getEndpoint()
	{
		return "request_new_number";
	}

}
