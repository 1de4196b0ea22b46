/*
 * Error holding the operator and circle ids, which populate reads after the superclass takes the
 * message.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

import java.util.Map;

public class OperatorCircleNotFound extends FIBError {
    String operatorId;
    String circleId;
    
    public OperatorCircleNotFound() {
        errorType = R.string.operator_circle_not_found;
    }
    
    @Override
    public void populate(Map map) {
        super.populate(map);
        // Each id is null when its key is absent. A non-string value throws, and fromMap then
        // returns this error with whatever was set before the throw.
        setOperatorId(map.containsKey("operator_id") ?
                (String)map.get("operator_id") :
                null);

        setCircleId(map.containsKey("circle_id") ?
                (String)map.get("circle_id") :
                null);
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }
}
