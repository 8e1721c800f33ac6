package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.processor.BedsideJsonResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IWebRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IWebResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor;

/**
 * Picks the request and response processors for a format. Bedside calls answer in the wrapped
 * form; all others answer with the bare response and may refresh the user's token.
 */
public class WebProcessorProvider {
    private WebProcessorProvider() {
    }

    public static IWebRequestProcessor getRequestProcessor(RequestFormat format) {
        return new JsonRequestProcessor();
    }

    public static <T> IWebResponseProcessor<T> getResponseProcessor(ResponseFormat format, Class<T> responseType, UserContext context) {
        if (context instanceof BedsideContext) {
            return new BedsideJsonResponseProcessor<>(responseType);
        }
        return new MyChartJsonResponseProcessor<>(responseType, context);
    }
}
