/*
 * Response bean that adds a single new_url string to the fields inherited from BaseResponse.
 */
package com.t139.rrz.beans;

public class GiftCodeStBean extends BaseResponse {

    private String new_url;

    public String getNew_url() {
        return new_url;
    }

    public void setNew_url(String new_url) {
        this.new_url = new_url;
    }
}
