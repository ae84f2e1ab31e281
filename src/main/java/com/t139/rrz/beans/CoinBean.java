package com.t139.rrz.beans;

/**
 * Response type with only the fields BaseResponse holds.
 */
public class CoinBean extends BaseResponse {
}
