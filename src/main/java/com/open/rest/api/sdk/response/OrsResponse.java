/*
 * Holds the result of one execute call: the request URL with data appended, for reference, and the
 * reply body as unparsed text.
 */
package com.open.rest.api.sdk.response;

import java.io.Serializable;

public class OrsResponse implements Serializable {
    private static final long serialVersionUID = 3143770691166686994L;
    private String url;
    private String responseMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

}
