// Stand-in for the China UMS unified-pay plugin's UnifyPayRequest: the payment channel and the
// order's pay data, as the caller sets them.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
