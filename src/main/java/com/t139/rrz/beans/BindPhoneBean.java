package com.t139.rrz.beans;

/**
 * Response type with only the fields BaseResponse holds.
 */
public class BindPhoneBean extends BaseResponse {
}
