/*
 * Requests the operator data endpoint with a signed call and parses the reply into operator,
 * circle, phone number and plan type details. The inner response fills its fields in onParsed only
 * when the call succeeded, so after a failed call every getter returns null. It is a non-static
 * inner class built from the enclosing request's response, which makes parseResponse and
 * newResponse return the same kind of object.
 */
package com.pelsatro.app.operator;

import com.pelsatro.app.model.topup.PlanType;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class OperatorDataRequest extends SignedRequest {

    @Override
    public ApiResponse parseResponse() {
        return newResponse();
    }

    @Override
    protected String getEndpoint() {
        return "get_operator_data";
    }

    public OperatorDataResponse newResponse() {
        return new OperatorDataResponse(response);
    }

    public class OperatorDataResponse extends ApiResponse {
        private String operatorId;
        private String circleId;
        private PlanType planType;
        private List availablePlanTypes;
        private String operatorName;
        private String circleName;
        private String phoneNumber;

        public OperatorDataResponse(Response response) {
            super(response);
        }

        @Override
        protected void onParsed() {
            if (isSuccessful()) {
                operatorId = getValue(String.class, "operator_id");
                circleId = getValue(String.class, "circle_id");

                String planTypeValue = getValue(String.class, "plan_type");
                // This reply gives the primary plan type no minimum top-up, so 0 is used.
                planType = new PlanType(planTypeValue, 0);

                availablePlanTypes = new ArrayList();
                // Each list entry must be a map. A missing aircom_plan_type becomes an empty code,
                // and a missing min_topup becomes 0.
                List result = getValue(List.class, "available_plan_types");

                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        Map planTypeMap = (Map) result.get(i);

                        String planTypeCode = "";
                        if (planTypeMap.get("aircom_plan_type") != null)
                             planTypeCode = (String) planTypeMap.get("aircom_plan_type");

                        String minTopup = "0";
                        if (planTypeMap.get("min_topup") != null)
                            minTopup = (String) planTypeMap.get("min_topup");

                        // min_topup must be a string of decimal digits, e.g. "50" gives a minimum
                        // of 50; anything else throws during parsing.
                        PlanType newPlanType = new PlanType(planTypeCode, Integer.parseInt(minTopup));
                        availablePlanTypes.add(newPlanType);
                    }
                }

                operatorName = getValue(String.class, "operator_name");
                circleName = getValue(String.class, "circle_name");
                phoneNumber = getValue(String.class, "phone_number");
            }
        }

        public PlanType getPlanType() {
            return planType;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getCircleName() {
            return circleName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
