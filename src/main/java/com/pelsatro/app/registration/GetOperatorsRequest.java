/*
 * Builds the get_operators request with a lowercased language and parses the reply into lookup
 * maps. onParsed returns early on an unsuccessful response, leaving every map and id null.
 * Otherwise it fills id-to-name maps for operators and circles from available_operators. It also
 * builds a self-mapped set of plan type ids from aircom_plan_types and reads the current operator
 * and circle ids from current_operator.
 */
package com.pelsatro.app.registration;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;
import com.pelsatro.client.util.MapValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Response;

/*
 * Request to the backend to retrieve the available operators and
 * circle names.
 */
public class GetOperatorsRequest extends SignedRequest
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
		return "get_operators";
	}

	public GetOperatorsResponse newResponse()
	{
		// Always returns a new wrapper, with no null branch.
		return new GetOperatorsResponse(response);
	}

/*----------------------------------------------------------------
| Constructors
|-----------------------------------------------------------------*/

	public GetOperatorsRequest(String language)
	{
		// Locale.ENGLISH keeps the result independent of the device locale, so "IN" becomes "in"
		// even under a Turkish locale. A null language is passed on unchanged.
		if (language != null) language = language.toLowerCase(Locale.ENGLISH);
		params.put("language", language);
	}

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

	public class GetOperatorsResponse extends ApiResponse
	{
	
		private HashMap circleNames;
		private HashMap operatorNames;
		private String  circleId;
		private String  operatorId;
		private HashMap aircomPlanTypes;

    	public GetOperatorsResponse(Response parsedResponse)
		{
			super(parsedResponse);
		}

		@Override
		protected void onParsed()
		{
			// The check comes before the maps are allocated, so after a failure the getters return
			// null rather than empty maps.
			if (! isSuccessful()) return;
			
			operatorNames 	= new HashMap();
			circleNames 	= new HashMap();
			aircomPlanTypes = new HashMap();
			
			// get available circles, operators
			HashMap availableOperators = getValue(HashMap.class, "available_operators");
			// Both lists sit inside the available_operators object, not at the top level of the
			// reply.
			ArrayList operators = (ArrayList) MapValues.get(availableOperators, ArrayList.class, "operators");
			ArrayList circles   = (ArrayList) MapValues.get(availableOperators, ArrayList.class, "circles");
			
			for (int i = 0; i < operators.size(); i++)
			{
				// Each entry's id becomes the key and its name the value. A repeated id keeps the
				// last name; for example, [{id:a,name:X},{id:a,name:Y}] gives a→Y.
				operatorNames.put(((HashMap) operators.get(i)).get("id"), ((HashMap) operators.get(i)).get("name"));
			}
			
			for (int i = 0; i < circles.size(); i++)
			{
				circleNames.put(((HashMap) circles.get(i)).get("id"), ((HashMap) circles.get(i)).get("name"));
			}
			
			// get all aircom plan types, each mapped to itself
			ArrayList planTypeIds = getValue(ArrayList.class, "aircom_plan_types");

			for (int i = 0; i < planTypeIds.size(); i++)
			{
				// Key and value are the same id, so containsKey tests whether a plan type is
				// offered and values lists the ids.
				aircomPlanTypes.put(planTypeIds.get(i), planTypeIds.get(i));
			}

			// get current operator and circle
			HashMap currentOperator = getValue(HashMap.class, "current_operator");
			// The casts require string values; a key missing from current_operator yields null.
			operatorId = (String)currentOperator.get("operator_id");
			circleId   = (String)currentOperator.get("circle_id");
		}

		/**
		 * Each getter returns the live field rather than a copy.
		 */
		public HashMap getOperatorNames() { return operatorNames; }
		public HashMap getCircleNames() { return circleNames; }
		public HashMap getAircomPlanTypes() { return aircomPlanTypes; }
		public String getOperatorId() { return operatorId; }
		public String getCircleId() { return circleId; }
	}
}
