// Stand-in for the China UMS unified-pay plugin's UnifyPayListener: a payment's result code and
// its text.
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
