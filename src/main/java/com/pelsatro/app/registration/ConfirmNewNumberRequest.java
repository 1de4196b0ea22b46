/*
 * Confirms a new phone number. It reuses ConfirmRequest's parameters and response parsing, but
 * targets confirm_new_number and adds the number again under new_phone_number.
 */
package com.pelsatro.app.registration;

public class ConfirmNewNumberRequest extends ConfirmRequest
{

/*----------------------------------------------------------------
| Constructors
|-----------------------------------------------------------------*/

	public ConfirmNewNumberRequest(String newPhoneNumber, String confirmationCode)
	{
		super(newPhoneNumber, confirmationCode);
		// Runs after the superclass constructor, so the same number goes out under both
		// phone_number and new_phone_number.
		params.put("new_phone_number", newPhoneNumber);
	}

/*----------------------------------------------------------------
| SignedRequest Methods
|-----------------------------------------------------------------*/

	@Override
	protected String getEndpoint()
	{
		return "confirm_new_number";
	}

}
