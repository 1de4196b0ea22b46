/*
 * Starts registration at register, sending the phone number, country and a lowercased language.
 * The response reads an optional phone number and country, defaulting to null. It builds topup
 * info through TopupInfo.fromMap and reads two flags that default to false.
 * RequestNewNumberRequest reuses this constructor and response type with another endpoint.
 */
package com.pelsatro.app.registration;

import com.pelsatro.app.topup.TopupInfo;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

public class RegisterRequest extends SignedRequest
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

	public RegisterRequest(String phoneNumber, String country, String language)
	{
		params.put("phone_number",  phoneNumber);
		params.put("country",       country);

		// Lowercases with the English locale so the result does not depend on the device; null
		// stays null.
		if (language != null) language = language.toLowerCase(Locale.ENGLISH);
		params.put("language", language);
	}

/*----------------------------------------------------------------
| SignedRequest Methods
|-----------------------------------------------------------------*/

	@Override
	protected String getEndpoint()
	{
		return "register";
	}

	public RegisterResponse newResponse()
	{
		// Always returns a new wrapper, even when no response is stored.
		return new RegisterResponse(response);
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	public class RegisterResponse extends ApiResponse
	{
		private String    phoneNumber;
		private String    country;
		private TopupInfo topupInfo;
		private boolean   registrationClosed;
		private boolean   dailyCapReached;

		public RegisterResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}

		@Override protected void onParsed()
		{
			// With getValueOrDefault, a reply may omit phone_number or country without failing the
			// parse; the field is then null.
			phoneNumber         = getValueOrDefault(String.class, "phone_number", null);
			country             = getValueOrDefault(String.class, "country", null);
			// The raw topup_info map goes straight to TopupInfo.fromMap, which decides how an
			// absent map is handled.
			topupInfo           = TopupInfo.fromMap(getValue(Map.class, "topup_info"));
			// A reply without these flags leaves both false.
			registrationClosed  = getValueOrDefault(Boolean.class, "registration_closed", false);
			dailyCapReached     = getValueOrDefault(Boolean.class, "daily_cap_reached", false);
		}

		public String getPhoneNumber()      { return phoneNumber; }
		public String getCountry()          { return country; }
		public TopupInfo getTopupInfo()     { return topupInfo; }
	}

}
