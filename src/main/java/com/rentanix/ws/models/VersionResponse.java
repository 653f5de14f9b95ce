/*
 * Gson model of the version reply, holding only its status string.
 */
package com.rentanix.ws.models;

public class VersionResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
