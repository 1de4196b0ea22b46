/*
 * Sends a phone number and an operator to set_operator, with an optional circle and plan type.
 * Both constructors leave circle out of params entirely when it is null. A successful reply is
 * parsed into a self-mapped set of plan type ids and a TopupInfo; an unsuccessful one leaves both
 * null.
 */
package com.pelsatro.app.registration;

import com.pelsatro.app.topup.TopupInfo;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class SetOperatorRequest extends SignedRequest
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

	public SetOperatorRequest(String phoneNumber, String operator, String circle)
    {
        params.put("phone_number",  phoneNumber);
        params.put("operator",      operator);

        // Omits the key rather than sending a null circle.
        if (circle != null) {
            params.put("circle", circle);
        }
    }

    /**
     * Same as the three-argument form, plus aircom_plan_type, which is put without the null check
     * that circle gets.
     */
    public SetOperatorRequest(String phoneNumber, String operator, String circle, String aircomPlanType)
    {
        params.put("phone_number",  phoneNumber);
        params.put("operator",      operator);

        if (circle != null) {
            params.put("circle", circle);
        }

        params.put("aircom_plan_type", aircomPlanType);
    }

/*----------------------------------------------------------------
| SignedRequest Methods
|-----------------------------------------------------------------*/

	@Override
	protected String getEndpoint()
	{
		return "set_operator";
	}

	public SetOperatorResponse newResponse()
	{
		// Returns null when no response is stored.
		return response != null ? new SetOperatorResponse(response) : null;
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	public class SetOperatorResponse extends ApiResponse
	{
    	private HashMap aircomPlanTypes;
	private TopupInfo topupInfo;

		public SetOperatorResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}

		@Override
		public void onParsed()
		{		
			// Returning here leaves aircomPlanTypes and topupInfo null, so callers must check
			// success first.
			if (! isSuccessful()) return;

			aircomPlanTypes = new HashMap();
			// Plan type ids map to themselves, the same layout GetOperatorsResponse builds. A
			// response without the list leaves the map empty.
			ArrayList planTypeIds = getValue(ArrayList.class, "aircom_plan_types");
			// For example, a list of ["a","b"] gives {a=a, b=b}.
			for (int i = 0; planTypeIds != null && i < planTypeIds.size(); i++)
			{
				aircomPlanTypes.put(planTypeIds.get(i), planTypeIds.get(i));
			}

			// Topup parsing is left to TopupInfo.fromMap, as in RegisterResponse.
			topupInfo = TopupInfo.fromMap(getValue(Map.class, "topup_info"));
		}
		
		public HashMap getAircomPlanTypes() { return aircomPlanTypes; }

		public TopupInfo getTopupInfo() { return topupInfo; }
	}

}
